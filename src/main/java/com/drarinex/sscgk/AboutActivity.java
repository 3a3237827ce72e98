/*
 * Shows the About screen locked to portrait and routes each of its buttons, by view id, to an
 * intent. The intents share the app, open store pages or a website, or compose a feedback mail,
 * and each is wrapped in a chooser so the user picks the app that handles it.
 */
package com.drarinex.sscgk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The title is only replaced on KitKat and later; on older versions the action bar keeps
        // its default title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            this.getSupportActionBar().setTitle("About us");
        }
    }
    /**
     * Dispatches on the clicked view's id; a view whose id matches none of the five buttons is
     * silently ignored. It must stay public with a single View parameter for the layout to bind it
     * as a click handler.
     */
    public void aboutfunction(View v){
        if(v.getId() == R.id.about_more_apps){
            moreApps();
        }
        else if(v.getId() == R.id.about_rate_it){
            rateApp();
        }
        else if(v.getId() == R.id.about_shareit){
            shareApp();
        }
        else if(v.getId() == R.id.about_website){
            websites();
        }
        else if(v.getId() == R.id.about_mailus){
            mailFeedback();
        }
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Download \"" + getString(R.string.app_name) + "\" Android App.");
        // The store link is built from the running package name, so it always points at whatever
        // application id the app is installed under.
        shareIntent.putExtra(Intent.EXTRA_TEXT,"Download \"" + getString(R.string.app_name) + "\" Android App from google play store \n\n\n  https://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
        startActivity(Intent.createChooser(shareIntent, "share via"));
    }
    public void moreApps() {
        String url = "https://play.google.com/store/search?q=pub%3A%20Example%20Publisher";
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),"Choose Browser"));
    }
    public void rateApp() {
        String url = "https://play.google.com/store/apps/details?id="+ getPackageName();
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),"Choose Browser"));
    }

    private void mailFeedback() {
        // ACTION_SENDTO with a mailto URI narrows the chooser to apps that handle mail addresses;
        // the subject and body both carry the app name from resources.
        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@publisher.example", null));
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from : "+getString(R.string.app_name));
        feedbackIntent.putExtra(Intent.EXTRA_TEXT,"Do not change subject.\n" + "write here...\n\n\n This feedback E-Mail From - "+getString(R.string.app_name));
        startActivity(Intent.createChooser(feedbackIntent, "Choose E-mail"));
    }
    public void websites(){
        String url = "https://website.example";
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),"Choose Browser"));
    }
}
