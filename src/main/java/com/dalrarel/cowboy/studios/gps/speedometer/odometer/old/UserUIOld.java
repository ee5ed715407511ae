/*
 * Runs a GPS speedometer screen: it takes location and satellite updates from the platform
 * LocationManager, shows the current speed in km/h or mph, sounds a warning above a configured
 * limit, counts satellites, shows an address found by reverse geocoding, and runs a trip timer.
 * Trip totals live in one static Variabless object, repainted through the gpsServiceUpdate
 * callback, saved as JSON under the "data" preference in onPause and restored in onResume when no
 * trip is running. The play button starts and stops the BackgroundOld service and the chronometer.
 * Every layout inflation (onCreate and both branches of onConfigurationChanged) must be followed
 * by setFindViews before any view field is used, and then the listeners, colours and flags are
 * applied again. A banner ad with a fallback unit, and an interstitial on exit, are shown unless
 * the "subscribed" preference is set.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.old;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.os.Build;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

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

public class UserUIOld extends Activity implements LocationListener,
        GpsStatus.Listener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    /**
     * Shared trip state, static so getVariabless hands the same instance to code outside this
     * activity; it is swapped for the persisted copy in onResume and for a fresh instance in
     * ClearData, so callers should fetch it again rather than keep a reference.
     */
    private static Variabless variabless;
    /**
     * Default shared preferences; the keys read here are "US", "fontColor", "subscribed",
     * "speedLimit", "speedLimitValue" and "data".
     */
    private SharedPreferences Prefshared;
    Button dish;
    /**
     * Set by StartClick; after a layout swap it decides whether the play button shows the hold or
     * the play drawable.
     */
    boolean tripStarted = false;
    private TextView TheStatus;
    Button hudBt;
    private TextView Altitude;
    private Button ButtonPlay;
    Button bkBt, setBt, saveBt;
    Button orangeLight, quesBt, satBt,tripBt,mountainBt;
    LinearLayout fullLayout;
    /**
     * True from onResume until a location with accuracy arrives; OrientationIsFixedCheck reads it
     * to show either the waiting indicators or the play button on a new layout.
     */
    private boolean waitingForFix;
    /**
     * Repaints max speed, distance, average speed and altitude; it is handed to every Variabless
     * instance this class creates or restores, through the constructor or setOnGpsServiceUpdate.
     */
    private Variabless.onGpsServiceUpdate gpsServiceUpdate;
    ProgressBar prg_sats;
    private TextView TotalDistance;
    //**********
    Context context;
    DataBase database;
    MediaPlayer mediaPlayer;
    private TextView addresser;
    AdManager adManager;
    /**
     * Written by the geocoder thread and only copied to the label on the address timer's ticks, so
     * the view is never touched from the background thread.
     */
    String addressinString = "";
    CountDownTimer addressTimer;
    /**
     * Last reported coordinates, 0.0 until the first location; the address timer looks these up
     * every 15 s.
     */
    double globalLat = 0.0;
    double globalLng = 0.0;

    //*******/
    private TextView TotalAverageSpeed;
    /**
     * Hex colour string from the "fontColor" preference, "#ffffff" when unset; set by applyColor.
     */
    String fontColor;
    /**
     * exitArmed arms the double back press, resetVisible restores the reset button after a layout
     * swap, and orangeMode tracks orange mode.
     */
    boolean exitArmed = false, resetVisible = false, hudStatus = false,orangeMode=false;
    private TextView TitleAvg, TitleMax;
    private TextView SpeedMaximum;
    private TextView NumOfSat;
    private TextView speedWarning;
    private TextView SpeedView;
    private Button ButtonReset;
    private Chronometer TotalTimeCovered;
    private Button ori;

    //************REQUEST FOR GPS IF CGPS IS OFF
    public static final int REQUEST_LOCATION = 1;
    /**
     * Chain of fields used by showGpsDisabledDialog, createLocationSettingsRequest and
     * checkLocationSettings, in that order.
     */
    LocationRequest locationRequest;
    private LocationManager LocationmManager;
    GoogleApiClient googleApiClient;
    PendingResult<LocationSettingsResult> pendingResult;
    LocationSettingsRequest.Builder locationSettingsRequest;
    //*********ADs
    RelativeLayout adsLay;
    private FrameLayout adContainerView;
    /**
     * Interstitial taken from adManager on the confirming back press; cleared once shown.
     */
    InterstitialAd mInterstitialAd;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The portrait layout is inflated first and setFindViews runs after it; every step below
        // is in its own try block, so a failure in one is only logged and the next still runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_ui_portrait);
        try {
            // gpsServiceUpdate is not assigned until further down, so this instance starts without
            // the callback; onResume attaches it through setOnGpsServiceUpdate or builds a new
            // instance with it.
            variabless = new Variabless(gpsServiceUpdate);
            context = getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }//context of app

        try {
            // Alarm sound played from onLocationChanged when speed exceeds the limit; released in
            // onDestroy.
            mediaPlayer = MediaPlayer.create(this, R.raw.speedalram);//for alram sound
        } catch (Exception e) {
            e.printStackTrace();
        }//sound for alert if speed limit reached

        try {
            adManager = new AdManager(UserUIOld.this);
        } catch (Exception e) {
            e.printStackTrace();
        }//Ad


        try {
            // Preferences are loaded here because setFindViews and everything after it reads
            // Prefshared or the view fields it fills.
            Prefshared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            setFindViews();
        } catch (Exception e) {
            e.printStackTrace();
        }//shared preference


        // Needs the dish view from setFindViews; the animation runs until showInitialReadings
        // clears it.
        rotateDish();

        //**********
        LocationmManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);


        //************
        try {
            database = new DataBase(UserUIOld.this);

            // Toggles between forced portrait and landscape from the measured display; on a square
            // display neither branch matches and the click does nothing.
            ori.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (screenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (screenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                }
            });//ori button toggles between portrait and landscape
        } catch (Exception e) {
            e.printStackTrace();
        }

        //**************Update values on UI
        try {
            // Reads the "US" preference on every update, so changing units in settings takes
            // effect on the next repaint.
            gpsServiceUpdate = new Variabless.onGpsServiceUpdate() {
                @Override
                public void update() {

                    if (Prefshared.getBoolean("US", false)) {
                        SpeedMaximum.setText(variabless.getUSMaxSpeed());
                        TotalDistance.setText(variabless.getUSDistance());
                        TotalAverageSpeed.setText(variabless.getUSAverageSpeed());
                        // Altitude is rounded to two places, e.g. 123.456 becomes "123.46m AMSL".
                        Altitude.setText(String.valueOf(round(variabless.getAlti(), 2)) + "m AMSL");
                    } else {
                        SpeedMaximum.setText(variabless.getKmMaxSpeed());
                        TotalDistance.setText(variabless.getKmDistance());
                        TotalAverageSpeed.setText(variabless.getKmAverageSpeed());
                        Altitude.setText(String.valueOf(round(variabless.getAlti(), 2)) + "m AMSL");
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }


        //**************FindViews xML
        try {
            NumOfSat =  findViewById(R.id.satellite);
            TheStatus =  findViewById(R.id.status);
            SpeedMaximum = findViewById(R.id.maxSpeed);
            // The italic font is loaded from the assets folder and applied only to the large speed
            // label.
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
            SpeedView.setTypeface(face);
            TotalTimeCovered.setText("00:00:00");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //***************Timer TFC
        TotalTimeCovered.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            // Alternates on each tick while no trip runs, so the stopped time is drawn on one tick
            // and blanked on the next, making it blink.
            boolean Paired = true;

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                try {
                    long TheTime;
                    if (variabless.isInProcess()) {
                        TheTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                        variabless.setTime(TheTime);
                    } else {
                        TheTime = variabless.getTime();
                    }
                    int TheHur, TheMinut, TheSec;
                    // Hours are not capped, so 100 hours or more print with three digits.
                    TheHur = (int) ((TheTime) / 3600000L);
                    TheMinut = (int) (TheTime - (TheHur * 3600000L)) / 60000;
                    TheSec = (int) ((TheTime - (TheHur * 3600000L)) - (TheMinut * 60000L)) / 1000;
                    String s1, s2, s3;
                    s1 = TheHur < 10 ? "0" + TheHur : TheHur + "";
                    s2 = TheMinut < 10 ? "0" + TheMinut : TheMinut + "";
                    s3 = TheSec < 10 ? "0" + TheSec : TheSec + "";
                    chronometer.setText(s1 + ":" + s2 + ":" + s3);
                    // The earlier setText always writes the time; this branch only decides whether
                    // a stopped timer's text stays or is blanked for the blink.
                    if (variabless.isInProcess()) {
                        chronometer.setText(s1 + ":" + s2 + ":" + s3);
                    } else if (Paired) {
                        Paired = false;
                        chronometer.setText(s1 + ":" + s2 + ":" + s3);
                    } else {
                        Paired = true;
                        chronometer.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Applies the saved font colour to labels and buttons before any reading is shown.
        applyColor();
        if (LocationmManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // GPS is on: show the initial readings after a short wait
            removeWaiting();
        }

        // Deferred through a post so the ad is sized after layout.
        loadBannerAd();


    }

    //****LOAD BANNER ADD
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

    /**
     * Releases the ad view, stops the self-restarting address timer and frees the alarm player
     * before the activity goes away.
     */
    @Override
    public void onDestroy() {
        // Destroy the AdView.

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
     * Loads the primary banner unit; if it fails, loadBanner2 tries the backup unit, and if that
     * also fails the ad area is hidden, so each call makes at most two load attempts.
     */
    private void loadBanner() {

        try {
            // Create the ad view in place of the previous one.
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(UserUIOld.this);
            adView.setAdUnitId(getResources().getString(R.string.Banner));

            // Clearing the container first keeps exactly one AdView in it, since each attempt
            // creates a new one.
            adContainerView.removeAllViews();
            adContainerView.addView(adView);

            AdSize adSize = getAdSize();
            // Set the adaptive ad size on the ad view.
            adView.setAdSize(adSize);

            // Start loading the ad in the background.
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    loadBanner2();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fallback banner using the backup unit id; on failure it hides the ad area instead of trying
     * again.
     */
    private void loadBanner2() {

        try {
            // Create the ad view in place of the previous one.
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(UserUIOld.this);
            adView.setAdUnitId(getResources().getString(R.string.Banner_bk));

            adContainerView.removeAllViews();
            adContainerView.addView(adView);

            AdSize adSize = getAdSize();
            // Set the adaptive ad size on the ad view.
            adView.setAdSize(adSize);

            // Start loading the ad in the background.
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    adsLay.setVisibility(View.GONE);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the container width from pixels to dp for the adaptive banner. Example: 1080 px at
     * density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // A container that has not been laid out yet reports 0, which is handled below.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        // Adaptive anchored size for the current orientation, so a layout swap that calls
        // loadBannerAd again gets a size for the new width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    //*************************For address
    private void startAddresser() {
        try {
            // Every 2 s the latest looked-up address is copied to the label. After 15 s a new
            // lookup for the last known position starts and the timer restarts itself, so this
            // repeats until onDestroy cancels it.
            addressTimer = new CountDownTimer(15000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    addresser.setText(addressinString);
                }

                @Override
                public void onFinish() {
                    try {
                        setAddresser(globalLat, globalLng, UserUIOld.this);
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
     * Returns false when there is no active network or when the lookup throws, so geocoding is
     * skipped offline.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the geocoder on a new thread because getFromLocation blocks on the network. The result
     * goes only into addressinString; the address timer shows it. If the lookup throws or returns
     * no address, the exception is caught and logged and the previous address string stays.
     */
    private void setAddresser(double lat, double lng, Context context) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isNetworkAvailable()) {
                            Geocoder geocoder;
                            List<Address> addresses;
                            // Addresses are returned in the device's default locale.
                            geocoder = new Geocoder(context, Locale.getDefault());

                            try {
                                // At most one result is requested; a lookup failure is rethrown
                                // unchecked and caught by the outer catch below.
                                addresses = geocoder.getFromLocation(lat, lng, 1);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }

                            // Only the first address line is kept; an empty result list throws
                            // here and leaves the old string unchanged.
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


    //
    public void switchOrange(View view) {
        if (!orangeMode) {
            setAllOrange();
            view.setBackground(getResources().getDrawable(R.drawable.bulboff));

            orangeMode = true;
            return;
        }
        setAllWhite();
        view.setBackground(getResources().getDrawable(R.drawable.bulb));
        orangeMode = false;

    }

    //make all background to orange
    private void setAllOrange() {
        try {
            setTheme(R.style.AppThemee4);
            fullLayout.setBackgroundColor(Color.parseColor("#ff6b04"));
            SpeedView.setTextColor(Color.parseColor("#000000"));
            TotalAverageSpeed.setTextColor(Color.parseColor("#000000"));
            TotalDistance.setTextColor(Color.parseColor("#000000"));
            TotalTimeCovered.setTextColor(Color.parseColor("#000000"));
            Altitude.setTextColor(Color.parseColor("#000000"));
            NumOfSat.setTextColor(Color.parseColor("#000000"));
            SpeedMaximum.setTextColor(Color.parseColor("#000000"));
            TitleMax.setTextColor(Color.parseColor("#000000"));
            TitleAvg.setTextColor(Color.parseColor("#000000"));

            // The tint goes on the drawable loaded for R.drawable.hold, the image the play button
            // shows while a trip runs.
            getResources().getDrawable(R.drawable.hold).setColorFilter(
                    Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);



            satBt.getBackground().setColorFilter(Color
                    .parseColor("#000000"), PorterDuff.Mode.MULTIPLY);


            tripBt.getBackground().setColorFilter(Color
                    .parseColor("#000000"), PorterDuff.Mode.MULTIPLY);


            mountainBt.getBackground().setColorFilter(Color
                    .parseColor("#000000"), PorterDuff.Mode.MULTIPLY);


            bkBt.getBackground().setColorFilter(Color
                    .parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
            setBt.getBackground().setColorFilter(Color
                    .parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
            quesBt.getBackground().setColorFilter(Color
                    .parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
            ori.getBackground().setColorFilter(Color
                    .parseColor("#000000"), PorterDuff.Mode.MULTIPLY);

            ButtonPlay.getBackground().setColorFilter(Color
                    .parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
            ButtonPlay.getBackground().setColorFilter(Color.parseColor("#000000"),
                    PorterDuff.Mode.MULTIPLY);


            hudBt.getBackground().setColorFilter(Color
                    .parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
            ButtonReset.getBackground().setColorFilter(Color
                    .parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
            saveBt.getBackground().setColorFilter(Color
                    .parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
            // setStatusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(ContextCompat.getColor(UserUIOld.this, R.color.colorOrange));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes orange mode: black background, the user's font colour on text and most buttons, and a
     * fixed blue tint on the satellite, trip and mountain buttons, unlike applyColor, which tints
     * those with the font colour.
     */
    private void setAllWhite() {
        try {
            setTheme(R.style.AppThemee3);
            // A local copy of the preference; the fontColor field keeps the value applyColor last
            // stored.
            String fontColor = Prefshared.getString("fontColor", "#ffffff");
            fullLayout.setBackgroundColor(Color.parseColor("#000000"));
            SpeedView.setTextColor(Color.parseColor(fontColor));
            TotalAverageSpeed.setTextColor(Color.parseColor(fontColor));
            TotalDistance.setTextColor(Color.parseColor(fontColor));
            TotalTimeCovered.setTextColor(Color.parseColor(fontColor));
            Altitude.setTextColor(Color.parseColor(fontColor));
            NumOfSat.setTextColor(Color.parseColor(fontColor));
            SpeedMaximum.setTextColor(Color.parseColor(fontColor));
            TitleMax.setTextColor(Color.parseColor(fontColor));
            TitleAvg.setTextColor(Color.parseColor(fontColor));
            getResources().getDrawable(R.drawable.hold).setColorFilter(
                    Color.parseColor(fontColor), PorterDuff.Mode.MULTIPLY);


            satBt.getBackground().setColorFilter(Color
                            .parseColor("#006df0"), PorterDuff.Mode.MULTIPLY);

            tripBt.getBackground().setColorFilter(Color
                    .parseColor("#006df0"), PorterDuff.Mode.MULTIPLY);


            mountainBt.getBackground().setColorFilter(Color
                    .parseColor("#006df0"), PorterDuff.Mode.MULTIPLY);

            bkBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            setBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            quesBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            ori.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            hudBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            ButtonReset.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);

            ButtonPlay.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);

            saveBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(ContextCompat.getColor(UserUIOld.this, R.color.blackColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the preferences screen; onResume runs applyColor on return, so a new font colour shows
     * without a restart.
     */
    public void settings(View view) {
        startActivity(new Intent(UserUIOld.this, Prefs.class));
    }


    /**
     * Flips hudStatus and mirrors or restores the readings to match.
     */
    public void hudToggle(View view) {
        if (hudStatus) {
            setHUDoff();
            hudStatus = false;
        } else {
            setHUDon();
            hudStatus = true;
        }
    }


    //****************rotate
    private void rotateDish() {
        try {
            RotateAnimation anim = new RotateAnimation(-80.0f, 40.0f, Animation
                    .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(1000);
            anim.setRepeatMode(Animation.REVERSE);
            dish.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirrors the reading labels horizontally with scaleX -1, keeping scaleY at 1 so they are not
     * flipped vertically; the title labels are not included and stay readable as normal.
     */
    public void setHUDon() {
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
     * Only scaleX is reset because setHUDon never changes scaleY from 1.
     */
    public void setHUDoff() {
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
     * Stores the preferred font colour and tints text and buttons with it. An invalid colour
     * string makes Color.parseColor throw; the catch logs it and the views not yet reached keep
     * their old colour.
     */
    public void applyColor() {
        try {
            fontColor = Prefshared.getString("fontColor", "#ffffff");
            SpeedView.setTextColor(Color.parseColor(fontColor));
            TotalAverageSpeed.setTextColor(Color.parseColor(fontColor));
            TotalDistance.setTextColor(Color.parseColor(fontColor));
            TotalTimeCovered.setTextColor(Color.parseColor(fontColor));
            Altitude.setTextColor(Color.parseColor(fontColor));
            NumOfSat.setTextColor(Color.parseColor(fontColor));
            SpeedMaximum.setTextColor(Color.parseColor(fontColor));
            TitleMax.setTextColor(Color.parseColor(fontColor));
            TitleAvg.setTextColor(Color.parseColor(fontColor));


            satBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            tripBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            mountainBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);



            bkBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            getResources().getDrawable(R.drawable.hold).setColorFilter(
                    Color.parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            setBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            quesBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            ori.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            ButtonPlay.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            hudBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            ButtonReset.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);
            saveBt.getBackground().setColorFilter(Color
                    .parseColor(fontColor), PorterDuff.Mode.MULTIPLY);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a name in a non-cancelable dialog, so only the yes and no buttons close it, and
     * forces the keyboard open on the name field. Yes saves the label texts exactly as shown,
     * units included, as one record in the DataBase.
     */
    public void saveData(View view) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(UserUIOld.this);
            final View saveView = getLayoutInflater().inflate(R.layout.saveinfo, null);
            builder.setCancelable(false);
            Button yes = saveView.findViewById(R.id.yes);
            Button no = saveView.findViewById(R.id.no);
            final EditText nameInput = saveView.findViewById(R.id.dataN);
            builder.setView(saveView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            nameInput.requestFocus();
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            try {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // An empty name is replaced with " - ", so every saved title has a visible
                        // first line.
                        if (nameInput.getText().toString().isEmpty() || nameInput.getText().toString().equals("")) {
                            nameInput.setText(" - ");
                        }

                        // The timestamp is day-month-year, then two spaces, then 24-hour time, and
                        // is appended to the title on its own line.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy  HH:mm");
                        String currentDateandTime = sdf.format(new Date());
                        // First argument: name and timestamp; second: four "label = value" lines
                        // for time, max speed, distance and average speed, using the localized
                        // label strings.
                        database.add(nameInput.getText().toString() + "\n" + currentDateandTime,
                                getResources().getString(R.string.TheTime)+" = "+TotalTimeCovered.getText().toString()+"\n"+
                                        getResources().getString(R.string.Max)+ " = "+ SpeedMaximum.getText().toString()+"\n"+
                                        getResources().getString(R.string.distance)+" = "+TotalDistance.getText().toString()+"\n"+
                                        getResources().getString(R.string.totalAveg)+" = "+TotalAverageSpeed.getText().toString());

                        Toast.makeText(context, getResources().getString(R.string.settingsOdo_Save), Toast.LENGTH_SHORT).show();

                        // Hides the soft keyboard that was forced open when the dialog appeared.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //start button
    public void StartClick(View v) {
        try {
            if (!variabless.isInProcess()) {
//              play start
                ButtonPlay.setBackgroundResource(R.drawable.hold);
                variabless.setRunning(true);
                tripStarted = true;
                resetVisible = false;

                // Example: a saved time of 90,000 ms puts the base 90 s in the past, so the first
                // tick shows "00:01:30".
                TotalTimeCovered.setBase(SystemClock.elapsedRealtime() -
                        variabless.getTime());
                TotalTimeCovered.start();

                variabless.setFirstTime(true);
                startService(new Intent(getBaseContext(), BackgroundOld.class));
                ButtonReset.setVisibility(View.INVISIBLE);

            } else {
                tripStarted = false;
                resetVisible = true;
                //making the save and refresh button visible
                ButtonPlay.setBackgroundResource(R.drawable.play);
                variabless.setRunning(false);
                TheStatus.setText("");
                stopService(new Intent(getBaseContext(), BackgroundOld.class));
                ButtonReset.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through onBackPressed, so the two-press exit rule applies to this button as well.
     */
    public void backButton(View view) {
        //action follows like backpress
        onBackPressed();
    }

    /**
     * Blanks the readings, starts a fresh Variabless and stops the background service.
     */
    public void ClickRefresh(View view) {
        try {
            resetVisible = false;
            ClearData();
            stopService(new Intent(getBaseContext(), BackgroundOld.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Re-applies colours in case settings changed, then re-registers location and satellite
        // listeners removed in onPause.
        try {
            applyColor();
            // Set so the first accurate fix after resuming runs showInitialReadings again.
            waitingForFix = true;

            // Both providers are asked for updates every 1000 ms with no minimum distance, but
            // only on devices that list a GPS provider; the network request sits inside the same
            // check.
            if (LocationmManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {

                LocationmManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        1000, 0, this);
                LocationmManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 1000, 0, this);
            }
            LocationmManager.addGpsStatusListener(this);
            try {
                // When no trip is running, the state saved in onPause replaces the current one;
                // with no saved "data" the empty string deserializes to null and the null branch
                // below builds a fresh instance.
                if (!variabless.isInProcess()) {
                    Gson gson = new Gson();
                    variabless = gson.fromJson(Prefshared.getString("data", ""),
                            Variabless.class);
                }
                if (variabless == null) {
                    variabless = new Variabless(gpsServiceUpdate);
                } else {
                    // A restored or surviving instance is given the current callback so its
                    // updates repaint this activity's views.
                    variabless.setOnGpsServiceUpdate(gpsServiceUpdate);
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
     * Undoes onResume's registrations and saves variabless as JSON under "data"; apply writes
     * asynchronously, which onResume relies on only after this returns.
     */
    @Override
    protected void onPause() {
        try {
            LocationmManager.removeUpdates(this);
            LocationmManager.removeGpsStatusListener(this);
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
     * Shows the help layout in a non-cancelable dialog that only its OK button closes.
     */
    public void showHelpDialg(View view) {
        try {
            new android.app.AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setView(getLayoutInflater().inflate(R.layout.help, null))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    //******WAIT 4 S, THEN REMOVE WAITING
    private void removeWaiting() {
        CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

                showInitialReadings();

            }
        };
        countDownTimer.start();
    }

    //hides the waiting indicators and shows zeroed readings
    private void showInitialReadings() {
        TheStatus.setText("");

        ButtonPlay.setVisibility(View.VISIBLE);
        dish.clearAnimation();
        dish.setVisibility(View.GONE);

        prg_sats.setVisibility(View.GONE);
        if (!variabless.isInProcess()) //means that the values are reset
            if (!SpeedMaximum.getText().equals(""))
                ButtonReset.setVisibility(View.VISIBLE);


        TotalDistance.setText("0.00");
        TotalAverageSpeed.setText("0");
        SpeedMaximum.setText("0");
        Altitude.setText("0.00");

        // The last four characters are the unit, drawn at 25% size: "0 Mph" has length 5, so
        // characters 1–5 (" Mph") shrink; "0KM/h" shrinks characters 1–5 ("KM/h").
        if (Prefshared.getBoolean("US", false)) {
            SpannableString s = new SpannableString(String.format("%.0f",
                    (0.0f)) + " Mph");
            s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 4,
                    s.length(), 0);
            SpeedView.setText(s);
        } else {
            SpannableString s = new SpannableString(String.format("%.0f",
                    (0.0f)) + "KM/h");
            s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 4,
                    s.length(), 0);
            SpeedView.setText(s);
        }

    }

    //this fucntion is called when the speed is update or gps location changed
    @Override
    public void onLocationChanged(Location location) {
        try {
            //****get lat lng
            globalLat = location.getLatitude();
            globalLng = location.getLongitude();


            //******
            if (startFirst) {
                startAddresser();
                startFirst = false;
                // Shows whatever address is already held, empty on first run, until the lookup
                // result arrives.
                addresser.setText(addressinString);
                setAddresser(globalLat, globalLng, this);
            }
            if (location.hasAccuracy()) {
                // waitingForFix stays true until an accurate location arrives. The first accurate one
                // hides the waiting indicators and zeroes the readings once. A location without
                // accuracy puts it back to waiting.
                if (waitingForFix) {
                    showInitialReadings();
                    waitingForFix = false;
                }
            } else {
                waitingForFix = true;
            }

            // Speed arrives in m/s; times 3.6 gives km/h, and times 0.621371 more gives mph.
            // Example: 25 m/s is 90 km/h, shown as "90KM/h", or 55.9 mph, shown as "56 Mph".
            if (location.hasSpeed() && location.hasAccuracy()) {
                try {
                    SpannableString s;
                    if (Prefshared.getBoolean("US", false)) {
                        s = new SpannableString(String.format("%.0f",
                                location.getSpeed() * 3.6 * 0.621371) + " Mph");
                        try {
                            // The limit check is on unless disabled, with a default of 450 in
                            // whatever unit is shown, because the same conversion is applied
                            // before comparing.
                            if (Prefshared.getBoolean("speedLimit", true)) {
                                int limit = Prefshared.getInt("speedLimitValue", 450);
                                // Each over-limit fix plays the alarm, shows the warning and posts
                                // its own hide 4 s later, so at one fix a second the warning is
                                // shown and hidden repeatedly while speed stays over the limit.
                                if (location.getSpeed() * 3.6 * 0.621371 > limit) {
                                    speedWarning.setVisibility(View.VISIBLE);
                                    speedWarning.setText(getResources().getString(R.string.speedWarning));
                                    mediaPlayer.start();
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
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


                    } else {

                        try {
                            if (Prefshared.getBoolean("speedLimit", true)) {
                                int limit = Prefshared.getInt("speedLimitValue", 450);
                                // Same check as the mph branch, comparing km/h with the limit.
                                if (location.getSpeed() * 3.6 > limit) {
                                    speedWarning.setVisibility(View.VISIBLE);
                                    speedWarning.setText(getResources().getString(R.string.speedWarning));
                                    mediaPlayer.start();
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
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
                        s = new SpannableString(String.format("%.0f",
                                location.getSpeed() * 3.6) + "KM/h");
                    }
                    // Shrinks the trailing unit to 25%: "90KM/h" has length 6, so characters 2–6
                    // ("KM/h") shrink; " Mph" is four characters as well.
                    s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 4,
                            s.length(), 0);
                    SpeedView.setText(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //***fuction for getting satellite
    @Override
    public void onGpsStatusChanged(int event) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {

            try {
                GpsStatus gpsStatus = LocationmManager.getGpsStatus(null);
                int satsInUse = 0;
                int satsMax = 0;
                for (GpsSatellite sat : gpsStatus.getSatellites()) {
                    satsMax++;
                    if (sat.usedInFix()) {
                        satsInUse++;
                    }
                }

                String satsStr = String.valueOf(satsInUse) + "/" + String.valueOf(satsMax);
                NumOfSat.setText(satsStr);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //*****************Hanfling permission for gps showing a dilaog for gps if gps is off
    public void showGpsDisabledDialog() {
        try {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
            createLocationSettingsRequest();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A high-accuracy request at 1000 ms intervals, matching the one-second platform updates
     * requested in onResume.
     */
    public void createLocationSettingsRequest() {
        try {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(1 * 1000);
            locationRequest.setFastestInterval(1 * 1000);
            locationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            checkLocationSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only RESOLUTION_REQUIRED is acted on, by showing the system dialog that lets the user turn
     * location on; any other status code is ignored, and a failure to send the resolution intent
     * is dropped silently.
     */
    public void checkLocationSettings() {
        try {
            pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest.build());
            pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {

                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult(UserUIOld.this, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                //Ignore the error.
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Required by the GoogleApiClient callback interfaces; connection, suspension and failure
     * cause no action here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Handles only the location settings result: RESULT_OK starts the 4 s wait before showing
     * readings; a cancel or any other result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
            switch (requestCode) {
                case REQUEST_LOCATION:
                    switch (resultCode) {
                        case Activity.RESULT_OK: {
                            removeWaiting();
                            break;
                        }
                        case Activity.RESULT_CANCELED: {

                        }
                        break;
                        default: {
                            break;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Blanks the readings, resets the play image, hides reset, stops the chronometer, and replaces
     * variabless with a fresh instance, so all totals, including the saved time, start from zero.
     */
    public void ClearData() {
        try {
            SpeedMaximum.setText("");
            ButtonPlay.setBackgroundResource(R.drawable.play);

            TotalAverageSpeed.setText("");
            Altitude.setText("");

            ButtonReset.setVisibility(View.INVISIBLE);

            TotalTimeCovered.stop();
            TotalTimeCovered.setText("00:00:00");
            variabless = new Variabless(gpsServiceUpdate);
            TotalDistance.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Gives other classes access to the shared trip state; the returned object can be replaced
     * later by onResume or ClearData.
     */
    public static Variabless getVariabless() {
        return variabless;
    }

    /**
     * Rounds half up to the given number of decimal places. Example: round(123.456, 2) uses factor
     * 100, 12345.6 rounds to 12346, and dividing gives 123.46; a negative places value throws
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        double factor = (long) Math.pow(10, places);
        return Math.round(value * factor) / factor;
    }

    /**
     * Guards onProviderDisabled so the settings dialog is requested at most once per 15 s window.
     */
    boolean providerCalled=false;
    @Override
    public void onProviderDisabled(String provider) {
        try{
            if(!providerCalled){
                showGpsDisabledDialog();
                providerCalled=true;
                try{
                    CountDownTimer countDownTimer=new CountDownTimer(15000,1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                        providerCalled=false;
                        }
                    };
                    countDownTimer.start();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Required by LocationListener; enabling a provider and status changes need no action here.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onBackPressed() {
        try {
            // The first back press only shows a hint and sets exitArmed. The next one leaves,
            // through an interstitial when one is loaded.
            if (!exitArmed) {
                Toast.makeText(this, getResources().getString(R.string.AgainToExit), Toast.LENGTH_LONG).show();
                // exitArmed is never cleared, so after the first press every later back press
                // exits.
                exitArmed = true;
            } else {

                try {
                    // The ad is shown only when adManager has one loaded and the user is not
                    // subscribed; otherwise the activity exits at once.
                    mInterstitialAd = adManager.getAd();
                    if (mInterstitialAd != null && !Prefshared.getBoolean("subscribed",false)) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.

                                stopService(new Intent(getBaseContext(), BackgroundOld.class));
                                setAllWhite();
                                finish();

                                super.onAdDismissedFullScreenContent();
                            }


                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                //Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                adManager.makeNull();
                                Log.e("TAG", "The ad was shown.");
                            }
                        });

                        mInterstitialAd.show(UserUIOld.this);


                    } else {
                        //IF NOT LOADED,FINISH THE APP
                        stopService(new Intent(getBaseContext(), BackgroundOld.class));
                        setAllWhite();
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


    //****************ORIENTATİON
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.user_ui);
                setFindViews();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
                SpeedView.setTypeface(face);
                // Same HH:MM:SS formatter as in onCreate, needed because the new chronometer view
                // has no listener.
                TotalTimeCovered.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    boolean isPair = true;

                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        long TheTime;
                        if (variabless.isInProcess()) {
                            TheTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                            variabless.setTime(TheTime);
                        } else {
                            TheTime = variabless.getTime();
                        }
                        int TheHur, TheMinut, TheSec;
                        TheHur = (int) ((TheTime) / 3600000L);
                        TheMinut = (int) (TheTime - (TheHur * 3600000L)) / 60000;
                        TheSec = (int) ((TheTime - (TheHur * 3600000L)) - (TheMinut * 60000L)) / 1000;
                        String s1, s2, s3;
                        s1 = TheHur < 10 ? "0" + TheHur : TheHur + "";
                        s2 = TheMinut < 10 ? "0" + TheMinut : TheMinut + "";
                        s3 = TheSec < 10 ? "0" + TheSec : TheSec + "";
                        chronometer.setText(s1 + ":" + s2 + ":" + s3);
                        if (variabless.isInProcess()) {
                            chronometer.setText(s1 + ":" + s2 + ":" + s3);
                        } else if (isPair) {
                            isPair = false;
                            chronometer.setText(s1 + ":" + s2 + ":" + s3);
                        } else {
                            isPair = true;
                            chronometer.setText("");
                        }
                    }
                });
                // Restarts the new chronometer from the saved time so the trip time continues
                // across the swap.
                TotalTimeCovered.setBase(SystemClock.elapsedRealtime() -
                        variabless.getTime());
                TotalTimeCovered.start();
                ButtonReset = findViewById(R.id.reset);
                if (resetVisible) {
                    ButtonReset.setVisibility(View.VISIBLE);

                } else {
                    ButtonReset.setVisibility(View.INVISIBLE);
                }

//              buttonschange
                if (tripStarted) {
                    ButtonPlay.setBackgroundResource(R.drawable.hold);

                } else {
                    ButtonPlay.setBackgroundResource(R.drawable.play);
                }


                // Trip totals are repainted at once from variabless instead of waiting for its
                // next update.
                if (Prefshared.getBoolean("US", false)) {
                    SpeedMaximum.setText(variabless.getUSMaxSpeed());
                    TotalDistance.setText(variabless.getUSDistance());
                    TotalAverageSpeed.setText(variabless.getUSAverageSpeed());
                    Altitude.setText(String.valueOf(round(variabless.getAlti(), 2)) + "m AMSL");

                } else {
                    SpeedMaximum.setText(variabless.getKmMaxSpeed());
                    TotalDistance.setText(variabless.getKmDistance());
                    TotalAverageSpeed.setText(variabless.getKmAverageSpeed());
                    Altitude.setText(String.valueOf(round(variabless.getAlti(), 2)) + "m AMSL");

                }
                // Zero speed placeholder with the unit shrunk to 25%, as in showInitialReadings.
                if (Prefshared.getBoolean("US", false)) {
                    SpannableString s = new SpannableString(String.format("%.0f",
                            (0.0f)) + " Mph");
                    s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 4,
                            s.length(), 0);
                    SpeedView.setText(s);
                } else {
                    SpannableString s = new SpannableString(String.format("%.0f",
                            (0.0f)) + "KM/h");
                    s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 4,
                            s.length(), 0);
                    SpeedView.setText(s);
                }
                // Restores the waiting indicators or the play button, according to waitingForFix.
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

                loadBannerAd();
                // Inverts orangeMode so that the switchOrange call below, which toggles it, lands
                // back on the current mode and repaints the new layout with it. Example: orange on
                // (true) becomes false here, then switchOrange applies orange and sets it true
                // again.
                if(orangeMode){
                    orangeMode=false;
                }else{
                    orangeMode=true;
                }

                switchOrange(orangeLight);
            } else {
                // Portrait counterpart of the landscape branch, with the same steps on the
                // portrait layout.
                setContentView(R.layout.user_ui_portrait);
                setFindViews();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
                SpeedView.setTypeface(face);
                TotalTimeCovered.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    boolean isPair = true;

                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        long TheTime;
                        if (variabless.isInProcess()) {
                            TheTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                            variabless.setTime(TheTime);
                        } else {
                            TheTime = variabless.getTime();
                        }
                        int TheHur, TheMinut, TheSec;
                        TheHur = (int) ((TheTime) / 3600000L);
                        TheMinut = (int) (TheTime - (TheHur * 3600000L)) / 60000;
                        TheSec = (int) ((TheTime - (TheHur * 3600000L)) - (TheMinut * 60000L)) / 1000;
                        String s1, s2, s3;
                        s1 = TheHur < 10 ? "0" + TheHur : TheHur + "";
                        s2 = TheMinut < 10 ? "0" + TheMinut : TheMinut + "";
                        s3 = TheSec < 10 ? "0" + TheSec : TheSec + "";
                        chronometer.setText(s1 + ":" + s2 + ":" + s3);
                        if (variabless.isInProcess()) {
                            chronometer.setText(s1 + ":" + s2 + ":" + s3);
                        } else if (isPair) {
                            isPair = false;
                            chronometer.setText(s1 + ":" + s2 + ":" + s3);
                        } else {
                            isPair = true;
                            chronometer.setText("");
                        }

                    }
                });
                TotalTimeCovered.setBase(SystemClock.elapsedRealtime() -
                        variabless.getTime());
                TotalTimeCovered.start();
                ButtonReset = findViewById(R.id.reset);
                if (resetVisible) {
                    ButtonReset.setVisibility(View.VISIBLE);

                } else {
                    ButtonReset.setVisibility(View.INVISIBLE);
                }
//              buttonschange
                if (tripStarted) {
                    ButtonPlay.setBackgroundResource(R.drawable.hold);
                } else {
                    ButtonPlay.setBackgroundResource(R.drawable.play);
                }
                loadBannerAd();

                if (Prefshared.getBoolean("US", false)) {

                    SpeedMaximum.setText(variabless.getUSMaxSpeed());
                    TotalDistance.setText(variabless.getUSDistance());
                    TotalAverageSpeed.setText(variabless.getUSAverageSpeed());
                    Altitude.setText(String.valueOf(round(variabless.getAlti(), 2)) + "m AMSL");

                } else {
                    SpeedMaximum.setText(variabless.getKmMaxSpeed());
                    TotalDistance.setText(variabless.getKmDistance());
                    TotalAverageSpeed.setText(variabless.getKmAverageSpeed());
                    Altitude.setText(String.valueOf(round(variabless.getAlti(), 2)) + "m AMSL");
                }
                if (Prefshared.getBoolean("US", false)) {
                    SpannableString s = new SpannableString(String.format("%.0f",
                            (0f)) + " Mph");
                    s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 4,
                            s.length(), 0);
                    SpeedView.setText(s);
                } else {
                    SpannableString s = new SpannableString(String.format("%.0f",
                            (0f)) + "KM/h");
                    s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 4,
                            s.length(), 0);
                    SpeedView.setText(s);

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

                // Same inversion as in the landscape branch, so switchOrange restores the current
                // mode on the new portrait views.
                if(orangeMode){
                    orangeMode=false;
                }else{
                    orangeMode=true;
                }

                switchOrange(orangeLight);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Derives orientation from the display's pixel width and height: equal sides give SQUARE,
     * which the orientation button ignores; narrower than tall gives portrait, otherwise
     * landscape.
     */
    public int screenOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else if (display.getWidth() < display.getHeight()) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        return orientation;
    }

    /**
     * Must run after every setContentView: the fields would otherwise still point at views of the
     * previous layout, and any exception is logged, leaving the fields not yet reached unchanged.
     */
    private void setFindViews() {
        try {
             adsLay=findViewById(R.id.adsLay);
        adContainerView=findViewById(R.id.ad_view_container);
        Altitude = findViewById(R.id.altitude);
        addresser = findViewById(R.id.addresser);
        TotalAverageSpeed = findViewById(R.id.averageSpeed);
        speedWarning = findViewById(R.id.speedWarning);
        fullLayout = findViewById(R.id.fullLayout);
        bkBt = findViewById(R.id.bkBt);
        quesBt = findViewById(R.id.questionBt);
        ori = findViewById(R.id.orientation);
        setBt = findViewById(R.id.setBt);
        ButtonPlay = findViewById(R.id.playButton);
        hudBt = findViewById(R.id.hudBt);
        ButtonReset = findViewById(R.id.reset);
        saveBt = findViewById(R.id.saveBt);

        TitleAvg = findViewById(R.id.titleAverageSpeed);
        orangeLight = findViewById(R.id.orangeLight);
        TitleMax = findViewById(R.id.titleMaxSpeed);
        ori = findViewById(R.id.orientation);
        SpeedView = findViewById(R.id.currentSpeed);
        NumOfSat = findViewById(R.id.satellite);
        TheStatus = findViewById(R.id.status);
        TotalTimeCovered = findViewById(R.id.time);
        satBt=findViewById(R.id.satBt);
        tripBt=findViewById(R.id.tripBt);
        mountainBt=findViewById(R.id.mountainBt);
        SpeedMaximum = findViewById(R.id.maxSpeed);
        ButtonPlay = findViewById(R.id.playButton);
        prg_sats = findViewById(R.id.prg_sats);
        TotalDistance = findViewById(R.id.distance);
        dish = findViewById(R.id.dish);
        ButtonReset = findViewById(R.id.reset);
    } catch (Exception e) {
        e.printStackTrace();
    }}

    //shows either the play button or the GPS-fix pending indicators, depending on waitingForFix
    private void OrientationIsFixedCheck() {
        try {
            if (!waitingForFix) {
                dish.setVisibility(View.GONE);
                TheStatus.setText("");

                prg_sats.setVisibility(View.GONE);
                ButtonPlay.setVisibility(View.VISIBLE);

            } else {
                dish.setVisibility(View.VISIBLE);
                // Shows the pending-fix status text while the dish and progress bar are visible
                // and the play button is hidden.
                TheStatus.setText(R.string.gpsfix_pending);

                prg_sats.setVisibility(View.VISIBLE);
                ButtonPlay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * True until the first location starts the address timer; read only by onLocationChanged.
     */
    boolean startFirst=true;
}
