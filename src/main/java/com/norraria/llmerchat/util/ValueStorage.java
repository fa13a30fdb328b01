/*
 * String settings in a private preferences file; init must run before put or getString, and put
 * saves through apply, so a later getString already sees the value.
 */
package com.norraria.llmerchat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储
 */
public class ValueStorage {

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("llmerchat", Context.MODE_PRIVATE);
	}

	public static void put(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	/** 没有存过时返回空串 */
	public static String getString(String key) {
		return preferences.getString(key, "");
	}
}
