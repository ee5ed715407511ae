/*
 * Checks the settings screen against the default shared preferences: a fresh screen shows the
 * defaults and stores them unchanged, and a limit field that cannot be read as a number leaves the
 * stored limit as it was.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private final SharedPreferences stored =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void showsTheDefaultsAndStoresThemUnchanged() {
        ActivityController<Prefs> controller = Robolectric.buildActivity(Prefs.class).setup();
        Prefs prefs = controller.get();
        assertFalse(((CheckBox) prefs.findViewById(R.id.US)).isChecked());
        assertTrue(((CheckBox) prefs.findViewById(R.id.speedLimit)).isChecked());
        assertEquals("450", ((EditText) prefs.findViewById(R.id.speedLimitValue)).getText().toString());
        RadioGroup colours = prefs.findViewById(R.id.fontColor);
        assertEquals("#ffffff", prefs.findViewById(colours.getCheckedRadioButtonId()).getTag());

        controller.pause();
        // Each read uses the opposite of the expected value as its fallback, so a pass proves that
        // onPause actually wrote the key and that the key is not simply absent.
        assertFalse(stored.getBoolean("US", true));
        assertTrue(stored.getBoolean("speedLimit", false));
        assertEquals(450, stored.getInt("speedLimitValue", 0));
        assertEquals("#ffffff", stored.getString("fontColor", ""));
    }

    @Test
    public void anEmptyOrUnreadableLimitKeepsTheStoredOne() {
        stored.edit().putInt("speedLimitValue", 70).commit();
        // The same stored 70 must survive both passes: each new screen shows it, the typed text
        // fails Integer.parseInt, and onPause skips the limit while still writing the other keys.
        for (String typed : new String[]{"", "fast"}) {
            ActivityController<Prefs> controller = Robolectric.buildActivity(Prefs.class).setup();
            EditText limit = controller.get().findViewById(R.id.speedLimitValue);
            assertEquals("70", limit.getText().toString());
            limit.setText(typed);
            controller.pause();
            assertEquals(70, stored.getInt("speedLimitValue", 0));
        }
    }
}
