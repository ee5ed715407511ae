/*
 * Runs the speedometer services against simulated fixes and checks their foreground notification,
 * the distance they count and what the digital and analog screens show. Each trip is started on
 * screen after a first fix, and the service is then created directly and fed further fixes through
 * sendFix.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.services;

import static com.dalrarel.cowboy.studios.gps.speedometer.odometer.GpsStatusLocationManager.sendFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.ui.UserUI;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.ui.UserUIana;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A trip running on screen, as Start leaves it, with a first fix. */
    private Activity tripOn(Class<? extends Activity> screenClass) {
        // The fix is sent before Start is tapped, so the screen already has a location when the
        // trip begins.
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        sendFix(48.0, 11.0, 10f, 5f);
        screen.findViewById(R.id.playButton).performClick();
        return screen;
    }

    private static String text(Service service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static String opens(Service service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Returns the class that tapping the notification opens, read from the intent saved in its
        // pending intent.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void goesForegroundWithAPlaceholderBeforeAnyFix() {
        ServiceController<Background> controller = Robolectric.buildService(Background.class).create();
        Background service = controller.get();

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Before any fix the text is built with "-" for both values; once distance is counted, it
        // is built with an empty string and the distance.
        assertEquals(app.getString(R.string.notification_up, "-", "-"), text(service));
        assertEquals(UserUI.class.getName(), opens(service));

        controller.destroy();
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void countsOnlyMovesLargerThanTheFixAccuracy() {
        Activity screen = tripOn(UserUI.class);
        Background service = Robolectric.buildService(Background.class).create().get();

        // The step from 48.0 to 48.00005 is about 5.6 m, under the 8 m accuracy, so nothing is
        // counted; the next fix at 48.0001 lies about 11.1 m from 48.0, so 11m comes out only if
        // the uncounted fix did not replace the start point.
        sendFix(48.0, 11.0, 10f, 8f);
        sendFix(48.00005, 11.0, 10f, 8f);
        assertEquals("0m", UserUI.getVariabless().getKmDistance().toString());

        sendFix(48.0001, 11.0, 10f, 8f);
        assertEquals("11m", UserUI.getVariabless().getKmDistance().toString());
        assertEquals("11m", ((TextView) screen.findViewById(R.id.distance)).getText().toString());
        assertEquals(app.getString(R.string.notification_up, "", "11m"), text(service));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("US", true).commit();
        // With US set, the next fix adds about 2,001 m, from 48.0001 to 48.0181; the total of
        // roughly 2,012.5 m is about 1.2505 miles, shown as 1.251ML.
        sendFix(48.0181, 11.0, 10f, 8f);
        assertEquals(app.getString(R.string.notification_up, "", "1.251ML"), text(service));
    }

    @Test
    public void analogServiceFeedsTheAnalogScreen() {
        Activity screen = tripOn(UserUIana.class);
        BackgroundAna service = Robolectric.buildService(BackgroundAna.class).create().get();
        assertEquals(app.getString(R.string.notification_up, "-", "-"), text(service));

        sendFix(48.0, 11.0, 10f, 5f);
        // From 48.0 to 48.001 is about 111 m, and the top speed of 30 m/s is 108 km/h; both values
        // must reach the analog screen, and the distance must also reach the notification.
        sendFix(48.001, 11.0, 30f, 5f);

        assertEquals("111m", ((TextView) screen.findViewById(R.id.distance)).getText().toString());
        assertEquals("108km/h", ((TextView) screen.findViewById(R.id.maxSpeed)).getText().toString());
        assertEquals(app.getString(R.string.notification_up, "", "111m"), text(service));
        assertEquals(UserUIana.class.getName(), opens(service));
    }
}
