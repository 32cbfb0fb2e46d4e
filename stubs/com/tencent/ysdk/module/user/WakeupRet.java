// Part of the stand-in for Tencent's YSDK, which can't be had here: the answer to a wake-up.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.api.Platform;
import com.tencent.ysdk.module.BaseRet;

public class WakeupRet extends BaseRet {
	public Platform platform;
}
