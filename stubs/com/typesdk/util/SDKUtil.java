// Small replacement for TypeSDK's util, which can't be had here: JSON to a map and back, handed
// on to Android's org.json.
package com.typesdk.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKUtil {
	// A string that is not a JSON object gives an empty map.
	public static HashMap<String, String> getMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, object.getString(key));
			}
		} catch (JSONException e) {
			Log.d("SDKUtil", "not a JSON object: " + json);
		}
		return map;
	}

	public static String mapToJson(Map<String, String> map) {
		return new JSONObject(map).toString();
	}
}
