/*
 * Receives YSDK login, wakeup, relation, crash-report and payment callbacks through one shared
 * instance and turns most of them into events for SDKMainActivity's listener, usually with a
 * toast. A successful login rereads the stored login record and sends its tokens and platform
 * fields as a string map under the login-result event. Login failures, wakeup problems and an
 * expired session during payment are all reported as logout events carrying a message. Payment
 * outcomes go out as pay-result strings, chosen first by the ret code and then by payState or
 * flag. Relation results are only logged, and the crash hooks supply a timestamped message and no
 * extra data.
 */
package com.tencent.tmgp.PocketImmortal;

import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.typesdk.util.SDKEventType;

import java.util.HashMap;

/**
 * 回调函数
 * 
 */
public class YSDKCallback implements UserListener, BuglyListener, PayListener {
	/**
	 * Created on the first getInstance call and then reused for every callback.
	 */
	private static YSDKCallback mInstance = null;

	// 获取单例
	public static YSDKCallback getInstance() {
		// The outer test skips the lock once the instance exists. The inner test stops two threads
		// that both saw null from each building an instance.
		if (mInstance == null) {
			synchronized (YSDKCallback.class) {
				if (mInstance == null) {
					mInstance = new YSDKCallback();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Ignores any result YSDK just delivered and instead reads the saved login record into a fresh
	 * UserLoginRet, so the map reflects whatever YSDK has stored at call time. "result" is always
	 * "success". Numeric platform and flag are turned into strings with + "", so flag 0 becomes
	 * "0".
	 */
	public void freshLoginRet() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		HashMap<String,String> retMap = new HashMap<String,String>();
		retMap.put("platform", ret.platform + "");
		retMap.put("result","success");
		retMap.put("token",ret.getAccessToken());
		retMap.put("payToken",ret.getPayToken());
		retMap.put("openid", ret.open_id);
		retMap.put("flag",ret.flag+"");
		retMap.put("pf",ret.pf);
		retMap.put("pfkey",ret.pf_key);
		retMap.put("msg", ret.msg);
		SDKMainActivity.getInstance().sendToListener(SDKEventType.EVENT_LOGIN_RESULT, retMap);
	}

	/**
	 * OnLoginNotify 登录回调 login callback
	 */
	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		// Only flag 0 reaches freshLoginRet. Every other flag shows a toast and sends a logout
		// event. Going by the messages, 1001–1005 concern QQ and 2000–2004 concern WeChat. An
		// unlisted flag falls to default, which adds ret.toString() to the listener message but
		// not to the toast.
		switch (ret.flag) {
		case 0:
			freshLoginRet();
			break;
		case 1001:
			SDKMainActivity.getInstance().showToastTips("用户取消授权，请重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "用户取消授权，请重试");
			break;
		case 1002:
			SDKMainActivity.getInstance().showToastTips("QQ登录失败，请重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "QQ登录失败，请重试");
			break;
		case 1003:
			SDKMainActivity.getInstance().showToastTips("QQ登录异常，请重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "QQ登录异常，请重试");
			break;
		case 1004:
			SDKMainActivity.getInstance().showToastTips("手机未安装手Q，请安装后重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "手机未安装手Q，请安装后重试");
			break;
		case 1005:
			SDKMainActivity.getInstance().showToastTips("手机手Q版本太低，请升级后重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "手机手Q版本太低，请升级后重试");
			break;
		case 2000:
			SDKMainActivity.getInstance().showToastTips("手机未安装微信，请安装后重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "手机未安装微信，请安装后重试");
			break;
		case 2001:
			SDKMainActivity.getInstance().showToastTips("手机微信版本太低，请升级后重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "手机微信版本太低，请升级");
			break;
		case 2002:
			SDKMainActivity.getInstance().showToastTips("用户取消授权，请重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "用户取消授权");
			break;
		case 2003:
			SDKMainActivity.getInstance().showToastTips("用户拒绝了授权，请重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "用户拒绝了授权");
			break;
		case 2004:
			SDKMainActivity.getInstance().showToastTips("微信登录失败，请重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "微信登录失败");
			break;
		// token过期，需要用户重新登录
		case 3100:
			SDKMainActivity.getInstance().showToastTips("您尚未登录或者之前的登录已过期，请重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "登录已过期");
			break;
		// Also ends the session, with a message asking for real-name verification.
		case 3101:
			SDKMainActivity.getInstance().showToastTips("您的账号没有进行实名认证，请实名认证后重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "请实名认证后重试");
			break;
		default:
			SDKMainActivity.getInstance().showToastTips("未知错误，请稍后重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "未知错误，请稍后重试:" + ret.toString());
			break;
		}
	}

	/**
	 * OnWakeupNotify 拉起游戏回调
	 */
	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		// Logs every wakeup before branching, including the ignored 3302 case.
		Log.d("SDK_MAIN_ACTIVITY", "called");
		Log.d("SDK_MAIN_ACTIVITY", "flag:" + ret.flag);
		Log.d("SDK_MAIN_ACTIVITY", "msg:" + ret.msg);
		Log.d("SDK_MAIN_ACTIVITY", "platform:" + ret.platform);
		// Only 3302 returns with no toast and no event. 3303, 3301 and any other flag all send a
		// logout event, and only the message differs.
		if (3302 == ret.flag) {
			// 3302 无需处理
		} else if (3303 == ret.flag) {
			Log.d("SDK_MAIN_ACTIVITY", "diff account");
			SDKMainActivity.getInstance().showToastTips("账号异常，请重新登录");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "账号异常，请重新登录");
		} else if (3301 == ret.flag) {
			SDKMainActivity.getInstance().showToastTips("没有有效的票据，请重新登录");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "没有有效的票据，请重新登录");
		} else {
			SDKMainActivity.getInstance().showToastTips("未知错误，请稍后重试");
			SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "未知错误，请稍后重试");
		}
	}

	/**
	 * OnRelationNotify 朋友关系链回调
	 */
	@Override
	public void OnRelationNotify(UserRelationRet ret) {
		// The text built here only goes to the debug log and never reaches the listener.
		String logContent = "";
		logContent += "flag:" + ret.flag + "\n";
		logContent += "msg:" + ret.msg + "\n";
		logContent += "platform:" + ret.platform + "\n";
		if (ret.persons != null && ret.persons.size() > 0) {
			// Only the first person is logged, even when the list holds several.
			PersonInfo personInfo = ret.persons.firstElement();
			String json = "nick_name: " + personInfo.nickName + "\n" 
					+ "open_id: " + personInfo.openId + "\n" 
					+ "userId: " + personInfo.userId + "\n" 
					+ "gender: " + personInfo.gender + "\n" 
					+ "picture_small: " + personInfo.pictureSmall + "\n" 
					+ "picture_middle: " + personInfo.pictureMiddle + "\n" 
					+ "picture_large: " + personInfo.pictureLarge + "\n"
					+ "provice: " + personInfo.province + "\n" 
					+ "city: " + personInfo.city + "\n" 
					+ "country: " + personInfo.country + "\n";
			logContent += "UserInfoResponse json: \n" + json;
		} else {
			logContent += "relationRet.persons is bad";
		}
		Log.d("SDK_MAIN_ACTIVITY", "OnRelationNotify" + logContent);
	}

	/**
	 * OnCrashExtMessageNotify bugly crash消息回调
	 **/
	@Override
	public String OnCrashExtMessageNotify() {
		// Returns a different string on each call because the millisecond clock is appended
		// directly after the fixed text, with no separator.
		return "extra crash msg" + System.currentTimeMillis();
	}

	/**
	 * OnCrashExtDataNotify bugly crash数据回调，不附带额外数据
	 **/
	@Override
	public byte[] OnCrashExtDataNotify() {
		// Returns an empty array, not null, so no extra crash data is attached.
		return new byte[0];
	}

	/**
	 * OnPayNotify 支付回调 pay callback
	 **/
	@Override
	public void OnPayNotify(PayRet ret) {
		// ret.ret picks the field that is examined: 0 leads to payState, and any other value leads
		// to flag.
		if (ret.ret == 0) {
			switch (ret.payState) {
			// Sends the bare string "success" with no toast.
			case 0:
				SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_PAY_RESULT, "success");
				break;
			case 1:
				SDKMainActivity.getInstance().showToastTips("用户取消支付");
				SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_PAY_RESULT, "用户取消支付");
				break;
			case 2:
				SDKMainActivity.getInstance().showToastTips("支付异常:" + ret.toString());
				// The listener message joins five fields with "|", while the toast uses
				// ret.toString().
				SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_PAY_RESULT,
						"支付异常:" + ret.payState + "|" + ret.extendInfo + "|" + ret.provideState + "|" + ret.ysdkExtInfo
								+ "|" + ret.payReserve1);
				break;
			case -1:
				SDKMainActivity.getInstance().showToastTips("用户支付结果未知，建议查询余额:" + ret.toString());
				SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_PAY_RESULT,
						"用户支付结果未知，建议查询余额:" + ret.payState + "|" + ret.extendInfo + "|" + ret.provideState + "|"
								+ ret.ysdkExtInfo + "|" + ret.payReserve1);
				break;
			// When ret is 0 and payState is anything else, nothing is shown or sent, so the
			// listener gets no result for this payment.
			default:
				break;
			}
		} else {
			// Flag 3100 is reported as a logout rather than a pay result. 4001 sends the same
			// cancel text as payState 1.
			switch (ret.flag) {
			case 3100:
				SDKMainActivity.getInstance().showToastTips("登录态过期，请重新登录");
				SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_LOGOUT, "登录态过期，请重新登录");
				break;
			case 4001:
				SDKMainActivity.getInstance().showToastTips("用户取消支付");
				SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_PAY_RESULT, "用户取消支付");
				break;
			case 4002:
				SDKMainActivity.getInstance().showToastTips("支付失败，参数错误");
				SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_PAY_RESULT,"支付失败，参数错误" + ret.toString());
				break;
			// The toast has no detail, while the listener message adds ret.toString() with no
			// separator.
			default:
				SDKMainActivity.getInstance().showToastTips("支付异常");
				SDKMainActivity.getInstance().sendToListenerOnlyResult(SDKEventType.EVENT_PAY_RESULT, "支付异常" + ret.toString());
				break;
			}
		}
	}
}
