/*
 * Bridges a Unity game to the YSDK-backed manager: Unity calls the public methods such as init,
 * login and pay, and each hands its JSON string to the SDKGameInterf returned by getSDKManager.
 * Results go back to Unity through sendToListener, which adds the event name to a string map and
 * posts it as JSON to a fixed GameObject. On API 23 and up, login is gated on the phone-state
 * permission: login stores its JSON, asks for permissions if needed, and the permission callback
 * replays that stored login or reports a login failure. Activity lifecycle callbacks are forwarded
 * to YSDKApi.
 */
package com.tencent.tmgp.PocketImmortal;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.typesdk.util.SDKEventType;
import com.typesdk.util.SDKGameInterf;
import com.typesdk.util.SDKUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

public class SDKMainActivity extends UnityPlayerActivity {
	public static final String unityObjName = "MyActivitySdkHelper";// U3D GameObject
	public static final String LOG_TAG = "SDK_MAIN_ACTIVITY";
	/**
	 * Set in onCreate by the first activity that gets past the duplicate check; stays null until
	 * then.
	 */
	private static SDKMainActivity instance;
	private HashMap<SDKEventType, String> listenerMap = new HashMap<SDKEventType, String>();
	private static Handler handler=new Handler();
	/**
	 * Holds the JSON from the latest login call so a login blocked by missing permission can be
	 * replayed once permission is granted.
	 */
	private String loginJson = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "onCreate_1");
		// A second, different activity passes its intent to YSDK and finishes; the return skips
		// YSDK setup so the instance field keeps pointing at the first activity.
		if(instance != null && !instance.equals(this) ){
			Log.d(LOG_TAG, "Reduplicate game activity was detected.Activity will finish immediately.");
			YSDKApi.handleIntent(getIntent());
			finish();
			return;
		}
		
		YSDKApi.onCreate(this);
		YSDKApi.handleIntent(getIntent());
		instance = this;
		Log.d(LOG_TAG, "onCreate_2");
		YSDKApi.setUserListener(YSDKCallback.getInstance());
		YSDKApi.setBuglyListener(YSDKCallback.getInstance());
		Log.d(LOG_TAG, "onCreate_3");
	}

	public static SDKMainActivity getInstance() {
		return instance;
	}

	// 检测平台（手Q/微信）登录需要的运行时权限
	private boolean checkMyStatePermission(boolean toast) {
		// Below API 23 permissions are granted at install time, so the runtime check is skipped
		// and this returns true.
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || checkStatePermission(toast);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private boolean checkStatePermission(boolean toast) {
		boolean hasPermission = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (this.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				hasPermission = false;
				if (toast) {
					showToastTips("由于平台登录需要手机信息/IMEI/IMSI权限，请您授予此权限，再进行登录");
				}
			}
		}
		return hasPermission;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private void requestMyPermission() {
		// Request code 123 must match the code tested in onRequestPermissionsResult, or the result
		// is treated as a failure.
		this.requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean isAllowed = false;
		if (requestCode == 123) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				isAllowed = onMyRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
		// Any outcome other than a replayed login, including another request code, a denial, or a
		// grant with no stored login, sends a login failure result to Unity.
		if (!isAllowed) {
			sendToListenerOnlyResult(SDKEventType.EVENT_LOGIN_RESULT, "登录失败", "请检查权限后重试");
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	boolean onMyRequestPermissionsResult(int requestCode, String[] permissions,
										 int[] grantResults) {
		// Re-reads the live grant state instead of grantResults, so only the phone-state
		// permission decides; a denied storage permission does not block the replay.
		if (checkStatePermission(false)) {
			if(this.loginJson != null) {
				//等待完成,自动登录
				Log.d(LOG_TAG, "等待完成,自动登录");
				this.login(loginJson);
				return true;
			}
		} else {
			boolean hasRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
			// After a denial, a false rationale flag means the system will not prompt again, so
			// the user is sent to the app's settings page instead.
			if (!hasRationale) {
				askForPermission();
			}
		}
		return false;
	}
	
	private void askForPermission() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("平台登录需手机信息/IMEI/IMSI权限，请您前往设置界面授予此权限");
		builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The "package:" URI points the settings screen at this app's own details page.
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		YSDKApi.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YSDKApi.onDestroy(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		YSDKApi.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		YSDKApi.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		YSDKApi.onRestart(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		YSDKApi.handleIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	public void setListener(String sJson) {
		HashMap<String,String> params = SDKUtil.getMap(sJson);
		// Keys must be exact SDKEventType constant names; valueOf throws on any other key, and
		// entries stored before that key stay in the map.
		for(String tyString : params.keySet()) {
			SDKEventType ty = SDKEventType.valueOf(tyString);
			listenerMap.put(ty, params.get(tyString));
		}
	}
	
	public void sendToListener(SDKEventType ty,HashMap<String,String> jMap) {
		// Writes into the caller's map, replacing any existing "function" entry, so Unity can
		// route the message by event name.
		jMap.put("function", ty.name());
		UnityPlayer.UnitySendMessage(unityObjName, "SDKJavaCallUnity", SDKUtil.mapToJson(jMap));
	}
	
	public void sendToListenerOnlyResult(SDKEventType ty,String result) {
		HashMap<String,String> jMap = new HashMap<>();
		jMap.put("result", result);
		sendToListener(ty, jMap);
	}

	public void sendToListenerOnlyResult(SDKEventType ty,String result,String detail) {
		HashMap<String,String> jMap = new HashMap<>();
		jMap.put("result", result);
		jMap.put("detail", detail);
		sendToListener(ty, jMap);
	}

	/**
	 * 初始化SDK
	 */
	public void init(String sJson) {
		getSDKManager().init(sJson);
		Log.d(LOG_TAG, "init_1");
	}

	/**
	 * 登录游戏
	 */
	public void login(String sJson) {
		// Stored before the permission check so the permission callback can replay this same
		// request.
		loginJson = sJson;
		// 平台需要的敏感权限检查
		if (!checkMyStatePermission(true)) {
			requestMyPermission();
		} else {
			getSDKManager().login(sJson);
		}
	}

	/**
	 * 登出游戏
	 */
	public void logout(String sJson) {
		getSDKManager().logout();
	}

	/**
	 * 退出应用
	 */
	public void exit(String sJson) {
		getSDKManager().exit();
	}
	
	/**
	 * 初始化参数
	 */
	public boolean initParams(String sJson) {
		return getSDKManager().initParams(sJson);
	}
	
	/**
	 * 生命周期通知
	 */
	public void lifeCycle(int type) {
		getSDKManager().lifeCycle(type);
	}
	
	/**
	 * 设置用户数据
	 */
	public void setUserInfo(String sJson) {
		getSDKManager().setUserInfo(sJson);
	}
	
	/**
	 * 初始化支付的部分参数
	 */
	public boolean initPay(String sJson) {
		return getSDKManager().initPay(sJson);
	}
	
	/**
	 * 支付
	 */
	public void pay(String sJson) {
		getSDKManager().pay(sJson);
	}
	
	/**
	 * 特殊接口处理
	 */
	public void extraFunction(String sJson) {
		// Calls the manager method under its own spelling, extraFuction.
		getSDKManager().extraFuction(sJson);
	}
	
	/**
	 * 获取SDK管理类
	 */
	public SDKGameInterf getSDKManager() {
		// Every call fetches the YSDKManager singleton, so SDK state lives there and not in this
		// activity.
		return YSDKManager.getInstance();
	}
	
	
	/**
	 * 显示Toast
	 * @param tips 消息内容
	 */
	public void showToastTips(String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}
}
