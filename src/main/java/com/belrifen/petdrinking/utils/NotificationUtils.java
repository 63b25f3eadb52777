/*
 * Turns push messages into local system notifications. processCustomMessage reads the message text
 * and a "sound" value from the push bundle and hands both to sendLocalNotification, which uses
 * sound as the notification channel id. On API 26 and up each post first deletes all of the app's
 * channels and creates a single new one. Both overloads post with id 0 and open the splash screen
 * when Config holds no login bean, otherwise the main screen.
 */
package com.belrifen.petdrinking.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.activity.MainActivity;
import com.belrifen.petdrinking.activity.SplashActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtils {

    /**
     * 接收自定义消息
     */
    public static void processCustomMessage(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // May be null when the bundle has no message; it is passed on as the content text.
        String message = bundle.getString("cn.jpush.android.MESSAGE");

        String sound = "";

        // Extras are a JSON string; optString gives "" when "sound" is missing, and a parse
        // failure also leaves sound as "".
        String jPushStr = bundle.getString("cn.jpush.android.EXTRA");
        if (jPushStr != null) {
            try {
                JSONObject json = new JSONObject(jPushStr);
                sound = json.optString("sound");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        sendLocalNotification(sound, message);

    }

    /**
     * 发送本地通知
     */
    public static void sendLocalNotification(String message) {
        NotificationManager nm = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notification = new Notification.Builder(MyApplication.getInstance());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Clears every existing channel first, including ones created with sound ids by the
            // other overload, so only the fixed "notification" channel remains.
            deleteChannelId(nm);
            NotificationChannel channel = new NotificationChannel("notification", "notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notification.setChannelId("notification");
            nm.createNotificationChannel(channel);
        }

        Intent intent = null;
        if (Config.sMainLoginBean == null){
            intent = new Intent(MyApplication.getInstance(), SplashActivity.class);
        }else {
            intent = new Intent(MyApplication.getInstance(), MainActivity.class);
            intent.putExtra("whichFrom","jpush");
        }
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TOP reuses
        // an instance already in the task and drops those above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used;
        // earlier versions use FLAG_ONE_SHOT, so the intent can fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            notification.setContentIntent(pendingIntent);
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            notification.setContentIntent(pendingIntent);
        }

        notification.setSmallIcon(R.mipmap.ic_logo);
        notification.setAutoCancel(true);
        notification.setContentTitle("Fresco Pro");
        notification.setContentText(message);

        // Priority matters only below API 26; from 26 the channel's importance applies.
        notification.setPriority(Notification.PRIORITY_MAX);
        // Id 0 is shared by both overloads, so each post replaces the one still shown.
        nm.notify(0, notification.build());

    }

    /**
     * 发送本地通知
     */
    public static void sendLocalNotification(String sound, String message) {
        NotificationManager nm = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notification = new Notification.Builder(MyApplication.getInstance());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deleteChannelId(nm);
            // Each distinct sound value gets its own channel id; the previous channel is deleted
            // just before, so at most one channel is left.
            NotificationChannel channel = new NotificationChannel(sound, "notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notification.setChannelId(sound);
            nm.createNotificationChannel(channel);
        }

        Intent intent = null;
        if (Config.sMainLoginBean == null){
            intent = new Intent(MyApplication.getInstance(), SplashActivity.class);
        }else {
            intent = new Intent(MyApplication.getInstance(), MainActivity.class);
            intent.putExtra("whichFrom", "jpush");
        }


        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            notification.setContentIntent(pendingIntent);
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            notification.setContentIntent(pendingIntent);
        }

        notification.setSmallIcon(R.mipmap.ic_logo);
        notification.setAutoCancel(true);
        notification.setContentTitle("Fresco Pro");
        notification.setContentText(message);

        notification.setPriority(Notification.PRIORITY_MAX);
        nm.notify(0, notification.build());

    }

    /**
     * Uses API 26 channel methods, so callers must check the SDK version first, as both senders
     * do.
     */
    private static void deleteChannelId(NotificationManager nm) {
        List<NotificationChannel> notificationChannel = nm.getNotificationChannels();
        for (int i = 0, size = notificationChannel.size(); i < size; i++) {
            nm.deleteNotificationChannel(notificationChannel.get(i).getId());
        }
    }

}
