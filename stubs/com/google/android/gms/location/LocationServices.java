/*
 * Stand-in for Google Play services (a program of the device that no machine here has): the
 * location settings check is answered from the device's own LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class LocationServices {

    public static final Api API = new Api();

    /**
     * GPS on: SUCCESS. GPS off: RESOLUTION_REQUIRED, resolved by the system location settings.
     */
    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                           LocationSettingsRequest request) {
            LocationManager locationManager =
                    (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Status status = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                    : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    };

    private LocationServices() {
    }
}
