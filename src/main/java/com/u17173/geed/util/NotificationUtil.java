/*
 * Shows the single download notification and opens the app's notification settings. All three send
 * methods build through createBuilder and post through notify under the same NOTIFICATION_ID.
 * Progress, pause and completion therefore replace one another in place, and clear removes
 * whichever is showing. Pause and completion attach a boolean extra to the MainActivity intent;
 * progress attaches none.
 */
package com.u17173.geed.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.u17173.geed.R;
import com.u17173.geed.page.main.MainActivity;

/**
 * 下载通知。点击通知回到主界面：暂停时继续下载（KEY_DOWNLOAD_RESUME），完成时刷新为安装状态（KEY_DOWNLOAD_INSTALL）。
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "download";
    private static final int NOTIFICATION_ID = 1;

    public static boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置
     */
    public static void gotoSettingNotification(Activity activity) {
        Intent intent;
        // Android 8.0 added a per-app notification settings screen, so earlier versions open the
        // app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        // A device may have no activity for the chosen action, so a failure to start it is only
        // logged.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            GeedLogger.e("Open notification setting error");
        }
    }

    public static void clear(Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }

    public static void sendDownloadProgressNotification(Context context, int percent) {
        NotificationCompat.Builder builder = createBuilder(context, context.getString(R.string.notification_message_download_progress, percent), null)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, percent, false);
        notify(context, builder);
    }

    public static void sendDownloadPauseNotification(Context context) {
        notify(context, createBuilder(context, context.getString(R.string.notification_message_download_pause), "KEY_DOWNLOAD_RESUME"));
    }

    public static void sendDownloadCompletedNotification(Context context) {
        notify(context, createBuilder(context, context.getString(R.string.notification_message_download_completed), "KEY_DOWNLOAD_INSTALL"));
    }

    /**
     * @param extra the boolean extra MainActivity.onNewIntent acts on, or null
     */
    private static NotificationCompat.Builder createBuilder(Context context, String message, String extra) {
        Intent intent = new Intent(context, MainActivity.class);
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        // Request code 0 and the same target make every notification share one PendingIntent.
        // FLAG_UPDATE_CURRENT replaces its extras, so the latest notification's extra wins.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The immutability flag exists from Android 6.0, and apps targeting Android 12 or
            // later must state mutability.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    private static void notify(Context context, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later a notification needs an existing channel. Creating a
            // channel with an existing id does not reset the user's settings, so this runs before
            // every post.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.downloading), NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
