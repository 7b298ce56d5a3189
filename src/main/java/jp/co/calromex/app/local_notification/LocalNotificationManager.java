package jp.co.calromex.app.local_notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotificationManager {
    public void Initialize() {
    }

    public void ScheduleLocalNotification(int notifyId, int afterTimeSec, String title, String message) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra("NotificationId", notifyId);
        intent.putExtra("TitleText", title);
        intent.putExtra("BodyText", message);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Field 13 is Calendar.SECOND. For example, afterTimeSec 60 fires one minute from now.
        calendar.add(13, afterTimeSec);
        // notifyId is the request code, and 268435456 is FLAG_UPDATE_CURRENT, so reusing an id
        // updates the extras and replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, 268435456);
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        // Type 0 is RTC_WAKEUP: wall-clock time that wakes the device.
        am.set(0, calendar.getTimeInMillis(), pendingIntent);
    }

    public void CancelLocalNotification(int notifyId) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        // Extras are ignored when matching, so only the component and request code must equal the
        // scheduled ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, 268435456);
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        am.cancel(pendingIntent);
    }
}
