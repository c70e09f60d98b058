/*
 * Checks application start-up and the location-service broadcasts. The Robolectric application
 * must be HZMEApplication, registered as TZApplication's instance, with xUtils' x.app() set. The
 * ACTION_LOC_START_BIND and ACTION_LOC_STOP_BIND broadcasts must bind and then unbind exactly one
 * service connection.
 */
package com.taltator.mqedt.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taltator.mqedt.control.LocService;
import com.zennera.android.api.base.TZApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class HZMEApplicationTest {

	@Test
	public void theTinkerDelegateSetsUpTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof HZMEApplication);
		assertSame(app, TZApplication.getInstance());
		assertNotNull(x.app());
	}

	@Test
	public void bindBroadcastsBindAndUnbindTheLocationService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(LocService.ACTION_LOC_START_BIND));
		// Broadcast receivers run on the main looper, so it is idled before the bound connections
		// are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

		app.sendBroadcast(new Intent(LocService.ACTION_LOC_STOP_BIND));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
	}
}
