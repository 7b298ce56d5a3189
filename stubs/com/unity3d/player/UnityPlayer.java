// Stand-in for the Unity engine's player: it only hands the game's scripts their activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
