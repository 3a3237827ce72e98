/*
 * Drives MainActivity under Robolectric: its web view, its WebViewClient callbacks, the
 * back-button exit and promotion dialogs, the toolbar menu and the JavaScript bridge registered as
 * AndroidFunction. Each test builds the activity through start, which sets the activity's urls
 * field before setup. The promotion file is therefore fetched either from a local HttpServer or
 * from an address nothing answers, and stopServer shuts that server after each test. Network state
 * is changed through the shadow ConnectivityManager. Started intents and dialogs are read back
 * from Robolectric shadows, with the main looper idled first so posted work has run.
 */
package com.drarinex.sscgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set only by start when a promotion is given, so it stays null for the other tests.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A zero-second delay stops the server without waiting for open exchanges, freeing its
            // port before the next test.
            server.stop(0);
        }
    }

    // The promotion file (and icon) come from a server on this machine; a closed port serves nothing.
    private MainActivity start(String promotion) throws Exception {
        String urls = "http://127.0.0.1:1/promotion.txt";
        if (promotion != null) {
            // Port 0 lets the system pick a free port, which is read back on the next line; a
            // backlog of 0 takes the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Each BASE in the promotion text becomes this server's own address, so the download
            // and icon lines point back at it.
            serve("/promotion.txt", promotion.replace("BASE", base).getBytes());
            // The path is relative, so the tests must run with the module directory as the working
            // directory.
            serve("/icon.png", Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png")));
            server.start();
            urls = base + "/promotion.txt";
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // get() returns the activity before setup() runs its lifecycle, so urls must be assigned
        // here, before creation reads it.
        controller.get().urls = urls;
        return controller.setup().get();
    }

    /**
     * Clearing the active network info makes any connectivity check see no connection for the rest
     * of the test. Tests call this at the point where they want to go offline, before or after
     * start.
     */
    private static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void serve(String path, byte[] body) {
        // Every request on the path gets status 200, the exact content length and the given bytes;
        // closing the body stream ends the exchange.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /**
     * The shadow loads nothing; it records the last URL, the client, the JavaScript interfaces and
     * goBack calls for the assertions.
     */
    private static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.myBrowser);
    }

    /**
     * Idles the main looper first so a dialog the activity posted has been shown, then casts the
     * most recent one to the appcompat AlertDialog.
     */
    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        // Idling after the click lets the button's handler and the dismissal run before the test
        // checks what was started.
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    // The intent a chooser started by the activity offers.
    static Intent chosen(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next one;
        // with none left it returns null and the next line throws.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser intent carries the offered intent in EXTRA_INTENT; the assertion above fails
        // if the activity started the target directly.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String startedClass(Activity activity) {
        // Like chosen, this consumes the next started intent, here one with an explicit component.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void onlineLoadsMyurlWithTheBridgeAndShowsProgressWhileLoading() throws Exception {
        MainActivity activity = start(null);
        assertEquals(activity.myurl, web(activity).getLastLoadedUrl());
        assertTrue(activity.myBrowser.getSettings().getJavaScriptEnabled());
        assertTrue(web(activity).getJavascriptInterface("AndroidFunction") instanceof MainActivity.MyJavaScriptInterface);

        // The callbacks are invoked by hand because the shadow never loads pages. onPageStarted
        // must show the progress bar, and onPageFinished must hide it and leave the banner
        // visible.
        WebViewClient client = web(activity).getWebViewClient();
        client.onPageStarted(activity.myBrowser, activity.myurl, null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        client.onPageFinished(activity.myBrowser, activity.myurl);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView_banner).getVisibility());
    }

    @Test
    public void offlineLoadsTheWarningPageAndTellsSo() throws Exception {
        // Offline must be set before start, because the page choice checked below happens during
        // creation.
        goOffline();
        MainActivity activity = start(null);
        assertEquals("file:///android_asset/warning/index.html", web(activity).getLastLoadedUrl());
        assertTrue(message(latestDialog()).startsWith("No Internet Connection."));
    }

    @Test
    public void linksOpenTheSecondPageThroughTheInterstitialOrLoadInTheView() throws Exception {
        MainActivity activity = start(null);
        WebViewClient client = web(activity).getWebViewClient();
        // Setup must already have loaded the interstitial that the link below relies on.
        assertTrue(activity.mInterstitialAds.isLoaded());

        // The mdt-scheme link must be reported as handled and open WebviewActivity. Afterwards
        // adFlag must be back at 0 and the interstitial loaded again, even though show() clears
        // its loaded flag.
        assertTrue(client.shouldOverrideUrlLoading(activity.myBrowser, "mdt://CallSecondActivity"));
        assertEquals(WebviewActivity.class.getName(), startedClass(activity));
        assertEquals(0, activity.adFlag);
        assertTrue(activity.mInterstitialAds.isLoaded());

        // A page on the same site, made by swapping the script name in myurl, must load inside the
        // view.
        String next = activity.myurl.replace("SSC_GK_main.php", "next.php");
        assertTrue(client.shouldOverrideUrlLoading(activity.myBrowser, next));
        assertEquals(next, web(activity).getLastLoadedUrl());
        // a link off the publisher's site opens in a browser, away from the bridge
        assertTrue(client.shouldOverrideUrlLoading(activity.myBrowser, "http://127.0.0.1:1/other.php"));
        assertEquals(next, web(activity).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:1/other.php", chosen(activity).getDataString());

        // A load error on that page must replace it with the bundled notFound page.
        client.onReceivedError(activity.myBrowser, -2, "failed", next);
        assertEquals("file:///android_asset/warning/notFound.html", web(activity).getLastLoadedUrl());
        // after an error page, back asks to exit rather than going back to it
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        // goBack must not be called, even though the shadow reports history to go back to.
        assertEquals(0, web(activity).getGoBackInvocations());
        assertEquals("Are you sure to Exit", message(latestDialog()));
    }

    @Test
    public void linkOfflineShowsTheDialogAndOpensNothing() throws Exception {
        MainActivity activity = start(null);
        // Going offline after start keeps the first load online, so only the link handling sees no
        // connection.
        goOffline();
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.myBrowser, "mdt://CallSecondActivity"));
        // The link still counts as handled (true above), but nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(message(latestDialog()).startsWith("No Internet Connection."));
    }

    @Test
    public void backGoesBackInTheHistoryThenAsksToExit() throws Exception {
        MainActivity activity = start(null);
        // setCanGoBack fakes history, so the first back press must go back without any dialog.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertNull(ShadowDialog.getLatestDialog());

        web(activity).setCanGoBack(false);
        activity.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals("Are you sure to Exit", message(dialog));
        // The neutral button must offer the publisher's store page through a chooser.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(chosen(activity).getDataString().contains("Example%20Publisher"));
        // Back is pressed again for a fresh dialog, and its positive button must finish the
        // activity.
        activity.onBackPressed();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * Four lines read in order: app name, package, download address and icon address. start
     * replaces BASE with the server's address.
     */
    private static final String PROMOTION = "Quiz Master\ncom.example.quizmaster\nBASE/download\nBASE/icon.png\n";

    private MainActivity startWithPromotion() throws Exception {
        MainActivity activity = start(PROMOTION);
        // The promotion arrives in the background, so this polls icondrawable every 100 ms for up
        // to 100 tries (about 10 s) and fails if the icon never came.
        for (int i = 0; i < 100 && activity.icondrawable == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(activity.icondrawable);
        return activity;
    }

    @Test
    public void backOffersThePromotedAppWhenItIsNotInstalled() throws Exception {
        MainActivity activity = startWithPromotion();
        assertEquals("com.example.quizmaster", activity.pkg);
        // With the promoted package absent, back must show the download offer instead of the exit
        // question, and positive opens dwnldurl in a chooser.
        activity.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals("Download new app \"Quiz Master\"", message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.dwnldurl, chosen(activity).getDataString());
        assertTrue(activity.dwnldurl.endsWith("/download"));
    }

    @Test
    public void backOnlyAsksToExitWhenThePromotedAppIsInstalled() throws Exception {
        // Registering this PackageInfo with the shadow package manager makes the promoted package
        // count as installed before the activity starts.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.quizmaster";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        MainActivity activity = startWithPromotion();
        activity.onBackPressed();
        assertEquals("Are you sure to Exit", message(latestDialog()));
    }

    @Test
    public void menuItemsReachTheirActions() throws Exception {
        MainActivity activity = start(null);
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);

        // Refresh must reload myurl and, while a page loads, give the refresh item an action view
        // that is removed when loading finishes.
        bar.getMenu().performIdentifierAction(R.id.menu_refresh, 0);
        WebViewClient client = web(activity).getWebViewClient();
        client.onPageStarted(activity.myBrowser, activity.myurl, null);
        assertNotNull(bar.getMenu().findItem(R.id.menu_refresh).getActionView());
        client.onPageFinished(activity.myBrowser, activity.myurl);
        assertNull(bar.getMenu().findItem(R.id.menu_refresh).getActionView());
        assertEquals(activity.myurl, web(activity).getLastLoadedUrl());

        bar.getMenu().performIdentifierAction(R.id.about_us, 0);
        assertEquals(AboutActivity.class.getName(), startedClass(activity));
        bar.getMenu().performIdentifierAction(R.id.share_app, 0);
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.share_app_msg)));
        bar.getMenu().performIdentifierAction(R.id.more_apps, 0);
        assertTrue(chosen(activity).getDataString().contains("Example%20Publisher"));
        bar.getMenu().performIdentifierAction(R.id.rate_it, 0);
        assertTrue(chosen(activity).getDataString().endsWith("id=com.drarinex.sscgk"));

        // Offline, the same refresh item must show the no-connection dialog instead.
        goOffline();
        bar.getMenu().performIdentifierAction(R.id.menu_refresh, 0);
        assertTrue(message(latestDialog()).startsWith("No Internet Connection."));
    }

    @Test
    public void bridgeOpensTheSecondPageWithTheGivenUrlAndName() throws Exception {
        MainActivity activity = start(null);
        MainActivity.MyJavaScriptInterface bridge =
                (MainActivity.MyJavaScriptInterface) web(activity).getJavascriptInterface("AndroidFunction");

        // showad on its own must start no activity.
        bridge.showad();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The started intent must lead to a WebviewActivity whose title and page are the given
        // name and url. That activity reads MainActivity's static fields, so this also checks that
        // the bridge set them.
        bridge.sendURLto2Activity("http://127.0.0.1:1/chapter.php", "Chapter One");
        Intent next = shadowOf(activity).getNextStartedActivity();
        WebviewActivity second = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        assertEquals("Chapter One", second.getSupportActionBar().getTitle());
        assertEquals("http://127.0.0.1:1/chapter.php", shadowOf(second.<WebView>findViewById(R.id.webview2)).getLastLoadedUrl());

        // installORnot answers with the strings yes and no; the app's own package counts as
        // installed under Robolectric.
        assertEquals("yes", bridge.installORnot("com.drarinex.sscgk"));
        assertEquals("no", bridge.installORnot("com.example.absent"));

        // The dialog must show the given message and button label, and that button must open the
        // given address in a chooser.
        bridge.updateDialog("A new version is out", "Update", "http://127.0.0.1:1/update");
        AlertDialog dialog = latestDialog();
        assertEquals("A new version is out", message(dialog));
        Button update = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Update", update.getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1:1/update", chosen(activity).getDataString());
    }
}
