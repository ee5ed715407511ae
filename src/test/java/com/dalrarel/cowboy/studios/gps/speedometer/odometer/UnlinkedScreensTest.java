/*
 * Starts two screens that no menu opens and checks that each still works on its own: the about
 * screen shows its text resource, and the stopwatch shows one layout and stops its timer once
 * destroyed.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.services.StopWatch;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.variables.AboutApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Screens that nothing in this version opens: they still show their layouts when started. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

    @Test
    public void aboutAppShowsTheAboutText() {
        Activity about = Robolectric.buildActivity(AboutApp.class).setup().get();
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.about)).getText().toString());
    }

    @Test
    public void stopWatchShowsItsLayoutAndTicksUntilDestroyed() {
        ActivityController<StopWatch> controller = Robolectric.buildActivity(StopWatch.class).setup();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The main looper's clock does not move until it is idled, so the stopwatch's first tick
        // must be queued exactly five seconds ahead.
        assertEquals(SystemClock.uptimeMillis() + 5000, looper.getNextScheduledTaskTime().toMillis());

        controller.pause().stop().destroy();
        // Idling past the queued tick runs it; a tick that rescheduled itself after destroy would
        // leave a task queued, and the looper would not report zero.
        looper.idleFor(Duration.ofSeconds(5));
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }
}
