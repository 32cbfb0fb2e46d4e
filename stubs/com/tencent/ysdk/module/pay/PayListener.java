// Part of the stand-in for Tencent's YSDK, which can't be had here: who hears a pay answer.
package com.tencent.ysdk.module.pay;

public interface PayListener {
	void OnPayNotify(PayRet ret);
}
