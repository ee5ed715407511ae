/*
 * Runs as a sticky foreground service that tracks a trip from GPS fixes into the shared state
 * returned by UserUIOld.getVariabless() and keeps an ongoing notification showing the distance.
 * onCreate prepares the tap intent, registers for GPS fixes every 1000 ms and posts a "0"
 * notification. While that state reports a trip in process, each fix in onLocationChanged adds
 * distance, updates speed, position and altitude, calls notifyUpdate and refreshes the
 * notification. onDestroy removes both listeners and the foreground notification, and the inner
 * AsyncTask accumulates stationary seconds into the same state.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.old;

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

import androidx.core.app.NotificationCompat;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.variables.Variabless;

public class BackgroundOld extends Service implements
        LocationListener, GpsStatus.Listener{

    /**
     * Reassigned from UserUIOld on every fix; BackgroundNotification(true) and CheckIfStopped read
     * it only after a fix has set it.
     */
    Variabless variabless;
    private LocationManager LocationmManager;
    NotificationManager notificationManager;
    private SharedPreferences Prefshared;
    /**
     * Point the running distance was last measured to. It advances only when a step is counted, so
     * slow drift accumulates until it exceeds accuracy.
     */
    double anchorLon = 0, anchorLat=0;
    /**
     * Reused holder for the anchor so distanceTo needs no new object per fix; "last" is only a
     * provider label.
     */
    Location anchor = new Location("last");
    double lon=0;
    double lat=0;
    int notificationId = 1;
    String channelId ="chj2apan-47";
    String channelName = "Ch2yesSystemName";
    PendingIntent contentIntent;
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The system recreates the service after killing it, running onCreate and the location
        // registration again.
        return START_STICKY;
    }
    @Override
    public void onCreate() {

        try {

            Intent notificationIntent = new Intent(this, UserUIOld.class);

            // Reuses a UserUIOld instance already on top instead of launching another.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Prefshared = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            // Kept separate so a failure to register for location, such as a missing permission,
            // still lets the notification be posted.
            try {
                LocationmManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                LocationmManager.addGpsStatusListener(this);
                // 0 m minimum distance delivers every GPS fix, at most one per 1000 ms; filtering
                // happens in onLocationChanged.
                LocationmManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            }catch (Exception e){
                e.printStackTrace();
            }

            notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // false shows "0" without touching variabless, which has not been fetched yet.
            BackgroundNotification(false);
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onLocationChanged(Location location) {
        try {

            variabless = UserUIOld.getVariabless();
            // Outside a trip, fixes change nothing, not even the anchor.
            if(variabless.isInProcess()){

                lat = location.getLatitude();
                lon = location.getLongitude();
                // The first fix anchors on itself, giving a distance of 0 that is not counted.
                if(variabless.isFirstTime()){
                    anchorLat = lat;
                    anchorLon = lon;
                    variabless.setFirstTime(false);
                }
                anchor.setLatitude(anchorLat);
                anchor.setLongitude(anchorLon);
                double distance = anchor.distanceTo(location);
                // Only count movement larger than the fix accuracy
                if (location.getAccuracy() < distance) {
                    // Example: accuracy 10 m and 15 m moved adds 15 m and re-anchors here; 6 m
                    // moved adds nothing, and the next fix is measured from the old anchor.
                    variabless.addDistance(distance);
                    anchorLat = lat;
                    anchorLon = lon;
                }

                // Without both speed and accuracy on the fix, the last stored speed stays
                // unchanged.
                if(location.hasSpeed() && location.hasAccuracy()){
                    // m/s to km/h
                    variabless.setCowCurSpeed(location.getSpeed() * 3.6);
                    location.getSpeed();
                }

                try {
                    // Same condition as the speed update, so the stored coordinates and speed come
                    // from one fix.
                    if(location.hasSpeed() && location.hasAccuracy()){
                        variabless.setLat(location.getLatitude());
                        variabless.setLng(location.getLongitude());
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                try{
                    if(location.hasAltitude()){
                        variabless.setAlti(location.getAltitude());
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }

                // One update notification per fix, after every field is set.
                variabless.notifyUpdate();
                BackgroundNotification(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onProviderDisabled(String provider) {


    }
    @Override
    public void onProviderEnabled(String provider) {

    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {


    }
    @Override
    public void onGpsStatusChanged(int event) {


    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        LocationmManager.removeUpdates(this);
        LocationmManager.removeGpsStatusListener(this);
        stopForeground(true);

    }
    /**
     * showIt false shows "0". Otherwise distance is shown in US units or kilometres by the "US"
     * preference. Channel recreation with the same values does nothing. All exceptions are
     * swallowed.
     */
    public void BackgroundNotification(boolean showIt){
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(mChannel);
            }



            NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), channelId)
                    .setContentTitle(getResources().getString(R.string.InfoTrip))
                    .setContentIntent(contentIntent);
            if(showIt){
                builder.setSmallIcon(R.drawable.noti_icon);
                if (Prefshared.getBoolean("US", false)) {
                    builder.setContentText(String.format(getString(R.string.notification_up), "", variabless.getUSDistance()));
                } else {
                    builder.setContentText(String.format(getString(R.string.notification_up), "", variabless.getKmDistance()));
                }
            }
            else{
                builder.setSmallIcon(R.drawable.noti_icon);
                builder.setContentText(String.format(getString(R.string.notification_up), "","0"));
            }


            // The same id each time updates the one posted notification.
            startForeground(R.string.Noti_ID, builder.build());
        }
        catch(Exception e){}

    }
    /**
     * Polls getCurSpeed() once a second while it equals 0 and adds the counted seconds to the
     * stopped time. Standing still for 2.2 s gives 3, since the counter rises before each recheck.
     */
    class CheckIfStopped extends AsyncTask<Void, Integer, String> {

        int stoppedSeconds =0;
        @Override
        protected String doInBackground(Void... params) {

            try {
                // Count seconds while standing still
                while(variabless.getCurSpeed() == 0) {
                    Thread.sleep(1000);
                    stoppedSeconds++;
                }

            } catch (InterruptedException e) {

                // Interruption stops counting; neither returned string is used by onPostExecute.
                return "yoyo";
            }
            return "hahahaha";
        }
        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread once the background loop has ended.
            variabless.addStoppedTime(stoppedSeconds);
        }

    }

}
