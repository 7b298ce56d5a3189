/*
 * Drives the game end to end under Robolectric and prints what a player would see, asserting
 * nothing. One launched activity, the LocalNotificationManager calls and the shadow AlarmManager
 * all work on the same test application. Alarms are set while the game is in the foreground but
 * fired only after it is paused and stopped. Firing an alarm only queues a broadcast, so the main
 * looper must be idled before the notification list is read.
 */
package jp.co.calromex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import jp.co.calromex.app.local_notification.LocalNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The start: Android launches the game, a game script schedules and cancels, the game leaves, the alarms fire. */
@RunWith(RobolectricTestRunner.class)
public class PlayExample {
    @Test
    public void play() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launched " + launch.getComponent().getClassName());
        var game = Robolectric.buildActivity(ExtendedUnityPlayerActivity.class, launch).setup();
        LocalNotificationManager manager = new LocalNotificationManager();
        manager.Initialize();
        // The delay is in seconds; PluginTest expects 60 to become a trigger time about 60_000 ms
        // from now.
        manager.ScheduleLocalNotification(1, 60, "Stamina full", "Come back and play");
        manager.ScheduleLocalNotification(2, 120, "Daily bonus", "Your bonus is waiting");
        manager.CancelLocalNotification(2);
        System.out.println("scheduled 1 and 2, cancelled 2; the game goes to the background");
        // Pausing and stopping leave LocalNotificationReceiver.isEnable true, which the receiver
        // needs before it will post.
        game.pause().stop();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Only id 1 is still scheduled here, because cancelling id 2 removed its alarm.
        alarms.getScheduledAlarms().forEach(alarms::fireAlarm);
        // Without this idle, the queued broadcasts never reach the receiver and the loop below
        // prints nothing.
        shadowOf(app.getMainLooper()).idle();
        for (StatusBarNotification shown : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Bundle text = shown.getNotification().extras;
            System.out.println("notification " + shown.getId() + ": " + text.getString(Notification.EXTRA_TITLE)
                    + " / " + text.getString(Notification.EXTRA_TEXT));
        }
    }
}
