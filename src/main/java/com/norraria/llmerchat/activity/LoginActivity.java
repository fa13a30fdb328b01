/*
 * Lets the user sign in with a phone number and password. NorrariaActivity's setContentView runs
 * initView, which binds and sizes the widgets and decodes three bitmaps, then initData, which
 * fills in the last stored phone number. A login click validates the input, hashes the password
 * with MD5Util and calls UserFactory.login, and the result comes back through the
 * UIRequestDataCallBack methods. On success the phone number is stored and the activity finishes
 * with RESULT_OK, which MainActivity waits for; on failure the login button is enabled again. Back
 * exits the whole app, so this screen cannot be skipped without signing in.
 */
package com.norraria.llmerchat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.util.MD5Util;
import com.norraria.library.util.StringUtil;
import com.norraria.library.util.ToastUtil;
import com.norraria.llmerchat.R;
import com.norraria.llmerchat.constant.HttpRequestIdConstant;
import com.norraria.llmerchat.constant.StringConstant;
import com.norraria.llmerchat.factory.UserFactory;
import com.norraria.llmerchat.util.LayoutParamsUtil;
import com.norraria.llmerchat.util.NetUtil;
import com.norraria.llmerchat.util.ValueStorage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录
 */
public class LoginActivity extends NorrariaActivity implements
		UIRequestDataCallBack {

	private EditText editText4Phone; // 左下第一个输入框
	private EditText editText4Password; // 左下第二个输入框
	private Button button4Login; // 登录按钮
	private Button button4Test;// 测试url
	private ImageView imageView4Bg; // 背景图片
	private ImageView imageView4Title; // 标题
	private ImageView imageView4Phone; // 手机号

	/**
	 * Bitmaps decoded in initImage are kept here so onDestroy can recycle them; they stay null if
	 * initImage never ran.
	 */
	private Bitmap bitmap4Bg;
	private Bitmap bitmap4Title;
	private Bitmap bitmap4Phone;
	private UserFactory userFactory;
	/**
	 * login refills these on every click; md5Password is what goes to UserFactory.login, not the
	 * plain password.
	 */
	private String phoneNum;
	private String password;
	private String md5Password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the bitmap memory once the activity is gone; recycleBitmap skips null
		// and already recycled bitmaps.
		recycleBitmap(bitmap4Bg);
		recycleBitmap(bitmap4Title);
		recycleBitmap(bitmap4Phone);
	}

	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	private Bitmap decodeBitmap(int id) {
		return BitmapFactory.decodeResource(getResources(), id);
	}

	@Override
	public void initData() {
		// This runs after initView, so editText4Phone is already bound when the stored number is
		// filled in; onHttpSuccess writes that number after a successful login.
		userFactory = new UserFactory(this);
		// 自动填充用户名
		if (!TextUtils.isEmpty(ValueStorage
				.getString(StringConstant.USER_PHONE))) {
			editText4Phone.setText(ValueStorage
					.getString(StringConstant.USER_PHONE));
		}
	}

	@Override
	public void initView() {
		initEditText();
		initImage();
		initButton();
	}

	private void initEditText() {
		editText4Phone = (EditText) findViewById(R.id.login_phone_num);
		editText4Password = (EditText) findViewById(R.id.login_password);

		LayoutParamsUtil.setRelativeLayoutParams(editText4Phone, 486, 78, 117,
				400);
		LayoutParamsUtil.setRelativeLayoutParams(editText4Password, 486, 78,
				117, 500);
	}

	private void initButton() {
		button4Login = (Button) findViewById(R.id.login);
		button4Test = (Button) findViewById(R.id.activity_login_setting_url);

		button4Login.setOnClickListener(mOnClickListener);
		button4Test.setOnClickListener(mOnClickListener);
		button4Test.setVisibility(View.GONE);// 测试按钮，暂时隐藏
		LayoutParamsUtil.setRelativeLayoutParams(button4Login, 486, 78, 117,
				720);
	}

	private void initImage() {
		imageView4Bg = (ImageView) findViewById(R.id.login_image);
		bitmap4Bg = decodeBitmap(R.drawable.splash_image);
		imageView4Bg.setImageBitmap(bitmap4Bg);

		imageView4Title = (ImageView) findViewById(R.id.login_title);
		bitmap4Title = decodeBitmap(R.drawable.login_title);
		imageView4Title.setImageBitmap(bitmap4Title);
		LayoutParamsUtil.setRelativeLayoutParams(imageView4Title, 500, 68, 110,
				240);

		imageView4Phone = (ImageView) findViewById(R.id.login_phone);
		bitmap4Phone = decodeBitmap(R.drawable.login_phone);
		imageView4Phone.setImageBitmap(bitmap4Phone);
		LayoutParamsUtil.setRelativeLayoutParams(imageView4Phone, 296, 48, 212,
				960);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login:
				login();
				break;
			case R.id.activity_login_setting_url:
				Intent url = new Intent(LoginActivity.this,
						TestUrlActivity.class);
				startActivity(url);
				break;
			}
		}
	};

	private void login() {
		// The phone number is checked before the password, and the first failure stops with a
		// toast, so an empty password is reported only once the number passes isPhone.
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = isPhone(phoneNum);
		if (!isPhone) {
			ToastUtil.showToast(getApplicationContext(), "请输入正确的手机号码");
			return;
		} else {
			password = editText4Password.getText().toString();
			if (StringUtil.isEmptyString(password)) {
				ToastUtil.showToast(getApplicationContext(), "请输入密码");
				return;
			}
		}
		// 隐藏软键盘
		hideSoftInput();
		// md5加密
		md5Password = MD5Util.MD5String(password);
		// With no network only a toast is shown and the button stays enabled. Otherwise the button
		// is disabled until onHttpFailed enables it again or onHttpSuccess finishes the activity,
		// which prevents repeated submits.
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, "网络异常");
		} else {
			userFactory.login(phoneNum, md5Password);
			button4Login.setEnabled(false);
		}
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isPhone(String input) {
		// matches() needs the whole string to be digits, at least seven of them: 1234567 and
		// 13800138000 pass, while 123456 and 138-0013800 fail; there is no upper length limit.
		Pattern pattern = Pattern.compile("\\d{7}\\d*$");
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 登录状态设为返回成功
	private void setResultState(int resultState) {
		// Hides the keyboard before finishing; MainActivity's onActivityResult reacts only to
		// RESULT_OK for its REQUEST code.
		hideSoftInput();
		setResult(resultState);
		finish();
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		switch (requestId) {
		case HttpRequestIdConstant.RequestLogin:

			// Saved so initData can fill it in next time.
			ValueStorage.put(StringConstant.USER_PHONE, editText4Phone.getText()
					.toString());
			setResultState(RESULT_OK);
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestId, Object object) {
		switch (requestId) {
		case HttpRequestIdConstant.RequestLogin:
			button4Login.setEnabled(true);
			ToastUtil.showToast(getApplicationContext(), object.toString());
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes every activity in NorrariaActivity.activities, including the MainActivity that
		// opened this screen, instead of returning to it.
		exitApp();
	}

}
