/*
 * Drives the digital speedometer screen end to end under Robolectric. Fixes and satellite reports
 * are fed through GpsStatusLocationManager's static helpers, and the tests read the views,
 * preferences, started or stopped services and the trip database. The trip lives in the static
 * object returned by UserUI.getVariabless(), so it is shared by every screen instance within a
 * test. The flows covered are settings, the speed warning and its alarm sound, the trip cycle of
 * start, pause, save and reset, rotation, the mirrored head-up mode, the GPS-off prompt and the
 * double back press to exit.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.ui;

import static com.dalrarel.cowboy.studios.gps.speedometer.odometer.GpsStatusLocationManager.device;
import static com.dalrarel.cowboy.studios.gps.speedometer.odometer.GpsStatusLocationManager.satellites;
import static com.dalrarel.cowboy.studios.gps.speedometer.odometer.GpsStatusLocationManager.sendFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.prefs.Prefs;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.records.DataBase;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.services.Background;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserUITest {

    private Application app;
    private ActivityController<UserUI> controller;
    private UserUI screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer only accepts data sources registered beforehand, so the alarm's raw
        // resource gets a 600 ms duration and no preparation delay; without this, setting up the
        // alarm sound would fail inside Robolectric.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.speedalram),
                new ShadowMediaPlayer.MediaInfo(600, 0));
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // screen is live before any test runs.
        controller = Robolectric.buildActivity(UserUI.class).setup();
        screen = controller.get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Clicks may post work to the main looper; idling runs that work so its effects can be
        // asserted straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void waitsForAFixThenShowsTheSpeed() {
        assertEquals(app.getString(R.string.gpsfix_pending), text(R.id.status));
        assertEquals(View.INVISIBLE, visibility(R.id.playButton));
        assertEquals(View.VISIBLE, visibility(R.id.dish));

        // The third argument is the speed in m/s: 20 m/s × 3.6 gives the 72 km/h expected below.
        sendFix(48.0, 11.0, 20f, 5f);

        assertEquals("72KM/h", text(R.id.currentSpeed));
        assertEquals("", text(R.id.status));
        assertEquals(View.VISIBLE, visibility(R.id.playButton));
        assertEquals(View.GONE, visibility(R.id.dish));
        assertEquals(View.GONE, visibility(R.id.speedWarning));
    }

    @Test
    public void settingsChangeUnitsColourAndSpeedWarning() {
        click(R.id.setBt);
        // Only the Intent is recorded; Robolectric does not launch the settings screen, so the
        // test builds it next from this same intent.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Prefs.class.getName(), opened.getComponent().getClassName());

        // UserUI is paused and then resumed around the settings change, so the new values are
        // picked up on resume, as they would be when returning from settings.
        controller.pause();
        ActivityController<Prefs> prefsController = Robolectric.buildActivity(Prefs.class, opened).setup();
        Prefs prefs = prefsController.get();
        ((CheckBox) prefs.findViewById(R.id.US)).setChecked(true);
        ((EditText) prefs.findViewById(R.id.speedLimitValue)).setText("40");
        RadioGroup colours = prefs.findViewById(R.id.fontColor);
        RadioButton green = (RadioButton) colours.findViewWithTag("#00ff00");
        green.setChecked(true);
        prefsController.pause();
        controller.resume();

        sendFix(48.0, 11.0, 20f, 5f);

        // In US units 72 km/h × 0.621371 ≈ 44.7, which is shown rounded as 45.
        assertEquals("45 Mph", text(R.id.currentSpeed));
        assertEquals(Color.parseColor("#00ff00"), ((TextView) screen.findViewById(R.id.currentSpeed)).getCurrentTextColor());
        // The limit of 40 is in the unit shown, mph here, and 45 is above it, so the warning shows
        // and the alarm plays.
        assertEquals(View.VISIBLE, visibility(R.id.speedWarning));
        assertEquals(app.getString(R.string.speedWarning), text(R.id.speedWarning));
        assertTrue(screen.mediaPlayer.isPlaying());
    }

    @Test
    public void speedWarningStaysOffBelowTheLimitAndWhenSwitchedOff() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // the limit is in the unit shown: 20 m/s is 72 km/h
        prefs.edit().putInt("speedLimitValue", 80).commit();
        sendFix(48.0, 11.0, 20f, 5f);
        assertEquals(View.GONE, visibility(R.id.speedWarning));

        // The limit of 50 is now below 72, but the switch is off, so the warning must still stay
        // hidden.
        prefs.edit().putInt("speedLimitValue", 50).putBoolean("speedLimit", false).commit();
        sendFix(48.0, 11.0, 20f, 5f);
        assertEquals(View.GONE, visibility(R.id.speedWarning));

        prefs.edit().putBoolean("speedLimit", true).commit();
        sendFix(48.0, 11.0, 20f, 5f);
        assertEquals(View.VISIBLE, visibility(R.id.speedWarning));
        // Advancing the main looper by four seconds runs the delayed hide, so the warning is
        // expected to clear itself within that time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(View.GONE, visibility(R.id.speedWarning));
    }

    @Test
    public void tripRunsThroughTheServiceThenSavesAndResets() {
        // The play button stays invisible until a fix arrives, so a fix comes first in every trip
        // test.
        sendFix(48.0, 11.0, 10f, 5f);
        click(R.id.playButton);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Background.class.getName(), started.getComponent().getClassName());
        // create() is enough to bring the service up. The fixes that follow must still reach the
        // screen while it runs.
        ServiceController<Background> service = Robolectric.buildService(Background.class, started).create();

        sendFix(48.0, 11.0, 10f, 5f);
        // Moving 0.001° of latitude is about 111 m, and 25 m/s × 3.6 gives the 90 km/h maximum.
        sendFix(48.001, 11.0, 25f, 5f);

        assertEquals("111m", text(R.id.distance));
        assertEquals("90km/h", text(R.id.maxSpeed));
        assertEquals("120.5m AMSL", text(R.id.altitude));

        click(R.id.playButton);
        assertEquals(Background.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, visibility(R.id.reset));

        click(R.id.reset);
        // Reset is expected to write one record to the database, holding the distance and the
        // maximum speed as shown, before it clears the screen.
        List<HashMap<String, String>> records = new DataBase(app).InfoGive();
        assertEquals(1, records.size());
        assertTrue(records.get(0).get("Info").contains(app.getString(R.string.distance) + " = 111m"));
        assertTrue(records.get(0).get("Info").contains(app.getString(R.string.Max) + " = 90km/h"));
        assertEquals("", text(R.id.distance));
        assertEquals("00:00:00", text(R.id.time));
        assertEquals(View.INVISIBLE, visibility(R.id.reset));
        service.destroy();
    }

    @Test
    public void tripIsKeptAsJsonAcrossPauseAndResume() {
        sendFix(48.0, 11.0, 10f, 5f);
        click(R.id.playButton);
        // Adds 1500 m directly to the shared trip so the saved JSON has a number that is easy to
        // find.
        UserUI.getVariabless().addDistance(1500);
        click(R.id.playButton);
        controller.pause();
        String json = PreferenceManager.getDefaultSharedPreferences(app).getString("data", "");
        assertTrue(json, json.contains("1500"));

        // A fresh activity reads the trip back, and 1500 m shows as kilometres with three
        // decimals.
        Robolectric.buildActivity(UserUI.class).setup();
        assertEquals("1.500Km", UserUI.getVariabless().getKmDistance().toString());
    }

    @Test
    public void satellitesShowUsedOverSeenAndNoneUsedPausesTheTrip() {
        sendFix(48.0, 11.0, 10f, 5f);
        // The text shows used over seen satellites: 7 of 12 gives "7/12".
        device().sendSatelliteStatus(satellites(12, 7));
        assertEquals("7/12", text(R.id.satellite));

        click(R.id.playButton);
        // Clears the record of the start caused by the play click, so the checks that follow only
        // see what the next status report triggers.
        shadowOf(app).clearStartedServices();
        // A report with no satellites in use must pause the running trip, stop its service and
        // drop back to the waiting state.
        device().sendSatelliteStatus(satellites(5, 0));

        assertEquals("0/5", text(R.id.satellite));
        assertFalse(UserUI.getVariabless().isInProcess());
        assertEquals(Background.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.INVISIBLE, visibility(R.id.playButton));
        assertEquals(app.getString(R.string.gpsfix_pending), text(R.id.status));
    }

    @Test
    public void rotateSwapsTheLayoutAndKeepsTheTrip() {
        sendFix(48.0, 11.0, 10f, 5f);
        click(R.id.playButton);
        UserUI.getVariabless().addDistance(250);

        // Robolectric does not apply a requested orientation by itself. The test sets the
        // landscape qualifier and sends the configuration change by hand.
        click(R.id.orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));

        // The same screen object is queried after the change, so the landscape layout must appear
        // on this instance.
        LinearLayout root = screen.findViewById(R.id.fullLayout);
        assertEquals(LinearLayout.HORIZONTAL, root.getOrientation());
        assertEquals("250m", text(R.id.distance));
        assertEquals(View.GONE, visibility(R.id.dish));
        assertTrue(UserUI.getVariabless().isInProcess());

        // paused and started again, the running trip offers no reset after a rotation
        click(R.id.playButton);
        click(R.id.playButton);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        assertEquals(View.INVISIBLE, visibility(R.id.reset));
    }

    @Test
    public void hudMirrorsTheReadingsAndBack() {
        click(R.id.hudBt);
        // A scaleX of -1 flips each reading left to right, which is the mirrored head-up display;
        // a second click returns it to 1.
        assertEquals(-1f, screen.findViewById(R.id.currentSpeed).getScaleX(), 0f);
        assertEquals(-1f, screen.findViewById(R.id.distance).getScaleX(), 0f);
        click(R.id.hudBt);
        assertEquals(1f, screen.findViewById(R.id.currentSpeed).getScaleX(), 0f);
    }

    @Test
    public void helpOpensADialog() {
        click(R.id.questionBt);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gpsOffOpensTheLocationSettings() {
        device().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Pausing and resuming runs the GPS check again with the provider now off. The answer is
        // posted to the main looper, so it only arrives after the idle.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        Intent prompt = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.getAction());
    }

    @Test
    public void gpsOnAsksNothing() {
        shadowOf(Looper.getMainLooper()).idle();
        // With GPS enabled, no settings screen may be requested for a result.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void secondBackPressExitsAndStopsTheService() {
        screen.onBackPressed();
        assertEquals(app.getString(R.string.AgainToExit), ShadowToast.getTextOfLatestToast());
        // A first back press only warns with a toast; the screen must not finish yet.
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Background.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void roundsHalfUpAndRejectsNegativePlaces() {
        // 123.456 rounded to 2 places gives 123.46, and 1.5 rounded to 0 places gives 2.0.
        assertEquals(123.46, UserUI.round(123.456, 2), 0);
        assertEquals(2.0, UserUI.round(1.5, 0), 0);
        try {
            UserUI.round(1.0, -1);
            // Reached only if no exception was thrown, so a round that accepts negative places
            // fails the test.
            throw new AssertionError("negative places accepted");
        } catch (IllegalArgumentException expected) {
            // rejected
        }
    }
}
