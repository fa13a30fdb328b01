/*
 * Base class that runs each screen's setup and tracks open activities. Every setContentView
 * variant calls initView, then initData, then setBack, so subclasses set the layout in onCreate
 * and can rely on views being bound before initData runs. onCreate measures the screen once and
 * adds the activity to the static activities list, onDestroy removes it, and exitApp finishes
 * everything in the list. It also provides keyboard hiding, the header title and back button, and
 * one loading dialog per activity.
 */
package com.norraria.llmerchat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norraria.llmerchat.R;
import com.norraria.llmerchat.util.DialogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 基类Activity（程序中所有Activity都必须继承LelaiActivity）</br>
 * <br/>规范：子类实现setContentView()时进行相应布局变换
 * 
 */
public abstract class NorrariaActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Holds every live NorrariaActivity in creation order; exitApp empties it, so each finished
	 * activity's onDestroy finds itself already removed.
	 */
	public static final ArrayList<Activity> activities = new ArrayList<Activity>();

	/** 屏幕宽度 */
	public static int screenWidth = 0;
	/** 屏幕高度 */
	public static int screenHeight = 0;
	/** 状态栏高度 */
	public static int stateHeight = 48;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Screen size and status bar height are measured only for the first activity and shared
		// through the static fields after that.
		if (screenWidth == 0) {
			// 获取屏幕属性
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			screenWidth = outMetrics.widthPixels;
			screenHeight = outMetrics.heightPixels;
			getStateHeight(); // 获取状态栏高度
		}

		activities.add(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		norrariaInit();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		norrariaInit();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		norrariaInit();
	}

	private void norrariaInit() {
		initView();
		initData();
		setBack();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * 返回上一页
	 */
	public void back() {
		hideSoftInput();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}

	/**
	 * 获取状态栏高度
	 */
	private void getStateHeight() {
		try {
			// Reads the framework's internal status_bar_height resource id by reflection and
			// converts it to pixels; on any failure stateHeight keeps its current value, 48 by
			// default.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			stateHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed reach here, and each ACTION_DOWN hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideSoftInput();
		}
		return super.onTouchEvent(event);
	}

	private static InputMethodManager manager;

	/**
	 * 隐藏软键盘
	 * <p/>
	 * hideSoftInputFromWindow(IBinder windowToken, int flags) <br/>
	 * 输入法如何隐藏？ HIDE_IMPLICIT_ONLY ：只有输入法在显示出来时是通过用户隐式操作，例如点击menu键，
	 * 才被强制隐藏 0: 表示强制隐藏
	 */
	public void hideSoftInput() {
		// The InputMethodManager is cached statically on first use. Without a focused view that
		// has a window token there is nothing to hide, so the method returns.
		if (manager == null) {
			manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		}
		if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)
			return;
		/*
		 * 从给定的窗口令牌检索到目前的焦点视图，当查看的输入法。因为很可能没有Context , 找到活动相关的 ，
		 * hideSoftInputFromWindow（）需要 提供令牌，使用IBinder 检索从你可以用 View.getWindowToken() 或
		 * getCurrentFocus().getWindowToken() 有效运用的输入法，您可以通过 onWindowFocusChanged（），
		 * onStartInput（） ， onStartInputView（） 等一般一个令牌与输入法交互 进入用户的注意。这些方法
		 * 从本活动中传递自己的窗口令牌。
		 */
		manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 设置页头标题
	 * 
	 */
	public void setNorrariaTitle(String title) {
		TextView textView4Title = (TextView) findViewById(R.id.textview_activity_title);
		if (textView4Title != null)
			textView4Title.setText(title);
	}

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param v
	 *            The view that was clicked.
	 */
	public void onClick(View v) {
		// A subclass that overrides onClick without calling super, as MainActivity does, loses
		// this keyboard hiding and the activity_back handling, though setBack still sends that
		// button's clicks to its onClick.
		hideSoftInput();
		switch (v.getId()) {
		case R.id.activity_back:
			back();
			break;
		default:
			break;
		}
	}

	/**
	 * 页头添加返回按钮
	 */
	public void setBack() {
		View viewback = findViewById(R.id.activity_back);
		if (viewback != null) {
			viewback.setOnClickListener(this);
		}
	}

	/**
	 * 返回上一页面
	 */
	public void backs() {
		finish();
	}

	/**
	 * 数据初始加载弹出提示框（如：正在加载...）
	 */
	private Dialog dialog4LoadData;

	/**
	 * 弹出数据加载提示框
	 */
	public void showDialog4LoadData() {
		// Any dialog already shown is dismissed first, so repeated requests leave only one loading
		// dialog; disDialog4LoadData dismisses it but keeps the reference.
		if (dialog4LoadData != null) {
			dialog4LoadData.dismiss();
		}
		dialog4LoadData = DialogUtil.showToastDialogNoClose(
				this, "正在加载", 1, true);
	}

	/**
	 * 取消数据加载提示框
	 */
	public void disDialog4LoadData() {
		if (dialog4LoadData != null && dialog4LoadData.isShowing()) {
			dialog4LoadData.dismiss();
		}
	}

	/**
	 * 退出应用程序
	 */
	public static void exitApp() {
		while (activities.size() > 0) {
			// Removing before finish keeps the loop ending, because the list shrinks on each pass
			// even though onDestroy runs later.
			Activity activity = activities.remove(0);
			activity.finish();
		}
	}

	public abstract void initData();

	public abstract void initView();
}
