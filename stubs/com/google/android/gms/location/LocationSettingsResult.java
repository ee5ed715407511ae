/*
 * Stand-in for Google Play services (a program of the device that no machine here has): the
 * location settings check is answered from the device's own LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult {

    private final Status status;

    public LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
