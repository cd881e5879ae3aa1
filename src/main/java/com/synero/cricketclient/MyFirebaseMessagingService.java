/*
 * Turns incoming data messages into system notifications whose tap starts PushBridgeServer with
 * the message's ext_params. onMessageReceived reads the title, content, imgUrl and ext_params
 * keys, downloads the image when a URL is present, and falls back to a text-only notification when
 * the URL is malformed or the download fails. sendNotification chooses a big-picture or big-text
 * style and builds the notification with the API that fits the running Android version, creating a
 * notification channel on Android 8 and later.
 */
package com.synero.cricketclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cricketchamp.cricketclient.gp.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared by all instances and incremented before each notification, so the first one gets id 2
     * and every later one a new id and its own PendingIntent request code.
     */
    private static int NOTIFICATION_ID = 1;
    private String TAG = "com.synero.cricketclient";


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);


        // Messages whose data map is empty produce no notification here.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Bitmap bitmap = null;
            Map<String, String> data = remoteMessage.getData();
            final String content = data.get("content");
            final String title = data.get("title");
            final String imgUrl = data.get("imgUrl");
            final String ext_params = data.get("ext_params");


            if(imgUrl != null && !imgUrl.equals(""))
            {
                URL url = null;

                try {
                    url = new URL(imgUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    sendNotification(title, content, null, ext_params);
                    return;
                }
                // The stream is closed by try-with-resources; if decodeStream cannot read an image
                // it returns null and the text style is used instead.
                try (InputStream stream = url.openStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                    sendNotification(title, content, bitmap, ext_params);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendNotification(title, content, null, ext_params);
                }
            }
            else{
                sendNotification(title, content, null, ext_params);
            }

        }
    }

    private void sendNotification(String title, String content, Bitmap bitmap, String ext_params) {
        NOTIFICATION_ID++;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = null;
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        NotificationCompat.Style style = bigTextStyle;

        // With an image the expanded view shows the picture; without one it shows the full content
        // text instead of one truncated line.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bpst = new NotificationCompat.BigPictureStyle();
            bpst.bigPicture(bitmap);
            style = bpst;
        }
        else{
            bigTextStyle.bigText(content);
        }

        // API 22 to 25 uses the compat builder without a channel; API 16 to 21 uses the platform
        // builder, which sets no style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                builder.setSmallIcon(R.drawable.push_iocn);
                builder.setContentTitle(title);
                builder.setStyle(style);
                builder.setContentText(content);
                builder.setContentIntent(getDefaultIntent(ext_params, NOTIFICATION_ID));
                notification = builder.build();
            } else {
                notification = new Notification.Builder(this)
                        .setAutoCancel(false)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.push_iocn)
                        .setContentTitle(title)
                        .setContentIntent(getDefaultIntent(ext_params, NOTIFICATION_ID))
                        .setContentText(content)
                        .setWhen(System.currentTimeMillis())
                        .build();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset the user's settings for
            // it, so repeating this on every message changes nothing after the first time.
            NotificationChannel channel = new NotificationChannel("bada_channel_01", "bada_channel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("bada_cric");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "bada_channel_01");
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            builder.setSmallIcon(R.drawable.push_iocn);
            builder.setStyle(style);
            builder.setContentText(content);
            builder.setContentTitle(title);
            builder.setContentIntent(getDefaultIntent(ext_params, NOTIFICATION_ID));
            notification = builder.build();

        }
        // Applied after building, so every branch auto-cancels on tap, overriding
        // setAutoCancel(false) above.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Builds the PendingIntent that hands ext_params to PushBridgeServer.
     */
    protected PendingIntent getDefaultIntent(String ext_params, int id) {
        // The notification id doubles as the request code so each notification keeps its own
        // extras; a reused id would let FLAG_UPDATE_CURRENT replace the older intent's ext_params.
        // A null ext_params is stored as null, which PushBridgeServer reads back as an empty
        // string.
        Intent intent = new Intent(this, PushBridgeServer.class);
        Bundle bundle = new Bundle();
        bundle.putString("ext_params", ext_params);
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getService(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
