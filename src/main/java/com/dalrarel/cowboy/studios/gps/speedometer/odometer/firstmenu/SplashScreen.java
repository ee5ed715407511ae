package com.dalrarel.cowboy.studios.gps.speedometer.odometer.firstmenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.ui.UserUI;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.ui.UserUIana;

/**
 * The first menu: opens the digital or the analog speedometer. It asks for the location permission
 * here, since no screen after it does and no fix arrives without it.
 */
public class SplashScreen extends Activity {

    private static final int REQUEST_LOCATION_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    public void openDigital(View view) {
        openSpeedometer(UserUI.class);
    }

    public void openAnalog(View view) {
        openSpeedometer(UserUIana.class);
    }

    /** The menu closes behind the speedometer, so leaving the speedometer leaves the app. */
    private void openSpeedometer(Class<? extends Activity> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }
}
