/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that cannot be had here: no request is
 * ever filled, and a listener hears of the failure.
 */
package com.google.android.gms.ads;

public final class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
