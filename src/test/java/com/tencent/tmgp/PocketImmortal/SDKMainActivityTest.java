/*
 * Robolectric tests that drive SDKMainActivity through its public methods and YSDKCallback through
 * its notify methods, then judge the outcome from the Android log. Messages to the game are read
 * as JSON from the "Unity" tag, and YSDKApi calls are read from the "YSDK" tag. setUp clears both
 * static singletons and YSDKApi's login record, so each test starts with a new activity and nobody
 * logged in. Login succeeds only after READ_PHONE_STATE is granted, so the login helper grants it
 * first.
 */
package com.tencent.tmgp.PocketImmortal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.typesdk.util.SDKEventType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKMainActivityTest {
	private ActivityController<SDKMainActivity> controller;
	private SDKMainActivity activity;

	@Before
	public void setUp() throws Exception {
		// getInstance keeps the first instance it makes. Without this reset, an earlier test's
		// activity and the manager's stored params, such as a zoneId from init, would carry into
		// the next test.
		for (Field field : new Field[] { SDKMainActivity.class.getDeclaredField("instance"),
				YSDKManager.class.getDeclaredField("mInstance") }) {
			field.setAccessible(true);
			field.set(null, null);
		}
		// This clears YSDKApi's static login record. A login left over from an earlier test would
		// change later answers: recharge would give payState 1 instead of flag 3100, and a wake-up
		// would give 3302 or 3303 instead of 3301.
		YSDKApi.logout();
		controller = Robolectric.buildActivity(SDKMainActivity.class).setup();
		activity = controller.get();
	}

	private List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * This fails with an IndexOutOfBoundsException when nothing was logged under the tag, so tests
	 * that expect silence check logs(...).isEmpty() instead.
	 */
	private String last(String tag) {
		List<String> messages = logs(tag);
		return messages.get(messages.size() - 1);
	}

	// The last message that reached the game.
	private JSONObject lastSent() throws Exception {
		String message = last("Unity");
		// UnitySendMessage logs "object.method: json", so cutting at the first '{' keeps only the
		// JSON object sent to the game.
		return new JSONObject(message.substring(message.indexOf('{')));
	}

	private void assertSent(SDKEventType event, String result) throws Exception {
		JSONObject json = lastSent();
		assertEquals(event.name(), json.getString("function"));
		// A prefix match lets results that carry details after the message still pass; the full
		// result is the failure message.
		assertTrue(json.getString("result"), json.getString("result").startsWith(result));
	}

	private void grant() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private void answerPermission(int result) {
		// 123 is the request code the activity asks with, which
		// loginWithoutPermissionAsksAndResumesOnGrant checks.
		activity.onRequestPermissionsResult(123, new String[] { Manifest.permission.READ_PHONE_STATE }, new int[] { result });
	}

	private JSONObject login(String platform) throws Exception {
		grant();
		// login("") sends {"platform":""}, and YSDKManager.login treats any value other than "WX"
		// as QQ.
		activity.login("{\"platform\":\"" + platform + "\"}");
		return lastSent();
	}

	/**
	 * handleIntent reads these two extras and sets the wake-up flag: 3301 with no login record,
	 * 3302 for the same open id, and 3303 for another one.
	 */
	private Intent wakeupIntent(String openId) {
		return new Intent().putExtra("platform", "QQ").putExtra("openid", openId);
	}

	@Test
	public void launchSetsTheInstanceAndASecondCopyPassesItsIntentAndFinishes() throws Exception {
		assertSame(activity, SDKMainActivity.getInstance());
		// Nobody is logged in after setUp, so this wake-up gets flag 3301, and the game is
		// expected to receive the logout event with the invalid-ticket message.
		SDKMainActivity second = Robolectric.buildActivity(SDKMainActivity.class, wakeupIntent("someone")).create().get();
		assertTrue(second.isFinishing());
		assertSame(activity, SDKMainActivity.getInstance());
		assertSent(SDKEventType.EVENT_LOGOUT, "没有有效的票据，请重新登录");
	}

	@Test
	public void lifecycleReachesYsdk() {
		activity.onActivityResult(1, 2, null);
		controller.pause().stop().restart().start().resume().pause().stop().destroy();
		assertTrue(logs("YSDK").containsAll(List.of("onCreate", "onResume", "onPause", "onStop", "onRestart",
				"onActivityResult 1 2", "onDestroy")));
	}

	@Test(expected = IllegalArgumentException.class)
	public void setListenerRefusesANameThatIsNoEventType() {
		// This first name is a valid event type, so only the second call is expected to throw.
		activity.setListener("{\"EVENT_LOGIN_RESULT\":\"OnLogin\"}");
		activity.setListener("{\"EVENT_NONE\":\"OnNone\"}");
	}

	@Test
	public void settingsReachTheManagerAndPayUsesTheStoredZone() throws Exception {
		// "{}" and "not json" both give SDKUtil.getMap an empty map, so both return false, while
		// one key returns true.
		assertFalse(activity.initParams("{}"));
		assertFalse(activity.initPay("not json"));
		assertTrue(activity.initPay("{\"ysdkExtInfo\":\"x\"}"));
		activity.init("{\"zoneId\":\"9\"}");
		login("QQ");
		// No zoneId is in this call, so pay falls back to the stored "9"; the "60" matches
		// recharge's [1-9][0-9]* check.
		activity.pay("{\"saveValue\":\"60\"}");
		assertTrue(logs("YSDK").contains("recharge zone 9 amount 60"));
		activity.pay("{\"saveValue\":\"60\",\"zoneId\":\"3\"}");
		assertTrue(logs("YSDK").contains("recharge zone 3 amount 60"));
	}

	@Test
	public void loginSendsTheLoginRecord() throws Exception {
		JSONObject json = login("WX");
		assertEquals("EVENT_LOGIN_RESULT", json.getString("function"));
		assertEquals("0", json.getString("flag"));
		assertEquals("WX", json.getString("platform"));
		assertFalse(json.getString("openid").isEmpty());
		assertEquals("QQ", login("").getString("platform"));
	}

	@Test
	public void loginWithoutPermissionAsksAndResumesOnGrant() throws Exception {
		activity.login("{\"platform\":\"WX\"}");
		// Without the permission, login only asks for it, and nothing reaches the game until the
		// grant is answered.
		assertTrue(logs("Unity").isEmpty());
		assertEquals("由于平台登录需要手机信息/IMEI/IMSI权限，请您授予此权限，再进行登录", ShadowToast.getTextOfLatestToast());
		assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
		grant();
		answerPermission(PackageManager.PERMISSION_GRANTED);
		assertSent(SDKEventType.EVENT_LOGIN_RESULT, "success");
	}

	@Test
	public void permissionRefusedSendsTheFailureAndOffersSettingsOnlyWhenTheSystemWontAsk() throws Exception {
		activity.login("{}");
		// While the system will still ask again (rationale true), a denial only reports the login
		// failure and opens no dialog.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
		answerPermission(PackageManager.PERMISSION_DENIED);
		assertSent(SDKEventType.EVENT_LOGIN_RESULT, "登录失败");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
		answerPermission(PackageManager.PERMISSION_DENIED);
		// Clearing the started activities first makes the next started activity the one launched
		// by the dialog's button, and idling the main looper runs the work that the click posted.
		shadowOf(activity).clearNextStartedActivities();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + activity.getPackageName(), settings.getDataString());
	}

	@Test
	public void logoutTellsTheGameAndDropsTheLogin() throws Exception {
		login("QQ");
		activity.logout("{}");
		assertSent(SDKEventType.EVENT_LOGOUT, "success");
		// logout cleared the record, so recharge answers with flag 3100, and the game is told of a
		// logout instead of a pay result.
		activity.pay("{\"saveValue\":\"60\"}");
		assertSent(SDKEventType.EVENT_LOGOUT, "登录态过期，请重新登录");
	}

	@Test
	public void payIsAnsweredUnpaid() throws Exception {
		login("QQ");
		activity.pay("{\"saveValue\":\"60\",\"ysdkExtInfo\":\"order-1\"}");
		// A valid amount while logged in makes recharge answer payState 1, which the game receives
		// as the cancelled-payment result.
		assertSent(SDKEventType.EVENT_PAY_RESULT, "用户取消支付");
	}

	@Test
	public void wakeupWithAnotherAccountLogsTheGameOut() throws Exception {
		login("QQ");
		// login stored a random open id, so "another" differs from it and handleIntent gives flag
		// 3303.
		controller.newIntent(wakeupIntent("another"));
		assertSent(SDKEventType.EVENT_LOGOUT, "账号异常，请重新登录");
	}

	@Test
	public void queryUserInfoLogsThePlayer() throws Exception {
		String openId = login("QQ").getString("openid");
		activity.extraFunction("{\"function\":\"queryUserInfo\"}");
		assertTrue(last("SDK_MAIN_ACTIVITY").contains("open_id: " + openId));
	}

	@Test
	public void crashReportTakesTheCallbacksMessage() throws Exception {
		// An uncaught exception goes to the default handler that setBuglyListener installs, and
		// that handler logs "crash report: " plus the listener's message. join makes sure the
		// handler has run before the log is read.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("crash");
		});
		thread.start();
		thread.join();
		assertTrue(last("YSDK").startsWith("crash report: extra crash msg"));
	}

	@Test
	public void exitFinishesTheActivity() {
		activity.exit("{}");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifeCycleReachesTheManager() {
		activity.lifeCycle(3);
		assertTrue(logs(YSDKManager.LOG_TAG).contains("lifeCycle:3"));
	}

	@Test
	public void onLoginNotifyFailureFlags() throws Exception {
		UserLoginRet ret = new UserLoginRet();
		ret.flag = 1002;
		YSDKCallback.getInstance().OnLoginNotify(ret);
		assertEquals("QQ登录失败，请重试", ShadowToast.getTextOfLatestToast());
		assertSent(SDKEventType.EVENT_LOGOUT, "QQ登录失败，请重试");
		// The result begins with the ret's toString(), and BaseRet.toString() starts with the
		// simple class name, e.g. "UserLoginRet flag=9999 ...". That is why the prefix ends in
		// ":UserLoginRet".
		ret.flag = 9999;
		YSDKCallback.getInstance().OnLoginNotify(ret);
		assertSent(SDKEventType.EVENT_LOGOUT, "未知错误，请稍后重试:UserLoginRet");
	}

	@Test
	public void onWakeupNotifyFlags() throws Exception {
		WakeupRet ret = new WakeupRet();
		// 3302 is the same-account wake-up, and the game is expected to receive nothing for it.
		ret.flag = 3302;
		YSDKCallback.getInstance().OnWakeupNotify(ret);
		assertTrue(logs("Unity").isEmpty());
		ret.flag = 3301;
		YSDKCallback.getInstance().OnWakeupNotify(ret);
		assertSent(SDKEventType.EVENT_LOGOUT, "没有有效的票据，请重新登录");
		ret.flag = 1;
		YSDKCallback.getInstance().OnWakeupNotify(ret);
		assertSent(SDKEventType.EVENT_LOGOUT, "未知错误，请稍后重试");
	}

	private void assertPayAnswer(int ret, int payState, int flag, SDKEventType event, String result) throws Exception {
		PayRet payRet = new PayRet();
		payRet.ret = ret;
		payRet.payState = payState;
		payRet.flag = flag;
		// The order id "order-2" appears inside the expected pay-failure texts below.
		payRet.ysdkExtInfo = "order-2";
		YSDKCallback.getInstance().OnPayNotify(payRet);
		assertSent(event, result);
	}

	@Test
	public void onPayNotifyByPayStateThenByFlag() throws Exception {
		assertPayAnswer(0, 0, 0, SDKEventType.EVENT_PAY_RESULT, "success");
		assertPayAnswer(0, 2, 0, SDKEventType.EVENT_PAY_RESULT, "支付异常:2||0|order-2|");
		assertPayAnswer(0, 5, 0, SDKEventType.EVENT_PAY_RESULT, "支付异常:2||0|order-2|");
		assertEquals(2, logs("Unity").size());
		// With ret 1 the answer is chosen by flag: 3100 becomes a logout, 4001 a cancelled
		// payment, 4002 a parameter error with the class name, and any other flag a generic pay
		// error.
		assertPayAnswer(1, 0, 3100, SDKEventType.EVENT_LOGOUT, "登录态过期，请重新登录");
		assertPayAnswer(1, 0, 4001, SDKEventType.EVENT_PAY_RESULT, "用户取消支付");
		assertPayAnswer(1, 0, 4002, SDKEventType.EVENT_PAY_RESULT, "支付失败，参数错误PayRet");
		assertPayAnswer(1, 0, 1, SDKEventType.EVENT_PAY_RESULT, "支付异常PayRet");
	}
}
