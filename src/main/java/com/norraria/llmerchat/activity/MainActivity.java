/*
 * Home screen for a signed-in merchant. It shows the store's new-user cost and the app version,
 * and its tiles open the product list, summary, scanner and three web reports built from the store
 * id. onCreate sends users who are not logged in to LoginActivity for a result, and
 * onActivityResult loads shop info after RESULT_OK. Cost edits go through showNormal and
 * factory.pullNewAmount. Each request shows the loading dialog, and onHttpSuccess or onHttpFailed
 * hides it; a successful cost update triggers getShopInfo again, so the label is refreshed from
 * the server.
 */
package com.norraria.llmerchat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.lelai.CaptureActivity;
import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.util.ToastUtil;
import com.norraria.llmerchat.R;
import com.norraria.llmerchat.constant.HttpRequestIdConstant;
import com.norraria.llmerchat.constant.StringConstant;
import com.norraria.llmerchat.entity.ShopBean;
import com.norraria.llmerchat.factory.UserFactory;
import com.norraria.llmerchat.util.AppUpdateUtil;
import com.norraria.llmerchat.util.CustomDialog;
import com.norraria.llmerchat.util.NetUtil;
import com.norraria.llmerchat.util.ValueStorage;

import java.util.Locale;

public class MainActivity extends NorrariaActivity implements View.OnClickListener,
		UIRequestDataCallBack {

	private RelativeLayout productManager;// 商品管理
	private RelativeLayout achievements;// 兼职员业绩
	private RelativeLayout send;// 配送员绩效
	private RelativeLayout update;// 检查更新
	private RelativeLayout costLayout;// 新用户成本
	private RelativeLayout today_summary;// 今日总结
	private RelativeLayout xiaomiao;// 小喵扫码
	private RelativeLayout todayTarget;// 今日目标
	private TextView shopPrice;// 拉新成本
	private TextView version;// 当前版本
	private Button logout;// 退出

	private String achievementsUrl = "http://alpha.merchant-reports.example/reports/store/todayPartTimeOrder/store_id/";
	private String todayTargetUrl = "http://alpha.merchant-reports.example/reports/store/todayObjective/store_id/";
	private String sendUrl = "http://alpha.merchant-reports.example/reports/store/todayCourierOrder/store_id/";

	private UserFactory factory;
	/**
	 * Request code used by onCreate and logout when opening LoginActivity; onActivityResult acts
	 * only on this code together with RESULT_OK.
	 */
	public static final int REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// setContentView has already run initView and initData by now, so initData fetches shop
		// info only if a user is logged in; otherwise the fetch waits for onActivityResult.
		if (!UserFactory.hasLogin()) {
			// 没登录的话，跳转到登录
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivityForResult(mIntent, REQUEST);
		}
		// These report base URLs replace the field initializers before any click can reach
		// onClick, which appends the current store_id to them.
		achievementsUrl = "http://www.merchant-reports.example/reports/store/todayPartTimeOrder/store_id/";
		todayTargetUrl = "http://www.merchant-reports.example/reports/store/todayObjective/store_id/";
		sendUrl = "http://www.merchant-reports.example/reports/store/todayCourierOrder/store_id/";
		updateApp();// 检查更新
	}

	@Override
	public void initView() {
		logout = (Button) findViewById(R.id.loginout);
		xiaomiao = (RelativeLayout) findViewById(R.id.zxing_btn);
		xiaomiao.setVisibility(View.VISIBLE);// 小喵扫码
		productManager = (RelativeLayout) findViewById(R.id.product_manger);
		todayTarget = (RelativeLayout) findViewById(R.id.today_target);
		achievements = (RelativeLayout) findViewById(R.id.achievements);
		send = (RelativeLayout) findViewById(R.id.send_layout);
		today_summary = (RelativeLayout) findViewById(R.id.today_summary);
		update = (RelativeLayout) findViewById(R.id.check_update);
		costLayout = (RelativeLayout) findViewById(R.id.new_user_cost);
		shopPrice = (TextView) findViewById(R.id.shop_price);
		version = (TextView) findViewById(R.id.current_version);

		showPriceTv("-1");
	}

	@Override
	public void initData() {
		setNorrariaTitle(UserFactory.currentUser.getName());
		version.setText("当前版本:(" + AppUpdateUtil.getCurrentVersionName(this)
				+ ")");
		logout.setOnClickListener(this);
		productManager.setOnClickListener(this);
		todayTarget.setOnClickListener(this);
		achievements.setOnClickListener(this);
		send.setOnClickListener(this);
		update.setOnClickListener(this);
		xiaomiao.setOnClickListener(this);
		costLayout.setOnClickListener(this);
		today_summary.setOnClickListener(this);// 今日总结
		factory = new UserFactory(this);
		if (UserFactory.hasLogin()) {
			getShopInfo();
		}
	}

	private void logout() {
		// 退出登录
		ValueStorage.put(StringConstant.USER_INFO, "");
		UserFactory.currentUser.setId(0);
		Intent mIntent = new Intent(this, LoginActivity.class);
		startActivityForResult(mIntent, REQUEST);
	}

	private void showPriceTv(String price) {
		// "-1" means no cost is set and shows the input prompt. Any other value is parsed and
		// shown with two decimals: "12.5" becomes 12.50元, and text that does not parse becomes
		// 0.00元 because str2Double returns 0.
		if (price.equals("-1")) {
			shopPrice.setText("点击输入");
		} else {
			shopPrice.setText(dot2(str2Double(price)) + "元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.today_target:
			// Each report tile opens WebActivity with its base URL plus the current user's
			// store_id, passed under the extra key "url".
			Intent tintent = new Intent(this, WebActivity.class);
			tintent.putExtra("url", todayTargetUrl
					+ UserFactory.currentUser.getStore_id());
			startActivity(tintent);
			break;
		case R.id.product_manger:// 商品列表
			Intent intent = new Intent(this, ProductListActivity.class);
			startActivity(intent);
			break;
		case R.id.achievements:
			Intent aintent = new Intent(this, WebActivity.class);
			aintent.putExtra("url", achievementsUrl
					+ UserFactory.currentUser.getStore_id());
			startActivity(aintent);
			break;
		case R.id.send_layout:
			Intent sintent = new Intent(this, WebActivity.class);
			sintent.putExtra("url", sendUrl
					+ UserFactory.currentUser.getStore_id());
			startActivity(sintent);
			break;
		case R.id.new_user_cost:
			showNormal(this);
			break;
		case R.id.today_summary:
			Intent sumIntent = new Intent(this, SummaryActivity.class);
			startActivity(sumIntent);
			break;
		case R.id.check_update:
			updateApp();
			break;
		case R.id.loginout:
			logout();
			break;
		case R.id.zxing_btn:
			Intent mIntent = new Intent(this, CaptureActivity.class);
			startActivity(mIntent);
			break;
		}
	}

	private void updateApp() {
		AppUpdateUtil updateUtil = AppUpdateUtil.getInstance(this);
		updateUtil.needToast = false;
		updateUtil.checkNewAppVersion();
	}

	/**
	 * 拉新成本和新用户成本修改弹窗
	 * 
	 * @param context
	 */
	public void showNormal(final Context context) {

		final CustomDialog dialog = new CustomDialog(context,
				R.layout.product_dialog, R.style.CustomDialog);
		TextView title = ((TextView) dialog.findViewById(R.id.dialog_title));
		final EditText price = ((EditText) dialog.findViewById(R.id.new_price));
		price.setHint("请输入0~100000之间的金额");
		Button ok = ((Button) dialog.findViewById(R.id.dialog_confirm));
		Button cancel = ((Button) dialog.findViewById(R.id.dialog_cancel));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelOnBackClick(true);
		dialog.setCancelable(false);
		price.setVisibility(View.VISIBLE);
		title.setText("输入今日拉新成本");

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before validation, so a rejected value means opening it again.
				// The rounded text is what gets checked: "abc" parses to 0 and fails, "0.004"
				// rounds to 0.00 and fails, "100000.004" rounds to 100000.00 and passes, and
				// "100000.006" rounds to 100000.01 and fails.
				dialog.cancel();
				final String mPrice = dot2(str2Double(price.getText()
						.toString()));
				if (TextUtils.isEmpty(price.getText().toString())
						|| str2Double(mPrice) <= 0
						|| str2Double(mPrice) > 100000) {
					ToastUtil.showToast(context, "请输入正确成本");
					return;
				}
				getPullNewAmount(mPrice);
			}
		});
		dialog.show();
	}

	/**
	 * 拉新成本和新用户成本
	 */

	private void getPullNewAmount(String price) {
		// Without network only a toast is shown and no loading dialog opens, so the callbacks have
		// nothing to dismiss.
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, "网络异常");
		} else {
			showDialog4LoadData();
			factory.pullNewAmount(price);
		}
	}

	/**
	 * 获取拉新成本
	 */
	private void getShopInfo() {
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, "网络异常");
		} else {
			showDialog4LoadData();
			factory.getShopInfo();
		}
	}

	/**
	 * 简单的字符串数据转double类型
	 */
	private double str2Double(String text) {
		// Any parse failure, including empty text, leaves 0, which callers treat as an invalid or
		// zero amount.
		double d = 0;
		try {
			d = Double.parseDouble(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 保留两位小数字符串
	 */
	private String dot2(double d) {
		// Locale.US keeps the decimal separator a dot, so str2Double can parse the result back;
		// for example, 12.5 gives "12.50" and 7 gives "7.00".
		return String.format(Locale.US, "%.2f", d);
	}

	/**
	 * It is static, so the time of the last back press is shared by all MainActivity instances in
	 * the process.
	 */
	private static long lastBackTime = 0;

	@Override
	public void onBackPressed() {
		Back();
	}

	/**
	 * 关闭页面
	 */
	public void Back() {
		long nowTime = System.currentTimeMillis();
		// Two presses within 3000 ms exit: a press at 10000 ms followed by one at 12500 ms gives
		// 2500 < 3000 and calls exitApp. A later press only stores its time and shows the toast
		// again.
		if (nowTime - lastBackTime < 3 * 1000) {
			exitApp();
		} else {
			lastBackTime = nowTime;
			ToastUtil.showToast(this, "再按一次退出");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UserFactory.hasLogin()) {
			setNorrariaTitle(UserFactory.currentUser.getName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from LoginActivity refreshes the title and loads shop info;
		// when LoginActivity was opened from onCreate, initData has already created factory.
		if (resultCode == RESULT_OK && requestCode == REQUEST) {
			setNorrariaTitle(UserFactory.currentUser.getName());
			if (UserFactory.hasLogin() && factory != null) {
				getShopInfo();
			}
		}
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		// The loading dialog is hidden first for every request. For RequestNewAmount, getShopInfo
		// shows it again at once and keeps it up until the fresh price arrives.
		disDialog4LoadData();
		switch (requestId) {
		case HttpRequestIdConstant.RequestNewAmount:
			getShopInfo();// 重新获取最新拉新成本
			break;
		case HttpRequestIdConstant.RequestGetShopInfo:
			// The RequestGetShopInfo result is cast to ShopBean, and its pull_new_amount string
			// goes through showPriceTv, so "-1" shows the prompt.
			ShopBean shopInfo = (ShopBean) object;
			showPriceTv(shopInfo.getPull_new_amount());
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestId, Object object) {
		disDialog4LoadData();
		// Every failed request, whatever its id, ends in a toast of the failure object's text.
		ToastUtil.showToast(this, object.toString());
	}
}
