/*
 * Robolectric tests of three small pieces: the user table's create-and-upgrade cycle in
 * UserDBHelper, UserFactory.toLogin starting LoginActivity with a request code, and the login
 * button's failure path when the API server is gone. They use the start, awaitToast and server
 * members inherited from AppTestBase.
 */
package com.norraria.llmerchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.norraria.llmerchat.activity.LoginActivity;
import com.norraria.llmerchat.activity.MainActivity;
import com.norraria.llmerchat.db.UserDBHelper;
import com.norraria.llmerchat.factory.UserFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class LocalPartsTest extends AppTestBase {

	@Test
	public void userTableIsCreatedThenDroppedAndRebuiltOnUpgrade() {
		UserDBHelper helper = new UserDBHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(UserDBHelper.Id, 101);
		values.put(UserDBHelper.PhoneNum, "13800138000");
		db.insert(UserDBHelper.UserTableName, null, values);
		// Querying all columns right after the insert shows that getWritableDatabase created the
		// table, and that it holds exactly the one row.
		Cursor cursor = db.query(UserDBHelper.UserTableName, null, null, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.close();

		// onUpgrade from 1 to 2 is called directly. The next query asks for the Ext_4 column and
		// gets zero rows, so the rebuilt table has that column and has lost the row inserted
		// above.
		helper.onUpgrade(db, 1, 2);
		cursor = db.query(UserDBHelper.UserTableName, new String[] { UserDBHelper.Ext_4 }, null,
				null, null, null, null);
		assertEquals(0, cursor.getCount());
		cursor.close();
	}

	@Test
	public void toLoginOpensLoginForTheGivenCode() {
		Activity main = start(MainActivity.class);
		// With no login, MainActivity asks for a result as soon as it starts. That entry is taken
		// off the queue here so the next read sees only the start that toLogin makes.
		shadowOf(main).getNextStartedActivityForResult();
		UserFactory.toLogin(main, 7);
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(7, login.requestCode);
	}

	@Test
	public void unreachableServerFailsTheLoginAndEnablesTheButton() {
		// The phone and password are well formed, so the failure can only come from the stopped
		// server. It must show the network-error toast, and the button, disabled while a login
		// runs, must be enabled again.
		server.stop();
		LoginActivity screen = start(LoginActivity.class);
		((EditText) screen.findViewById(R.id.login_phone_num)).setText("13800138000");
		((EditText) screen.findViewById(R.id.login_password)).setText("123456");
		screen.findViewById(R.id.login).performClick();
		awaitToast("网络异常");
		assertTrue(screen.findViewById(R.id.login).isEnabled());
	}
}
