/*
 * Receives Firebase Cloud Messaging messages and, whenever one carries a data payload, posts a
 * fixed local notification built from the app name and a string resource that opens SplashScreen
 * when tapped. Notification-only payloads are just logged. Every step is wrapped in its own try,
 * so a bad message or a failed notification never escapes the messaging callback.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.R;
import com.dalrarel.cowboy.studios.gps.speedometer.odometer.firstmenu.SplashScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        try {

            Log.e(TAG, "From: " + remoteMessage.getFrom());

            // The payload content is logged but not used; its presence alone triggers the
            // notification.
            if (remoteMessage.getData().size() > 0) {
                Log.e(TAG, "Message data payload: " + remoteMessage.getData());
                handleNow();
            }

            if (remoteMessage.getNotification() != null) {
                Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }


        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    private void handleNow() {
        try {
            sendNotification();
        }
        catch (Exception e){}
    }

    private void sendNotification() {
        try{

            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            Intent intent = new Intent(this, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent;
            // Android 12 and later require an explicit mutability flag on a PendingIntent.
            // FLAG_ONE_SHOT lets the intent be sent only once.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_ONE_SHOT);
            }
            else{
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // This channel id must match the one created below, because on Android 8 and later a
            // notification on a channel that does not exist is not shown.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "54631895Speedo")
                    .setSmallIcon(R.drawable.iconfirebase)
                    .setLargeIcon(icon)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.Max))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                // Creating a channel that already exists with the same values does nothing, so
                // running this on every message leaves a single channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("54631895Speedo", "Odometer fullsystem", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
            }
            catch (Exception e){}


            // A fixed id means each new message replaces the previous notification instead of
            // stacking another one.
            notificationManager.notify(504763258, notificationBuilder.build());
        }
        catch (Exception e){}
    }
}
