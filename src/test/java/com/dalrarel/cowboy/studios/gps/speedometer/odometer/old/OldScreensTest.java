/*
 * Drives the two speedometer screens that no menu opens, and their services, through a trip, back,
 * reset, rotation and destroy, checking which service each screen starts and stops. Each test
 * first brings its screen to a ready state with Start shown and the ad area gone, and fixes reach
 * the screens through sendFix, which also advances the main looper clock.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.old;

import static com.dalrarel.cowboy.studios.gps.speedometer.odometer.GpsStatusLocationManager.sendFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Classes of another version: nothing opens them, but they run when started. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity ready(Class<? extends Activity> screenClass) {
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        // with GPS on, the waiting screen clears after 4 s; the ad stand-ins never fill
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A failure here means the screen is still on its waiting layout, and the clicks that
        // follow would hit hidden buttons.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.playButton).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.adsLay).getVisibility());
        return screen;
    }

    /**
     * Idles after the click so that anything the click posts to the main thread has run before the
     * caller asserts.
     */
    private void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next entry from the app's record of stopped services, in order, so two calls in a
     * row need two separate stops.
     */
    private String nextStopped() {
        return shadowOf(app).getNextStoppedService().getComponent().getClassName();
    }

    @Test
    public void oldDigitalScreenRunsATripAndExitsAtOnceWithoutAnAd() {
        Activity screen = ready(UserUIOld.class);
        click(screen, R.id.playButton);
        assertEquals(BackgroundOld.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // No ad loads in the test, so after two back presses the screen finishes straight away and
        // the trip's service is stopped.
        screen.onBackPressed();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(BackgroundOld.class.getName(), nextStopped());
    }

    @Test
    public void oldAnalogScreenResetStopsItsOwnService() {
        Activity screen = ready(UserUIanaOld.class);
        click(screen, R.id.playButton);
        assertEquals(BackgroundAnaOld.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The second tap pauses the trip and stops the service; reset then stops it once more, so
        // a second stop entry naming the same class is expected.
        click(screen, R.id.playButton);
        assertEquals(BackgroundAnaOld.class.getName(), nextStopped());

        click(screen, R.id.reset);
        assertEquals(BackgroundAnaOld.class.getName(), nextStopped());
    }

    @Test
    public void oldAnalogBackButtonExitsAndStopsItsService() {
        Activity screen = ready(UserUIanaOld.class);
        click(screen, R.id.playButton);
        click(screen, R.id.bkBt);
        click(screen, R.id.bkBt);
        assertTrue(screen.isFinishing());
        assertEquals(BackgroundAnaOld.class.getName(), nextStopped());
    }

    @Test
    public void oldScreensWarnAboveALimitInKmPerHour() {
        // With US units at their default the limit is read in km/h: a fix speed of 25 m/s is 90
        // km/h, above 60, so both screens, ready at the same time, must show the warning.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("speedLimitValue", 60).commit();
        Activity digital = ready(UserUIOld.class);
        Activity analog = ready(UserUIanaOld.class);
        sendFix(48.0, 11.0, 25f, 5f);
        assertEquals(View.VISIBLE, digital.findViewById(R.id.speedWarning).getVisibility());
        assertEquals(View.VISIBLE, analog.findViewById(R.id.speedWarning).getVisibility());
    }

    @Test
    public void oldScreensStartedAgainOfferNoResetAfterARotation() {
        // Three taps leave a trip started, paused and started again; the configuration change then
        // recreates the activity, and controller.get() returns the new instance.
        for (Class<? extends Activity> screenClass : new Class[]{UserUIOld.class, UserUIanaOld.class}) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            click(controller.get(), R.id.playButton);
            click(controller.get(), R.id.playButton);
            click(controller.get(), R.id.playButton);
            controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
            assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.reset).getVisibility());
        }
    }

    @Test
    public void addressLookupsEndWithTheScreen() {
        ActivityController<UserUIOld> digital = Robolectric.buildActivity(UserUIOld.class).setup();
        ActivityController<UserUIanaOld> analog = Robolectric.buildActivity(UserUIanaOld.class).setup();
        sendFix(48.0, 11.0, 10f, 5f);
        digital.pause().stop().destroy();
        analog.pause().stop().destroy();
        // The field changes only after destroy: if a lookup task still pending after the screen
        // ended copied it into the address view, the view would read "after" once the looper is
        // idled for 20 seconds.
        digital.get().addressinString = "after";
        analog.get().addressinString = "after";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNotEquals("after", ((TextView) digital.get().findViewById(R.id.addresser)).getText().toString());
        assertNotEquals("after", ((TextView) analog.get().findViewById(R.id.addresser)).getText().toString());
    }

    @Test
    public void oldServicesGoForegroundAtOnce() {
        // Only create is called, with no start command, so the foreground notification must
        // already be posted there, built with an empty string and "0".
        for (Class<? extends Service> serviceClass : new Class[]{BackgroundOld.class, BackgroundAnaOld.class}) {
            Service service = Robolectric.buildService(serviceClass).create().get();
            Notification notification = shadowOf(service).getLastForegroundNotification();
            assertEquals(app.getString(R.string.notification_up, "", "0"),
                    notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
    }
}
