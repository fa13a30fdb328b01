/*
 * Caches response data text in a private preferences file under a key built from the command,
 * level and parameters; init must run before put or getLocalJsonString.
 */
package com.norraria.library.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * 接口数据的本地缓存，按 cmd、params、level 存取
 */
public class LocalJsonUtil {

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("local_json", Context.MODE_PRIVATE);
	}

	public static void put(String cmd, Map<String, Object> params, int level, String data) {
		preferences.edit().putString(key(cmd, params, level), data).apply();
	}

	/** 没有缓存时返回 null */
	public static LocalJsonString getLocalJsonString(String cmd, Map<String, Object> params,
			int level) {
		String data = preferences.getString(key(cmd, params, level), null);
		return data == null ? null : new LocalJsonString(data);
	}

	private static String key(String cmd, Map<String, Object> params, int level) {
		// Copying into a TreeMap sorts the parameters, so insertion order never changes the key:
		// cmd a, level 1, params {b=2, a=1} gives a|1|{a=1, b=2}, and null params leave the last
		// part empty.
		return cmd + "|" + level + "|"
				+ (params == null ? "" : new TreeMap<String, Object>(params).toString());
	}
}
