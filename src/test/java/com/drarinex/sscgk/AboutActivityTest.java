/*
 * Checks under Robolectric that the about screen opens from the main screen's toolbar menu and
 * that each of its five buttons offers an intent through a chooser. The test opens MainActivity,
 * fires the about_us menu item, and builds AboutActivity from the intent that item started. It
 * then clicks each button in turn and reads the offered intent with MainActivityTest.chosen. That
 * helper takes one started activity per call, so each click must stay paired with exactly one
 * check.
 */
package com.drarinex.sscgk;

import static com.drarinex.sscgk.MainActivityTest.chosen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void eachButtonStartsItsChooser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar bar = main.findViewById(androidx.appcompat.R.id.action_bar);
        bar.getMenu().performIdentifierAction(R.id.about_us, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("About us", about.getSupportActionBar().getTitle());

        about.findViewById(R.id.about_more_apps).performClick();
        assertEquals("https://play.google.com/store/search?q=pub%3A%20Example%20Publisher", chosen(about).getDataString());
        about.findViewById(R.id.about_rate_it).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.drarinex.sscgk", chosen(about).getDataString());
        about.findViewById(R.id.about_shareit).performClick();
        assertEquals(Intent.ACTION_SEND, chosen(about).getAction());
        about.findViewById(R.id.about_website).performClick();
        assertEquals("https://website.example", chosen(about).getDataString());
        about.findViewById(R.id.about_mailus).performClick();
        Intent mail = chosen(about);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // getSchemeSpecificPart returns only what follows the URI scheme, so the address is
        // compared bare.
        assertEquals("feedback@publisher.example", mail.getData().getSchemeSpecificPart());
    }
}
