// Stand-in for the Unity engine, which can't be had here: each message sent to the game's scripts
// is logged under the tag "Unity", and that log is what the game receives.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String objectName, String methodName, String message) {
		Log.i("Unity", objectName + "." + methodName + ": " + message);
	}
}
