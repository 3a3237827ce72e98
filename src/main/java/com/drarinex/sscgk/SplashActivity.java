/*
 * Shows the splash layout while a background thread waits two seconds, starts MainActivity and
 * finishes this screen. Leaving early interrupts the wait, so sleep throws; the exception is
 * logged and finish still runs without MainActivity being started.
 */
package com.drarinex.sscgk;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    Thread timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        timer = new Thread() {
            public void run() {
                try {
                    sleep(2000);
                    Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);
                    startActivity(mainIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Interrupting here is what stops a pending launch after the splash screen has been
        // destroyed.
        timer.interrupt();
        super.onDestroy();
    }

}
