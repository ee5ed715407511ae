/*
 * Drives the analog gauge screen under Robolectric with the same fix helper as the digital screen.
 * Needle positions are compared by drawing the live gauge and a reference gauge set to a known
 * value, then comparing where the last line drawn ends. This tests the needle in each unit without
 * knowing the gauge's geometry. Other tests cover the speed warning, the reset button after a
 * restart and a rotation, the BackgroundAna service on exit, and the settings and help buttons.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.ui;

import static com.dalrarel.cowboy.studios.gps.speedometer.odometer.GpsStatusLocationManager.sendFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dalrarel.cowboy.studios.analogmeter.GaugeView;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.prefs.Prefs;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.services.BackgroundAna;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserUIanaTest {

    private Application app;
    private ActivityController<UserUIana> controller;
    private UserUIana screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(UserUIana.class).setup();
        screen = controller.get();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The needle of a gauge as drawn: its end point. */
    private static String needle(GaugeView gauge) {
        // A fixed 200 by 200 layout makes both gauges draw at the same size, so their end points
        // can be compared as text.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        gauge.layout(0, 0, 200, 200);
        gauge.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Takes the last line drawn as the needle; this only holds while the gauge draws its
        // needle after every other line.
        ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(drawn.getLinePaintHistoryCount() - 1);
        return line.stopX + "," + line.stopY;
    }

    private String needleAt(float value) {
        // A new gauge set directly to the target value gives the drawing the live gauge should
        // match.
        GaugeView reference = new GaugeView(screen, null);
        reference.setTargetValue(value);
        return needle(reference);
    }

    @Test
    public void needleFollowsTheFixSpeedInTheChosenUnit() {
        GaugeView gauge = screen.findViewById(R.id.gauge_view);
        assertEquals(View.INVISIBLE, gauge.getVisibility());
        // Before any fix the gauge is hidden and its needle sits at zero.
        assertEquals(needleAt(0), needle(gauge));

        // 25 m/s × 3.6 gives 90 km/h.
        sendFix(48.0, 11.0, 25f, 5f);
        assertEquals(View.VISIBLE, gauge.getVisibility());
        assertEquals("90KM/h", ((TextView) screen.findViewById(R.id.currentSpeed)).getText().toString());
        assertEquals(needleAt(90), needle(gauge));
        assertNotEquals(needleAt(0), needle(gauge));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("US", true).commit();
        sendFix(48.0, 11.0, 25f, 5f);
        // With US units the needle should sit at 90 × 0.621371 ≈ 55.9 mph.
        assertEquals(needleAt((float) (90 * 0.621371)), needle(gauge));
    }

    @Test
    public void speedWarningComparesTheLimitInKmPerHour() {
        // 90 km/h is above a limit of 60, so the warning must show; the limit is read here as
        // km/h.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("speedLimitValue", 60).commit();
        sendFix(48.0, 11.0, 25f, 5f);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.speedWarning).getVisibility());
    }

    @Test
    public void tripStartedAgainOffersNoResetAfterARotation() {
        sendFix(48.0, 11.0, 10f, 5f);
        click(R.id.playButton);
        click(R.id.playButton);
        // Three clicks start the trip, pause it and start it again, so the trip is running when
        // the rotation happens.
        click(R.id.playButton);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.reset).getVisibility());
    }

    @Test
    public void exitAfterATripStopsItsService() {
        sendFix(48.0, 11.0, 10f, 5f);
        click(R.id.playButton);
        // The analog screen starts its own BackgroundAna service, not the Background service the
        // digital screen uses.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundAna.class.getName(), started.getComponent().getClassName());

        screen.onBackPressed();
        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        assertEquals(BackgroundAna.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void settingsAndHelpOpen() {
        click(R.id.setBt);
        assertEquals(Prefs.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(R.id.questionBt);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
