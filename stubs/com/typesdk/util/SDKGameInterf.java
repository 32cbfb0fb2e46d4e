// Small replacement for TypeSDK's util, which can't be had here: the SDK manager's calls, in the
// forms that SDKMainActivity makes them.
package com.typesdk.util;

public interface SDKGameInterf {
	void init(String sJson);

	boolean initParams(String sJson);

	void setUserInfo(String sJson);

	boolean initPay(String sJson);

	void login(String sJson);

	void logout();

	void pay(String sJson);

	void extraFuction(String sJson);

	void exit();

	void lifeCycle(int type);
}
