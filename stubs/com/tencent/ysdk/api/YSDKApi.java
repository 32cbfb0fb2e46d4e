// Stand-in for Tencent's YSDK, a sign-in, pay and crash-report service that can't be had here:
// login signs in at once on this device, pay answers unpaid, crashes are logged, and every other
// call is logged under the tag "YSDK".
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.UUID;

public class YSDKApi {
	private static final String TAG = "YSDK";
	// Flag of a call that needs a login when nobody is logged in.
	private static final int NOT_LOGGED_IN = 3100;
	private static UserListener userListener;
	private static BuglyListener buglyListener;
	private static UserLoginRet record;
	private static WakeupRet wakeup;

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
		notifyWakeup();
	}

	// An uncaught exception asks the listener for its extra message and data, logs them, then goes
	// on to the handler that was there before.
	public static void setBuglyListener(BuglyListener listener) {
		if (buglyListener == null) {
			final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
				Log.e(TAG, "crash report: " + buglyListener.OnCrashExtMessageNotify() + ", extra data: "
						+ buglyListener.OnCrashExtDataNotify().length + " bytes", e);
				if (before != null) {
					before.uncaughtException(thread, e);
				}
			});
		}
		buglyListener = listener;
	}

	public static void login(Platform platform) {
		record = new UserLoginRet();
		record.platform = platform;
		record.open_id = UUID.randomUUID().toString();
		record.accessToken = UUID.randomUUID().toString();
		record.payToken = UUID.randomUUID().toString();
		UserLoginRet ret = new UserLoginRet();
		getLoginRecord(ret);
		userListener.OnLoginNotify(ret);
	}

	public static void getLoginRecord(UserLoginRet ret) {
		if (record == null) {
			ret.flag = NOT_LOGGED_IN;
			ret.msg = "nobody is logged in";
			return;
		}
		ret.flag = 0;
		ret.platform = record.platform;
		ret.open_id = record.open_id;
		ret.accessToken = record.accessToken;
		ret.payToken = record.payToken;
	}

	public static void logout() {
		Log.d(TAG, "logout");
		record = null;
	}

	// An intent whose extras name a platform and an open id is a wake-up from that platform; it is
	// answered once the user listener is set.
	public static void handleIntent(Intent intent) {
		String platform = intent.getStringExtra("platform");
		String openId = intent.getStringExtra("openid");
		if (platform == null || openId == null) {
			return;
		}
		wakeup = new WakeupRet();
		wakeup.platform = Platform.valueOf(platform);
		wakeup.flag = record == null ? 3301 : record.open_id.equals(openId) ? 3302 : 3303;
		notifyWakeup();
	}

	private static void notifyWakeup() {
		if (userListener != null && wakeup != null) {
			WakeupRet ret = wakeup;
			wakeup = null;
			userListener.OnWakeupNotify(ret);
		}
	}

	public static void queryUserInfo(Platform platform) {
		UserRelationRet ret = new UserRelationRet();
		ret.platform = platform;
		if (record == null) {
			ret.flag = NOT_LOGGED_IN;
			ret.msg = "nobody is logged in";
		} else {
			PersonInfo person = new PersonInfo();
			person.openId = record.open_id;
			ret.persons.add(person);
		}
		userListener.OnRelationNotify(ret);
	}

	// A billing stand-in: it takes no money, so a valid order is answered unpaid (payState 1).
	public static void recharge(String zoneId, String saveValue, String ysdkExtInfo, PayListener listener) {
		Log.d(TAG, "recharge zone " + zoneId + " amount " + saveValue);
		PayRet ret = new PayRet();
		ret.ysdkExtInfo = ysdkExtInfo;
		if (record == null) {
			ret.ret = 1;
			ret.flag = NOT_LOGGED_IN;
		} else if (saveValue == null || !saveValue.matches("[1-9][0-9]*")) {
			ret.ret = 1;
			ret.flag = 4002;
		} else {
			ret.payState = 1;
		}
		listener.OnPayNotify(ret);
	}
}
