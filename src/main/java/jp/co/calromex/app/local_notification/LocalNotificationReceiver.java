/*
 * Receives the alarm broadcasts scheduled by LocalNotificationManager and, when the static
 * isEnable flag is set, posts a notification built from the id, title and body extras.
 * ExtendedUnityPlayerActivity writes that flag from its lifecycle callbacks, so a broadcast that
 * arrives while the game is resumed is dropped, not queued. The notification uses the app's
 * launcher icon and is removed when tapped.
 */
package jp.co.calromex.app.local_notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

public class LocalNotificationReceiver extends BroadcastReceiver {
    // Notifications are only shown while the game activity is not in the foreground.
    public static boolean isEnable = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isEnable) {
            // A missing id falls back to 0, and notify with an id already shown replaces that
            // notification.
            int notificationId = intent.getIntExtra("NotificationId", 0);
            // Missing title or body extras come back null and pass into the builder unchanged.
            String titleText = intent.getStringExtra("TitleText");
            String bodyText = intent.getStringExtra("BodyText");
            PackageManager pm = context.getPackageManager();
            // A tap opens the game; FLAG_UPDATE_CURRENT keeps earlier taps live.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    pm.getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                // The app icon serves as both small and large icon.
                ApplicationInfo applInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                int smallResourceIconId = applInfo.icon;
                // decodeResource returns null when the icon resource cannot be decoded as a
                // bitmap, and a null large icon is then set.
                Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), smallResourceIconId);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentIntent(contentIntent);
                builder.setTicker(titleText);
                builder.setSmallIcon(smallResourceIconId);
                builder.setContentTitle(titleText);
                builder.setContentText(bodyText);
                builder.setLargeIcon(largeIconBitmap);
                builder.setWhen(System.currentTimeMillis());
                // DEFAULT_ALL turns on the default sound, vibration and lights.
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setAutoCancel(true);
                // The name "notification" is the same as Context.NOTIFICATION_SERVICE.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                notificationManager.notify(notificationId, builder.build());
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, no notification is posted and only the stack trace
                // is printed.
                e.printStackTrace();
            }
        }
    }
}
