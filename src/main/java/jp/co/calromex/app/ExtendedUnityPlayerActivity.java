/*
 * Extends the Unity player activity so its lifecycle writes the shared static flag
 * LocalNotificationReceiver.isEnable. The flag is cleared when the activity is created, started,
 * restarted or resumed, and set when it is paused, stopped or destroyed. Each override calls super
 * first and then writes the flag, so an alarm that arrives while the game is in front posts no
 * notification.
 */
package jp.co.calromex.app;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import jp.co.calromex.app.local_notification.LocalNotificationReceiver;

public class ExtendedUnityPlayerActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalNotificationReceiver.isEnable = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalNotificationReceiver.isEnable = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LocalNotificationReceiver.isEnable = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalNotificationReceiver.isEnable = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalNotificationReceiver.isEnable = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalNotificationReceiver.isEnable = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalNotificationReceiver.isEnable = true;
    }
}
