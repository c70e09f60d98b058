/*
 * Logs in through LauncherWebService against a local BackendServer and checks the single Message
 * posted to a main-looper Handler. The before-hook confirms WebService points at that server. The
 * login helper then delivers the reply by idling the looper, and each test reads the reply's
 * Bundle: the "json" body string and the "user" SignInUser.
 */
package com.taltator.mqedt.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taltator.mqedt.model.SignInUser;

import java.util.ArrayList;
import java.util.List;

import mqedt.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LOG-1: log in through the backend stand-in, and check the reply as LauncherHandler reads it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherWebServiceTest {

	private BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.local();
		// Without this check, a wrong URL would send every login elsewhere, and the tests would
		// fail on the reply rather than on the cause.
		assertEquals("the app must talk to the stand-in", server.url(), WebService.getWebServiceUrl());
	}

	@Test
	public void rightPasswordGivesTheUser() throws Exception {
		Message msg = login("resident01", "123456");
		// A wrong password gets the same what 0 and arg1 1, so these only show that an answer
		// came; the outcome is read from the body's User.
		assertEquals(0, msg.what);
		assertEquals(1, msg.arg1);
		Bundle data = (Bundle) msg.obj;
		JSONObject body = new JSONObject(data.getString("json"));
		assertFalse(body.isNull("User"));
		JSONObject user = body.getJSONObject("User");
		assertEquals(1001, user.getInt("UserID"));
		assertEquals("resident01", user.getString("Account"));
		assertEquals(0, user.getInt("IsSocialWorker"));
		assertEquals(101, user.getInt("RegionID"));
		assertFalse(user.has("Password"));
		assertEquals("123456", ((SignInUser) data.get("user")).getUserPassword());
	}

	@Test
	public void wrongPasswordGivesNoUser() throws Exception {
		Message msg = login("resident01", "654321");
		assertEquals(0, msg.what);
		assertEquals(1, msg.arg1);
		assertTrue(new JSONObject(((Bundle) msg.obj).getString("json")).isNull("User"));
	}

	private Message login(String account, String password) {
		final List<Message> replies = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the Looper recycles the original
				// after handleMessage returns.
				replies.add(Message.obtain(msg));
			}
		};
		new LauncherWebService(handler).login(new SignInUser(account, password, false));
		// Runs the queued main-looper work so the reply arrives before the count of exactly one is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, replies.size());
		return replies.get(0);
	}
}
