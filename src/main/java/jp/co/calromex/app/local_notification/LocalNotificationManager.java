/*
 * Schedules and cancels one-shot alarms that broadcast to LocalNotificationReceiver, which reads
 * back the id, title and body extras set here. Both methods take the application context from
 * UnityPlayer.currentActivity, so an activity must be current when they run. Cancelling rebuilds a
 * matching PendingIntent from the same receiver class and request code.
 */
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
        // For example, afterTimeSec 60 fires one minute from now.
        calendar.add(Calendar.SECOND, afterTimeSec);
        // notifyId is the request code, so reusing an id replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // set makes a one-shot alarm; RTC_WAKEUP reads the time as wall-clock millis and wakes the
        // device when it fires.
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public void CancelLocalNotification(int notifyId) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        // Extras are left off because alarm matching compares the intent's component and the
        // request code, not its extras.
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        am.cancel(pendingIntent);
    }
}
