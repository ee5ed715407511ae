/*
 * Runs the analog speedometer screen: it listens for location fixes and satellite status, shows
 * speed on a gauge and as text, and shows trip figures from a shared Variabless object whose
 * onGpsServiceUpdate callback writes them into the views. Start and stop taps drive a background
 * service and the chronometer, while onPause saves Variabless as JSON in shared preferences and
 * onResume restores it when no trip is running. A rotating dish and progress bar form a waiting
 * screen that gives way to the gauge when a location with an accuracy value arrives, or when a 4
 * second timer ends, started when GPS is on or settings are accepted. It also runs a periodic
 * reverse-geocoding loop for the address line, banner and interstitial ads, a speed-limit alarm
 * and a mirrored display mode, and rebuilds its views in onConfigurationChanged.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.old;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.cowboy.studios.analogmeter.GaugeView;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.AdManager;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.prefs.Prefs;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.records.DataBase;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.variables.Variabless;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserUIanaOld extends Activity implements LocationListener, GpsStatus.Listener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Readout views; setFindViews binds them again whenever the layout is replaced, so no other
     * code should keep its own reference to one.
     */
    private TextView SpeedView, NumOfSat,TheStatus, TotalDistance, SpeedMaximum, Altitude, TotalAverageSpeed,addresser,speedWarning;

    /**
     * Static so getVariabless can return it without an activity instance. onCreate, onResume and
     * ClearData each replace it, and the tick listeners and update callback read this field on
     * every call, so they always use the current instance.
     */
    private static Variabless variabless;
    /**
     * Set by the first back press or backButton tap and never cleared, so the second press during
     * this activity's lifetime exits.
     */
    boolean exitArmed = false;
    private Chronometer TotalTimeCovered;
    private LocationManager LocationmManager;
    /**
     * True between a start tap and a stop tap; onConfigurationChanged uses it to choose the hold
     * or play icon for the new layout.
     */
    boolean tripStarted = false;

    /**
     * resetVisible records whether the reset button was shown, so it can be restored after
     * rotation.
     */
    boolean resetVisible = false,hudStatus = false;
    private Button ButtonPlay;
    private Button ori;
    private Button ButtonReset;
    /**
     * Default shared preferences hold the unit flag, font colour, speed limit, subscription flag
     * and the saved trip JSON that the rest of the class reads.
     */
    private SharedPreferences Prefshared;
    String fontColor;
    DataBase database;
    /**
     * True until the first location arrives; that location starts the address loop exactly once.
     */
    boolean startFirst = true;
    /**
     * Last known position, written by onLocationChanged and read by the address timer every 15 s;
     * stays 0.0 until a location arrives.
     */
    double globalLat = 0.0;
    double globalLng = 0.0;
    /**
     * Request code passed to startResolutionForResult; onActivityResult acts only on results that
     * carry it.
     */
    public static final int REQUEST_LOCATION = 1;
    /**
     * Guards onProviderDisabled so the settings check runs at most once in each 15 s window.
     */
    boolean providerCalled = false;
    /**
     * The dish and prg_sat form the waiting screen, hidden once readings show.
     */
    Button dish;
    ProgressBar prg_sat;
    /**
     * True while the waiting screen should show. onResume sets it, an accurate location clears it,
     * and OrientationIsFixedCheck reads it to choose the screen state for a rebuilt layout.
     */
    private boolean waitingForFix;

    private AdView adView;

    Context context;
    InterstitialAd mInterstitialAd;
    /**
     * Latest address line, written by the geocoding thread and read by the address timer on the UI
     * thread; empty until a lookup succeeds, and a failed lookup keeps the old text.
     */
    String addressinString = "";
    /**
     * Kept so onDestroy can cancel the self-restarting address loop.
     */
    CountDownTimer addressTimer;
    RelativeLayout adsLay;
    /**
     * Alarm sound for the speed limit; released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    GaugeView gaugeView;
    AdManager adManager;
    private FrameLayout adContainerView;
    /**
     * Inflates the portrait layout, binds the views, and prepares the alarm sound, ads, database
     * and gauge, then installs the update callback and the chronometer formatting. Each step sits
     * in its own try block, so a failure leaves the later steps running with whatever fields were
     * set before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.analog);
        try {
            // gpsServiceUpdate is still null here, as it is assigned further down. onResume hands
            // the callback to whichever Variabless it ends up using, so updates reach the views
            // from then on.
            variabless = new Variabless(gpsServiceUpdate);
            context = getApplicationContext();
        } catch (Exception e) {

        }

        try {
            mediaPlayer = MediaPlayer.create(this,R.raw.speedalram);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            adManager = new AdManager(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Preferences must be loaded before applyColor and the update callback run, as both read
        // them.
        Prefshared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        try {
            adsLay = (RelativeLayout) findViewById(R.id.adsLay);

            adContainerView = findViewById(R.id.ad_view_container);
            ori = (Button)findViewById(R.id.orientation);
            addresser = (TextView)findViewById(R.id.addresser);
            TotalAverageSpeed = (TextView)findViewById(R.id.averageSpeed);
            speedWarning = (TextView)findViewById(R.id.speedWarning);
            TotalDistance = (TextView)findViewById(R.id.distance);
            TotalTimeCovered = (Chronometer) findViewById(R.id.time);

            SpeedView = (TextView)findViewById(R.id.currentSpeed);
            Altitude = (TextView)findViewById(R.id.altitude);
            ButtonPlay = (Button)findViewById(R.id.playButton);

            // Play and reset stay hidden while the screen waits for a fix; showInitialReadings
            // shows play later.
            ButtonPlay.setVisibility(View.INVISIBLE);
            ori = (Button)findViewById(R.id.orientation);
            ButtonReset = (Button)findViewById(R.id.reset);
            ButtonReset.setVisibility(View.INVISIBLE);
            dish = (Button)findViewById(R.id.dish);
            prg_sat = (ProgressBar)findViewById(R.id.prg_sats);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // dish must already be bound here, because the animation starts on it.
        dishAnimation();

        try {
            database = new DataBase(UserUIanaOld.this);
            gaugeView = (GaugeView) findViewById(R.id.gauge_view);
            gaugeView.setShowRangeValues(true);
            // The gauge starts at zero until the first speed reading.
            gaugeView.setTargetValue(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            // Requests the orientation opposite to the shape screenOrientation reports.
            // onConfigurationChanged installs the same listener again because the rebuilt layout
            // has a new button object.
            ori.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (screenOrientation() == Configuration.ORIENTATION_PORTRAIT)
                    {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    else if(screenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reads the static variabless field at call time, so it shows whichever instance
            // onResume or ClearData last installed. The US preference chooses miles or kilometres
            // for maximum speed, distance and average, while both branches show altitude in metres
            // to two places, so 123.456 shows as 123.46m AMSL.
            gpsServiceUpdate = new Variabless.onGpsServiceUpdate() {
                @Override
                public void update() {
                    if (Prefshared.getBoolean("US", false) == true) {
                        SpeedMaximum.setText(variabless.getUSMaxSpeed());
                        TotalDistance.setText(variabless.getUSDistance());
                        TotalAverageSpeed.setText(variabless.getUSAverageSpeed());
                        Altitude.setText(String.valueOf(round(variabless.getAlti(),2)) + "m AMSL");
                    }

                    else if (Prefshared.getBoolean("US", false) == false) {
                        SpeedMaximum.setText(variabless.getKmMaxSpeed());
                        TotalDistance.setText(variabless.getKmDistance());
                        TotalAverageSpeed.setText(variabless.getKmAverageSpeed());
                        Altitude.setText(String.valueOf(round(variabless.getAlti(),2)) + "m AMSL");
                    }

                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Needed by the provider check at the end of onCreate and by onResume for location
            // requests.
            LocationmManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            NumOfSat = (TextView) findViewById(R.id.satellite);
            TheStatus = (TextView) findViewById(R.id.status);
            SpeedMaximum = (TextView)findViewById(R.id.maxSpeed);

            // The italic asset font applies only to the large speed readout.
            Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/italic.ttf");
            SpeedView.setTypeface(typeface);
            TotalTimeCovered.setText("00:00:00");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Formats the trip time itself instead of using the Chronometer's default text. While a
        // trip runs, the time comes from the base and is stored into variabless; while stopped,
        // the stored time is shown, so the display freezes at the value reached.
        TotalTimeCovered.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
        {
            // Toggles on every tick so the paused time blinks
            boolean Paired = true;

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                try {
                    long elapsed;
                    if (variabless.isInProcess()) {

                        // StartClick set the base to now minus the stored time, so this continues
                        // the earlier total rather than restarting at zero.
                        elapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
                        variabless.setTime(elapsed);
                    }

                    else {
                        elapsed = variabless.getTime();
                    }
                    // Worked example: 3,725,000 ms gives H = 1 with 125,000 ms left, then M = 2
                    // with 5,000 ms left, then S = 5, shown as 01:02:05. Hours above 99 keep all
                    // their digits.
                    int H = (int) (elapsed / 3600000);
                    long afterHours = elapsed - (H * 3600000);
                    int M = (int) afterHours / 60000;
                    long afterMinutes = afterHours - M * 60000;
                    int S = (int) (afterMinutes / 1000);
                    String hh = H + "";
                    if (H < 10) {
                        hh = "0" + H;
                    }
                    String mm = M + "";

                    if (M < 10) {
                        mm = "0" + M;
                    }
                    String ss = S + "";

                    if (S < 10) {
                        ss = "0" + S;
                    }

                    chronometer.setText(hh + ":" + mm + ":" + ss);

                    // The Chronometer ticks about once a second, so when stopped the text
                    // alternates between the time and blank, a blink with a two-second period.
                    if (variabless.isInProcess()) {
                        chronometer.setText(hh + ":" + mm + ":" + ss);

                    }
                    else if (Paired) {
                        Paired = false;
                        chronometer.setText(hh + ":" + mm + ":" + ss);

                    } else {
                        Paired = true;
                        chronometer.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Colours come from preferences here and again in onResume, so a change made in the
        // settings screen shows on return.
        applyColor();

        // When GPS is already on, the waiting screen is dropped after a fixed 4 s even without a
        // fix; otherwise it waits for an accurate location or for an accepted settings dialog.
        if (LocationmManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            removeWaiting();
        }

        // Banner loading is deferred until the container has been laid out.
        loadBannerAd();

    }

    /**
     * Posting to the container runs the body after layout, so getAdSize can read a real width.
     * Subscribed users get the whole ad area hidden instead of a banner.
     */
    private void loadBannerAd() {
        try {
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!Prefshared.getBoolean("subscribed", false)) {
                            loadBanner();
                        } else {
                            adsLay.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                adView.destroy();
            }
            if (addressTimer != null) {
                addressTimer.cancel();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Replaces any existing banner with a new one for the Banner unit id, sized to the container
     * width. If it fails to load, loadBanner2 tries the second unit; if that also fails, the ad
     * area is hidden.
     */
    private void loadBanner()
    {
        try {
            // The old view is destroyed and the container emptied first, so only one banner is
            // ever attached.
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.Banner));
            adContainerView.removeAllViews();
            adContainerView.addView(adView);

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    loadBanner2();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as loadBanner with the Banner_bk unit; its failure ends the chain by hiding
     * adsLay rather than trying again.
     */
    private void loadBanner2()
    {
        try {
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.Banner_bk));
            adContainerView.removeAllViews();
            adContainerView.addView(adView);

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    adsLay.setVisibility(View.GONE);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the container width from pixels to density-independent units for an anchored
     * adaptive banner. Despite its name, widthPixels holds the screen density. Example: a 1080 px
     * container at density 2.75 gives 392. A width of 0 falls back to the full display width.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / widthPixels);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }



    /**
     * Waits 4 s, ticking each second with no action, then switches to the readings screen. Each
     * call starts its own timer.
     */
    private void removeWaiting() {

        new CountDownTimer(4000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                showInitialReadings();

            }
        }.start();
    }

    /**
     * Hides the dish and progress bar, shows play and the gauge, and zeros the readings. It leaves
     * waitingForFix unchanged; onLocationChanged clears that flag itself.
     */
    private void showInitialReadings() {
        TheStatus.setText("");
        ButtonPlay.setVisibility(View.VISIBLE);
        gaugeView.setVisibility(View.VISIBLE);
        dish.clearAnimation();
        dish.setVisibility(View.GONE);
        prg_sat.setVisibility(View.GONE);

        // Reset shows only when no trip runs and the max speed view already had text, checked
        // before the zeroing below overwrites it.
        if (variabless.isInProcess() != true)
        {
            if (!SpeedMaximum.getText().equals(""))
            {
                ButtonReset.setVisibility(View.VISIBLE);
            }
        }

        TotalDistance.setText("0.00");
        TotalAverageSpeed.setText("0");
        SpeedMaximum.setText("0");
        Altitude.setText("0.00");

        if (Prefshared.getBoolean("US", false) == true)
        {
            // %.0f of 0.0 yields 0, so the text is 0 Mph; the span shrinks its last four
            // characters, the unit, to a quarter of the size.
            SpannableString spn = new SpannableString(String.format("%.0f", 00.0) + " Mph");
            spn.setSpan(new RelativeSizeSpan(0.25f), spn.length() - 4, spn.length(), 0);
            SpeedView.setText(spn);
        }
        else
        {
            // Here the text is 0KM/h and its last four characters are KM/h, so the same span
            // covers exactly the unit.
            SpannableString spn = new SpannableString(String.format("%.0f", 00.0) + "KM/h");
            spn.setSpan(new RelativeSizeSpan(0.25f), spn.length() - 4, spn.length(), 0);
            SpeedView.setText(spn);
        }
    }

    /**
     * CountDownTimer needs a thread with a Looper; the calls come from onLocationChanged and from
     * the timer's own onFinish, both on the main thread.
     */
    private void startAddresser() {
        try {
            // Every 2 s the view is refreshed from addressinString. After 15 s a new lookup starts
            // for the latest position and the timer restarts itself, so the loop runs until
            // onDestroy cancels it.
            addressTimer = new CountDownTimer(1000 * 15, 1000 * 2) {

                public void onTick(long millisUntilFinished) {
                    // Shows whatever the geocoding thread last wrote, so the view lags a finished
                    // lookup by up to 2 s.
                    addresser.setText(addressinString);
                }

                public void onFinish() {
                    try {
                        setAddresser(globalLat, globalLng, UserUIanaOld.this);
                        startAddresser();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when an active network reports itself connected; any exception counts as offline.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager ins = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo res = ins.getActiveNetworkInfo();
            return res != null && res.isConnected();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up one address for the given position on a new thread, since Geocoder can block on the
     * network. Only the first address line of the first result is kept. Offline skips the lookup,
     * and a lookup error or an empty result throws into the catch before the assignment, so in
     * each case the previous string stays.
     */
    private void setAddresser(final double latitude, final double longitude, Context context) {
        try {
            final Context c = context;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isNetworkAvailable()) {
                            Geocoder geocoder = new Geocoder(c, Locale.getDefault());
                            List<Address> addresses = null;

                            try {

                                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                            } catch (Exception e) {
                                // Rewrapping sends geocoder failures to the outer catch, which
                                // only logs them.
                                throw new RuntimeException(e);
                            }

                            // Written off the UI thread; the address timer picks it up on its next
                            // tick.
                            addressinString = addresses.get(0).getAddressLine(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swings the dish from -80 to 40 degrees about its centre, one second per sweep, reversing
     * each time; 1000 repeats plus the first run give 1001 sweeps, roughly 17 minutes.
     */
    private void dishAnimation() {
        try {
            RotateAnimation rotateAnimation1 = new RotateAnimation(-80, 40,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation1.setDuration(1000);
            rotateAnimation1.setRepeatCount(1000);
            rotateAnimation1.setRepeatMode(Animation.REVERSE);
            dish.startAnimation(rotateAnimation1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the preferences screen; the colour applies again through onResume, and the unit flag
     * is read on every update.
     */
    public void settings2(View view) {
        Intent I = new Intent(this, Prefs.class);
        startActivity(I);
    }

    /**
     * hudStatus holds the current mode, so each tap flips between the mirrored and normal
     * readouts.
     */
    public void hudToggle2(View view) {
        if (hudStatus)
        {
            setHUDoff();
            hudStatus = false;
        }
        else
        {
            setHUDon();
            hudStatus = true;
        }

    }

    /**
     * The same two-step exit as onBackPressed, without the interstitial: the second tap stops the
     * background service and finishes. An exception still finishes the activity.
     */
    public void backButton(View view)
    {
        try {
            if (!exitArmed) {
                Toast.makeText(UserUIanaOld.this,getResources().getString(R.string.AgainToExit),Toast.LENGTH_LONG).show();
                exitArmed = true;
            }
            else {
                stopService(new Intent(getBaseContext(), BackgroundAnaOld.class));
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * Mirrors the readouts left to right with scaleX -1 and keeps the vertical scale at 1. Views
     * outside this list, such as the buttons and the address line, are not mirrored.
     */
    public void setHUDon()
    {
        gaugeView.setScaleX(-1);
        gaugeView.setScaleY(1);

        SpeedView.setScaleX(-1);
        SpeedView.setScaleY(1);

        TotalAverageSpeed.setScaleX(-1);
        TotalAverageSpeed.setScaleY(1);

        TotalDistance.setScaleX(-1);
        TotalDistance.setScaleY(1);

        speedWarning.setScaleX(-1);
        speedWarning.setScaleY(1);

        TotalTimeCovered.setScaleX(-1);
        TotalTimeCovered.setScaleY(1);

        Altitude.setScaleX(-1);
        Altitude.setScaleY(1);

        SpeedMaximum.setScaleX(-1);
        SpeedMaximum.setScaleY(1);

        NumOfSat.setScaleX(-1);
        NumOfSat.setScaleY(1);
    }

    /**
     * Only scaleX is reset, since setHUDon leaves the vertical scale at 1.
     */
    public void setHUDoff()
    {
        gaugeView.setScaleX(1);

        SpeedView.setScaleX(1);

        TotalAverageSpeed.setScaleX(1);

        TotalDistance.setScaleX(1);

        speedWarning.setScaleX(1);

        TotalTimeCovered.setScaleX(1);

        Altitude.setScaleX(1);

        SpeedMaximum.setScaleX(1);

        NumOfSat.setScaleX(1);
    }

    /**
     * Applies the fontColor preference, white #ffffff by default, to the readouts; the address
     * line and speed warning keep their layout colours. Color.parseColor expects forms such as
     * #RRGGBB or #AARRGGBB.
     */
    public void applyColor(){
        fontColor =  Prefshared.getString("fontColor", "#ffffff");
        SpeedView.setTextColor(Color.parseColor(fontColor));
        TotalAverageSpeed.setTextColor(Color.parseColor(fontColor));
        TotalDistance.setTextColor(Color.parseColor(fontColor));
        TotalTimeCovered.setTextColor(Color.parseColor(fontColor));
        Altitude.setTextColor(Color.parseColor(fontColor));
        NumOfSat.setTextColor(Color.parseColor(fontColor));
        SpeedMaximum.setTextColor(Color.parseColor(fontColor));
    }

    /**
     * Shows the help layout in a dialog that is not cancelable, so only the OK button closes it.
     */
    public void showHelpDialg(View v)
    {
        try {
            AlertDialog.Builder helpBuilder  = new AlertDialog.Builder(this,R.style.MyDialogTheme);
            View helpView = getLayoutInflater().inflate(R.layout.help, null);
            helpBuilder.setView(helpView);
            helpBuilder.setCancelable(false);
            helpBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });

            AlertDialog helpDialog = helpBuilder.create();
            helpDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a name dialog and forces the soft keyboard open. Yes stores one database record built
     * from the texts now on screen, so figures are saved in whichever unit is displayed; No only
     * closes. The dialog is not cancelable, so one of the two buttons must be used.
     */
    public void saveData2(View view)
    {
        try {
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            View saveView = getLayoutInflater().inflate(R.layout.saveinfo, null);
            builder.setCancelable(false);
            Button yesButton = (Button) saveView.findViewById(R.id.yes);
            Button noButton = (Button) saveView.findViewById(R.id.no);
            final EditText nameInput = (EditText) saveView.findViewById(R.id.dataN);
            builder.setView(saveView);

            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
            nameInput.requestFocus();
            InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                inputmanager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } catch (Exception e) {
                e.printStackTrace();
            }

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A blank name is saved as - so the record title never starts empty.
                        if (nameInput.getText().toString().isEmpty() || nameInput.getText().toString().equals("")) {
                            nameInput.setText(" - ");
                        }
                        // The title is the name, a newline, then the current time as
                        // day-month-year and hour:minute, with two spaces between date and time.
                        String s = new SimpleDateFormat("dd-MM-yyyy  HH:mm").format(new Date());
                        database.add(nameInput.getText().toString() + "\n" + s
                                , getResources().getString(R.string.TheTime) + " = " + TotalTimeCovered.getText().toString() + "\n" +
                                        getResources().getString(R.string.Max) + " = " + SpeedMaximum.getText().toString() + "\n" +
                                        getResources().getString(R.string.distance) + " = " + TotalDistance.getText().toString() + "\n" +
                                        getResources().getString(R.string.totalAveg) + " = " + TotalAverageSpeed.getText().toString());
                        Toast.makeText(context, getResources().getString(R.string.settingsOdo_Save), Toast.LENGTH_SHORT).show();
                        // Hides the keyboard that was forced open when the dialog appeared.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles a trip. Start sets the hold icon, marks variabless as running, rebases the
     * chronometer so it continues from the stored time, and starts BackgroundAnaOld. Stop marks it
     * as not running and stops the service but leaves the chronometer ticking, so the tick
     * listener shows the stored time blinking.
     */
    public void StartClick(View view) {

        try {
            if (variabless.isInProcess() == false) {
                ButtonPlay.setBackgroundResource(R.drawable.hold);
                variabless.setRunning(true);
                tripStarted = true;
                resetVisible = false;
                // Example: with 90,000 ms stored, the base becomes now minus 90 s and the display
                // resumes at 00:01:30.
                TotalTimeCovered.setBase(SystemClock.elapsedRealtime() - variabless.getTime());
                TotalTimeCovered.start();
                variabless.setFirstTime(true);
                startService(new Intent(getBaseContext(), BackgroundAnaOld.class));
                ButtonReset.setVisibility(View.INVISIBLE);
            }

            else {
                tripStarted = false;
                // Reset shows after a stop so the paused trip can be cleared; resetVisible carries
                // that through a layout rebuild.
                resetVisible = true;
                ButtonPlay.setBackgroundResource(R.drawable.play);
                variabless.setRunning(false);
                TheStatus.setText("");
                gaugeView.setVisibility(View.VISIBLE);
                stopService(new Intent(getBaseContext(), BackgroundAnaOld.class));
                ButtonReset.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Zeros the figures through ClearData, which also installs a fresh Variabless, then stops the
     * background service.
     */
    public void ClickRefresh(View view) {
        try {
            resetVisible = false;
            ClearData();
            stopService(new Intent(getBaseContext(), BackgroundAnaOld.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the location and satellite listeners again after onPause removed them, and
     * restores trip state. GPS and network updates are both requested every 1000 ms with no
     * minimum distance, and only when the device lists a GPS provider.
     */
    @Override
    protected void onResume() {
        try {
            applyColor();
            waitingForFix = true;
            if (LocationmManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
                LocationmManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0f, (LocationListener) this);
                LocationmManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0f, (LocationListener) this);
            }
            LocationmManager.addGpsStatusListener(this);
            try {
                // A running trip keeps its in-memory instance; otherwise the JSON saved by onPause
                // replaces it. Gson returns null for the empty default, which the check below
                // handles.
                if(UserUIanaOld.variabless.isInProcess() == false) {
                    String json = Prefshared.getString("data", "");
                    Gson gson = new Gson();
                    UserUIanaOld.variabless = gson.fromJson(json, Variabless.class);
                }

                if ( UserUIanaOld.variabless == null) {
                    UserUIanaOld.variabless = new Variabless(gpsServiceUpdate);

                } else {
                    // Attaches this activity's callback to the restored instance so its updates
                    // reach the current views.
                    UserUIanaOld.variabless.setOnGpsServiceUpdate(gpsServiceUpdate);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * Stops location and satellite listening while the activity is in the background and saves
     * variabless as JSON under data, the key onResume reads; apply writes asynchronously.
     */
    @Override
    protected void onPause() {

        try {
            LocationmManager.removeUpdates((LocationListener) this);
            LocationmManager.removeGpsStatusListener((GpsStatus.Listener) this);

            SharedPreferences.Editor editor = Prefshared.edit();
            Gson gson = new Gson();
            String json = gson.toJson(variabless);
            editor.putString("data", json);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Handles each location from GPS or network. It records the position, starts the address loop
     * on the first one, and leaves the waiting screen when accuracy is present. When speed and
     * accuracy are both present, it updates the speed text, the gauge and the limit alarm; the
     * trip totals reach the views through the Variabless callback instead.
     */
    @Override
    public void onLocationChanged(Location location) {

        try {
            globalLat = location.getLatitude();
            globalLng = location.getLongitude();

            if (startFirst)
            {
                // startAddresser only refreshes every 2 s and looks up after 15 s, so the
                // immediate lookup below fills the address sooner.
                startAddresser();
                startFirst = false;
                addresser.setText(addressinString);
                setAddresser(globalLat, globalLng, this);


            }

            // While waitingForFix (the waiting screen), the first location with an accuracy
            // value switches to the live readings once. A location without accuracy arms the
            // switch again.
            if (location.hasAccuracy()) {
                if (waitingForFix == true) {
                    showInitialReadings();
                    waitingForFix = false;
                }
            }
            else {
                waitingForFix = true;
            }

            if (location.hasSpeed() && location.hasAccuracy())
            {
                SpannableString spn;
                if (Prefshared.getBoolean("US", false) == true) {
                    // m/s times 3.6 gives km/h, and times 0.621371 gives mph. Example: 10 m/s
                    // gives 36 km/h and 22.37 mph, shown as 22 Mph.
                    spn = new SpannableString(String.format("%.0f",(location.getSpeed()*3.6)*0.621371) + " Mph");

                    try {
                        // The limit check is on by default, the limit defaults to 450, and it is
                        // compared in the unit on display. Every location above the limit plays
                        // the sound again and posts another 4 s hide of the warning.
                        if (Prefshared.getBoolean("speedLimit", true) == true) {
                            long limit = Prefshared.getInt("speedLimitValue",450);
                            if ((location.getSpeed() * 3.6) * 0.621371 > limit) {
                                speedWarning.setVisibility(View.VISIBLE);
                                speedWarning.setText(getResources().getString(R.string.speedWarning));

                                mediaPlayer.start();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        speedWarning.setVisibility(View.GONE);

                                    }
                                }, 4000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if ((location.getSpeed()*3.6)* 0.621371 >= 0)
                    {
                        // The gauge gets the same mph value as the text, without rounding.
                        gaugeView.setTargetValue((float) ((location.getSpeed()*3.6)* 0.621371));
                    }


                }
                else {
                    // Example: 10 m/s shows as 36KM/h.
                    spn = new SpannableString(String.format("%.0f",(location.getSpeed()*3.6)) + "KM/h");

                    try {
                        if (Prefshared.getBoolean("speedLimit", true) == true) {
                            long limit = Prefshared.getInt("speedLimitValue",450);
                            if ((location.getSpeed() * 3.6) > limit) {
                                speedWarning.setVisibility(View.VISIBLE);
                                speedWarning.setText(getResources().getString(R.string.speedWarning));

                                mediaPlayer.start();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        speedWarning.setVisibility(View.GONE);

                                    }
                                }, 4000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if ((location.getSpeed()*3.6)>= 0)
                    {
                        gaugeView.setTargetValue((float) ((location.getSpeed()*3.6)));
                    }


                }

                // Both unit suffixes are four characters long, so this span shrinks just the unit.
                spn.setSpan(new RelativeSizeSpan(0.25f), spn.length() - 4, spn.length(), 0);
                SpeedView.setText(spn);

            }
        } catch (Exception e) {

        }

    }

    /**
     * Only satellite status events change the count; the other GPS status events are ignored.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            try {
                GpsStatus gpsStatus = LocationmManager.getGpsStatus(null);
                // usedSats counts satellites used in the fix. seenSats counts every listed
                // satellite, so with 8 listed and 5 used the text is "5/8".
                int usedSats = 0;
                int seenSats = 0;
                for (GpsSatellite satellite : gpsStatus.getSatellites()) {
                    seenSats++;
                    if (satellite.usedInFix()) {
                        usedSats++;
                    }
                }

                NumOfSat.setText(String.valueOf(usedSats) + "/" + String.valueOf(seenSats));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * Settings-check state: showGpsDisabledDialog and createLocationSettingsRequest create it, and
     * checkLocationSettings uses it.
     */
    LocationRequest locationRequest;
    GoogleApiClient googleApiClient;
    PendingResult<LocationSettingsResult> pendingResult;
    LocationSettingsRequest.Builder locationSettingsRequest;

    /**
     * Connects a Play services client and runs a location-settings check that asks for high
     * accuracy; connect returns at once, and createLocationSettingsRequest follows straight away.
     */
    public void showGpsDisabledDialog() {
        try {
            googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
            createLocationSettingsRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Describes the updates wanted, high accuracy every 1000 ms, then starts the check.
     */
    public void createLocationSettingsRequest() {
        try {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(1000);
            locationSettingsRequest = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            checkLocationSettings();
        } catch (Exception e) {

        }
    }

    /**
     * When the check reports that the user can fix the settings, Play services shows its dialog
     * and the answer returns to onActivityResult with REQUEST_LOCATION. Other status codes are
     * ignored.
     */
    public void checkLocationSettings() {
        try {
            pendingResult = LocationServices.SettingsApi.checkLocationSettings(
                    googleApiClient,
                    locationSettingsRequest.build()
            );
            pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    int status1 = status.getStatusCode();
                    if (status1 == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            status.startResolutionForResult(
                                    UserUIanaOld.this,
                                    REQUEST_LOCATION
                            );
                        } catch (IntentSender.SendIntentException e) { /* Ignore the error. */ }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Only an accepted settings dialog leads anywhere: it starts the 4 s timer to the readings
     * screen.
     */
    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        try {
            LocationSettingsStates.fromIntent(data);
            if (requestCode == REQUEST_LOCATION) {
                if (resultCode == Activity.RESULT_OK) {
                    removeWaiting();

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Resets the shown figures and stops the chronometer, then replaces the shared Variabless with
     * a fresh one bound to the same callback. The saved JSON is overwritten only at the next
     * onPause.
     */
    public void ClearData() {

        try {
            ButtonPlay.setBackgroundResource(R.drawable.play);
            TotalDistance.setText("0.00");
            TotalAverageSpeed.setText("0");
            SpeedMaximum.setText("0");
            Altitude.setText("0.00");
            ButtonReset.setVisibility(View.INVISIBLE);
            TotalTimeCovered.stop();
            TotalTimeCovered.setText("00:00:00");
            variabless = new Variabless(gpsServiceUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Variabless getVariabless() {
        return variabless;
    }

    /**
     * Rounds to the given decimal places. For round(123.456, 2): 123.456 * 100 = 12345.6, rounded to
     * 12346, divided by 100 gives 123.46. Negative places are rejected.
     */
    public static double round(double value, int places) {
        if (places < 0)
        {
            throw new IllegalArgumentException();
        }
        long factor = (long) Math.pow(10, places);
        // Math.round returns a long, which is cast to double before dividing so the result keeps
        // its decimals.
        return (double) Math.round(value * factor) / factor;
    }

    /**
     * When a provider is turned off, starts the settings check and blocks repeats for 15 s. With
     * both GPS and network registered, this can be called once for each, and the flag lets only
     * the first call through.
     */
    @Override
    public void onProviderDisabled(String provider) {
        try {
            if (!providerCalled) {
                showGpsDisabledDialog();
                providerCalled = true;

                try {
                    new CountDownTimer(1000 * 15, 1000 * 1) {

                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            providerCalled = false;
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // The first press only shows a toast and sets exitArmed. The flag stays set, so any
            // later press leaves. backButton shares the same flag.
            if (!exitArmed) {
                Toast.makeText(this,getResources().getString(R.string.AgainToExit),Toast.LENGTH_LONG).show();
                exitArmed = true;
            }

            else {
                try {
                    // With an interstitial ready and no subscription, the exit waits for the ad to
                    // be dismissed; otherwise it exits at once.
                    mInterstitialAd = adManager.getAd();
                if (mInterstitialAd != null && !Prefshared.getBoolean("subscribed", false)) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            stopService(new Intent(getBaseContext(), BackgroundAnaOld.class));
                            finish();
                            super.onAdDismissedFullScreenContent();
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clears both references once the ad shows, so the same ad is not
                            // shown again.
                            mInterstitialAd = null;
                            adManager.makeNull();
                            Log.e("TAG", "The ad was shown.");
                        }
                    });

                    mInterstitialAd.show(UserUIanaOld.this);

                } else {
                    stopService(new Intent(getBaseContext(), BackgroundAnaOld.class));
                    finish();
                }
            } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the screen for the new orientation. It inflates the landscape or portrait layout,
     * binds all view fields again because the old ones belong to the replaced layout, and installs
     * the tick listener and orientation handler on the new views. Trip figures come back from
     * variabless, the speed text returns to zero until the next location, and the two branches
     * differ only in the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                setContentView(R.layout.analog_landscap);



                // Must run before any view is used below, or the fields still point at the old
                // layout.
                setFindViews();

                gaugeView.setShowRangeValues(true);
                gaugeView.setTargetValue(0);


                Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/italic.ttf");
                SpeedView.setTypeface(typeface);

                // Same formatting and blink as the onCreate listener, installed again because this
                // Chronometer is a new object.
                TotalTimeCovered.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    boolean isPair = true;

                    @Override
                    public void onChronometerTick(Chronometer c) {
                        long myElapsedMillis;
                        if (variabless.isInProcess()) {

                            myElapsedMillis = SystemClock.elapsedRealtime() - c.getBase();
                            variabless.setTime(myElapsedMillis);
                        } else {
                            myElapsedMillis = variabless.getTime();
                        }
                        int hours = (int) (myElapsedMillis / 3600000);
                        long remaining_millis1 = myElapsedMillis - (hours * 3600000);
                        int minutes = (int) remaining_millis1 / 60000;
                        long remaining_millis2 = remaining_millis1 - minutes * 60000;
                        int seconds = (int) (remaining_millis2 / 1000);
                        String h = hours + "";
                        if (hours < 10) {
                            h = "0" + hours;
                        }
                        String m = minutes + "";
                        if (minutes < 10) {
                            m = "0" + minutes;
                        }
                        String s = seconds + "";
                        if (seconds < 10) {
                            s = "0" + seconds;
                        }

                        c.setText(h + ":" + m + ":" + s);
                        if (variabless.isInProcess()) {
                            c.setText(h + ":" + m + ":" + s);
                        } else {
                            if (isPair) {
                                isPair = false;
                                c.setText(h + ":" + m + ":" + s);
                            } else {
                                isPair = true;
                                c.setText("");
                            }
                        }
                    }
                });
                // Rebasing from the stored time keeps the shown total, and start makes the new
                // Chronometer tick.
                TotalTimeCovered.setBase(SystemClock.elapsedRealtime() - variabless.getTime());
                TotalTimeCovered.start();
                ButtonReset = (Button) findViewById(R.id.reset);
                // resetVisible and tripStarted carry the reset button and play icon over from the
                // old views, since the new layout starts with its defaults.
                if (resetVisible == true)
                {
                    ButtonReset.setVisibility(View.VISIBLE);
                }
                else
                {
                    ButtonReset.setVisibility(View.INVISIBLE);
                }
                if (tripStarted == true)
                {
                    ButtonPlay.setBackgroundResource(R.drawable.hold);
                }
                else
                {
                    ButtonPlay.setBackgroundResource(R.drawable.play);
                }
                if (Prefshared.getBoolean("US", false) == true)
                {
                    SpeedMaximum.setText(variabless.getUSMaxSpeed());
                    TotalDistance.setText(variabless.getUSDistance());
                    TotalAverageSpeed.setText(variabless.getUSAverageSpeed());
                    Altitude.setText(String.valueOf(round(variabless.getAlti(),2)) + "m AMSL");
                }

                else if (Prefshared.getBoolean("US", false) == false)
                {
                    SpeedMaximum.setText(variabless.getKmMaxSpeed());
                    TotalDistance.setText(variabless.getKmDistance());
                    TotalAverageSpeed.setText(variabless.getKmAverageSpeed());
                    Altitude.setText(String.valueOf(round(variabless.getAlti(),2)) + "m AMSL");
                }

                // The speed readout starts at zero until the next accurate location.
                if (Prefshared.getBoolean("US", false) == true)
                {
                    SpannableString spn = new SpannableString(String.format("%.0f", 00.0) + " Mph");
                    spn.setSpan(new RelativeSizeSpan(0.25f), spn.length() - 4, spn.length(), 0);
                    SpeedView.setText(spn);
                }
                else
                {
                    SpannableString spn = new SpannableString(String.format("%.0f", 00.0) + "KM/h");
                    spn.setSpan(new RelativeSizeSpan(0.25f), spn.length() - 4, spn.length(), 0);
                    SpeedView.setText(spn);
                }

                // Restores either the waiting screen or the live screen, depending on
                // waitingForFix.
                OrientationIsFixedCheck();

                ori.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (screenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (screenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }

                    }
                });
                // Colours and the banner are applied again because the new views start with their
                // layout defaults.
                applyColor();
                loadBannerAd();
            }
            else
            {
                // Portrait path; it repeats the landscape steps one for one with the portrait
                // layout.
                setContentView(R.layout.analog);


                setFindViews();


                gaugeView.setShowRangeValues(true);
                gaugeView.setTargetValue(0);


                Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/italic.ttf");
                SpeedView.setTypeface(typeface);

                // Installed on the new portrait Chronometer, with the same formatting and blink.
                TotalTimeCovered.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    boolean isPair = true;

                    @Override
                    public void onChronometerTick(Chronometer c) {
                        long myElapsedMillis;
                        if (variabless.isInProcess()) {

                            myElapsedMillis = SystemClock.elapsedRealtime() - c.getBase();
                            variabless.setTime(myElapsedMillis);
                        } else {
                            myElapsedMillis = variabless.getTime();
                        }
                        int hours = (int) (myElapsedMillis / 3600000);
                        long remaining_millis1 = myElapsedMillis - (hours * 3600000);
                        int minutes = (int) remaining_millis1 / 60000;
                        long remaining_millis2 = remaining_millis1 - minutes * 60000;
                        int seconds = (int) (remaining_millis2 / 1000);
                        String h = hours + "";
                        if (hours < 10) {
                            h = "0" + hours;
                        }
                        String m = minutes + "";
                        if (minutes < 10) {
                            m = "0" + minutes;
                        }
                        String s = seconds + "";
                        if (seconds < 10) {
                            s = "0" + seconds;
                        }

                        c.setText(h + ":" + m + ":" + s);
                        if (variabless.isInProcess()) {
                            c.setText(h + ":" + m + ":" + s);
                        } else {
                            if (isPair) {
                                isPair = false;
                                c.setText(h + ":" + m + ":" + s);
                            } else {
                                isPair = true;
                                c.setText("");
                            }
                        }
                    }
                });
                TotalTimeCovered.setBase(SystemClock.elapsedRealtime() - variabless.getTime());
                TotalTimeCovered.start();
                ButtonReset = (Button) findViewById(R.id.reset);
                if (resetVisible == true)
                {
                    ButtonReset.setVisibility(View.VISIBLE);
                }
                else
                {
                    ButtonReset.setVisibility(View.INVISIBLE);
                }
                if (tripStarted == true)
                {
                    ButtonPlay.setBackgroundResource(R.drawable.hold);
                }
                else
                {
                    ButtonPlay.setBackgroundResource(R.drawable.play);
                }
                if (Prefshared.getBoolean("US", false) == true)
                {
                    SpeedMaximum.setText(variabless.getUSMaxSpeed());
                    TotalDistance.setText(variabless.getUSDistance());
                    TotalAverageSpeed.setText(variabless.getUSAverageSpeed());
                    Altitude.setText(String.valueOf(round(variabless.getAlti(),2)) + "m AMSL");
                }

                else if (Prefshared.getBoolean("US", false) == false)
                {
                    SpeedMaximum.setText(variabless.getKmMaxSpeed());
                    TotalDistance.setText(variabless.getKmDistance());
                    TotalAverageSpeed.setText(variabless.getKmAverageSpeed());
                    Altitude.setText(String.valueOf(round(variabless.getAlti(),2)) + "m AMSL");
                }

                if (Prefshared.getBoolean("US", false) == true)
                {
                    SpannableString spn = new SpannableString(String.format("%.0f", 00.0) + " Mph");
                    spn.setSpan(new RelativeSizeSpan(0.25f), spn.length() - 4, spn.length(), 0);
                    SpeedView.setText(spn);
                }
                else
                {
                    SpannableString spn = new SpannableString(String.format("%.0f", 00.0) + "KM/h");
                    spn.setSpan(new RelativeSizeSpan(0.25f), spn.length() - 4, spn.length(), 0);
                    SpeedView.setText(spn);
                }

                OrientationIsFixedCheck();

                ori.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (screenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (screenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }

                    }
                });
                applyColor();
                // loadBannerAd posts again to the new container, so the banner is sized to the
                // portrait width.
                loadBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int screenOrientation()
    {
        // Returns the display's shape: portrait, landscape or square. The orientation buttons do
        // nothing on a square display.
        Display display = getWindowManager().getDefaultDisplay();
        // Compares raw display width and height rather than reading the configuration.
        if(display.getWidth() == display.getHeight())
        {
            return Configuration.ORIENTATION_SQUARE;
        } else
        {
            return display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT
                    : Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * Binds every view field the screen uses from the current layout; call it right after
     * setContentView.
     */
    private void setFindViews() {
        adsLay = (RelativeLayout) findViewById(R.id.adsLay);

        adContainerView = findViewById(R.id.ad_view_container);

        Altitude = (TextView)findViewById(R.id.altitude);
        addresser = (TextView)findViewById(R.id.addresser);
        TotalAverageSpeed = (TextView)findViewById(R.id.averageSpeed);
        speedWarning = (TextView)findViewById(R.id.speedWarning);

        ori = (Button)findViewById(R.id.orientation);

        SpeedView = (TextView)findViewById(R.id.currentSpeed);

        NumOfSat = (TextView) findViewById(R.id.satellite);
        TheStatus = (TextView) findViewById(R.id.status);

        TotalTimeCovered = (Chronometer) findViewById(R.id.time);
        SpeedMaximum = (TextView)findViewById(R.id.maxSpeed);
        ButtonPlay = (Button)findViewById(R.id.playButton);
        TotalDistance = (TextView)findViewById(R.id.distance);
        dish = (Button)findViewById(R.id.dish);
        ButtonReset = (Button)findViewById(R.id.reset);

        gaugeView = (GaugeView) findViewById(R.id.gauge_view);

        prg_sat = (ProgressBar)findViewById(R.id.prg_sats);
    }

    /**
     * Chooses the screen state for newly inflated views: live readings once a fix was reached, or
     * the waiting screen with a restarted dish animation and the pending message.
     */
    private void OrientationIsFixedCheck() {
        if (waitingForFix == false) {
            dish.setVisibility(View.GONE);
            TheStatus.setText("");
            gaugeView.setVisibility(View.VISIBLE);
            prg_sat.setVisibility(View.GONE);
            ButtonPlay.setVisibility(View.VISIBLE);
        } else {
            dish.setVisibility(View.VISIBLE);
            dishAnimation();
            gaugeView.setVisibility(View.INVISIBLE);
            TheStatus.setText(R.string.gpsfix_pending);
            prg_sat.setVisibility(View.VISIBLE);
            ButtonPlay.setVisibility(View.GONE);

        }
    }

    /**
     * Callback that writes trip figures into the views; assigned in onCreate and handed to each
     * Variabless instance the activity creates or restores.
     */
    private Variabless.onGpsServiceUpdate gpsServiceUpdate;

}
