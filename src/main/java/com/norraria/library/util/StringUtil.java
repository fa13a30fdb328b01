/*
 * Null-safe string checks; str2Double turns null or text such as "1,5" into 0.
 */
package com.norraria.library.util;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	/** 不是数字时返回 0 */
	public static double str2Double(String str) {
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			return 0;
		}
	}
}
