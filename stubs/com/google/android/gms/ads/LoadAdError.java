/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that cannot be had here: no request is
 * ever filled, and a listener hears of the failure.
 */
package com.google.android.gms.ads;

/** A failure to load; the only one here is no fill. */
public final class LoadAdError {
}
