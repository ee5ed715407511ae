/*
 * A started foreground service tied to the UserUIana screen that takes GPS fixes about every 500
 * ms and writes them into the Variabless object UserUIana returns on each fix. While a trip is in
 * process, a fix adds distance only when it moves farther from the anchor point than its accuracy.
 * It also stores speed in km/h, position and altitude, calls notifyUpdate and refreshes the
 * ongoing notification. Zero-speed fixes start CheckIfStopped tasks that add stopped seconds.
 * Listeners are registered in onCreate and removed in onDestroy.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.ui.UserUIana;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.variables.Variabless;

public class BackgroundAna extends Service implements LocationListener, GpsStatus.Listener {
    /**
     * Distance is always measured from this anchor, which moves only when a counted step is added.
     */
    double anchorLon = 0, anchorLat = 0;
    Location anchor = new Location("last");
    double lon = 0, lat = 0;
    private SharedPreferences Prefshared;
    private LocationManager LocationmManager;
    PendingIntent contentIntent;
    NotificationManager notificationManager;
    Variabless variabless;
    int notificationId = 1;
    String channelId = "chjapan-50";
    String channelName = "ChyesYOYOmName";


    /**
     * Counts whole seconds while getCurSpeed() stays 0, then hands the count to addStoppedTime.
     * Each zero-speed fix starts another task, and each task reports its own count.
     */
    class CheckIfStopped extends AsyncTask<Void, Integer, String> {
        int stoppedSeconds = 0;

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Each pass sleeps a full second before counting, so a stop lasting 2.5 seconds
                // after the task starts yields 3.
                while (variabless.getCurSpeed() == 0) {
                    Thread.sleep(1000);
                    stoppedSeconds++;
                }

                return "ok";
            } catch (InterruptedException e) {
                return "ok ok";
            }


        }


        @Override
        protected void onPostExecute(String result) {
            // This runs on the main thread once the loop has exited, adding this task's own count;
            // overlapping tasks each add theirs.
            variabless.addStoppedTime(stoppedSeconds);
        }
    }

    @Override
    public void onCreate() {
        // A tap on the notification returns to UserUIana, reusing its instance because of
        // CLEAR_TOP and SINGLE_TOP.
        Intent notificationIntent = new Intent(this, UserUIana.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Prefshared is assigned only after this call, which works because the false branch reads
        // neither it nor variabless.
        BackgroundNotification(false);
        Prefshared = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        this.LocationmManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        LocationmManager.addGpsStatusListener(this);
        // No minimum distance is set, so fixes arrive roughly every 500 ms even while standing
        // still.
        this.LocationmManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
    }


    @Override
    public void onLocationChanged(Location location) {
        try {
            // Fetched anew on each fix so this service writes into whatever state UserUIana
            // currently returns.
            variabless = UserUIana.getVariabless();
            if (variabless.isInProcess()) {
                lat = location.getLatitude();
                lon = location.getLongitude();

                // The first fix of a trip becomes the anchor, giving a measured distance of 0 for
                // that fix.
                if (variabless.isFirstTime()) {
                    anchorLat = lat;
                    anchorLon = lon;
                    variabless.setFirstTime(false);
                }
                anchor.setLatitude(anchorLat);
                anchor.setLongitude(anchorLon);
                double yourActualDistance = anchor.distanceTo(location);
                // With accuracy 20 m, a fix 12 m from the anchor is ignored, and a later one 25 m
                // away adds 25 m and moves the anchor there.
                if (location.getAccuracy() < yourActualDistance) {
                    variabless.addDistance(yourActualDistance);
                    anchorLat = lat;
                    anchorLon = lon;
                }
                if (location.hasSpeed()) {
                    try {
                        // Metres per second times 3.6 gives km/h: 10 m/s becomes 36.
                        variabless.setCowCurSpeed(location.getSpeed() * 3.6);
                        if (location.getSpeed() == 0) {
                            new CheckIfStopped().execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning here skips the position, altitude, notifyUpdate and notification
                        // updates for this fix.
                        return;
                    }
                }

                try {
                    // Latitude and longitude are stored only when the fix also reports a speed.
                    if (location.hasSpeed()) {
                        variabless.setLat(location.getLatitude());
                        variabless.setLng(location.getLongitude());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (location.hasAltitude()) {
                        variabless.setAlti(location.getAltitude());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.variabless.notifyUpdate();
                // Each processed fix rebuilds the notification with the latest distance.
                BackgroundNotification(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // After this, GPS fixes no longer reach this service.
        this.LocationmManager.removeUpdates(this);
        this.LocationmManager.removeGpsStatusListener(this);
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service after a kill, re-running onCreate and
        // its GPS registration.
        return START_STICKY;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service works only when started.
        return null;
    }

    @Override
    public void onGpsStatusChanged(int event) {
    }

    public void BackgroundNotification(boolean showIt) {

        try {
            NotificationCompat.Builder mBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                // Creating a channel with an id that already exists does not add another, so
                // repeating this per fix is harmless.
                notificationManager.createNotificationChannel(channel);
                mBuilder = new NotificationCompat.Builder(getBaseContext(), channelId).setContentTitle(getResources().getString(R.string.InfoTrip)).setContentIntent(contentIntent);
            } else {
                mBuilder = new NotificationCompat.Builder(getBaseContext(), channelId).setContentTitle(getResources().getString(R.string.InfoTrip)).setContentIntent(contentIntent);
            }
            if (showIt) {
                mBuilder.setSmallIcon(R.drawable.noti_icon);
                // The "US" preference chooses getUSDistance() instead of getKmDistance() for the
                // displayed distance.
                if (Prefshared.getBoolean("US", false)) {
                    mBuilder.setContentText(String.format(getString(R.string.notification_up), "", variabless.getUSDistance()));

                } else {
                    mBuilder.setContentText(String.format(getString(R.string.notification_up), "", variabless.getKmDistance()));

                }
            } else {
                mBuilder.setContentText(String.format(getString(R.string.notification_up), '-', '-'));
            }
            // Reusing the R.string.Noti_ID value as the notification id means each call replaces
            // the one notification on display.
            startForeground(R.string.Noti_ID, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
