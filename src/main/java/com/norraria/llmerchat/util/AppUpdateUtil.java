/*
 * Checks for a newer app build: checkNewAppVersion sends the version request, and this object
 * receives the answer as its own callback. A success compares the server's version_code with the
 * installed versionCode and offers a download dialog. Otherwise needToast decides whether the
 * result or the error message is shown. One instance is kept, tied to the last context passed in.
 */
package com.norraria.llmerchat.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.norraria.library.http.NorrariaHttpCallBack;
import com.norraria.library.http.NorrariaHttpResponse;
import com.norraria.library.http.NorrariaHttpUtil;
import com.norraria.library.util.ToastUtil;
import com.norraria.llmerchat.R;
import com.norraria.llmerchat.constant.HttpRequestIdConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 检查更新：服务端版本更新时提示下载
 */
public class AppUpdateUtil implements NorrariaHttpCallBack {

	private static AppUpdateUtil instance;
	private Context context;
	/** 已是最新版本时是否提示 */
	public boolean needToast = true;

	private AppUpdateUtil(Context context) {
		this.context = context;
	}

	public static AppUpdateUtil getInstance(Context context) {
		// A different context replaces the instance, so the dialog and toasts use the screen that
		// asked last, and needToast goes back to true with the new instance.
		if (instance == null || instance.context != context) {
			instance = new AppUpdateUtil(context);
		}
		return instance;
	}

	public void checkNewAppVersion() {
		// Sent with empty params at level 1, without caching.
		NorrariaHttpUtil.post(HttpRequestIdConstant.RequestUpdate, "merchant.checkVersion",
				new HashMap<String, Object>(), 1, this);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package is not expected to fail, so a miss becomes an
			// unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	public static String getCurrentVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	@Override
	public void onHttpSuccess(int requestId, NorrariaHttpResponse response) {
		try {
			JSONObject version = new JSONObject(response.getData());
			// For example, server 12 against installed 11 shows the dialog, while 11 or lower only
			// toasts; a missing version_code or url throws into the catch, and nothing is shown.
			if (version.getInt("version_code") > getPackageInfo(context).versionCode) {
				showUpdateDialog(version.optString("version_name"), version.getString("url"));
			} else if (needToast) {
				ToastUtil.showToast(context, "已是最新版本");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, String errorMsg) {
		if (needToast) {
			ToastUtil.showToast(context, errorMsg);
		}
	}

	private void showUpdateDialog(String versionName, final String url) {
		final CustomDialog dialog = new CustomDialog(context, R.layout.product_dialog,
				R.style.CustomDialog);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText("发现新版本" + versionName
				+ "，是否下载？");
		// The dialog reuses the product dialog layout, so its price field is hidden.
		dialog.findViewById(R.id.new_price).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Hands the address to whichever app handles ACTION_VIEW for it.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		dialog.setCancelOnBackClick(true);
		dialog.show();
	}
}
