/*
 * Follows a location fix from LocService to a web page. A guest taps the "i红游" tile, which starts
 * HtmlDetailForRedActivity, and that activity requests LocService. A fix handed straight to the
 * service's listener is then read back two ways: from the ACTION_LOCATION broadcast, and from the
 * page's "mobcallback" JavaScript bridge.
 */
package com.taltator.mqedt.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.view.HtmlDetailForRedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class LocServiceTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void aRedPageBindsTheServiceWhoseFixesAreBroadcastAndGivenToThePage() throws Exception {
		TestSupport.logIn(null);
		MainActivity main = TestSupport.main(1);
		TestSupport.tapTile(main, "i红游");
		HtmlDetailForRedActivity page = Robolectric.buildActivity(HtmlDetailForRedActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Lets work posted during the page's setup run, so the service intent it sends is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent bound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LocService.class.getName(), bound.getComponent().getClassName());

		// Creating and binding the service registers its location listener, which the fix below is
		// fed to directly.
		LocService service = Robolectric.buildService(LocService.class, bound).create().bind().get();
		// AMap's client gets no fix on this machine: the listener LocService registered gets one, as on a device
		AMapLocation fix = new AMapLocation("gps");
		fix.setLongitude(120.1693);
		fix.setLatitude(30.2412);
		fix.setTime(1715000000000L);
		service.onLocationChanged(fix);
		shadowOf(Looper.getMainLooper()).idle();

		// Keeps the last ACTION_LOCATION broadcast; if none was sent, located stays null and the
		// extras below throw.
		Intent located = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			located = LocService.ACTION_LOCATION.equals(sent.getAction()) ? sent : located;
		}
		assertEquals(120.1693, located.getDoubleExtra("longitude", 0), 0);
		assertEquals(30.2412, located.getDoubleExtra("latitude", 0), 0);
		// locTime is in seconds: the fix's 1715000000000 ms divided by 1000 gives 1715000000.
		assertEquals(1715000000L, located.getLongExtra("locTime", 0));

		Object bridge = shadowOf(page.getWebView()).getJavascriptInterface("mobcallback");
		Method geolocation = bridge.getClass().getMethod("geolocation");
		// Lets the reflected call run even when the bridge class itself is not public.
		geolocation.setAccessible(true);
		JSONObject position = JSON.parseObject((String) geolocation.invoke(bridge));
		assertEquals(120.1693, position.getDoubleValue("lng"), 0);
		assertEquals(30.2412, position.getDoubleValue("lat"), 0);
	}
}
