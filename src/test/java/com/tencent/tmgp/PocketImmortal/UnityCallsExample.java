package com.tencent.tmgp.PocketImmortal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the game's part: starts SDKMainActivity as Android does, then calls its methods by name
 * from a calls file (-Dcalls=..., one "method argument" a line; "grant" and "deny" answer the
 * permission request). Prints what reaches the game, each toast and the activity's and manager's log.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsExample {
	@Test
	public void play() throws Exception {
		Robolectric.buildActivity(SDKMainActivity.class).setup();
		ShadowLog.clear();
		int toasts = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
			String[] call = line.trim().split(" ", 2);
			String argument = call.length > 1 ? call[1] : "";
			SDKMainActivity activity = SDKMainActivity.getInstance();
			System.out.println("> " + line);
			try {
				if (call[0].equals("grant") || call[0].equals("deny")) {
					if (call[0].equals("grant")) {
						shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
					}
					int result = call[0].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
					activity.onRequestPermissionsResult(123, new String[] { Manifest.permission.READ_PHONE_STATE }, new int[] { result });
				} else if (call[0].equals("lifeCycle")) {
					activity.lifeCycle(Integer.parseInt(argument));
				} else {
					SDKMainActivity.class.getMethod(call[0], String.class).invoke(activity, argument);
				}
			} catch (Exception e) {
				System.out.println("threw " + (e.getCause() != null ? e.getCause() : e));
			}
			if (toasts < ShadowToast.shownToastCount()) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				if (item.tag.equals("Unity") || item.tag.equals("SDK_MAIN_ACTIVITY") || item.tag.equals(YSDKManager.LOG_TAG)) {
					System.out.println(item.tag + ": " + item.msg);
				}
			}
			ShadowLog.clear();
		}
	}
}
