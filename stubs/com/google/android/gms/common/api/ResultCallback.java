/*
 * Stand-in for Google Play services (a program of the device that no machine here has): the
 * location settings check is answered from the device's own LocationManager.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
