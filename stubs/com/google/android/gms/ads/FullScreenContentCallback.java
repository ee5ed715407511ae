/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that cannot be had here: no request is
 * ever filled, and a listener hears of the failure.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
