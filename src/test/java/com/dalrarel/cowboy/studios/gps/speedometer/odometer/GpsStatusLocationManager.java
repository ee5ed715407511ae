package com.dalrarel.cowboy.studios.gps.speedometer.odometer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The host's part: a device serves the GpsStatus listeners to an app that targets SDK 30, which
 * Robolectric's ShadowLocationManager refuses above API 30. This shadow serves them as such a
 * device does, and sends satellite status and fixes to the app.
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {

    private final Set<GpsStatus.Listener> gpsStatusListeners = new LinkedHashSet<>();
    private GnssStatus gnssStatus = new GnssStatus.Builder().build();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        return GpsStatus.create(gnssStatus, 0);
    }

    /** Sends status to the listeners as a satellite status event. */
    public void sendSatelliteStatus(GnssStatus status) {
        gnssStatus = status;
        for (GpsStatus.Listener listener : new ArrayList<>(gpsStatusListeners)) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }

    /** A status of satellites, the first used of them in the fix. */
    public static GnssStatus satellites(int seen, int used) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int i = 1; i <= seen; i++) {
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, 90, true, true, i <= used,
                    false, 0, false, 0);
        }
        return builder.build();
    }

    /** The shadow of the app's LocationManager. */
    public static GpsStatusLocationManager device() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Delivers a GPS fix with accuracy and speed (m/s) to every listener, a second after the last,
     * as the device does.
     */
    public static void sendFix(double latitude, double longitude, float speed, float accuracy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        location.setAccuracy(accuracy);
        location.setAltitude(120.5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        device().simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
