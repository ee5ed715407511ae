package com.dalrarel.cowboy.studios.gps.speedometer.odometer.variables;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VariablessTest {

    @Test
    public void distanceShowsMetresUnderAKilometreThenKilometresOrMiles() {
        Variabless trip = new Variabless();
        trip.DistancePlus(850.4);
        assertEquals("850m", trip.eastDistanceKilo().toString());
        assertEquals("850m", trip.getUSm().toString());
        trip.DistancePlus(1149.6);
        assertEquals("2.000Km", trip.eastDistanceKilo().toString());
        assertEquals("1.243ML", trip.getUSm().toString());
    }

    @Test
    public void averageSpeedIsZeroUntilTimePasses() {
        Variabless trip = new Variabless();
        trip.DistancePlus(1500);
        assertEquals("0km/h", trip.eastKMaverageSpeedo().toString());
        assertEquals("0 mph", trip.getUSmAvgSpeedo().toString());
        trip.setTime(300000);
        assertEquals("18km/h", trip.eastKMaverageSpeedo().toString());
        assertEquals("11 mph", trip.getUSmAvgSpeedo().toString());
        // under a second: 10 m in 0.5 s is 72 km/h
        trip = new Variabless();
        trip.DistancePlus(10);
        trip.setTime(500);
        assertEquals("72km/h", trip.eastKMaverageSpeedo().toString());
        assertEquals("45 mph", trip.getUSmAvgSpeedo().toString());
    }

    @Test
    public void maximumSpeedOnlyGrows() {
        Variabless trip = new Variabless();
        trip.setCowCurSpeed(100);
        trip.setCowCurSpeed(50);
        assertEquals(50, trip.takeTheSpeed(), 0);
        assertEquals("100km/h", trip.eastKMmaxSpeed().toString());
        assertEquals("62 mph", trip.USmaxSpeedo().toString());
    }
}
