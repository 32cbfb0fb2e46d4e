// Part of the stand-in for Tencent's YSDK, which can't be had here: the platforms to log in on.
package com.tencent.ysdk.api;

public enum Platform {
	QQ, WX
}
