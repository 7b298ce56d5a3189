/*
 * Checks the plugin's Android wiring with Robolectric. The tests cover which activity the launcher
 * starts, how the activity lifecycle switches LocalNotificationReceiver.isEnable, how alarms are
 * replaced and cancelled by id, and what the receiver posts. Scheduled alarms are read back from
 * the shadow AlarmManager instead of waiting for them to fire. Because isEnable is static and
 * shared, each lifecycle check sets it before the step it tests.
 */
package jp.co.calromex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.cymedor.bpro.R;
import com.unity3d.player.UnityPlayer;

import jp.co.calromex.app.local_notification.LocalNotificationManager;
import jp.co.calromex.app.local_notification.LocalNotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every alarm set through the real AlarmManager, so the tests can inspect
     * and fire alarms directly.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void launcherStartsTheGameWithTheAppsResources() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.cymedor.bpro");
        assertEquals(ExtendedUnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        var info = app.getApplicationInfo();
        // Comparing the three values as arrays makes a single failure show all of them.
        assertArrayEquals(new int[] {R.drawable.app_icon, R.string.app_name, R.style.UnityThemeSelector},
                new int[] {info.icon, info.labelRes, info.theme});
        // Creating the activity must make it UnityPlayer.currentActivity.
        assertSame(Robolectric.buildActivity(ExtendedUnityPlayerActivity.class, launch).create().get(), UnityPlayer.currentActivity);
    }

    @Test
    public void notificationsAreEnabledOnlyInTheBackground() {
        var game = Robolectric.buildActivity(ExtendedUnityPlayerActivity.class);
        step(game::create, false);
        step(game::start, false);
        step(game::resume, false);
        step(game::pause, true);
        step(game::stop, true);
        // onRestart alone must clear the flag.
        step(game.get()::onRestart, false); // alone, since restart() runs onStart after it
        step(game::restart, false);
        step(game::resume, false);
        step(game::destroy, true);
    }

    /**
     * Sets the flag to the opposite of the expected value first, so the assertion proves this step
     * wrote it. For example, pause expects true, so the flag starts out false.
     */
    private static void step(Runnable lifecycleStep, boolean enabledAfter) {
        LocalNotificationReceiver.isEnable = !enabledAfter;
        lifecycleStep.run();
        assertEquals(enabledAfter, LocalNotificationReceiver.isEnable);
    }

    @Test
    public void scheduleReplacesTheSameIdAndCancelRemovesOnlyItsOwn() {
        Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup();
        LocalNotificationManager manager = new LocalNotificationManager();
        manager.Initialize();
        // from and to bracket the calls, so each trigger time, which is computed inside the
        // manager, must fall between from and to plus the delay in milliseconds. For example, a
        // 30-second delay gives bounds of from + 30_000 and to + 30_000.
        long from = System.currentTimeMillis();
        manager.ScheduleLocalNotification(1, 60, "old", "old text");
        manager.ScheduleLocalNotification(2, 120, "Two", "second");
        // Scheduling id 1 again must replace the first alarm, so the count stays 2 and the newer
        // values win.
        manager.ScheduleLocalNotification(1, 30, "One", "first");
        long to = System.currentTimeMillis();
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertAlarm(1, from + 30_000, to + 30_000, "One", "first");
        assertAlarm(2, from + 120_000, to + 120_000, "Two", "second");

        manager.CancelLocalNotification(2);
        // Id 3 was never scheduled, so cancelling it must remove nothing.
        manager.CancelLocalNotification(3);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertAlarm(1, from + 30_000, to + 30_000, "One", "first");
    }

    /**
     * Finds the alarm by the NotificationId extra on its saved intent and fails if no alarm
     * matches. The default of -1 matches no id used here.
     */
    private void assertAlarm(int id, long earliest, long latest, String title, String text) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra("NotificationId", -1) == id) {
                assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
                assertTrue(alarm.triggerAtTime >= earliest && alarm.triggerAtTime <= latest);
                assertEquals(LocalNotificationReceiver.class.getName(), intent.getComponent().getClassName());
                assertEquals(title, intent.getStringExtra("TitleText"));
                assertEquals(text, intent.getStringExtra("BodyText"));
                return;
            }
        }
        fail("no alarm for id " + id);
    }

    @Test
    public void firedAlarmPostsOnlyWhileTheGameIsInTheBackground() throws Exception {
        var game = Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Right after setup the game is in the foreground, so this broadcast must post nothing.
        app.sendBroadcast(new Intent(app, LocalNotificationReceiver.class));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        game.pause().stop();
        // This manager was never initialized, yet it is expected to schedule the alarm.
        new LocalNotificationManager().ScheduleLocalNotification(7, 5, "Title", "Body");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // This broadcast has no extras; the check below expects it to post at id 0 with no title.
        app.sendBroadcast(new Intent(app, LocalNotificationReceiver.class));
        shadowOf(app.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Title", shown.tickerText);
        assertEquals("Body", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
        assertNotNull(shown.getLargeIcon());
        // Only the auto-cancel bit is checked, so other flags may also be set.
        assertEquals(Notification.FLAG_AUTO_CANCEL, shown.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(Notification.DEFAULT_ALL, shown.defaults);
        assertNull(shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
        shown.contentIntent.send(); // posted before 0, still opens the game
        assertEquals(ExtendedUnityPlayerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
