/*
 * Holds app-wide string keys for stored user data, a full-width space, and a test switch with its
 * URL.
 */
package com.norraria.llmerchat.constant;

/**
 * String常量类别
 * 
 * 
 */
public class StringConstant {

    /** 用户信息 */
    public static String USER_INFO = "user_info";

    /** 用户手机号 */
    public static String USER_PHONE = "user_phone";

    /** 中文全角空格 */
    public static final String chineseSpace = "　";

	public static String Is_environment = "is_environment";

	/**
	 * Compile-time constant, so branches on it are fixed at build time.
	 */
	public static final boolean is_test=false;

	/** 测试环境的URL */
	public static String test_url = "http://o2o.example/api/rest/merchant";
}
