/*
 * Checks the first menu: each button opens its own speedometer and closes the menu, and the
 * location permission is requested only while it is not yet granted.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.firstmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.ui.UserUI;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.ui.UserUIana;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Builds a fresh menu on each call, since a click finishes the menu, and returns the class
     * name of the activity that the click started.
     */
    private static String opens(int button) {
        Activity menu = Robolectric.buildActivity(SplashScreen.class).setup().get();
        menu.findViewById(button).performClick();
        assertTrue(menu.isFinishing());
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theTwoButtonsOpenTheSpeedometers() {
        assertEquals(UserUI.class.getName(), opens(R.id.digital));
        assertEquals(UserUIana.class.getName(), opens(R.id.analog));
    }

    @Test
    public void asksForFineLocationOnlyWhileNotGranted() {
        Activity menu = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);

        // The grant changes permission state for the whole app, while each new menu's shadow keeps
        // its own request record, so null here means the new menu's onCreate skipped the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        menu = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNull(shadowOf(menu).getLastRequestedPermission());
    }
}
