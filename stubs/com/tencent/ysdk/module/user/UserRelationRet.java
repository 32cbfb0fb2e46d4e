// Part of the stand-in for Tencent's YSDK, which can't be had here: the answer to an info query.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.api.Platform;
import com.tencent.ysdk.module.BaseRet;

import java.util.Vector;

public class UserRelationRet extends BaseRet {
	public Platform platform;
	public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
