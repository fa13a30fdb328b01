/*
 * Checks start-up against the API replacement, both with and without a saved login.
 */
package com.norraria.llmerchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.llmerchat.activity.LoginActivity;
import com.norraria.llmerchat.activity.MainActivity;
import com.norraria.llmerchat.entity.UserInfo;
import com.norraria.llmerchat.factory.UserFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class AppStartTest extends AppTestBase {

	@Test
	public void nobodyLoggedInOpensLoginScreenWithItsImages() {
		MainActivity main = start(MainActivity.class);
		// With nobody logged in, MainActivity starts the login screen with its REQUEST code, and
		// each of the login screen's three image views must have a drawable.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(MainActivity.REQUEST, login.requestCode);

		LoginActivity screen = start(LoginActivity.class);
		for (int id : new int[] { R.id.login_image, R.id.login_title, R.id.login_phone }) {
			assertNotNull(((ImageView) screen.findViewById(id)).getDrawable());
		}
	}

	@Test
	public void savedUserIsRestoredAtStart() {
		login();
		// Clearing the in-memory user and rerunning the application's onCreate leaves only what
		// was stored at login to restore.
		UserFactory.currentUser = new UserInfo(); // a new process
		((NorrariaApplication) RuntimeEnvironment.getApplication()).onCreate();

		MainActivity main = start(MainActivity.class);
		assertEquals("王店长",
				((TextView) main.findViewById(R.id.textview_activity_title)).getText().toString());
		// A restored user means no login screen is started, and the title shows the user's name
		// from the data.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}
}
