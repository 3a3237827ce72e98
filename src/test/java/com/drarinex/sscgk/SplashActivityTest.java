/*
 * Checks the launch path: the package's launcher intent must name SplashActivity, which starts
 * MainActivity only after a delay, so these tests sleep in real time instead of idling the looper.
 * The first test polls every 100 ms, up to 100 times, for the started intent, then builds
 * MainActivity from it and checks that it loads myurl. The second leaves one splash with back and
 * destroys it, then recreates another as a rotation would. After three seconds it expects exactly
 * one MainActivity start, read from the recreated instance.
 */
package com.drarinex.sscgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherStartsMainActivityAfterItsDelay() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.drarinex.sscgk");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Nothing may start before the delay has passed.
        assertNull(shadowOf(splash).getNextStartedActivity());

        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(main.myurl, shadowOf(main.myBrowser).getLastLoadedUrl());
    }

    @Test
    public void splashLeftOrRotatedDuringItsDelayStartsTheMainScreenOnlyOnce() throws Exception {
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ActivityController<SplashActivity> rotated = Robolectric.buildActivity(SplashActivity.class).setup();
        rotated.recreate();

        Thread.sleep(3000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(rotated.get()).getNextStartedActivity().getComponent().getClassName());
        // A second read must be empty: the recreated splash starts the main screen once, not once
        // per instance.
        assertNull(shadowOf(rotated.get()).getNextStartedActivity());
    }
}
