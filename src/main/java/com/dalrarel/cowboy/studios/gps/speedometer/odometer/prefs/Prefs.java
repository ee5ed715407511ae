package com.dalrarel.cowboy.studios.gps.speedometer.odometer.prefs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;

/**
 * Settings of both speedometers, stored in the default shared preferences when the screen is left:
 * "US" (miles and mph), "speedLimit" (the warning is on), "speedLimitValue" (the limit in the
 * unit shown, km/h or mph) and "fontColor" (a colour string for Color.parseColor).
 */
public class Prefs extends Activity {

    private SharedPreferences Prefshared;
    private CheckBox usUnits;
    private CheckBox speedLimit;
    private EditText speedLimitValue;
    private RadioGroup fontColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prefs);
        Prefshared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        usUnits = findViewById(R.id.US);
        speedLimit = findViewById(R.id.speedLimit);
        speedLimitValue = findViewById(R.id.speedLimitValue);
        fontColor = findViewById(R.id.fontColor);

        usUnits.setChecked(Prefshared.getBoolean("US", false));
        speedLimit.setChecked(Prefshared.getBoolean("speedLimit", true));
        speedLimitValue.setText(String.valueOf(Prefshared.getInt("speedLimitValue", 450)));
        // Each colour button carries its colour string as its tag.
        String color = Prefshared.getString("fontColor", "#ffffff");
        for (int i = 0; i < fontColor.getChildCount(); i++) {
            View button = fontColor.getChildAt(i);
            if (color.equalsIgnoreCase((String) button.getTag())) {
                fontColor.check(button.getId());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stored before the speedometer underneath resumes, so its onResume applies the choices.
        SharedPreferences.Editor editor = Prefshared.edit();
        editor.putBoolean("US", usUnits.isChecked());
        editor.putBoolean("speedLimit", speedLimit.isChecked());
        try {
            editor.putInt("speedLimitValue", Integer.parseInt(speedLimitValue.getText().toString().trim()));
        } catch (NumberFormatException e) {
            // an empty or unreadable field leaves the stored limit as it was
        }
        View checked = fontColor.findViewById(fontColor.getCheckedRadioButtonId());
        if (checked != null) {
            editor.putString("fontColor", (String) checked.getTag());
        }
        editor.commit();
    }
}
