/*
 * Drives the main screens end to end against the in-process API server: login checks and success,
 * the new-user cost dialog, the report rows, the daily summary, the version check, logout,
 * back-press exit and the API address setting. Each test clicks views and types into EditTexts as
 * a user would. It then waits with await or awaitToast for the asynchronous server answer before
 * checking the screen, and where a change is sent, server.data, the store state that the server's
 * calls change. The text and login helpers only shorten the view lookups.
 */
package com.norraria.llmerchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norraria.library.http.NorrariaHttpUtil;
import com.norraria.llmerchat.activity.LoginActivity;
import com.norraria.llmerchat.activity.MainActivity;
import com.norraria.llmerchat.activity.SummaryActivity;
import com.norraria.llmerchat.activity.TestUrlActivity;
import com.norraria.llmerchat.activity.WebActivity;
import com.norraria.llmerchat.constant.StringConstant;
import com.norraria.llmerchat.factory.UserFactory;
import com.norraria.llmerchat.util.ValueStorage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets both fields on every call, so each click is checked against the full input given here.
	 */
	private static void login(LoginActivity screen, String phone, String password) {
		((EditText) screen.findViewById(R.id.login_phone_num)).setText(phone);
		((EditText) screen.findViewById(R.id.login_password)).setText(password);
		screen.findViewById(R.id.login).performClick();
	}

	@Test
	public void logInFromTheLoginScreen() {
		MainActivity main = start(MainActivity.class);
		Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

		// A five-digit phone and an empty password fail before any answer is awaited, so their
		// toasts are read at once.
		login(screen, "12345", "123456");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		login(screen, "13800138000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// A well-formed but wrong password reaches the server. The button stays disabled while the
		// request runs and is enabled again once the server's error toast is shown.
		login(screen, "13800138000", "654321");
		assertFalse(screen.findViewById(R.id.login).isEnabled());
		awaitToast("手机号或密码错误");
		assertTrue(screen.findViewById(R.id.login).isEnabled());

		login(screen, "13800138000", "123456");
		// LoginActivity finishes with RESULT_OK. Both activities were built separately, so the
		// result is handed to main by hand. Main then shows the user's name from the login answer
		// as its title.
		await(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
		assertEquals("王店长", text(main, R.id.textview_activity_title));
		// A fresh login screen comes up with the phone number of the last successful login.
		assertEquals("13800138000", text(start(LoginActivity.class), R.id.login_phone_num));
	}

	/**
	 * Under the German locale, "%.2f" would write 12,50. The asserts show that the cost is still
	 * sent as 12.50 and shown as 12.50元.
	 */
	@Test
	@Config(qualifiers = "de-rDE")
	public void newUserCostIsSentAndStoreInfoShowsIt() throws Exception {
		login();
		MainActivity main = start(MainActivity.class);
		assertEquals("点击输入", text(main, R.id.shop_price));

		main.findViewById(R.id.new_user_cost).performClick();
		// A cost of 0 is refused with a toast that is read without waiting.
		confirmDialog("0");
		assertEquals("请输入正确成本", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.new_user_cost).performClick();
		confirmDialog("12.5");
		// The shop price changes only after the server answers, so the test waits for the
		// formatted text and then checks the value the server stored.
		await(() -> "12.50元".equals(text(main, R.id.shop_price)));
		assertEquals("12.50", server.data.getJSONObject("store").getString("pull_new_amount"));
	}

	@Test
	public void reportRowsOpenTheirPagesForTheStore() {
		login();
		MainActivity main = start(MainActivity.class);
		// Each row opens WebActivity on its page under this base, followed by store_id/8 for the
		// logged-in store. Rows and pages are paired by index.
		String base = "http://www.merchant-reports.example/reports/store/";
		int[] rows = { R.id.today_target, R.id.achievements, R.id.send_layout };
		String[] pages = { "todayObjective", "todayPartTimeOrder", "todayCourierOrder" };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
			// The start is only recorded, so WebActivity is built from the intent to read the URL
			// its WebView loaded.
			WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
			assertEquals(base + pages[i] + "/store_id/8", shadowOf(
					(android.webkit.WebView) web.findViewById(R.id.activity_web_webview))
					.getLastLoadedUrl());
		}
	}

	@Test
	public void dailySummaryIsCheckedSentStoredAndCleared() throws Exception {
		login();
		SummaryActivity summary = start(SummaryActivity.class);
		// The summary date is taken six hours back from now. At 03:00 on the 2nd the screen still
		// shows the 1st, and the expected value is computed the same way.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(
				new Date(System.currentTimeMillis() - 6 * 3600 * 1000)),
				text(summary, R.id.summary_day_time));
		EditText content = (EditText) summary.findViewById(R.id.summary_ed);
		// With its padding spaces this text is five characters, which fails the length check. The
		// six-character text that follows passes.
		content.setText(" 四个字 ");
		summary.findViewById(R.id.summ_submit).performClick();
		assertEquals("请输入内容大于5个字", ShadowToast.getTextOfLatestToast());
		content.setText("今日销售良好");
		summary.findViewById(R.id.summ_submit).performClick();
		awaitToast("提交成功");
		assertTrue(summary.isFinishing());
		// The server appends each summary's params, so the first stored entry carries the text
		// that was sent.
		assertEquals("今日销售良好", server.data.getJSONArray("summaries").getJSONObject(0)
				.getString("summary_content"));

		// A new start shows the submitted text again. clean empties the field, and the start after
		// that shows nothing, so clearing also drops the kept copy.
		SummaryActivity again = start(SummaryActivity.class);
		assertEquals("今日销售良好", text(again, R.id.summary_ed));
		again.findViewById(R.id.clean).performClick();
		assertEquals("", text(again, R.id.summary_ed));
		assertEquals("", text(start(SummaryActivity.class), R.id.summary_ed));
	}

	@Test
	public void newerVersionIsOfferedForDownload() {
		MainActivity main = start(MainActivity.class);
		// This build reports 1.0 and the server offers 1.1. The download dialog appears after an
		// asynchronous check made on start, hence the wait.
		assertEquals("当前版本:(1.0)", text(main, R.id.current_version));
		await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals("发现新版本1.1，是否下载？", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Confirming hands the download to an ACTION_VIEW intent on the server's absolute URL for
		// the 1.1 apk.
		assertEquals(server.url() + "download/merchant-1.1.apk", download.getDataString());
	}

	@Test
	public void logOutClearsTheUserAndOpensLogin() {
		login();
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.loginout).performClick();
		// Logout clears both the login state and the stored USER_INFO, which then reads back as
		// empty, and asks for the login screen with a result.
		assertFalse(UserFactory.hasLogin());
		assertEquals("", ValueStorage.getString(StringConstant.USER_INFO));
		assertEquals(LoginActivity.class.getName(), shadowOf(main)
				.getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void backTwiceExitsAndBackOnLoginExitsTheApp() {
		login();
		MainActivity main = start(MainActivity.class);
		// The first back press only shows a warning toast; the second one finishes main.
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());

		MainActivity again = start(MainActivity.class);
		// Back on the login screen also finishes the MainActivity started before it, so the whole
		// app is left.
		start(LoginActivity.class).onBackPressed();
		assertTrue(again.isFinishing());
	}

	@Test
	public void apiAddressSettingIsAppliedAndKeptAcrossStarts() {
		LoginActivity screen = start(LoginActivity.class);
		screen.findViewById(R.id.activity_login_setting_url).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		TestUrlActivity setting = Robolectric.buildActivity(TestUrlActivity.class, intent).setup()
				.get();
		// The setting screen opens with the address in use, which is the test server's.
		assertEquals(server.url(), text(setting, R.id.test_url));
		String address = server.url() + "merchant";
		((EditText) setting.findViewById(R.id.test_url)).setText(address);
		setting.findViewById(R.id.ok).performClick();
		assertEquals(address, NorrariaHttpUtil.getUrl());

		// Clearing the address and running the application's onCreate again acts like a fresh
		// start. Getting the new address back shows it was saved.
		NorrariaHttpUtil.setUrl(null);
		((NorrariaApplication) RuntimeEnvironment.getApplication()).onCreate();
		assertEquals(address, NorrariaHttpUtil.getUrl());
		// The server answers API calls on any path, so logging in still works with the merchant
		// suffix.
		login();
	}
}
