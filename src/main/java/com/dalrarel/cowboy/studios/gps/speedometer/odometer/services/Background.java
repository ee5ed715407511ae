/*
 * A started foreground service that takes GPS fixes about every 500 ms and feeds them into the
 * shared Variabless object, fetched from UserUI on each fix. While that object reports a trip in
 * process, a fix adds distance when it lies farther from a stored anchor point than its reported
 * accuracy. It also records speed in km/h, position and altitude, then calls notifyUpdate and
 * rebuilds the ongoing notification with the trip distance. A zero-speed fix launches a
 * CheckIfStopped task that counts seconds until the speed changes. onCreate registers the
 * listeners and onDestroy removes them.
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
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.ui.UserUI;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.variables.Variabless;

public class Background extends Service implements LocationListener, GpsStatus.Listener {
    /**
     * The anchor is the last point at which distance was counted; each fix is measured from it,
     * not from the previous fix.
     */
    double anchorLon = 0, anchorLat = 0;
    /**
     * This one Location object is reused for every fix; only its latitude and longitude are reset
     * before each measurement.
     */
    Location anchor = new Location("last");
    double lon = 0, lat = 0;
    private SharedPreferences Prefshared;
    private LocationManager LocationmManager;
    PendingIntent contentIntent;
    NotificationManager notificationManager;
    Variabless variabless;
    int notificationId = 1;
    String channelId = "chjapan-47";
    String channelName = "ChyesSystemName";


    /**
     * Counts whole seconds while getCurSpeed() stays 0, then hands the count to addStoppedTime. A
     * new task starts for every zero-speed fix, so several can run at once and each reports its
     * own count.
     */
    class CheckIfStopped extends AsyncTask<Void, Integer, String> {
        int stoppedSeconds = 0;

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The speed is checked only after each full one-second sleep, so a stop that ends
                // 3.5 seconds after the task starts reports 4 seconds.
                while (variabless.getCurSpeed() == 0) {
                    Thread.sleep(1000);
                    stoppedSeconds++;
                }

                return "hahahaha";
            } catch (InterruptedException e) {
                return "yoyo";
            }


        }


        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread after the loop ends, so the stopped time is
            // added only once the speed is no longer 0 or the sleep was interrupted.
            variabless.addStoppedTime(stoppedSeconds);
        }
    }

    @Override
    public void onCreate() {
        Intent notificationIntent = new Intent(this, UserUI.class);
        // These flags make a tap on the notification bring back an existing UserUI instead of
        // stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Prefshared = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        // The false branch reads neither the preferences nor variabless, which stays null until
        // the first fix, so the notification can be posted before any location arrives.
        BackgroundNotification(false);
        this.LocationmManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        LocationmManager.addGpsStatusListener(this);
        // A 500 ms minimum interval and a 0 m minimum distance send nearly every GPS fix to
        // onLocationChanged.
        this.LocationmManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
    }


    @Override
    public void onLocationChanged(Location location) {
        try {
            // The shared state is fetched again on every fix, so this service always writes into
            // whatever object UserUI currently returns.
            variabless = UserUI.getVariabless();
            if (variabless.isInProcess()) {
                lat = location.getLatitude();
                lon = location.getLongitude();

                // On the first fix of a trip the anchor is set to that fix, so its measured
                // distance is 0 and nothing is added.
                if (variabless.isFirstTime()) {
                    anchorLat = lat;
                    anchorLon = lon;
                    variabless.setFirstTime(false);
                }
                anchor.setLatitude(anchorLat);
                anchor.setLongitude(anchorLon);
                double yourActualDistance = anchor.distanceTo(location);
                // Fixes closer to the anchor than their accuracy radius count as jitter: with
                // accuracy 10 m, a fix 8 m away adds nothing and keeps the anchor, while a later
                // fix 15 m away adds 15 m and becomes the new anchor.
                if (location.getAccuracy() < yourActualDistance) {
                    variabless.addDistance(yourActualDistance);
                    anchorLat = lat;
                    anchorLon = lon;
                }
                if (location.hasSpeed()) {
                    try {
                        // getSpeed is in metres per second, so multiplying by 3.6 gives km/h; 5
                        // m/s becomes 18.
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
                    // Position is stored only for fixes that carry a speed.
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
                // The notification is rebuilt on every fix so it shows the current distance.
                BackgroundNotification(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the listeners stops fixes from reaching this service after it is destroyed.
        this.LocationmManager.removeUpdates(this);
        this.LocationmManager.removeGpsStatusListener(this);
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-registers for fixes.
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
        // Returning null means the service cannot be bound; it runs only when started.
        return null;
    }

    @Override
    public void onGpsStatusChanged(int event) {
    }

    public void BackgroundNotification(boolean showIt) {
        try {
            NotificationCompat.Builder mBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one, so calling
                // this on every fix is harmless.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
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
            // The same id is passed each time, so the shown notification is replaced rather than
            // duplicated; the resource id R.string.Noti_ID serves as that notification id.
            startForeground(R.string.Noti_ID, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
