/*
 * Runs the speedometer screen: it takes GPS positions and satellite status from the platform
 * LocationManager and shows current speed, maximum and average speed, distance, altitude,
 * satellite count and ride time in km/h or mph units. The ride statistics live in one static
 * Variabless object, which other code can reach through getVariabless. Its gpsServiceUpdate
 * callback copies the figures into the views, and the chronometer tick writes the elapsed time
 * back into it. StartClick starts and stops the Background service, and ClickRefresh saves a
 * summary to DataBase and then clears the stats. onPause stores the stats as JSON in shared
 * preferences and onResume reloads them when no ride is running, while onConfigurationChanged
 * rebuilds the views after a rotation.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.ui;

import android.annotation.SuppressLint;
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
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.prefs.Prefs;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.records.DataBase;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.services.Background;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.variables.Variabless;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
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
import java.util.Iterator;

/**
 * Serves as the screen and also as its own listener: onResume registers it for GPS locations and
 * satellite status, onPause removes it, and it receives the connection callbacks for the
 * settings-check client.
 */
public class UserUI extends Activity
        implements LocationListener, GpsStatus.Listener
        , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * The tick listener rewrites this chronometer's text on every tick, so its own built-in time
     * format is never what the user sees.
     */
    private Chronometer TotalTimeCovered;
    private TextView SpeedView;
    private Button ButtonPlay;
    private Button ButtonReset;
    private TextView TheStatus;
    /**
     * Assigned in onCreate. onResume and onPause use it to register and unregister this activity,
     * and the satellite-status handler uses it to read satellites.
     */
    private LocationManager LocationmManager;


    private TextView SpeedMaximum;


    /**
     * Request code handed to startResolutionForResult when the system asks the user to turn
     * location on. The outcome comes back through onActivityResult.
     */
    public static final int REQUEST_LOCATION = 1;

    private TextView TotalDistance;

    /**
     * Shown while the speed is over the configured limit. A delayed runnable hides it again 4000
     * ms after each over-limit reading.
     */
    private TextView speedWarning;
    /**
     * Set by the first back press, so a later press goes on to the ad or to exit.
     */
    boolean exitArmed = false;
    /**
     * Displays the satellites used and seen, as in "4/9".
     */
    private TextView NumOfSat;


    /**
     * True from each onResume until a location with an accuracy value arrives, and again when no
     * satellite is in use. After a rotation it decides whether the new layout shows the searching
     * state.
     */
    private boolean waitingForFix;


    private TextView Altitude;


    private TextView TotalAverageSpeed;


    /**
     * Static, so it outlives a rebuilt layout and can be read through getVariabless. onResume
     * replaces it with the saved copy and ClearData replaces it with a fresh one.
     */
    private static Variabless variabless;

    /**
     * Button that flips the screen between portrait and landscape. Its click handler is set again
     * after each rotation.
     */
    private Button ori;
    /**
     * Ads Variables
     */
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
 /**
  * Callback that pushes max speed, distance, average speed and altitude into the views. onResume
  * and ClearData hand it to each stats object they create or load.
  */
 private Variabless.onGpsServiceUpdate gpsServiceUpdate;


    /**
     * facebook adds variabla
     **/
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Searching indicator. It rotates while no usable location has arrived and is removed once one
     * does.
     */
    Button dish;
    Context context;
    /**
     * Alarm sound played when the speed limit is exceeded. It stays null if creation fails, and
     * onDestroy releases it.
     */
    MediaPlayer mediaPlayer;

    //hud
    boolean hudStatus = false;
    /**
     * Default shared preferences. The keys read here are "US", "fontColor", "speedLimit",
     * "speedLimitValue" and "data", the last holding the saved stats JSON.
     */
    private SharedPreferences Prefshared;
    String fontColor;
    /**
     * Mirrors whether a ride is running, so a rebuilt layout can show the hold or play image on
     * the start button.
     */
    boolean tripStarted = false;

    private final String TAG = UserUI.class.getSimpleName();

    /**======================================================Google Api Client==============================================**/

    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;

    /**
     * Builder holding the high-accuracy request. checkLocationSettings builds the settings query
     * from it.
     */
    LocationSettingsRequest.Builder locationSettingsRequest;
    PendingResult<LocationSettingsResult> pendingResult;
    /**=====================================================================================================================**/
    DataBase database;


    /**
     * Builds the first screen in a fixed order: portrait layout, ad objects, view lookups,
     * listeners, then colour and ad loading. Each block sits in its own try, so a failure in one
     * block does not stop the later ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_ui_portrait);
        try {
            // gpsServiceUpdate is still null here because it is only built further down;
            // onResume later hands the callback to whichever stats object is current, so the
            // screen refreshes once the activity resumes.
            variabless = new Variabless(gpsServiceUpdate);
            // Application context, later used for the Facebook interstitial and for the
            // settings-check client.
            context = getApplicationContext();

        } catch (Exception e) {
        }
        //get media player
        try {
            // If creation fails, mediaPlayer stays null. The later start call then throws inside
            // onLocationChanged's try and is caught there.
            mediaPlayer = MediaPlayer.create(
                    this, R.raw.speedalram);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.Intertesial));


        } catch (Exception e) {
        }

        //define interestial add facbook
        try {
            // Placement id comes from resources. If this throws, the listener setup below fails
            // and is caught too.
            interstitialAd = new InterstitialAd(context, getResources().getString(R.string.fbInters));
        } catch (Exception e) {
        }

        try {

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                    // When the Facebook ad cannot load, a Google interstitial is requested
                    // instead, so a later back press may find that one loaded.
                    requestNewInterstitial();


                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // The exit happens as soon as the ad appears, so the ad stays on screen over a
                    // finished activity and a stopped tracking service.
                    stopService(new Intent(getBaseContext(), Background.class));
                    UserUI.this.finish();
                }
            });
        } catch (Exception e) {
        }
        try {
            // Read again in applyColor, in the stats callback and in onLocationChanged, so
            // preference changes apply on the next use.
            Prefshared = PreferenceManager.getDefaultSharedPreferences
                    (getApplicationContext());
            ori = (Button) findViewById(R.id.orientation);
            TotalAverageSpeed = (TextView) findViewById(R.id.averageSpeed);
            TotalDistance = (TextView) findViewById(R.id.distance);

            speedWarning = (TextView) findViewById(R.id.speedWarning);
            TotalTimeCovered = (Chronometer) findViewById(R.id.time);
            SpeedView = (TextView) findViewById(R.id.currentSpeed);
            Altitude = (TextView) findViewById(R.id.altitude);
            ButtonPlay = (Button) findViewById(R.id.playButton);
            // The start button stays hidden until onLocationChanged sees a location with an
            // accuracy value.
            ButtonPlay.setVisibility(View.INVISIBLE);


            ori = (Button) findViewById(R.id.orientation);

            ButtonReset = (Button) findViewById(R.id.reset);
            // Reset only makes sense for a paused ride with stats, so it starts hidden.
            ButtonReset.setVisibility(View.INVISIBLE);

            dish = (Button) findViewById(R.id.dish);
        } catch (Exception e) {
        }
        try {
            // Swings the dish between -80 and 40 degrees around its centre. At 1000 ms per pass
            // and 1000 repeats it runs 1001 passes, about 16.7 minutes, reversing each time.
            RotateAnimation animation = new RotateAnimation(
                    -80, 40, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            );
            animation.setDuration(1000);
            animation.setRepeatCount(1000);
            animation.setRepeatMode(Animation.REVERSE);

            dish.startAnimation(animation);
        } catch (Exception e) {
        }


        try {
            // Store that ClickRefresh writes ride summaries into.
            database = new DataBase(UserUI.this);
            ori.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Switches to the opposite orientation of the current display shape. A square
                    // display is left unchanged.
                    if (screenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation
                                (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (screenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation
                                (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
        } catch (Exception e) {
        }

        try {
//callback for the maximum speed update
            gpsServiceUpdate = new Variabless.onGpsServiceUpdate() {
                @Override
                public void update() {
                    if (Prefshared.getBoolean("US", false)) {
                        SpeedMaximum.setText(variabless.getUSMaxSpeed());
                        TotalDistance.setText(variabless.getUSDistance());
                        TotalAverageSpeed.setText(variabless.getUSAverageSpeed());


                        // Example: an altitude of 123.456 rounds to 123.46 and shows as "123.46m
                        // AMSL".
                        Altitude.setText(String.valueOf(round(variabless.getAlti(), 2)) + "m AMSL");

                    } else {
                        SpeedMaximum.setText(variabless.getKmMaxSpeed());
                        TotalDistance.setText(variabless.getKmDistance());
                        TotalAverageSpeed.setText(variabless.getKmAverageSpeed());
                        Altitude.setText(String.valueOf(round(variabless.getAlti(), 2)) + "m AMSL");
                    }
                }
            };


//getting service from the phone
            LocationmManager = (LocationManager)
                    getSystemService(LOCATION_SERVICE);
        } catch (Exception e) {
        }


        try {
            NumOfSat = (TextView) findViewById(R.id.satellite);
            TheStatus = (TextView) findViewById(R.id.status);

            SpeedMaximum = (TextView) findViewById(R.id.maxSpeed);
            // Italic font loaded from assets for the large speed figure only.
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
            SpeedView.setTypeface(type);

            // Starts at zero text before the first tick overwrites it.
            TotalTimeCovered.setText("00:00:00");
        } catch (Exception e) {
        }
        // Runs on each chronometer tick, about once per second. It computes the shown time itself
        // rather than using the chronometer's own text.
        TotalTimeCovered
                .setOnChronometerTickListener(
                        new Chronometer.OnChronometerTickListener() {
                            // Flips on each tick while paused, so the time and an empty text
                            // alternate and the stopped time blinks once per second.
                            boolean Paired = true;

                            public void onChronometerTick(
                                    Chronometer chrono) {
                                try {

                                    long time;
                                    // While running, elapsed time is now minus the chronometer
                                    // base and is stored into the stats so it survives pause and
                                    // persistence. While stopped, the stored value is shown, so
                                    // the display freezes.
                                    if (variabless.isInProcess()) {
                                        time = SystemClock.elapsedRealtime()
                                                - chrono.getBase();
                                        variabless
                                                .setTime(time);
                                    } else {
                                        time = variabless.getTime();
                                    }
                                    // Example: 3,725,000 ms gives h = 1, then m = 125,000 / 60,000
                                    // = 2 and s = 5,000 / 1,000 = 5, which shows as "01:02:05".
                                    int h = (int) (time / 3600000);
                                    int m = (int) (time - h * 3600000) / 60000;
                                    int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                                    // Pads each part to two digits. Hours from 100 upwards simply
                                    // print with more digits.
                                    String hh = h < 10 ? "0" + h : h + "";
                                    String mm = m < 10 ? "0" + m : m + "";
                                    String ss = s < 10 ? "0" + s : s + "";
                                    chrono.setText(hh + ":" + mm + ":" + ss);

                                    if (variabless.isInProcess()) {


                                        chrono.setText(hh + ":" + mm + ":" + ss);

                                    } else {
                                        // blink the paused time
                                        if (Paired) {
                                            Paired = false;
                                            chrono.setText(hh + ":" + mm + ":" + ss);
                                        } else {
                                            Paired = true;
                                            chrono.setText("");
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });


        // Colours the initial layout from preferences and starts loading the Facebook ad, so it
        // may be ready by the time the user exits.
        applyColor();
        interstitialAd.loadAd();

    }

    /**=======================================method settings===================================================**/
    public void settings(View v) {
        // Changes made in the settings screen, such as font colour, reach this screen when
        // onResume calls applyColor on return.
        startActivity(new Intent(UserUI.this, Prefs.class));

    }

    /**==========================================HUD============================================**/
    public void hudToggle(View v) {
        // hudStatus records which state is current, so each call applies the opposite mirror
        // state.
        if (hudStatus) {
            setHUDoff();
            hudStatus = false;
        } else {
            setHUDon();
            hudStatus = true;
        }

    }

    /**
     * =========================================HUD===============================================**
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
     * Resets only scaleX, because setHUDon leaves scaleY at its normal value of 1.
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
     * ================================apply colors=====================================================**
     */
    public void applyColor() {
        // The default is white. Color.parseColor throws IllegalArgumentException on a malformed
        // string, and only these seven views are recoloured, not the warning or the status text.
        fontColor = Prefshared.getString("fontColor", "#ffffff");
        SpeedView.setTextColor(Color.parseColor(fontColor));
        TotalAverageSpeed.setTextColor(Color.parseColor(fontColor));
        TotalDistance.setTextColor(Color.parseColor(fontColor));
        TotalTimeCovered.setTextColor(Color.parseColor(fontColor));
        Altitude.setTextColor(Color.parseColor(fontColor));
        NumOfSat.setTextColor(Color.parseColor(fontColor));
        SpeedMaximum.setTextColor(Color.parseColor(fontColor));


    }

    private void requestNewInterstitial() {
        try {
            // Loads the Google interstitial that the exit path checks with isLoaded.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }
    }



    /**
     * Toggles the ride. Starting sets the running flag, resumes the chronometer and launches
     * Background. Stopping clears the flag, stops Background and offers reset.
     */
    public void StartClick(View v) {
        try {


            if (!variabless.isInProcess()) {
                ButtonPlay.setBackgroundResource(R.drawable.hold);
                variabless.setRunning(true);
                tripStarted = true;
                resetVisible = false;
                // Moves the base back by the stored elapsed time so the timer continues rather
                // than restarting. Example: 90,000 ms stored puts the base 90 s in the past, and
                // the next tick shows "00:01:30".
                TotalTimeCovered.setBase(SystemClock.elapsedRealtime()
                        - variabless.getTime());
                TotalTimeCovered.start();// time running
                variabless.setFirstTime(true);
                startService(new Intent(getBaseContext(),
                        Background.class));
                ButtonReset.setVisibility(View.INVISIBLE);

            } else {
                // The chronometer keeps running after a stop, and the tick listener then shows the
                // stored time, so the display stops advancing and starts blinking.
                tripStarted = false;
                resetVisible = true;
                ButtonPlay.setBackgroundResource(R.drawable.play);
                variabless.setRunning(false);
                TheStatus.setText("");
                stopService(new Intent(getBaseContext(), Background.class));
                // Reset is offered only when paused, and resetVisible lets a rebuilt layout show
                // it again.
                ButtonReset.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Does the same as onBackPressed, for an on-screen back button. On the Facebook branch,
     * finishing happens in that ad's displayed callback rather than here.
     */
    public void backButton(View v) {


        try {
            if (!exitArmed) {
                Toast.makeText(UserUI.this, getResources().getString(R.string.AgainToExit), Toast.LENGTH_LONG).show();
                exitArmed = true;
            } else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                stopService(new Intent(getBaseContext(), Background.class));
                UserUI.this.finish();
            } else {
                stopService(new Intent(getBaseContext(), Background.class));
                UserUI.this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserUI.this.finish();
        }
    }

    boolean resetVisible = false;

    /**
     * Saves the figures currently shown on screen, not the raw stats, as a text summary keyed by
     * the current date and time. It then clears the ride and stops tracking.
     */
    public void ClickRefresh(View v) {
        try {


            // database
            String date = new SimpleDateFormat("dd-MM-yyyy  HH:mm").format(new Date());
            database.add(date, getResources().getString(R.string.TheTime) + " = " + TotalTimeCovered.getText().toString()
                    + "\n" + getResources().getString(R.string.Max) + " = " + SpeedMaximum.getText().toString()
                    + "\n" + getResources().getString(R.string.distance) + " = " + TotalDistance.getText().toString()
                    + "\n" + getResources().getString(R.string.totalAveg) + " = " + TotalAverageSpeed.getText().toString());

            resetVisible = false;
            // Clearing happens after the save, because the summary is read from the view texts
            // that ClearData empties.
            ClearData();

            stopService(new Intent(getBaseContext(),
                    Background.class));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        // Reloads state every time the screen comes back: colours, saved stats, the callback
        // hookup, location and satellite listeners, and a settings check.
        try {
            super.onResume();
            //apply color when resume
            applyColor();
            // Each resume waits for a fresh accurate location before showing the start button.
            waitingForFix = true;

            // A running ride keeps its live object. Only an idle ride is replaced by the copy
            // saved in onPause.
            if (!variabless.isInProcess()) {

                Gson gson = new Gson();
                String json = Prefshared.getString("data", "");
                variabless = gson.fromJson(json, Variabless.class);

            }
            // If nothing usable was saved, the parse gives null and a fresh object is built. A
            // loaded object needs the callback set again because it comes from JSON.
            if (variabless == null)
                variabless = new Variabless(gpsServiceUpdate);
            else variabless.setOnGpsServiceUpdate(gpsServiceUpdate);

            // Registers only when the device has a GPS provider. 500 ms minimum time and 0 m
            // minimum distance ask for every fix to be delivered.
            if (LocationmManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
                LocationmManager.requestLocationUpdates
                        (LocationManager.GPS_PROVIDER, 500, 0,
                                this);
            }
            // GPS switched off prompts the system location-settings dialog through the settings
            // check.
            if (!LocationmManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                showGpsDisabledDialog();

            LocationmManager.addGpsStatusListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {

        try {
            // Stops GPS delivery and satellite status while the screen is hidden, then saves the
            // stats.
            super.onPause();


            LocationmManager.removeUpdates(this);
            LocationmManager.removeGpsStatusListener(this); //remove listener

            SharedPreferences.Editor prefsEditor =
                    Prefshared.edit();
            Gson gson = new Gson();
            String json = gson.toJson(variabless);
            prefsEditor.putString("data", json);
            // commit writes synchronously, so the JSON is stored before the pause finishes and can
            // be read by the next onResume.
            prefsEditor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * =======================================================================================================================**
     */
    @Override
    public void onDestroy() {
        // Releases the Facebook ad and the alarm player before the activity is torn down. Both are
        // null-checked because their creation may have failed in onCreate.
        try {
            // Destroy the Facebook Interstitial Advertisement
            if (interstitialAd != null)
                interstitialAd.destroy();
            if (mediaPlayer != null)
                mediaPlayer.release();
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * ===================================================================================================================**
     */
    public void showHelpDialg(View view) {
        try {
            // Not cancelable, so only the OK button dismisses the help dialog.
            AlertDialog.Builder dialog = new AlertDialog.Builder(UserUI.this, R.style.MyDialogTheme);
            LayoutInflater inflater = getLayoutInflater();
            View helpView = inflater.inflate(R.layout.help, null);
            dialog.setView(helpView).
                    setCancelable(false).
                    setPositiveButton(getResources().getString(R.string.ok)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles each GPS location: updates the searching state, then shows the speed in the chosen
     * unit and raises the limit warning. Location speed is in metres per second, 3.6 converts it
     * to km/h and 0.621371 then converts to mph.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {


            // While waitingForFix, the first location with an accuracy value shows the play button
            // and removes the searching dish, then clears waitingForFix so this runs only once per
            // fix. A location without accuracy sets waitingForFix again.
            if (location.hasAccuracy()) {
                if (waitingForFix) {
                    TheStatus.setText("");
                    ButtonPlay.setVisibility(View.VISIBLE);
                    dish.clearAnimation();
                    dish.setVisibility(View.GONE);
                    if (!variabless.isInProcess() && !SpeedMaximum.getText().
                            equals("")) {
                        ButtonReset.setVisibility(View.VISIBLE);
                    }
                    waitingForFix = false;
                }
            } else {
                waitingForFix = true;
            }


            // Without a speed value the old text stays on screen and no warning is checked.
            if (!location.hasSpeed()) return;
            SpannableString s = null;
            if (Prefshared.getBoolean("US", false)) {
                try {
                    // Example: 25 m/s gives 90 km/h, which times 0.621371 is 55.92, and "%.0f"
                    // rounds it to "56 Mph".
                    String string = String.format("%.0f", (location.getSpeed() * 3.6) * 0.621371) + " Mph";

                    s = new SpannableString(string);


                    try {
                        // With nothing saved, checking is on and the limit is 450, so the warning
                        // only fires above 450 in the shown unit.
                        if (Prefshared.getBoolean("speedLimit", true)) {


                            if ((location.getSpeed() * 3.6) * 0.621371 > Prefshared.getInt("speedLimitValue", 450)) {
                                speedWarning.setVisibility(View.VISIBLE);
                                speedWarning.setText(getResources().getString(R.string.speedWarning));
                                // Plays the alarm on each over-limit reading. Calling start on a
                                // player that is already playing just lets it continue.
                                mediaPlayer.start();

                                // Each over-limit reading shows the warning again and posts its
                                // own hide. The earliest pending hide can blank it until the next
                                // reading shows it again.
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

                } catch (Exception e) {

                }
            } else {

                try {
                    if (Prefshared.getBoolean("speedLimit", true)) {


                        // This branch compares the limit with the km/h figure, so
                        // speedLimitValue is in the unit shown.
                        if ((location.getSpeed() * 3.6) > Prefshared.getInt("speedLimitValue", 450)) {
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
                // "KM/h" is four characters, the same length as " Mph", so the span below fits
                // both units.
                String string = String.format("%.0f", (location.getSpeed() * 3.6)) + "KM/h";
                s = new SpannableString(string);

            }

            // shrink the 4-character unit suffix
            s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 4, s.length(), 0);
            // Example: "56 Mph" has length 6, so the span covers positions 2 to 6 and shrinks "
            // Mph" to a quarter of the text size.
            SpeedView.setText(s);
        } catch (Exception e) {
        }
    }

    /**
     * Provider on and off changes are not handled here. The GPS_EVENT_STOPPED branch below
     * re-checks whether GPS is enabled instead.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**========================================================================================================**/
    @Override
    public void onGpsStatusChanged(int event) {
        // Only satellite updates and engine stops are acted on. The started and first-fix events
        // fall through with no action.
        try {

            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:

                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // Passing null asks the manager for a new GpsStatus object holding the latest
                    // satellite list.
                    GpsStatus status = LocationmManager.getGpsStatus(null);
                    Iterable<GpsSatellite> sats = status.getSatellites();
                    Iterator<GpsSatellite> satI = sats.iterator();
                    int count = 0;
                    int countused = 0;
                    // Counts every reported satellite and, separately, those used in the position.
                    // Example: 9 seen with 4 used shows "4/9".
                    while (satI.hasNext()) {
                        GpsSatellite gps = satI.next();
                        count++;
                        if (gps.usedInFix()) {
                            countused++;
                        }
                    }
                    //setup  status visibilty
                    NumOfSat.setText(String.valueOf(countused) + "/"
                            + String.valueOf(count));
                    // With no satellite in the fix, the ride is paused, the tracking service is
                    // stopped and the play button is hidden. waitingForFix is set again so the next
                    // location with an accuracy value brings the controls back.
                    if (countused == 0) {
                        ButtonReset.setVisibility(View.INVISIBLE);
                        //setup bg
                        ButtonPlay.setBackgroundResource(R.drawable.play);
                        variabless.setRunning(false);
                        tripStarted = false;
                        TheStatus.setText("");
                        TheStatus.setText(getResources()
                                .getString(R.string.gpsfix_pending));
                        waitingForFix = true;
                        stopService(new Intent(getBaseContext(),
                                Background.class));
                        ButtonPlay.setVisibility(View.INVISIBLE);
                    }
                    break;
                // The GPS engine stopping may mean the user turned location off, so the settings
                // prompt is raised in that case.
                case GpsStatus.GPS_EVENT_STOPPED:
                    try {
                        if (!LocationmManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                            showGpsDisabledDialog();
                    } catch (Exception e) {
                    }
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**=========================================================================================================**/
    public void showGpsDisabledDialog() {
        // Builds a new client with the location services API on each call, with this activity as
        // its listener, then starts the settings check.
        try {
            googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
            createLocationSettingsRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**=======================================================================================================================================**/


    /**
     * ================================Google Api Code=============================================================================**
     */
    public void createLocationSettingsRequest() {
        try {
            // Describes high-accuracy updates every 1000 ms for the settings check only. No
            // updates are requested from this request here.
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

    public void checkLocationSettings() {
        try {
            // The callback runs when the result is ready. Success and any other code leave things
            // as they are, and only RESOLUTION_REQUIRED brings up the system dialog.
            pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient
                    , locationSettingsRequest.build());
            pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

                    final Status status = locationSettingsResult.getStatus();

                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.

                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:  //to resolve location settings
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(UserUI.this, REQUEST_LOCATION);

                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Parses the settings states from the returned intent. The result is not kept, and a
            // null intent throws and is caught.
            LocationSettingsStates.fromIntent(data);
        } catch (Exception e) {
        }
    }

    /*
    this method will clear the stats data upon resetting the ride
     */
    public void ClearData() {


        // Empties the stats texts, stops the chronometer and swaps in a new stats object wired to
        // the same callback, which drops all ride figures.
        try {

            SpeedMaximum.setText("");
            ButtonPlay.setBackgroundResource(R.drawable.play);
            TotalAverageSpeed.setText("");
            Altitude.setText("");
            ButtonReset.setVisibility(View.INVISIBLE);

            TotalTimeCovered.stop();
            TotalTimeCovered.setText("00:00:00");

            //object to do various stasts
            variabless = new Variabless(gpsServiceUpdate);

            TotalDistance.setText("");

        } catch (Exception e) {
        }
    }




    /**=================================================================================================================**/

    public static Variabless getVariabless() {
        // Returns whatever object is current. onResume and ClearData replace it, so a reference
        // held elsewhere can go stale.
        return variabless;
    }


    public static double round(double value, int places) {
        // Negative places are rejected. Example: round(123.456, 2) uses factor 100 to get 12345.6,
        // Math.round gives 12346, and dividing back gives 123.46.
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Replaces the default back behaviour, which would finish the activity at once.
     */
    @Override
    public void onBackPressed() {
        try {
            // The first press only warns and sets exitArmed, which is never cleared in this class,
            // so every later press exits. The Facebook ad is preferred, then the Google ad, then a
            // plain exit. Any exception still finishes the activity.
            if (!exitArmed) {
                Toast.makeText(UserUI.this, getResources().getString(R.string.AgainToExit), Toast.LENGTH_LONG).show();
                exitArmed = true;
            } else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                stopService(new Intent(getBaseContext(), Background.class));
                UserUI.this.finish();
            } else {
                stopService(new Intent(getBaseContext(), Background.class));
                UserUI.this.finish();
            }
        } catch (Exception w) {
            w.printStackTrace();
            UserUI.this.finish();
        }
    }


    /**
     * Rebuilds the whole screen for the new orientation: it loads the matching layout, looks up
     * every view again and reattaches the listeners. It then restores button, status and stats
     * text from the activity fields and the static stats object. The old view references belong to
     * the replaced layout, so none of them can be reused.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);


            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape uses the user_ui layout and portrait uses user_ui_portrait, which
                // onCreate also loads.
                setContentView(R.layout.user_ui);
                ori = (Button) findViewById(R.id.orientation);
                Altitude = (TextView) findViewById(R.id.altitude);
                TotalTimeCovered = (Chronometer) findViewById(R.id.time);
                speedWarning = (TextView) findViewById(R.id.speedWarning);
                SpeedView = (TextView) findViewById(R.id.currentSpeed);

                NumOfSat = (TextView) findViewById(R.id.satellite);
                SpeedMaximum = (TextView) findViewById(R.id.maxSpeed);
                TotalDistance = (TextView) findViewById(R.id.distance);

                ButtonReset = (Button) findViewById(R.id.reset);
                TotalAverageSpeed = (TextView) findViewById(R.id.averageSpeed);
                dish = (Button) findViewById(R.id.dish);

                ButtonPlay = (Button) findViewById(R.id.playButton);
                TheStatus = (TextView) findViewById(R.id.status);
                Typeface type = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
                SpeedView.setTypeface(type);
                // A new listener with its own blink flag, because the chronometer is a new view.
                TotalTimeCovered
                        .setOnChronometerTickListener(
                                new Chronometer.OnChronometerTickListener() {
                                    boolean isPair = true;

                                    public void onChronometerTick(
                                            Chronometer chrono) {
                                        long time;
                                        if (variabless.isInProcess()) {
                                            time = SystemClock.elapsedRealtime()
                                                    - chrono.getBase();
                                            variabless
                                                    .setTime(time);
                                        } else {
                                            time = variabless.getTime();
                                        }
                                        int h = (int) (time / 3600000);
                                        int m = (int) (time - h * 3600000) / 60000;
                                        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                                        String hh = h < 10 ? "0" + h : h + "";
                                        String mm = m < 10 ? "0" + m : m + "";
                                        String ss = s < 10 ? "0" + s : s + "";
                                        chrono.setText(hh + ":" + mm + ":" + ss);

                                        if (variabless.isInProcess()) {


                                            chrono.setText(hh + ":" + mm + ":" + ss);

                                        } else {
                                            if (isPair) {
                                                isPair = false;
                                                chrono.setText(hh + ":" + mm + ":" + ss);
                                            } else {
                                                isPair = true;
                                                chrono.setText("");
                                            }
                                        }

                                    }
                                });

                // The chronometer restarts even when paused, so ticks keep coming and the listener
                // shows or blinks the stored time.
                TotalTimeCovered.setBase(SystemClock.elapsedRealtime()
                        - variabless.getTime());
                TotalTimeCovered.start();// time running
                ButtonReset = (Button) findViewById(R.id.reset);

                /**=========================check if button refresh is visible=========================**/
                if (resetVisible) {
                    // resetVisible and tripStarted, kept by StartClick and ClickRefresh, restore
                    // the reset and start buttons.
                    ButtonReset.setVisibility(Button.VISIBLE);
                } else {
                    ButtonReset.setVisibility(Button.INVISIBLE);
                }

/**======== check if button play  true or false=============**/
                if (tripStarted) {
                    ButtonPlay.setBackgroundResource(R.drawable.hold);

                } else {
                    ButtonPlay.setBackgroundResource(R.drawable.play);
                }
                // The same unit-dependent fill as the stats callback, so the new views show
                // figures before the next stats update.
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
                // waitingForFix decides whether the new layout shows the searching dish and the
                // pending status or the normal readout. The dish here is not animated.
                if (!waitingForFix) {
                    dish.setVisibility(View.GONE);
                    TheStatus.setText("");
                } else {
                    dish.setVisibility(View.VISIBLE);
                    TheStatus.setText(R.string.gpsfix_pending);
                }
                // The orientation button is a new view, so its handler is attached again.
                ori.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (screenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                            setRequestedOrientation
                                    (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (screenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation
                                    (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                });

                // Recolours the new views from the saved font colour.
                applyColor();

                /**=================Portrait==============================**/
            } else {
                setContentView(R.layout.user_ui_portrait);
                Altitude = (TextView) findViewById(R.id.altitude);
                TotalAverageSpeed = (TextView) findViewById(R.id.averageSpeed);

                speedWarning = (TextView) findViewById(R.id.speedWarning);
                ori = (Button) findViewById(R.id.orientation);
                SpeedView = (TextView) findViewById(R.id.currentSpeed);
                NumOfSat = (TextView) findViewById(R.id.satellite);
                TheStatus = (TextView) findViewById(R.id.status);
                TotalTimeCovered = (Chronometer) findViewById(R.id.time);
                SpeedMaximum = (TextView) findViewById(R.id.maxSpeed);

                ButtonPlay = (Button) findViewById(R.id.playButton);
                TotalDistance = (TextView) findViewById(R.id.distance);
                dish = (Button) findViewById(R.id.dish);

                ButtonReset = (Button) findViewById(R.id.reset);
                Typeface type = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
                SpeedView.setTypeface(type);
                // Portrait counterpart of the landscape tick listener. It needs its own instance
                // for the new chronometer view.
                TotalTimeCovered
                        .setOnChronometerTickListener(
                                new Chronometer.OnChronometerTickListener() {
                                    boolean isPair = true;

                                    public void onChronometerTick(
                                            Chronometer chrono) {

                                        long time;
                                        if (variabless.isInProcess()) {
                                            time = SystemClock.elapsedRealtime()
                                                    - chrono.getBase();
                                            variabless
                                                    .setTime(time);
                                        } else {
                                            time = variabless.getTime();
                                        }
                                        int h = (int) (time / 3600000);
                                        int m = (int) (time - h * 3600000) / 60000;
                                        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                                        String hh = h < 10 ? "0" + h : h + "";
                                        String mm = m < 10 ? "0" + m : m + "";
                                        String ss = s < 10 ? "0" + s : s + "";

                                        chrono.setText(hh + ":" + mm + ":" + ss);

                                        if (variabless.isInProcess()) {

                                            chrono.setText(hh + ":" + mm + ":" + ss);

                                        } else {
                                            if (isPair) {
                                                isPair = false;
                                                chrono.setText(hh + ":" + mm + ":" + ss);
                                            } else {
                                                isPair = true;
                                                chrono.setText("");
                                            }
                                        }

                                    }
                                });
                // As in landscape, this restarts from the stored elapsed time whether or not a
                // ride is running.
                TotalTimeCovered.setBase(SystemClock.elapsedRealtime()
                        - variabless.getTime());
                TotalTimeCovered.start();// time running
                ButtonReset = (Button) findViewById(R.id.reset);
                /**========================================================================================**/
                if (resetVisible) {
                    ButtonReset.setVisibility(Button.VISIBLE);
                } else {
                    ButtonReset.setVisibility(Button.INVISIBLE);
                }
/**======================================================================================================**/
                if (tripStarted) {
                    ButtonPlay.setBackgroundResource(R.drawable.hold);

                } else {
                    ButtonPlay.setBackgroundResource(R.drawable.play);
                }
                // Fills the new portrait views from the stats object in the chosen unit.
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
                // The searching dish is only made visible here, not animated, so after a rotation
                // it stays still until a location arrives.
                if (!waitingForFix) {
                    dish.setVisibility(View.GONE);
                    TheStatus.setText("");
                } else {
                    dish.setVisibility(View.VISIBLE);
                    TheStatus.setText(R.string.gpsfix_pending);
                }
                // Attaches the toggle to the new portrait orientation button.
                ori.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (screenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                            setRequestedOrientation
                                    (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (screenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation
                                    (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                });
                // Reapplies the font colour to the portrait views.
                applyColor();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A square display returns ORIENTATION_SQUARE, which neither orientation button handler acts
     * on, so a click does nothing there.
     */
    public int screenOrientation() {
        //orientation from the display size: square, portrait or landscape
        Display display = getWindowManager().getDefaultDisplay();
        int orientation;
        // Compares the current display size in pixels. Example: 1080 wide by 1920 high gives
        // portrait, and the reverse gives landscape.
        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (display.getWidth() < display.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }
}
