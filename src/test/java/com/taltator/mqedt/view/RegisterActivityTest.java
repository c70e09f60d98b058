/*
 * Drives the registration screen. A new account with a free phone succeeds and opens login, while
 * a taken account, a taken phone or differing passwords are each refused with their own toast. A
 * phone typed with spaces registers once a street and a community under it are picked. fillIn
 * types the fields and picks street then community through picker screens answered by
 * TestSupport.choose. It then clears recorded intents and taps register, so any started activity
 * found afterwards came from that tap.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.taltator.mqedt.LoginActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private RegisterActivity register;

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		// A fresh register screen is built for every test; the last test replaces it with the one
		// opened from login.
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	@Test
	public void aNewAccountIsRegisteredAndLoginOpens() throws Exception {
		fillIn("newuser01", "13900000001");
		TestSupport.waitFor(() -> "注册成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The picker intents were cleared in fillIn, so the next recorded intent is the one from
		// the register tap.
		assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTakenAccountIsRefused() throws Exception {
		fillIn("resident01", "13900000002");
		// resident01 is an account the backend already has.
		TestSupport.waitFor(() -> "该账号已存在！请更换".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void aTakenPhoneIsRefused() throws Exception {
		fillIn("newuser02", "13800000001");
		// 13800000001 is a phone the backend already has.
		TestSupport.waitFor(() -> "该号码已存在！请更换".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void differentPasswordsAreRefusedBeforeAnyCall() throws Exception {
		((EditText) register.findViewById(R.id.etConfirmPwd)).setText("abc124");
		// The confirm field was set to abc124 before fillIn, and type fills it only when empty, so
		// it stays different from the password abc123.
		fillIn("newuser03", "13900000003");
		TestSupport.waitFor(() -> "请重新确认密码".equals(ShadowToast.getTextOfLatestToast()));
		// Besides the toast, nothing may be started after the refusal.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void aPhoneTypedWithSpacesIsRegisteredInACommunityOfTheStreetPickedLast() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tvRegister).performClick();
		// TestSupport.next builds the screen the login tap started, so this register screen comes
		// through the app's own flow.
		register = TestSupport.next(login);
		type("newuser04", "139 0000 0004");
		pick(R.id.etStreet, "望江门街道");
		pick(R.id.etRegion, "江城社区");
		// another street drops the community picked under the first one
		pick(R.id.etStreet, "清波街道");
		// Picking another street must empty the community field, which the incomplete-form toast
		// below then reports.
		assertEquals("", TestSupport.text(register, R.id.etRegion));
		// The toast is reset so the wait below sees only the toast from this tap.
		ShadowToast.reset();
		register.findViewById(R.id.tvRegister).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请完整填写", ShadowToast.getTextOfLatestToast());

		// the spaced phone, taken by the captcha button, is taken by the registration too
		pick(R.id.etRegion, "清波门社区");
		// The pickers recorded intents; clearing them means the next started activity can only
		// come from the register tap.
		shadowOf(register).clearNextStartedActivities();
		ShadowToast.reset();
		register.findViewById(R.id.tvRegister).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}

	private void fillIn(String account, String phone) {
		type(account, phone);
		pick(R.id.etStreet, "望江门街道");
		pick(R.id.etRegion, "江城社区");
		shadowOf(register).clearNextStartedActivities();
		register.findViewById(R.id.tvRegister).performClick();
	}

	private void type(String account, String phone) {
		((EditText) register.findViewById(R.id.etUserName)).setText(account);
		((EditText) register.findViewById(R.id.etPwd)).setText("abc123");
		// Only an empty confirm field gets the matching password, so a test can preset a different
		// one.
		if (((EditText) register.findViewById(R.id.etConfirmPwd)).length() == 0) {
			((EditText) register.findViewById(R.id.etConfirmPwd)).setText("abc123");
		}
		((EditText) register.findViewById(R.id.etPhone)).setText(phone);
	}

	private void pick(int field, String text) {
		register.findViewById(field).performClick();
		// Each field opens a picker for result; the result TestSupport.choose builds for the text
		// is fed back as RESULT_OK, as if the user had picked that entry.
		IntentForResult ask = shadowOf(register).getNextStartedActivityForResult();
		shadowOf(register).receiveResult(ask.intent, Activity.RESULT_OK, TestSupport.choose(ask.intent, text));
	}
}
