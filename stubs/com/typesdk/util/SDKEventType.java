// Small replacement for TypeSDK's util, which can't be had here: the events sent to the game.
package com.typesdk.util;

public enum SDKEventType {
	EVENT_LOGIN_RESULT, EVENT_LOGOUT, EVENT_PAY_RESULT
}
