/*
 * Checks under Robolectric how the messaging service handles incoming messages. Each test starts
 * the service with a messaging-event intent and then looks for a notification under one fixed id.
 * A message carrying a custom data key must post a notification whose tap intent opens
 * SplashScreen. A message with only a notification body must post nothing under that id.
 */
package com.dalrarel.cowboy.studios.gps.speedometer.odometer.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalrarel.cowboy.studios.gps.speedometer.odometer.firstmenu.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Notification deliver(Intent message) {
        // Start flags 0 and start id 1 deliver the intent once to onStartCommand, as the message
        // would arrive on a device.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup gives null when nothing was posted under this id, which is what the second
        // test relies on.
        return shadowOf(manager).getNotification(504763258);
    }

    @Test
    public void aDataMessageRaisesANotificationThatOpensTheFirstMenu() {
        Notification notification = deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("offer", "new version"));

        // The shadow unwraps the PendingIntent to the Intent it would launch, so the target
        // activity can be compared by class name.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aNotificationOnlyMessageRaisesNone() {
        assertNull(deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("gcm.notification.body", "hello")));
    }
}
