package com.dalrarel.cowboy.studios.gps.speedometer.odometer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.services.StopWatch;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.variables.AboutApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens that nothing in this version opens: they still show their layouts when started. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

    @Test
    public void aboutAppShowsTheAboutText() {
        Activity about = Robolectric.buildActivity(AboutApp.class).setup().get();
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.about)).getText().toString());
    }

    @Test
    public void stopWatchShowsItsLayout() {
        Activity stopWatch = Robolectric.buildActivity(StopWatch.class).setup().get();
        assertEquals(1, ((ViewGroup) stopWatch.findViewById(android.R.id.content)).getChildCount());
    }
}
