// Part of the stand-in for Tencent's YSDK, which can't be had here: who hears login, wake-up and
// info answers.
package com.tencent.ysdk.module.user;

public interface UserListener {
	void OnLoginNotify(UserLoginRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(UserRelationRet ret);
}
