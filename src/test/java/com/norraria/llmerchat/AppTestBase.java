/*
 * Shared setup for the Robolectric tests: each test gets a fresh API replacement whose address
 * goes into both the stored setting and the request utility, along with an empty current user and
 * activity list. Helpers run the main looper while background requests finish, log in or out
 * through UserFactory, and record what a factory hands back.
 */
package com.norraria.llmerchat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.http.NorrariaHttpUtil;
import com.norraria.library.util.MD5Util;
import com.norraria.llmerchat.activity.NorrariaActivity;
import com.norraria.llmerchat.constant.StringConstant;
import com.norraria.llmerchat.entity.UserInfo;
import com.norraria.llmerchat.factory.UserFactory;
import com.norraria.llmerchat.util.ValueStorage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import merchantapi.MerchantApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the merchant API replacement and points the app's API address setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected MerchantApiServer server;

	@Before
	public void startServer() throws Exception {
		server = MerchantApiServer.start();
		// Stored so that a rerun of NorrariaApplication.onCreate points at the same server.
		ValueStorage.put(StringConstant.Is_environment, server.url());
		NorrariaHttpUtil.setUrl(server.url());
		// The empty user and cleared activity list keep one test's login and screens from reaching
		// the next test.
		UserFactory.currentUser = new UserInfo();
		NorrariaActivity.activities.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: answers come from a background thread. */
	protected static void await(BooleanSupplier condition) {
		// Up to 500 rounds, each advancing the main looper 10 ms and sleeping 20 ms of real time,
		// so a condition gets about 10 seconds of real waiting before the test fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	protected static void awaitToast(String text) {
		// Waits until the latest toast shows exactly this text.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in as the data's user, as the login screen does. */
	protected void login() {
		UserFactory.currentUser = new UserInfo();
		// No screen callback is given; the password is hashed with MD5 before it is sent, and the
		// wait ends once UserFactory.hasLogin holds.
		new UserFactory(null).login("13800138000", MD5Util.MD5String("123456"));
		await(UserFactory::hasLogin);
	}

	/** Ends the user's login on the server, so that the next update meets error 2002. */
	protected static void logoutOnServer() {
		Answers answers = new Answers();
		new UserFactory(answers).logout(UserFactory.currentUser.getId());
		// Waits until request 6010 is answered, whether it succeeded or failed.
		await(() -> answers.answered.contains(6010));
	}

	/** What the action sends meets a server that is down; a fresh one serves what follows. */
	protected void withServerDown(Runnable action) throws Exception {
		// The next server starts before the current one stops, and requests made by the action
		// still go to the stopped address; afterwards only the request utility is repointed, not
		// the stored setting.
		MerchantApiServer next = MerchantApiServer.start();
		server.stop();
		action.run();
		server = next;
		NorrariaHttpUtil.setUrl(next.url());
	}

	/** Records what a factory hands to its screen. */
	protected static class Answers implements UIRequestDataCallBack {
		/**
		 * Latest cached object per request id; a later one for the same id overwrites it.
		 */
		final Map<Integer, Object> cached = new HashMap<Integer, Object>();
		/**
		 * Ids of both successes and failures, in arrival order, with duplicates kept.
		 */
		final List<Integer> answered = new ArrayList<Integer>();

		public void onDBSuccess(int requestId, Object object) {
			cached.put(requestId, object);
		}

		public void onHttpSuccess(int requestId, Object object) {
			answered.add(requestId);
		}

		public void onHttpFailed(int requestId, Object object) {
			answered.add(requestId);
		}
	}

	protected static <T extends Activity> T start(Class<T> type) {
		// Creates, starts and resumes the activity through Robolectric's setup.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Types into the latest dialog's field and confirms it. */
	protected static void confirmDialog(String text) {
		// Expects the latest dialog to have a new_price text field and a confirm control.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.new_price)).setText(text);
		dialog.findViewById(R.id.dialog_confirm).performClick();
	}
}
