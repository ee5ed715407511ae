package com.dalrarel.cowboy.studios.gps.speedometer.odometer;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The host's part: a device serves the GpsStatus listeners to an app that targets SDK 30, which
 * Robolectric's ShadowLocationManager refuses above API 30. This shadow serves them as such a
 * device does, and sends satellite status to them.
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
}
