/*
 * Stand-in for Google Play services (a program of the device that no machine here has): the
 * location settings check is answered from the device's own LocationManager.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class Status {

    private final int statusCode;
    private final Intent resolution;

    /** resolution: the screen that resolves this status, or null when there is none. */
    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Opens the resolution for a result under requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        activity.startActivityForResult(resolution, requestCode);
    }
}
