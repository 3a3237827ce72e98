/*
 * Shows a page whose title and address come from MainActivity's static sendName and sendURL, which
 * must be set before this screen starts. JavaScript runs, and links load inside the view.
 */
package com.drarinex.sscgk;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getSupportActionBar().setTitle(MainActivity.sendName);

        WebView webView = findViewById(R.id.webview2);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(MainActivity.sendURL);
    }
}
