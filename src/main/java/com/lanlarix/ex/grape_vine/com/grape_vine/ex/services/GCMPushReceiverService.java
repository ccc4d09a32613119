/*
 * Turns each incoming push message into a notification that opens MainActivity. The message's
 * "message" and "image" values are passed on as the extras "alertNotification" and "tviewID".
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.lanlarix.ex.grape_vine.MainActivity;
import com.lanlarix.ex.grape_vine.R;

public class GCMPushReceiverService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Missing keys give null, which is passed on to the activity unchanged.
        String message = data.getString("message");
        String tviewID=data.getString("image");
        sendNotification(message, tviewID);
    }

    private void sendNotification(String message, String tViewID) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("alertNotification", message);
        intent.putExtra("tviewID", tViewID);
        // Brings an existing MainActivity forward and clears activities above it. FLAG_UPDATE_CURRENT
        // puts this message's extras on a still-pending intent from an earlier, unopened message.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,   PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The notification always shows the fixed text "New Message". The real message reaches the
        // user only through the extras once MainActivity opens.
        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_trafficm8)
                .setContentTitle("TrafficM8 App")
                .setContentText("New Message").setAutoCancel(true).setContentIntent(pendingIntent).setSound( soundUri);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed ID of 0 means each new message replaces the notification already shown instead
        // of adding another.
        notificationManager.notify(0, noBuilder.build());
    }
}
