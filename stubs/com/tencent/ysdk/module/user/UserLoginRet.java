// Part of the stand-in for Tencent's YSDK, which can't be had here: a login record.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.api.Platform;
import com.tencent.ysdk.module.BaseRet;

public class UserLoginRet extends BaseRet {
	public Platform platform;
	public String open_id = "";
	public String accessToken = "";
	public String payToken = "";
	public String pf = "";
	public String pf_key = "";

	public String getAccessToken() {
		return accessToken;
	}

	public String getPayToken() {
		return payToken;
	}
}
