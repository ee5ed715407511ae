package com.dalrarel.cowboy.studios.gps.speedometer.odometer;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads the Google interstitial that a screen shows on exit. getAd() is null until one has loaded
 * and again after makeNull().
 */
public class AdManager {

    private static final String TAG = AdManager.class.getSimpleName();

    private InterstitialAd mInterstitialAd;

    public AdManager(Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.Intertesial),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "Interstitial ad failed to load");
                        mInterstitialAd = null;
                    }
                });
    }

    public InterstitialAd getAd() {
        return mInterstitialAd;
    }

    /** Forgets the ad once it has been shown, so it is not shown twice. */
    public void makeNull() {
        mInterstitialAd = null;
    }
}
