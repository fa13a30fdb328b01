/*
 * Handles merchant login, logout, withdrawal and store-info requests, and keeps the logged-in user
 * in the static currentUser that other factories such as ProductFatory read. A successful login
 * parses the reply into UserInfo, stores the raw JSON through ValueStorage and replaces
 * currentUser. pullNewAmount and getShopInfo then send that user's store id, so they depend on
 * login having run. hasLogin treats a non-zero user id as logged in, and toLogin opens
 * LoginActivity for a result.
 */
package com.norraria.llmerchat.factory;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.norraria.library.factory.NorrariaFactory;
import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.http.NorrariaHttpResponse;
import com.norraria.library.http.NorrariaHttpUtil;
import com.norraria.llmerchat.activity.LoginActivity;
import com.norraria.llmerchat.constant.HttpRequestIdConstant;
import com.norraria.llmerchat.constant.HttpStringConstant;
import com.norraria.llmerchat.constant.StringConstant;
import com.norraria.llmerchat.entity.ShopBean;
import com.norraria.llmerchat.entity.UserInfo;
import com.norraria.llmerchat.util.ValueStorage;

import java.util.HashMap;

public class UserFactory extends NorrariaFactory {

	public static final String PostToken = "postToken";
	/**
	 * Starts as an empty UserInfo instead of null, so getters can be called before login; one
	 * value shared by all instances.
	 */
	public static UserInfo currentUser = new UserInfo();
 
	public UserFactory(UIRequestDataCallBack uiRequestDataCallBack) {
		super(uiRequestDataCallBack);
	}

	@Override
	public void onHttpSuccess(int requestId, NorrariaHttpResponse norrariaHttpResponse) {
		// Ids without a case, such as RequestLogout, leave this placeholder string as the data
		// sent to the UI.
		Object data = "信息异常";
		switch (requestId) {
			case HttpRequestIdConstant.RequestLogin:

				Gson gson = new Gson();
				UserInfo userInfo = gson.fromJson(norrariaHttpResponse.getData(), UserInfo.class);
				// The raw response string is stored under USER_INFO, not the parsed object.
				saveCurrentUser(norrariaHttpResponse.getData());
				currentUser =userInfo;
				data = userInfo;
				break;

			case HttpRequestIdConstant.RequestNewAmount://提交提现
				data = "操作成功";
				break;
			case HttpRequestIdConstant.RequestGetShopInfo:
				Gson shopGson = new Gson();
				ShopBean shop = shopGson.fromJson(norrariaHttpResponse.getData(), ShopBean.class);
				data = shop;
				break;
			default:
				break;
		}
		// The callback may be null; then the parsed result is dropped, but a login still updates
		// currentUser and local storage.
		if (null != mUIRequestDataCallBack) {
			mUIRequestDataCallBack.onHttpSuccess(requestId, data);
		}
	}

	/**
	 * Static so it can be called without a factory instance; it overwrites any earlier stored
	 * user.
	 */
	public static void saveCurrentUser(String data) {
		ValueStorage.put(StringConstant.USER_INFO,data );//本地存储用户信息
	}

	/**
	 * 登录请求
	 * 
	 * @param phone
	 * @param password
	 */
	public void login(String phone, String password) {
		String cmd = "merchant.login";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.Phone, phone);
		params.put(HttpStringConstant.Password, password);
		NorrariaHttpUtil.post(HttpRequestIdConstant.RequestLogin,
				cmd, params, 20,
				mNorrariaHttpCallBack);
	}

	public void logout(int uid) {
		String cmd = "user.logout";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.UserId, uid);
		NorrariaHttpUtil.post(HttpRequestIdConstant.RequestLogout, cmd, params,
				1, mNorrariaHttpCallBack);
	}

	/**
	 * 提现
	 * */
	public void pullNewAmount(String amount){
		String cmd = "merchant.pullNewAmount";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Store id comes from currentUser, so before login it is whatever the default UserInfo
		// holds.
		params.put(HttpStringConstant.StoreId,currentUser.getStore_id());
		params.put("amount", amount);

		NorrariaHttpUtil.post(HttpRequestIdConstant.RequestNewAmount,
				cmd, params, 20,
				mNorrariaHttpCallBack);
	}

	/**
	 * 获取门店信息
	 * */
	public void getShopInfo(){
		String cmd = "merchant.getStoreInfo";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(HttpStringConstant.StoreId,currentUser.getStore_id());

		NorrariaHttpUtil.post(HttpRequestIdConstant.RequestGetShopInfo,
				cmd, params, 20,
				mNorrariaHttpCallBack);
	}

	/** 是否登录 */
	public static boolean hasLogin(){
		// A user id of 0, as on the default UserInfo, means not logged in; any other id, even
		// negative, counts as logged in.
		if (currentUser.getId() != 0){
			return true;
		}
		return false;
	}

	/** 跳转到登录界面 */
	public static void toLogin(Activity activity,int requestCode){
		Intent intent = new Intent(activity, LoginActivity.class);
		// requestCode comes back to the calling activity's onActivityResult when LoginActivity
		// finishes.
		activity.startActivityForResult(intent, requestCode);
	}
}
