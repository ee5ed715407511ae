/*
 * Stand-in for the Facebook Audience Network SDK, an ad service that cannot be had here: no ad is
 * ever filled, and the listener hears of the failure.
 */
package com.facebook.ads;

public interface Ad {
}
