// Part of the stand-in for Tencent's YSDK, which can't be had here: what every result holds, and a
// toString() that lists its public fields.
package com.tencent.ysdk.module;

import java.lang.reflect.Field;

public class BaseRet {
	public int flag;
	public String msg = "";

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(getClass().getSimpleName());
		for (Field field : getClass().getFields()) {
			try {
				text.append(' ').append(field.getName()).append('=').append(field.get(this));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return text.toString();
	}
}
