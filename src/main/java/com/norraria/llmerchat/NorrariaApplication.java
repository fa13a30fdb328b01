/*
 * Runs once per process before any screen. Storage is set up first because the address and the
 * saved user are read from it, and the cache comes next. A stored address wins over the built-in
 * test address, and stored user JSON is parsed back into the current user with Gson.
 */
package com.norraria.llmerchat;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norraria.library.cache.LocalJsonUtil;
import com.norraria.library.http.NorrariaHttpUtil;
import com.norraria.llmerchat.constant.StringConstant;
import com.norraria.llmerchat.entity.UserInfo;
import com.norraria.llmerchat.factory.UserFactory;
import com.norraria.llmerchat.util.ValueStorage;

/**
 * 初始化存储、缓存和接口地址，恢复上次登录的用户
 */
public class NorrariaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ValueStorage.init(this);
		LocalJsonUtil.init(this);
		String url = ValueStorage.getString(StringConstant.Is_environment);
		NorrariaHttpUtil.setUrl(TextUtils.isEmpty(url) ? StringConstant.test_url : url);
		String userInfo = ValueStorage.getString(StringConstant.USER_INFO);
		if (!TextUtils.isEmpty(userInfo)) {
			UserFactory.currentUser = new Gson().fromJson(userInfo, UserInfo.class);
		}
	}
}
