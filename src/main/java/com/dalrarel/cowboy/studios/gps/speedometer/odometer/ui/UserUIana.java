/*
 * Activity that shows a GPS speedometer with an analog gauge and trip statistics, driven by
 * location fixes and satellite status from LocationManager. Live speed goes from onLocationChanged
 * straight to the text view and gauge. Distance, maximum and average speed come from the shared
 * static Variabless instance through the onGpsServiceUpdate callback, and the chronometer tick
 * listener writes elapsed time back into that instance. StartClick starts and pauses a trip by
 * flipping the running flag and starting or stopping the BackgroundAna service, and ClickRefresh
 * stores the trip in DataBase and resets it. Trip state is saved as JSON in the default
 * SharedPreferences under "data" across pauses, and onConfigurationChanged rebuilds the views in
 * place from the tripStarted, resetVisible and waitingForFix flags.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.ui;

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
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.cowboy.studios.analogmeter.GaugeView;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.prefs.Prefs;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.records.DataBase;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.services.Background;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.services.BackgroundAna;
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

/**
 * Receives location and GPS status callbacks from LocationManager, and GoogleApiClient callbacks
 * for the settings check started when GPS is off; every callback updates this activity's views
 * directly.
 */
public class UserUIana extends Activity implements LocationListener,
		GpsStatus.Listener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient .OnConnectionFailedListener {

	/**
	 * Animated view shown while waiting for a first fix; hidden once a location with accuracy
	 * arrives.
	 */
	Button dish;
	/**
	 * tripStarted and resetVisible mirror the play button icon and the reset button visibility so
	 * onConfigurationChanged can restore them after inflating a new layout.
	 */
	boolean tripStarted = false;
	/**
	 * Set by the first back press; nothing in this class clears it, so every later press exits.
	 */
	boolean exitArmed = false;
	boolean resetVisible = false;
	/**
	 * True while setHUDon has mirrored the views; only hudToggle2 changes it.
	 */
	boolean hudStatus = false;

	private Variabless.onGpsServiceUpdate gpsServiceUpdate;
	private TextView SpeedView, TheStatus, TotalAverageSpeed,
			Altitude, TotalDistance, NumOfSat, SpeedMaximum , speedWarning;
	private Chronometer TotalTimeCovered;
	/**
	 * True until a location with accuracy arrives. It is set back to true on each onResume, when a
	 * location lacks accuracy, and when no satellite is used in the fix; it drives the pending-fix
	 * visuals.
	 */
	private boolean waitingForFix;
	private LocationManager LocationmManager;
	private Button ButtonPlay, ori, ButtonReset;
	private SharedPreferences Prefshared;
	/**
	 * Static so trip state outlives one activity instance; onCreate, onResume and ClearData
	 * replace it, and getVariabless exposes it.
	 */
	private static Variabless variabless;
	/**
	 * Second interstitial, loaded only by requestNewInterstitial after interstitialAd reports an
	 * error.
	 */
	com.google.android.gms.ads.InterstitialAd mInterstitialAd;

	GaugeView gaugeView;
	private final String TAG = UserUIana.class.getSimpleName();
	/**
	 * Primary interstitial; once it is displayed, its listener stops the service and finishes the
	 * activity.
	 */
	private InterstitialAd interstitialAd;
	Context context;
	DataBase database;
	/**
	 * Request code passed to startResolutionForResult; the result comes back in onActivityResult.
	 */
	public static final int REQUEST_LOCATION = 1;
	PendingResult<LocationSettingsResult> pendingResult;
	LocationSettingsRequest.Builder locationSettingsRequest;
	LocationRequest locationRequest;
	GoogleApiClient googleApiClient;
	/**
	 * Last color string read by applyColor from the "fontColor" preference.
	 */
	String fontColor;

	/**
	 * Alarm sound played when speed exceeds the limit; released in onDestroy.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Builds the portrait layout and wires views, ads, listeners and the update callback in
	 * separate try blocks, so a failure in one step does not skip the later ones. The closing
	 * applyColor and loadAd calls sit outside any try, so they depend on Prefshared, the text
	 * views and interstitialAd having been set up above.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analog);
		try {
			// gpsServiceUpdate is not assigned until further down, so this instance starts without the
			// update callback. onResume replaces it or passes it the callback.
			variabless = new Variabless(gpsServiceUpdate);
			context = getApplicationContext();
		} catch (Exception e) {}

		try {
			// If this throws, the field stays null; onDestroy checks for null before releasing it.
			mediaPlayer = MediaPlayer.create(this, R.raw.speedalram);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Prefshared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			ori = findViewById(R.id.orientation);
			TotalAverageSpeed = findViewById(R.id.averageSpeed);
			speedWarning = findViewById(R.id.speedWarning);
			TotalDistance = findViewById(R.id.distance);
			TotalTimeCovered = findViewById(R.id.time);
			SpeedView = findViewById(R.id.currentSpeed);
			Altitude = findViewById(R.id.altitude);
			ButtonPlay = findViewById(R.id.playButton);
			ButtonPlay.setVisibility(View.INVISIBLE);
			ori = findViewById(R.id.orientation);
			ButtonReset = findViewById(R.id.reset);
			ButtonReset.setVisibility(View.INVISIBLE);
			dish = findViewById(R.id.dish);
		} catch (Exception e) {}

		try {
			mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.Intertesial));
		} catch (Exception e) {}

		try {
			interstitialAd   = new InterstitialAd(context, getResources().getString(R.string.fbInters));
		} catch (Exception e) {}

		try {
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDismissed(Ad ad) {}
				@Override
				public void onError(Ad ad, AdError adError) {
					// When the primary ad fails, the other interstitial is loaded so the exit path
					// in onBackPressed still has an ad to try.
					Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
					requestNewInterstitial();
				}
				@Override
				public void onAdLoaded(Ad ad) { }
				@Override
				public void onAdClicked(Ad ad) { }
				@Override
				public void onLoggingImpression(Ad ad) { }

				@Override
				public void onInterstitialDisplayed(Ad ad) {
					// Displaying the ad is the exit point for that path: the service is stopped
					// and the activity finished here, not in the back handlers.
					stopService(new Intent(getBaseContext(), BackgroundAna.class));
					finish();
				}
			});

		} catch (Exception e) {}

		try {
			// Swings the dish between -80 and 40 degrees around its center, one second per sweep,
			// reversing on each repeat; onLocationChanged clears the animation at the first fix.
			RotateAnimation rotate = new RotateAnimation(-80, 40, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1000);
			rotate.setRepeatCount(1000);
			rotate.setRepeatMode(Animation.REVERSE);
			dish.startAnimation(rotate);
		} catch (Exception e) {}

		try {

			database = new DataBase(this);
			gaugeView = findViewById(R.id.gauge_view);
			gaugeView.setShowRangeValues(true);
			gaugeView.setTargetValue(0);
		} catch (Exception e) {}

		try {
			ori.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// screenOrientation() compares display width and height. A square display matches
					// neither branch, so the click does nothing.
					if (screenOrientation()==Configuration.ORIENTATION_PORTRAIT  ){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else if (screenOrientation() == Configuration.ORIENTATION_LANDSCAPE ){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			});
		} catch (Exception e) {}

		try {
			// Called through Variabless when new trip values are ready. It shows the statistics in
			// US or metric strings according to the "US" preference, and altitude rounded to two
			// places, e.g. 123.456 becomes "123.46m AMSL".
			gpsServiceUpdate = new Variabless.onGpsServiceUpdate() {
				@Override
				public void update() {
					if(Prefshared.getBoolean("US" , false)){
						SpeedMaximum.setText(variabless.getUSMaxSpeed());
						TotalDistance.setText(variabless.getUSDistance());
						TotalAverageSpeed.setText(variabless.getUSAverageSpeed());
						Altitude.setText(String.valueOf(round(variabless.getAlti(), 2) + "m AMSL"));
					} else {
						SpeedMaximum.setText(variabless.getKmMaxSpeed());
						TotalDistance.setText(variabless.getKmDistance());
						TotalAverageSpeed.setText(variabless.getKmAverageSpeed());
						Altitude.setText(String.valueOf(round(variabless.getAlti(), 2) + "m AMSL"));
					}
				}
			};
		} catch (Exception e){}

		try {
			LocationmManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		} catch (Exception e) {}

		try {
			NumOfSat = findViewById(R.id.satellite);
			TheStatus = findViewById(R.id.status);
			SpeedMaximum = findViewById(R.id.maxSpeed);
			Typeface myFont = Typeface.createFromAsset(this.getAssets(),"fonts/italic.ttf");
			SpeedView.setTypeface(myFont);
			TotalTimeCovered.setText("00:00:00");
		} catch (Exception e) {}

		// While a trip runs, elapsed time is measured from the chronometer base and stored in
		// variabless. While paused, the stored time is shown instead, so the display freezes even
		// though the chronometer keeps ticking.
		TotalTimeCovered.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			// Per-listener toggle for the paused blink; a new listener starts with the time
			// visible.
			boolean Paired = true;
			public void onChronometerTick(Chronometer chrono) {
				try {
					long myElapsedTime;
					if (variabless.isInProcess())
					{
						myElapsedTime = SystemClock.elapsedRealtime() - chrono.getBase();
						variabless.setTime(myElapsedTime);
					} else {
						myElapsedTime = variabless.getTime();
					}
					// Splits milliseconds into zero-padded hours, minutes and seconds, e.g.
					// 3,725,000 ms gives 1 h; the 125,000 ms left gives 2 min; the 5,000 ms left
					// gives 5 s; shown as "01:02:05".
					int theHr = (int) (myElapsedTime / 3600000);
					long theRemaining = myElapsedTime - theHr * 3600000;
					int theMn = (int) theRemaining / 60000;
					theRemaining = myElapsedTime - theHr * 3600000 - theMn * 60000;
					int theSc = (int) theRemaining / 1000;
					String hoursMinutes = ((theHr < 10) ? ("0" + theHr) : ("" + theHr)) + ":" + ((theMn < 10) ? ("0" + theMn) : ("" + theMn));
					String secondsPart = (":") + ((theSc < 10) ? ("0" + theSc) : ("" + theSc));
					chrono.setText(hoursMinutes + secondsPart);
					if (variabless.isInProcess())
					{
						chrono.setText(hoursMinutes + secondsPart);
					} else {
						// while paused the time blinks on every other tick
						if (Paired)
						{
							Paired = false;
							chrono.setText(hoursMinutes + secondsPart);
						} else {
							Paired = true;
							chrono.setText("");
						}
					}
				} catch (Exception e){}

			}
		});

		applyColor();

		// Starts loading the primary interstitial early so it can be ready by the second back
		// press.
		interstitialAd.loadAd();

	}

	/**
	 * Opens the Prefs screen; a changed font color takes effect when onResume calls applyColor.
	 */
	public void settings2(View view){
		startActivity(new Intent(UserUIana.this, Prefs.class));
	}

	/**
	 * Switches between mirrored and normal views, with hudStatus recording which one is active.
	 */
	public void hudToggle2(View view){
		if (hudStatus){
			setHUDoff();
			hudStatus = false;
		} else {
			setHUDon();
			hudStatus = true;
		}
	}

	/**
	 * Same two-step exit as onBackPressed, for an on-screen button. When interstitialAd is ready,
	 * finishing is left to its onInterstitialDisplayed callback. With mInterstitialAd, or with no
	 * ad ready, the service is stopped and the activity finished here. Any exception still
	 * finishes the activity.
	 */
	public void backButton(View view) {
		try {
			if (!exitArmed) {
				Toast.makeText(UserUIana.this, getResources().getString(R.string.AgainToExit), Toast.LENGTH_LONG).show();
				exitArmed = true;
			} else {
				if (interstitialAd  != null && interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				} else if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					stopService(new Intent(getBaseContext(), BackgroundAna.class));
					finish();
				} else {
					stopService(new Intent(getBaseContext(), BackgroundAna.class));
					finish();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Mirrors each listed view horizontally with scaleX -1 while keeping scaleY at 1; the status
	 * text, dish and buttons are left unmirrored.
	 */
	public void setHUDon(){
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
	 * Restores scaleX to 1 for the same views; setHUDon only sets scaleY to 1, so it needs no
	 * reset.
	 */
	public void setHUDoff(){
		gaugeView.setScaleX(+1);
		SpeedView.setScaleX(+1);
		TotalAverageSpeed.setScaleX(+1);
		TotalDistance.setScaleX(+1);
		speedWarning.setScaleX(+1);
		TotalTimeCovered.setScaleX(+1);
		Altitude.setScaleX(+1);
		SpeedMaximum.setScaleX(+1);
		NumOfSat.setScaleX(+1);
	}

	/**
	 * Reads the "fontColor" preference, default white "#ffffff", and applies it to the main text
	 * views; speedWarning and TheStatus keep their layout colors. Color.parseColor throws
	 * IllegalArgumentException for a string it cannot parse.
	 */
	public void applyColor(){
		fontColor = Prefshared.getString("fontColor", "#ffffff");
		SpeedView.setTextColor(Color.parseColor(fontColor));
		TotalAverageSpeed.setTextColor(Color.parseColor(fontColor));
		TotalDistance.setTextColor(Color.parseColor(fontColor));
		TotalTimeCovered.setTextColor(Color.parseColor(fontColor));
		Altitude.setTextColor(Color.parseColor(fontColor));
		NumOfSat.setTextColor(Color.parseColor(fontColor));
		SpeedMaximum.setTextColor(Color.parseColor(fontColor));
	}

	/**
	 * Shows the help layout in a dialog that only the OK button closes, because back and outside
	 * touches cannot cancel it.
	 */
	public void showHelpDialg(View view){
		try {
			AlertDialog a = new AlertDialog.Builder(this, R.style.MyDialogTheme)
					.setView(getLayoutInflater().inflate(R.layout.help, null))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			a.show();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds a request and loads mInterstitialAd; any failure is swallowed, leaving that ad
	 * unloaded.
	 */
	private void requestNewInterstitial() {
		try {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
					.build();
			mInterstitialAd.loadAd(adRequest);
		} catch (Exception e) {}
	}

	/**
	 * Toggles the trip between running and paused according to variabless.isInProcess. Starting
	 * sets the chronometer base to now minus the stored time, so counting resumes where it
	 * stopped: 90,000 ms stored shows 00:01:30 and continues. It also starts BackgroundAna.
	 * Pausing stops the service and shows the reset button. The chronometer is not stopped; its
	 * tick listener shows the frozen time.
	 */
	public void StartClick(View view) {
		try {
			if (!variabless.isInProcess())
			{
				ButtonPlay.setBackgroundResource(R.drawable.hold);
				variabless.setRunning(true);
				tripStarted = true;
				resetVisible = false;
				TotalTimeCovered.setBase(SystemClock.elapsedRealtime() - variabless.getTime());
				TotalTimeCovered.start();
				variabless.setFirstTime(true);
				startService(new Intent(getBaseContext(), BackgroundAna.class));
				ButtonReset.setVisibility(View.INVISIBLE);
			} else {
				tripStarted = false;
				resetVisible = true;
				ButtonPlay.setBackgroundResource(R.drawable.play);
				variabless.setRunning(false);
				TheStatus.setText("");
				gaugeView.setVisibility(View.VISIBLE);
				stopService(new Intent(getBaseContext(), BackgroundAna.class));
				ButtonReset.setVisibility(View.VISIBLE);
			}
		} catch (Exception e){}
	}

	/**
	 * Stores the trip and then resets it. The record key is the current time, formatted as
	 * day-month-year, two spaces, then 24-hour time. The value joins time, max speed, distance and
	 * average speed as shown on screen, one per line. Because the text is read from the views, it
	 * must be saved before ClearData blanks them.
	 */
	public void ClickRefresh(View view) {
		try {
			String currentTimeAndDate = new SimpleDateFormat("dd-MM-yyyy  HH:mm").format(new Date());
			database.add(currentTimeAndDate , getResources().getString(R.string.TheTime) + " = " + TotalTimeCovered.getText().toString()
							+ "\n" + getResources().getString(R.string.Max) + " = " + SpeedMaximum.getText().toString()
							+ "\n" + getResources().getString(R.string.distance) + " = " + TotalDistance.getText().toString()
							+ "\n" + getResources().getString(R.string.totalAveg) + " = " + TotalAverageSpeed.getText().toString());
			resetVisible = false;
			ClearData();
			stopService(new Intent(getBaseContext(), BackgroundAna.class));
		} catch (Exception e){}
	}

	/**
	 * Restores trip state and registers again for GPS updates. When no trip is running, the
	 * instance is replaced by the JSON saved in onPause, and a null result is swapped for a fresh
	 * instance. In either case the current gpsServiceUpdate is attached so updates reach this
	 * activity's views.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
			applyColor();
			// Assume no fix until onLocationChanged sees one with accuracy.
			waitingForFix = true;
			if (!(variabless.isInProcess())) {
				variabless = new Gson().fromJson(Prefshared.getString("data", ""), Variabless.class);
			}
			if (variabless == null) {
				variabless = new Variabless(gpsServiceUpdate);
			} else {
				variabless.setOnGpsServiceUpdate(gpsServiceUpdate);
			}

			// Updates are requested only when a GPS provider exists, at most every 500 ms and with
			// no minimum distance.
			if (LocationmManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
				LocationmManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, (float) 0, this);
			}

			// Disabled GPS starts the settings check, which can prompt the user to turn location
			// on.
			if (!LocationmManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				showGpsDisabledDialog();
			}
			LocationmManager.addGpsStatusListener(this);
		} catch (Exception e){}
	}

	/**
	 * Stops all location and status callbacks and saves variabless as JSON under "data". commit
	 * writes synchronously, so onResume can reload the data.
	 */
	@Override
	protected void onPause() {
		try {
			super.onPause();
			LocationmManager.removeUpdates(this);
			LocationmManager.removeGpsStatusListener(this);
			SharedPreferences.Editor myEditor = Prefshared.edit();
			myEditor.putString("data", new Gson().toJson(variabless));
			myEditor.commit();
		} catch (Exception e) {}
	}

	/**
	 * Releases the ad and the alarm player; the null checks cover objects that onCreate failed to
	 * create.
	 */
	@Override
	public void onDestroy(){
		try {
			if (interstitialAd !=null) {
				interstitialAd.destroy();
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			super.onDestroy();
		} catch (Exception exception) { }
	}

	/**
	 * Handles each location. It first updates the fix-state visuals, then the live speed text, the
	 * gauge and the speed warning. Locations without a speed update only the fix state.
	 */
	@Override
	public void onLocationChanged(Location location) {

		try {
			if (location.hasAccuracy()) {
				// Only the change into a fix updates the views; later fixes skip this block.
				if (waitingForFix) {
					TheStatus.setText("");
					gaugeView.setVisibility(View.VISIBLE);
					ButtonPlay.setVisibility(View.VISIBLE);
					dish.clearAnimation();
					dish.setVisibility(View.GONE);
					// The reset button comes back only for a paused trip that already has data,
					// judged by a non-empty max speed text.
					if (!(variabless.isInProcess()) && !SpeedMaximum.getText().equals("")) {
						ButtonReset.setVisibility(View.VISIBLE);
					}
					waitingForFix = false;
				}
			} else {
				waitingForFix = true;
			}

			if (!location.hasSpeed()) {
				return;
			} else {
				SpannableString mySpeedString;

				if (Prefshared.getBoolean("US", false)) {
					// Speed arrives in meters per second. Times 3.6 gives km/h and a further
					// 0.621371 gives mph: 10 m/s is 36 km/h, or "22 Mph" with no decimals.
					mySpeedString = new SpannableString(new StringBuilder().append(String.format("%.0f", (location.getSpeed() * 3.6 * 0.621371))).append(" Mph").toString());
					try {
						if (Prefshared.getBoolean("speedLimit", true)){
							// The limit is an int in the current unit, default 450, checked only
							// while "speedLimit" is on (default true). Each update above it shows
							// the warning, replays the alarm and posts another hide 4 seconds
							// later.
							if ((location.getSpeed() * 3.6 * 0.621371)>Prefshared.getInt("speedLimitValue", 450)) {
								speedWarning.setVisibility(View.VISIBLE);
								speedWarning.setText(getResources().getString(R.string.speedWarning));
								mediaPlayer.start();
								new Handler().postDelayed(new Runnable() {
									public void run() {
										speedWarning.setVisibility(View.GONE);
									}
								}, 4000);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The gauge target is set only for non-negative values, in the same unit as
					// the text.
					if (location.getSpeed() * 3.6 * 0.621371 >= 0) {
						gaugeView.setTargetValue((float) (location.getSpeed() * 3.6 * 0.621371));
					}
				} else {
					mySpeedString = new SpannableString(new StringBuilder().append(String.format("%.0f", (location.getSpeed() * 3.6))).append("KM/h").toString());
					try {
						if (Prefshared.getBoolean("speedLimit", true)){
							if ((location.getSpeed() * 3.6)>Prefshared.getInt("speedLimitValue", 450)) {
								speedWarning.setVisibility(View.VISIBLE);
								speedWarning.setText(getResources().getString(R.string.speedWarning));
								mediaPlayer.start();
								new Handler().postDelayed(new Runnable() {
									public void run() {
										speedWarning.setVisibility(View.GONE);
									}
								}, 4000);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (location.getSpeed() * 3.6 >= 0) {
						gaugeView.setTargetValue((float) (location.getSpeed() * 3.6));
					}
				}
				// Shrinks the last four characters to a quarter size. Both suffixes, " Mph" and
				// "KM/h", are exactly four characters, so the span covers only the unit and never
				// the number.
				mySpeedString.setSpan(new RelativeSizeSpan(0.25f), mySpeedString.length() - 4, mySpeedString.length(), 0);
				SpeedView.setText(mySpeedString);
			}
		} catch (Exception e) {}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}


	/**
	 * On each satellite status event, counts the visible satellites and those used in the fix, and
	 * shows them as used/visible, e.g. "5/12".
	 */
	@Override
	public void onGpsStatusChanged(int event) {
		try {
			switch (event) {
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					int SV = 0;
					int USE= 0;
					GpsStatus myGpsStatus = LocationmManager.getGpsStatus(null);
					for (GpsSatellite H : myGpsStatus.getSatellites()) {
						SV++;
						if (H.usedInFix()) {
							USE++;
						}
					}
					NumOfSat.setText(String.valueOf(USE) + "/" + String.valueOf(SV));

					// No satellite in use means the fix is lost. The trip is paused, the service
					// stopped and the play button hidden, and the screen returns to its waiting
					// state until onLocationChanged sees accuracy again.
					if (USE==0) {
						ButtonReset.setVisibility(View.INVISIBLE);
						ButtonPlay.setBackgroundResource(R.drawable.play);
						variabless.setRunning(false);
						tripStarted = false;
						TheStatus.setText("");
						TheStatus.setText(getResources().getString(R.string.gpsfix_pending));
						gaugeView.setVisibility(View.INVISIBLE);
						waitingForFix = true;
						stopService(new Intent(getBaseContext(), BackgroundAna.class));
						ButtonPlay.setVisibility(View.INVISIBLE);
					}
					break;
				case GpsStatus.GPS_EVENT_STARTED:
					break;
				case GpsStatus.GPS_EVENT_STOPPED:
					// When the GPS engine stops because the provider was switched off, the
					// settings check runs again.
					if (!LocationmManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						showGpsDisabledDialog();
					}
					break;
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					break;
				default:
					break;
			}
		} catch (Exception e){}
	}

	/**
	 * Builds and connects a new GoogleApiClient on each call, then runs the settings check.
	 * connect is asynchronous, and the connection callbacks registered here do nothing.
	 */
	public void showGpsDisabledDialog() {
		try {
			googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
			googleApiClient.connect();
			createLocationSettingsRequest();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Describes a high-accuracy request at one-second intervals, which the settings check compares
	 * against the device's current location settings.
	 */
	public void createLocationSettingsRequest(){
		try {
			locationRequest=LocationRequest.create();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setInterval(1000);
			locationRequest.setFastestInterval(1000);

			locationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

			checkLocationSettings();
		}catch (Exception e){}
	}

	/**
	 * Sends the settings check. When a resolution is required, the platform dialog starts and its
	 * result returns to onActivityResult under REQUEST_LOCATION. Success and unavailable settings
	 * need no action.
	 */
	public void checkLocationSettings(){
		try {
			pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient,locationSettingsRequest.build());

			pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
				@Override
				public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
					final Status status=locationSettingsResult.getStatus();
					switch (status.getStatusCode()){
						case LocationSettingsStatusCodes.SUCCESS:
							break;
						case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:try {
							status.startResolutionForResult(UserUIana.this,REQUEST_LOCATION);
						}catch (IntentSender.SendIntentException s){}
						break;
						case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:break;
					}
				}
			});
		} catch (Exception e){}

	}

	/**
	 * Required by the interfaces but left empty; the settings check does not wait for them.
	 */
	@Override
	public void onConnected(@Nullable Bundle bundle) {}

	@Override
	public void onConnectionSuspended(int i) {}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {}

	/**
	 * Reads the settings states from the result intent and discards them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			LocationSettingsStates.fromIntent(data);
		} catch (Exception e){}
	}

	/**
	 * Blanks the statistics, stops the chronometer and replaces variabless with a new instance
	 * bound to the current callback, so the next StartClick starts from that instance's time.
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
		} catch (Exception e){}
	}

	/**
	 * Gives other classes access to the shared static trip state.
	 */
	public static Variabless getVariabless() {
		return variabless;
	}

	/**
	 * Rounds by scaling with a power of ten: round(123.456, 2) uses factor 100, 12345.6 rounds to
	 * 12346, and the result is 123.46. Negative places throw IllegalArgumentException.
	 */
	public static double round(double value, int places) {
		if (places < 0) throw new IllegalArgumentException();
		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	/**
	 * The first press only shows a hint and sets exitArmed; the second press exits, showing an
	 * interstitial first if one is loaded.
	 */
	@Override
	public void onBackPressed(){
		try {
			if (!exitArmed) {
				Toast.makeText(UserUIana.this, getResources().getString(R.string.AgainToExit), Toast.LENGTH_LONG).show();
				exitArmed = true;
			} else {
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				} else if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					stopService(new Intent(getBaseContext(), BackgroundAna.class));
					finish();
				} else {
					stopService(new Intent(getBaseContext(), BackgroundAna.class));
					finish();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			finish();
		}
	}


	/**
	 * Rebuilds the UI in place for the new orientation. setContentView creates new views, so each
	 * view field is looked up again. The font, gauge settings, listeners, chronometer base, button
	 * states and statistics are then reapplied from variabless, tripStarted, resetVisible and
	 * waitingForFix. The tick listener must be attached again or the new chronometer would not
	 * follow the trip time.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		try {
			super.onConfigurationChanged(newConfig);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

				setContentView(R.layout.analog_landscap);

				ori = findViewById(R.id.orientation);
				Altitude = findViewById(R.id.altitude);
				TotalTimeCovered = findViewById(R.id.time);
				speedWarning = findViewById(R.id.speedWarning);
				SpeedView = findViewById(R.id.currentSpeed);
				NumOfSat = findViewById(R.id.satellite);
				SpeedMaximum = findViewById(R.id.maxSpeed);
				TotalDistance = findViewById(R.id.distance);
				ButtonReset = findViewById(R.id.reset);
				TotalAverageSpeed = findViewById(R.id.averageSpeed);
				dish = findViewById(R.id.dish);
				ButtonPlay = findViewById(R.id.playButton);
				TheStatus = findViewById(R.id.status);
				gaugeView = findViewById(R.id.gauge_view);
				gaugeView.setShowRangeValues(true);
				gaugeView.setTargetValue(0);

				Typeface myFont = Typeface.createFromAsset(this.getAssets(),"fonts/italic.ttf");
				SpeedView.setTypeface(myFont);

				TotalTimeCovered.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
					boolean isPair = true;
					public void onChronometerTick(Chronometer chrono) {
						long myElapsedTime;
						if (variabless.isInProcess()) {
							myElapsedTime = SystemClock.elapsedRealtime() - chrono.getBase();
							variabless.setTime(myElapsedTime);
						}
						else {
							myElapsedTime = variabless.getTime();
						}
						int theHR = (int) (myElapsedTime / 3600000);
						long theRemaining = myElapsedTime - theHR * 3600000;
						int theMn = (int) theRemaining / 60000;
						theRemaining = myElapsedTime - theHR * 3600000 - theMn * 60000;
						int theSc = (int) theRemaining / 1000;
						String hoursMinutes = ((theHR < 10) ? ("0" + theHR) : ("" + theHR)) + ":" + ((theMn < 10) ? ("0" + theMn) : ("" + theMn));
						String secondsPart = (":") + ((theSc < 10) ? ("0" + theSc) : ("" + theSc));
						chrono.setText(hoursMinutes + secondsPart);
						if (variabless.isInProcess()) {
							chrono.setText(hoursMinutes + secondsPart);
						} else {
							if (isPair) {
								isPair = false;
								chrono.setText(hoursMinutes + secondsPart);
							} else {
								isPair = true;
								chrono.setText("");
							}
						}
					}
				});

				// Starts the new chronometer from the stored elapsed time, so a running trip
				// continues without a gap.
				TotalTimeCovered.setBase(SystemClock.elapsedRealtime() - variabless.getTime());
				TotalTimeCovered.start();

				ButtonReset = findViewById(R.id.reset);

				// Button states come from the flags, because the new layout starts with its own
				// defaults.
				if (resetVisible) {
					ButtonReset.setVisibility(View.VISIBLE);
				} else {
					ButtonReset.setVisibility(View.INVISIBLE);
				}

				if (tripStarted) {
					ButtonPlay.setBackgroundResource(R.drawable.hold);
				} else {
					ButtonPlay.setBackgroundResource(R.drawable.play);
				}

				if(Prefshared.getBoolean("US" , false)) {
					SpeedMaximum.setText(variabless.getUSMaxSpeed());
					TotalDistance.setText(variabless.getUSDistance());
					TotalAverageSpeed.setText(variabless.getUSAverageSpeed());
					Altitude.setText(String.valueOf(round(variabless.getAlti(), 2) + "m AMSL"));
				} else {
					SpeedMaximum.setText(variabless.getKmMaxSpeed());
					TotalDistance.setText(variabless.getKmDistance());
					TotalAverageSpeed.setText(variabless.getKmAverageSpeed());
					Altitude.setText(String.valueOf(round(variabless.getAlti(), 2) + "m AMSL"));
				}
				// Fix-state visuals are restored from waitingForFix; onLocationChanged only reveals them
				// on the transition to a fix.
				if (!waitingForFix){
					dish.setVisibility(View.GONE);
					TheStatus.setText("");
					gaugeView.setVisibility(View.VISIBLE);
				} else {
					dish.setVisibility(View.VISIBLE);
					gaugeView.setVisibility(View.INVISIBLE);
					TheStatus.setText(R.string.gpsfix_pending);
				}

				ori.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						if (screenOrientation()==Configuration.ORIENTATION_PORTRAIT  ){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else if (screenOrientation() == Configuration.ORIENTATION_LANDSCAPE ){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
				});
				applyColor();
			} else{

				// The portrait branch repeats the same rebinding against the analog layout; both
				// branches must be kept in step when a view is added.
				setContentView(R.layout.analog);

				Altitude = findViewById(R.id.altitude);
				TotalAverageSpeed = findViewById(R.id.averageSpeed);
				speedWarning = findViewById(R.id.speedWarning);
				ori = findViewById(R.id.orientation);
				SpeedView = findViewById(R.id.currentSpeed);
				NumOfSat = findViewById(R.id.satellite);
				TheStatus = findViewById(R.id.status);
				TotalTimeCovered = findViewById(R.id.time);
				SpeedMaximum = findViewById(R.id.maxSpeed);
				ButtonPlay = findViewById(R.id.playButton);
				TotalDistance = findViewById(R.id.distance);
				dish = findViewById(R.id.dish);
				ButtonReset = findViewById(R.id.reset);
				gaugeView = findViewById(R.id.gauge_view);
				gaugeView.setShowRangeValues(true);
				gaugeView.setTargetValue(0);

				Typeface myFont = Typeface.createFromAsset(this.getAssets(),"fonts/italic.ttf");
				SpeedView.setTypeface(myFont);

				TotalTimeCovered.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
					boolean isPair = true;
					public void onChronometerTick(Chronometer chrono) {
						long myElapsedTime;
						if (variabless.isInProcess()) {
							myElapsedTime = SystemClock.elapsedRealtime() - chrono.getBase();
							variabless.setTime(myElapsedTime);
						}
						else {
							myElapsedTime = variabless.getTime();
						}
						int theHR = (int) (myElapsedTime / 3600000);
						long theRemaining = myElapsedTime - theHR * 3600000;
						int theMn = (int) theRemaining / 60000;
						theRemaining = myElapsedTime - theHR * 3600000 - theMn * 60000;
						int theSc = (int) theRemaining / 1000;
						String hoursMinutes = ((theHR < 10) ? ("0" + theHR) : ("" + theHR)) + ":" + ((theMn < 10) ? ("0" + theMn) : ("" + theMn));
						String secondsPart = (":") + ((theSc < 10) ? ("0" + theSc) : ("" + theSc));
						chrono.setText(hoursMinutes + secondsPart);
						if (variabless.isInProcess()) {
							chrono.setText(hoursMinutes + secondsPart);
						} else {
							if (isPair) {
								isPair = false;
								chrono.setText(hoursMinutes + secondsPart);
							} else {
								isPair = true;
								chrono.setText("");
							}
						}
					}
				});

				TotalTimeCovered.setBase(SystemClock.elapsedRealtime() - variabless.getTime());
				TotalTimeCovered.start();

				ButtonReset = findViewById(R.id.reset);

				if (resetVisible) {
					ButtonReset.setVisibility(View.VISIBLE);
				} else {
					ButtonReset.setVisibility(View.INVISIBLE);
				}

				if (tripStarted) {
					ButtonPlay.setBackgroundResource(R.drawable.hold);
				} else {
					ButtonPlay.setBackgroundResource(R.drawable.play);
				}

				if(Prefshared.getBoolean("US" , false)) {
					SpeedMaximum.setText(variabless.getUSMaxSpeed());
					TotalDistance.setText(variabless.getUSDistance());
					TotalAverageSpeed.setText(variabless.getUSAverageSpeed());
					Altitude.setText(String.valueOf(round(variabless.getAlti(), 2) + "m AMSL"));
				} else {
					SpeedMaximum.setText(variabless.getKmMaxSpeed());
					TotalDistance.setText(variabless.getKmDistance());
					TotalAverageSpeed.setText(variabless.getKmAverageSpeed());
					Altitude.setText(String.valueOf(round(variabless.getAlti(), 2) + "m AMSL"));
				}
				if (!waitingForFix){
					dish.setVisibility(View.GONE);
					TheStatus.setText("");
					gaugeView.setVisibility(View.VISIBLE);
				} else {
					dish.setVisibility(View.VISIBLE);
					TheStatus.setText(R.string.gpsfix_pending);
					gaugeView.setVisibility(View.INVISIBLE);
				}

				ori.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						if (screenOrientation()==Configuration.ORIENTATION_PORTRAIT  ){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else if (screenOrientation() == Configuration.ORIENTATION_LANDSCAPE ){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
				});
				applyColor();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Derives the orientation from the current display size: 1080 wide by 1920 high is portrait.
	 * Equal sides return ORIENTATION_SQUARE, which the orientation button ignores.
	 */
	public int screenOrientation(){
		Display myDisplay = getWindowManager().getDefaultDisplay();
		int width = myDisplay.getWidth();
		int height = myDisplay.getHeight();
		return width == height ? Configuration.ORIENTATION_SQUARE :
				width < height ? Configuration.ORIENTATION_PORTRAIT :
						Configuration.ORIENTATION_LANDSCAPE;
	}

}
