/*
 * Hosts the main web page in a WebView and bridges its JavaScript to native dialogs, ads and
 * activity launches. Online at start, it loads the remote main page and reads a promotion text
 * file in the background; offline, it shows a bundled warning page and an alert. The WebViewClient
 * keeps links on the main page's host inside the view, sends other hosts to a browser, and treats
 * one special URL as a request to open WebviewActivity behind an interstitial ad. The adFlag field
 * ties that request to the interstitial's close callback, and the promotion fields decide which
 * exit dialog the back key shows.
 */
package com.drarinex.sscgk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    //..for webview
    WebView myBrowser;
    /**
     * Recreated and re-registered on every OpenWebView call, so each page load gets a fresh bridge
     * object.
     */
    MyJavaScriptInterface myJavaScriptInterface;
    ProgressBar progressBar;
    /**
     * Static and overwritten by sendURLto2Activity just before the second activity is opened;
     * these initial values stay in place until a page calls it.
     */
    public static String sendURL = "https://publisher.example";
    public static String sendName = "GK in Hindi";

    private MenuItem refresh;
    /**
     * Set to 1 only by the refresh menu item; the page callbacks then swap that item for a
     * progress view and set this back to 0 when the load finishes or fails.
     */
    int refreshing = 0;
    /**
     * Becomes 1 once warningpage has loaded the local not-found page and is never reset, so from
     * then on the back key skips WebView history and goes straight to the exit dialog.
     */
    int errorWarning = 0;

    /**
     * Besides being the start page, its host is the rule for which links stay inside the WebView.
     */
    String myurl = "https://publisher.example/GK/SSC_GK_main.php";

    //..for update dialog
    String urls = "https://publisher.example/promotion/promotion.txt";
    String passurl;
    String other;
    /**
     * These stay null until the background promotion read fills them; backdialog needs name,
     * dwnldurl and pkg all set before it offers the promotion dialog.
     */
    String name = null;
    String dwnldurl = null;
    String pkg = null;
    String iconurl = null;
    Bitmap iconbitmap;
    Drawable icondrawable;
    // current line number while reading the promotion file
    int lineNumber = 1;

    //..for check app is installed or not
    boolean isAppInstalled;
    PackageManager packageManager;

    //..for Google Ads
    private AdView adView;
    public InterstitialAd mInterstitialAds;
    /**
     * 1 means an interstitial is being shown as the gate to WebviewActivity, so its close callback
     * must open that activity; every path that doesn't show the ad puts it back to 0.
     */
    int adFlag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);




        myBrowser = findViewById(R.id.my_webView);
        myBrowser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the toast appears in place of the
                // WebView's default long-press handling.
                Toast toast = Toast.makeText(getApplicationContext(), "Thank You." , Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return true;
            }
        });
        myBrowser.setLongClickable(false);


        // When offline at start the promotion file is never fetched, so name stays null and the
        // back key can only ever show the plain exit dialog.
        if (networkInfo()) {
            OpenWebView(myurl);
            new loadMoreListView(urls).execute();
        } else {
            OpenWebView("file:///android_asset/warning/index.html");
            netoffline();
        }



        //..for show Google Ads
        MyBannerAds();

        //..for show bannerAds
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed banner is hidden and a new request is sent at once, so loading keeps
                // retrying for as long as requests fail.
                adView.setVisibility(View.GONE);
                MyBannerAds();
            }
            @Override
            public void onAdClosed() {
                MyBannerAds();
            }
        });

        //..for show InterstitialAds
        mInterstitialAds = new InterstitialAd(this);
        mInterstitialAds.setAdUnitId(getString(R.string.interstitial_ads_unit_id));

        // The first interstitial is requested right away so one may be ready when the page asks
        // for it; every failure or close requests the next one.
        mInterstitialAds.loadAd(new AdRequest.Builder().build());
        mInterstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAds.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {

                // Only a close that follows a WebviewActivity request opens that activity; ads
                // shown through showad don't set the flag and just lead to a reload.
                if(adFlag == 1){
                    adFlag = 0;
                    startActivity(new Intent(MainActivity.this, WebviewActivity.class));
                }

                mInterstitialAds.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
            }



        });
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }



    //..WebView

    @SuppressLint("JavascriptInterface")
    public void OpenWebView(String url){

        // Each call re-enables JavaScript, re-registers the bridge and installs a fresh
        // WebViewClient before loading, so the refresh action simply calls it again with the main
        // URL.
        myBrowser.getSettings().setJavaScriptEnabled(true);
        myBrowser.getSettings().setBuiltInZoomControls(true);

        myJavaScriptInterface = new MyJavaScriptInterface(this);
        // Pages loaded in this view reach every @JavascriptInterface method of
        // MyJavaScriptInterface through the JavaScript object named AndroidFunction.
        myBrowser.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");

        progressBar=findViewById(R.id.progressBar);

        myBrowser.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is checked for connectivity first; offline, true is still
                // returned, so the load is cancelled and only the alert appears.
                if (networkInfo()) {
                    // This exact URL is a signal from the page, not an address: it opens
                    // WebviewActivity, showing an interstitial first when one is loaded.
                    if (url.equals("mdt://CallSecondActivity")){
                        adFlag = 1;

                        if (mInterstitialAds.isLoaded()){
                            MyInterstitialAds();
                        }else{
                            adFlag = 0;
                            startActivity(new Intent(MainActivity.this, WebviewActivity.class));
                        }
                        return true;
                    } else if (Uri.parse(myurl).getHost().equals(Uri.parse(url).getHost())) {
                        // Loading it manually and returning true keeps the navigation inside this
                        // WebView.
                        view.loadUrl(url);
                    } else {
                        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "Choose Browser"));
                    }
                    return true;
                } else {
                    netoffline();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // refresh is assigned only alongside refreshing = 1 in onOptionsItemSelected, so
                // the item is non-null whenever this branch runs.
                if (refreshing == 1) {
                    refresh.setActionView(R.layout.actionbar_indeterminate_progress);
                    refresh.expandActionView();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Both the finish and error callbacks clear the refresh state, so the action bar
                // spinner never stays expanded after a load ends.
                progressBar.setVisibility(View.GONE);
                if (refreshing == 1){
                    refresh.collapseActionView();
                    refresh.setActionView(null);
                    refreshing = 0;
                }
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                if (refreshing == 1){
                    refresh.collapseActionView();
                    refresh.setActionView(null);
                    refreshing = 0;
                }

                // Any load error replaces the page with the local not-found page, which also sets
                // errorWarning.
                warningpage();
            }
        });
        myBrowser.loadUrl(url);
    }

    public void warningpage(){
        myBrowser.loadUrl("file:///android_asset/warning/notFound.html");
        errorWarning = 1;
    }

    public void netoffline(){
        new AlertDialog.Builder(this)
                .setMessage("No Internet Connection.\nPlease Connect to Internet.")
                .setNegativeButton("OK",null)
                .show();
    }


    //..for check internet connection
    public boolean networkInfo() {
        // A network that is still connecting counts as online; no active network returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    //..Go back in the WebView, or show the exit dialog when the back key is pressed
    public void onBackPressed() {
        // WebView history is used only while online and before any error page was shown; otherwise
        // the exit dialog appears at once.
        if(networkInfo() && errorWarning == 0){
            if(myBrowser.canGoBack()){
                myBrowser.goBack();
            }else{
                backdialog();
            }
        }else{
            backdialog();
        }
    }
    /**
     * The promotion dialog appears only when the background read produced a name, package and
     * download URL and that package is not installed; every other case shows the plain exit
     * dialog.
     */
    public void backdialog(){

        if (name != null && dwnldurl != null && pkg != null) {
            isAppInstalled = appInstalledOrNot(pkg);
            if (isAppInstalled) {
                backpressoffline();
            } else {
                backpressonline();
            }
        }else {
            backpressoffline();
        }
    }
    /**
     * The package lookup throws NameNotFoundException when the package is absent, so the catch
     * branch is the not-installed result; the same check serves installORnot for the page.
     */
    private boolean appInstalledOrNot(String uri) {
        packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }


    //..MenuView or Action bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Refresh clears the cache, disk files included, and reloads the main page rather than the
        // current one; refreshing and refresh are set first so onPageStarted can show the spinner.
        if (id == R.id.menu_refresh){
            if (networkInfo()) {
                refreshing = 1;
                refresh = item;
                myBrowser.clearCache(true);
                // This branch has no return, so after reloading the call falls through to the
                // superclass handler.
                OpenWebView(myurl);
            }else{
                netoffline();
            }
        }
        else if (id == R.id.about_us) {
            Aboutdeveloper();
            return true;
        }
        else if (id == R.id.share_app) {
            shareApp();
            return true;
        }
        else if (id == R.id.more_apps) {
            moreApps();
            return true;
        }
        else if (id == R.id.rate_it) {
            rateApp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    //..For showing Banner Ads
    public void MyBannerAds() {
        // Looks up the banner view again and sends a new request each call; it serves both the
        // first load and the retries after a failure or close.
        adView = findViewById(R.id.adView_banner);
        adView.loadAd(new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build());
    }
    //..For showing Interstitial Ads
    public void MyInterstitialAds(){
        // Shows a toast instead when no interstitial is ready.
        if (mInterstitialAds.isLoaded() && mInterstitialAds != null) {
            mInterstitialAds.show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "No Ad loaded" , Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    public void MyWebInterstitialAds(){
        // Bridge methods are called off the UI thread, so the ad is shown through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mInterstitialAds.isLoaded() && mInterstitialAds != null) {
                    mInterstitialAds.show();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Ad loaded" , Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    //..For Start New Activity
    public void CallMyActivity(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is set before showing the ad so onAdClosed opens WebviewActivity;
                // without a ready ad it opens directly when online, or shows the offline alert,
                // clearing the flag either way.
                adFlag = 1;

                if (networkInfo() && mInterstitialAds.isLoaded()){
                    mInterstitialAds.show();
                }else {
                    if (networkInfo()){
                        adFlag = 0;
                        startActivity(new Intent(MainActivity.this, WebviewActivity.class));
                    }else{
                        adFlag = 0;
                        netoffline();
                    }

                }



            }
        });

    }


    public void Aboutdeveloper(){
        startActivity(new Intent(MainActivity.this, AboutActivity.class));
    }
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Download \"" + getString(R.string.app_name) + "\" Android App.");
        shareIntent.putExtra(Intent.EXTRA_TEXT,"Download \"" + getString(R.string.app_name) + "\" Android App from google play store \n\n" + getString(R.string.share_app_msg) +  "\n  https://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
        startActivity(Intent.createChooser(shareIntent, "share via"));
    }
    public void moreApps() {
        String url = "https://play.app.goo.gl/?link=https://play.google.com/store/search?q=pub%3A%20Example%20Publisher";
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),"Choose Browser"));
    }
    public void rateApp() {
        String url = "https://play.app.goo.gl/?link=https://play.google.com/store/apps/details?id="+ getPackageName();
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),"Choose Browser"));
    }
    public void backpressoffline(){
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Exit Confirmation...")
                .setMessage("Are you sure to Exit")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Yes clears WebView cache and history, then calls the superclass back
                        // handling directly, bypassing this class's override so the dialog does
                        // not reopen.
                        myBrowser.clearCache(true);
                        myBrowser.clearHistory();
                        MainActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("No",null)
                .setNeutralButton("More Apps", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moreApps();
                    }
                })
                .show();
    }
    public void backpressonline(){

        // Uses the name and icon fetched by loadMoreListView; icondrawable may still be null if
        // the icon download failed.
        new AlertDialog.Builder(this)
                .setIcon(icondrawable)
                .setTitle(" "+name)
                .setMessage("Download new app \""+name+"\"")
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        positivebuttononlne();
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        myBrowser.clearCache(true);
                        myBrowser.clearHistory();
                        // Exit follows the same route as Yes in the plain dialog: clear WebView
                        // data, then the superclass back handling.
                        MainActivity.super.onBackPressed();
                    }
                })
                .setNeutralButton("More Apps", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moreApps();
                    }
                })
                .show();

    }
    public void positivebuttononlne(){

        // dwnldurl is set here, because backdialog only offers this dialog when it is non-null.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(dwnldurl)),"Choose Browser"));
    }

    /**
     * Reads the promotion file on a background thread and fills the name, package, download URL
     * and icon fields. Nothing runs on completion; the values are only read later, when the back
     * key is pressed.
     */
    private class loadMoreListView extends AsyncTask<Void, Void, Void> {

        public loadMoreListView(String passurl1) {
            // Stores the URL in the outer activity's field, which doInBackground then reads.
            passurl = passurl1;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... unused) {

            try {
                URL url = new URL(passurl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                InputStream stream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(stream));
                String line;

                // lines: app name, package, download url, icon url, then anything else
                while ((line = reader.readLine()) != null) {

                    // Example: a file with lines A, p, u, i, x, y sets name to A, pkg to p,
                    // dwnldurl to u, iconurl to i, and other ends as y, the last extra line.
                    if (lineNumber == 1) {
                        name = line;
                    } else if (lineNumber == 2) {
                        pkg = line;
                    } else if (lineNumber == 3) {
                        dwnldurl = line;
                    } else if (lineNumber == 4){
                        iconurl = line;
                    }else {
                        other = line;
                    }

                    lineNumber++;
                }

                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A missing or bad icon URL or a failed download ends in one of the catches below,
                // leaving icondrawable null while the text fields read above keep their values.
                URL ImageUrl = new URL(iconurl);
                InputStream iconStream = ImageUrl.openConnection().getInputStream();
                iconbitmap = BitmapFactory.decodeStream(iconStream);
                iconStream.close();
                icondrawable = new BitmapDrawable(iconbitmap);


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

        }
    }


    public class MyJavaScriptInterface{
        Context context;

        MyJavaScriptInterface(Context c)
        {
            context = c;
        }

        @JavascriptInterface
        public void updateDialog(String text, String updateButtonText, String updateURL)
        {
            // Text, button label and target link all come from the page; the positive button opens
            // that link in a browser chooser, Cancel just closes.
            new AlertDialog.Builder(context)
                    .setMessage(text)
                    .setPositiveButton(updateButtonText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateURL));
                            startActivity(Intent.createChooser(updateIntent, "Choose Browser"));
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }

        @JavascriptInterface
        public void sendURLto2Activity(String URL, String Name)
        {
            // The statics are set before CallMyActivity so the values are already in place when
            // WebviewActivity is started.
            sendURL = URL;
            sendName = Name;
            CallMyActivity();
        }



        @JavascriptInterface
        public void gotomyurl(String url){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(Intent.createChooser(intent, "Choose Browser"));
        }

        @JavascriptInterface
        public void showad(){
            MyWebInterstitialAds();
        }

        @JavascriptInterface
        public String installORnot(String pkg){
            // Answers the page with the strings yes or no, using the same package lookup as the
            // exit dialog.
            if (appInstalledOrNot(pkg)) {
                return "yes";
            }else{
                return "no";
            }
        }



        @JavascriptInterface
        public int currentVer(){

            // Constant version number reported to the page.
            return 2;
        }

        @JavascriptInterface
        public void exitTheApp(){
            // Ends the process outright, so onPause, onDestroy and the ad cleanup there do not
            // run.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }


    } //MyJavaScriptInterface class end
}
