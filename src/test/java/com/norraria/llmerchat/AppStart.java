/*
 * Runs the app against the API replacement and logs in through the real screens. MainActivity
 * opens the login screen for a result; the test fills it in, submits it, waits for it to finish
 * and hands RESULT_OK back. At the end it prints the text of every visible TextView on the main
 * screen.
 */
package com.norraria.llmerchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norraria.llmerchat.activity.LoginActivity;
import com.norraria.llmerchat.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): the merchant API replacement and MainActivity under Robolectric.
 * Logs in on the login screen that opens, then prints what the main screen shows.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		System.out.println("merchant API replacement at " + server.url());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The login screen is built from the intent MainActivity actually started, so it gets the
		// same extras.
		Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup()
				.get();
		((EditText) login.findViewById(R.id.login_phone_num)).setText("13800138000");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		await(login::isFinishing);
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
		// One looper round lets the work that follows the result run before printing.
		await(() -> true);
		print(main.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth-first, printing shown TextViews and descending into groups.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
