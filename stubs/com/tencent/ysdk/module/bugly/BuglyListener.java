// Part of the stand-in for Tencent's YSDK, which can't be had here: what a crash report asks for.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
	String OnCrashExtMessageNotify();

	byte[] OnCrashExtDataNotify();
}
