/*
 * An activity that shows the stop_watch layout and, from creation, repeatedly runs a main-thread
 * handler task that turns the time elapsed since creation into whole minutes and seconds.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.services;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;

public class StopWatch extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_watch);

        // Captured once when the screen is created, so every run measures from that moment.
        long startTime = System.currentTimeMillis();
        final Handler timerHandler = new Handler();
        Runnable timerRunnable = new Runnable() {

            @Override
            public void run() {
                // Elapsed milliseconds become whole minutes plus leftover seconds: 125000 ms gives
                // 125 s, then 2 minutes and 5 seconds.
                long millis = System.currentTimeMillis() - startTime;
                int seconds = (int) (millis / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;

                // Once posted, the runnable reschedules itself every 5 seconds until the screen
                // is destroyed.
                if (!isDestroyed()) timerHandler.postDelayed(this, 5000);
            }
        };
        timerHandler.post(timerRunnable);

    }
}
