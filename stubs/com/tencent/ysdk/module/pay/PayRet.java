// Part of the stand-in for Tencent's YSDK, which can't be had here: a pay answer.
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.module.BaseRet;

public class PayRet extends BaseRet {
	public int ret;
	public int payState;
	public int provideState;
	public String extendInfo = "";
	public String ysdkExtInfo = "";
	public String payReserve1 = "";
}
