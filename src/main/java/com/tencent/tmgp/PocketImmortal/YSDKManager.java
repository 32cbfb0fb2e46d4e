package com.tencent.tmgp.PocketImmortal;

import android.util.Log;

import com.tencent.ysdk.api.Platform;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.typesdk.util.SDKEventType;
import com.typesdk.util.SDKGameInterf;
import com.typesdk.util.SDKUtil;

import java.util.HashMap;

/**
 * SDK管理类: 游戏的调用经由它到达YSDK
 */
public class YSDKManager implements SDKGameInterf {
	public static final String LOG_TAG = "YSDK_MANAGER";
	private static YSDKManager mInstance = null;
	// The game's settings (zoneId and the like) from init, initParams, setUserInfo and initPay.
	private HashMap<String, String> params = new HashMap<String, String>();

	// 获取单例
	public static YSDKManager getInstance() {
		if (mInstance == null) {
			synchronized (YSDKManager.class) {
				if (mInstance == null) {
					mInstance = new YSDKManager();
				}
			}
		}
		return mInstance;
	}

	@Override
	public void init(String sJson) {
		initParams(sJson);
	}

	/**
	 * Returns whether any settings were taken: false for an empty or broken JSON.
	 */
	@Override
	public boolean initParams(String sJson) {
		HashMap<String, String> map = SDKUtil.getMap(sJson);
		params.putAll(map);
		return !map.isEmpty();
	}

	@Override
	public void setUserInfo(String sJson) {
		initParams(sJson);
	}

	@Override
	public boolean initPay(String sJson) {
		return initParams(sJson);
	}

	/**
	 * "platform": "QQ", or "WX" for WeChat; QQ when it names none.
	 */
	@Override
	public void login(String sJson) {
		YSDKApi.login("WX".equals(SDKUtil.getMap(sJson).get("platform")) ? Platform.WX : Platform.QQ);
	}

	@Override
	public void logout() {
		YSDKApi.logout();
		SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "success");
	}

	/**
	 * The answer comes to YSDKCallback.OnPayNotify.
	 */
	@Override
	public void pay(String sJson) {
		HashMap<String, String> map = SDKUtil.getMap(sJson);
		String zoneId = map.containsKey("zoneId") ? map.get("zoneId") : params.get("zoneId");
		YSDKApi.recharge(zoneId, map.get("saveValue"), map.get("ysdkExtInfo"), YSDKCallback.getInstance());
	}

	/**
	 * "function" names the call; "queryUserInfo" is answered in YSDKCallback.OnRelationNotify.
	 */
	@Override
	public void extraFuction(String sJson) {
		String function = SDKUtil.getMap(sJson).get("function");
		if ("queryUserInfo".equals(function)) {
			UserLoginRet ret = new UserLoginRet();
			YSDKApi.getLoginRecord(ret);
			YSDKApi.queryUserInfo(ret.platform);
		} else {
			Log.d(LOG_TAG, "extraFunction not offered here: " + function);
		}
	}

	@Override
	public void exit() {
		SDKMainActivity.getInstance().finish();
	}

	/**
	 * SDKMainActivity already forwards Android's lifecycle to YSDK, so the notice is only logged.
	 */
	@Override
	public void lifeCycle(int type) {
		Log.d(LOG_TAG, "lifeCycle:" + type);
	}
}
