/*
 * Shows the about screen: when the activity is created it loads the about_app layout as its
 * content and looks up the view with id about.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.variables;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;

public class AboutApp extends Activity { //class AboutApp

    @Override  //shows the about screen
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app);
        TextView tc = findViewById(R.id.about);

    }
}
