// Stand-in for JPush: no push service here. The registration id is made once and kept in the
// app's preferences, alias and tags are kept there too, and local notifications are posted through
// NotificationManager; tapping one broadcasts ACTION_NOTIFICATION_OPENED to the app.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    private static final String CHANNEL = "jpush";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /**
     * Unlike JPush's init, this starts no push service and contacts no server. It only makes sure
     * a registration id exists.
     */
    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static String getRegistrationID(Context context) {
        String id = prefs(context).getString("registration_id", null);
        if (id == null) {
            // The id is a random UUID made locally and kept in preferences. JPush's id comes from
            // its server.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias)
                .putStringSet("tags", tags == null ? null : new HashSet<>(tags)).apply();
        // The callback runs at once on the caller's thread and always reports 0. JPush answers
        // asynchronously and can report failure codes.
        callback.gotResult(0, alias, tags);
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        int id = (int) notification.getNotificationId();
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName())
                .putExtra(EXTRA_NOTIFICATION_ID, id)
                .putExtra(EXTRA_NOTIFICATION_TITLE, notification.getTitle())
                .putExtra(EXTRA_EXTRA, "");
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setWhen(notification.getBroadcastTime())
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
