/*
 * Robolectric tests of the login screen against the local backend server. Empty fields or a wrong
 * password keep the user on the screen with a toast. The right password shows a welcome toast,
 * starts MainActivity as user 1001 and finishes the login screen. The guest link goes straight to
 * MainActivity.
 */
package com.taltator.mqedt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.taltator.mqedt.control.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		// The backend is started before the activity is built, so the app's web services load
		// pointing at it.
		TestSupport.backend();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		login.findViewById(R.id.tvLogin).performClick();
		// The reply arrives through the main looper, so waitFor keeps running it until the toast
		// appears.
		TestSupport.waitFor(() -> "账户名或密码为空".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		logIn("resident01", "654321");
		// The test waits for any toast and then checks only its start, since text may follow the
		// fixed prefix.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("账号或密码错误"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theRightPasswordOpensTheMainScreenAsThatUser() throws Exception {
		logIn("resident01", "123456");
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("欢迎进入民情e点通", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1001, Launcher.getNowUser().getUserID());
		assertTrue(login.isFinishing());
	}

	@Test
	public void aGuestGoesStraightToTheMainScreen() {
		login.findViewById(R.id.tvRetrieve).performClick();
		assertTrue(Launcher.isGuest());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Fills both fields and taps login without waiting; callers wait for the toast themselves.
	 */
	private void logIn(String account, String password) {
		((EditText) login.findViewById(R.id.etUserName)).setText(account);
		((EditText) login.findViewById(R.id.etPwd)).setText(password);
		login.findViewById(R.id.tvLogin).performClick();
	}
}
