/*
 * Checks the once-a-day sign-in rule through SignInWebService. Two sign-ins for user 1002 are
 * queued before the main looper is idled, so both replies arrive together. The first reply carries
 * Status 1 and the second Status -1.
 */
package com.taltator.mqedt.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taltator.mqedt.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NEWS-5 rests on the backend's rule: one sign-in a day. */
@RunWith(RobolectricTestRunner.class)
public class SignInWebServiceTest {

	@Test
	public void aSecondSignInOnTheSameDayIsRefused() throws Exception {
		TestSupport.backend();
		final List<Message> replies = new ArrayList<Message>();
		SignInWebService webService = new SignInWebService(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message because the Looper recycles it after handleMessage.
				replies.add(Message.obtain(msg));
			}
		});
		webService.getSignIn(1002);
		webService.getSignIn(1002);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, replies.size());
		assertEquals(1, replies.get(0).arg1);
		assertEquals(1, ((JSONObject) replies.get(0).obj).getInt("Status"));
		assertEquals(-1, ((JSONObject) replies.get(1).obj).getInt("Status"));
	}
}
