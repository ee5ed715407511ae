/*
 * Checks how the trip object formats distance, average speed and maximum speed in metric and US
 * units. All three are plain JUnit tests run under Robolectric.
 */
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
        trip.addDistance(850.4);
        // 850.4 m is under a kilometre, so both units show whole metres: 850.
        assertEquals("850m", trip.getKmDistance().toString());
        assertEquals("850m", trip.getUSDistance().toString());
        trip.addDistance(1149.6);
        // The total is now 2000 m, which shows as 2.000 km and, at × 0.621371, as 1.243 miles.
        assertEquals("2.000Km", trip.getKmDistance().toString());
        assertEquals("1.243ML", trip.getUSDistance().toString());
    }

    @Test
    public void averageSpeedIsZeroUntilTimePasses() {
        Variabless trip = new Variabless();
        trip.addDistance(1500);
        assertEquals("0km/h", trip.getKmAverageSpeed().toString());
        assertEquals("0 mph", trip.getUSAverageSpeed().toString());
        trip.setTime(300000);
        // setTime takes milliseconds: 1500 m over 300 s is 5 m/s, which is 18 km/h or about 11.2
        // mph, shown as 11.
        assertEquals("18km/h", trip.getKmAverageSpeed().toString());
        assertEquals("11 mph", trip.getUSAverageSpeed().toString());
        // under a second: 10 m in 0.5 s is 72 km/h
        trip = new Variabless();
        trip.addDistance(10);
        trip.setTime(500);
        // 10 m over 500 ms is 20 m/s, which is 72 km/h or about 44.7 mph, shown as 45.
        assertEquals("72km/h", trip.getKmAverageSpeed().toString());
        assertEquals("45 mph", trip.getUSAverageSpeed().toString());
    }

    @Test
    public void maximumSpeedOnlyGrows() {
        Variabless trip = new Variabless();
        trip.setCowCurSpeed(100);
        trip.setCowCurSpeed(50);
        // The current speed follows the last value set, while the maximum keeps 100 km/h, which
        // shows as 62 mph from 62.1.
        assertEquals(50, trip.getCurSpeed(), 0);
        assertEquals("100km/h", trip.getKmMaxSpeed().toString());
        assertEquals("62 mph", trip.getUSMaxSpeed().toString());
    }
}
