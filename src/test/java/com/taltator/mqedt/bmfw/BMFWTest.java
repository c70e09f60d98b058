/*
 * Drives the 便民服务 screens under Robolectric against the backend that TestSupport.backend()
 * prepares before each test. map() walks from the main screen's tile through the category grid to
 * the detail map and lays it out at 480 by 800. fix() then feeds that map a location, and
 * stations() reads back the titled markers the map draws. list() and back() carry the result round
 * trip between the map and its station list, with the request kept in the list's tag so back() can
 * answer it.
 */
package com.taltator.mqedt.bmfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 便民服务: the categories, the stations near the device's fix on the map, and their list. */
@RunWith(RobolectricTestRunner.class)
public class BMFWTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void aCategoryMapsItsStationsWithinAKilometre() throws Exception {
		BMFWDetailActivity map = map(0, "找公厕");
		fix(map, 30.2400, 120.1650);
		// The markers are not in place when fix() returns, so the test waits for both before it
		// reads their titles.
		TestSupport.waitFor(() -> stations(map).size() == 2);
		assertEquals("名称：江城路公厕", stations(map).get(0).getTitle());
		assertEquals("名称：候潮门公厕", stations(map).get(1).getTitle());
	}

	@Test
	public void farFromAnyStationTheMapSaysSo() throws Exception {
		// Cell 3 is another category, and this fix lies farther off than the one the other tests
		// use, so the map answers with a toast instead of markers.
		fix(map(3, "找泊车位"), 30.2800, 120.1200);
		TestSupport.waitForToast("您附近没有相关站点哦！");
	}

	@Test
	public void theStationListLeadsBackToTheMap() throws Exception {
		BMFWDetailActivity map = map(0, "找公厕");
		fix(map, 30.2400, 120.1650);
		TestSupport.waitFor(() -> stations(map).size() == 2);
		ListView list = list(map);
		// Child 2 of the list pairs with the second titled marker, as the info-window check after
		// back() confirms.
		assertEquals("633.25米", ((TextView) list.getChildAt(2).findViewById(R.id.tvDistance)).getText().toString());
		list.getChildAt(2).findViewById(R.id.tvViewLocation).performClick();
		back(map, list);
		assertTrue(stations(map).get(1).isInfoWindowShown());

		list = list(map);
		list.getChildAt(1).findViewById(R.id.tvStartNavigation).performClick();
		back(map, list);
		// AMap computes walking routes online, out of reach here: the code reports AMap's error.
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("未知错误，请稍后重试!错误码为:"));
	}

	/** The map of the category in that cell of 便民服务 (应用 tab, street 1), laid out on a screen. */
	private BMFWDetailActivity map(int cell, String title) throws Exception {
		MainActivity main = TestSupport.main(1);
		TestSupport.tapTile(main, "便民服务");
		BMFWActivity categories = Robolectric.buildActivity(BMFWActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) categories.findViewById(R.id.app_gridView_bmfw);
		// The grid holds four categories, so any cell a test passes must be 0 to 3.
		assertEquals(4, grid.getAdapter().getCount());
		grid.getAdapter().getView(cell, null, grid).performClick();
		BMFWDetailActivity map = Robolectric.buildActivity(BMFWDetailActivity.class, shadowOf(categories).getNextStartedActivity()).setup().get();
		assertEquals(title, ((TextView) map.findViewById(R.id.tvTitle)).getText().toString());
		View screen = map.getWindow().getDecorView();
		// Measuring and laying out the window gives the MapView a real size, which lets the drawn
		// markers count as on screen.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		return map;
	}

	/** Hands a location fix to the listener the map registered, as the device's location service does. */
	private static void fix(BMFWDetailActivity map, double latitude, double longitude) {
		AMapLocation fix = new AMapLocation("gps");
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// This calls the activity's listener method directly, so no location service is involved.
		map.onLocationChanged(fix);
	}

	private static List<Marker> stations(BMFWDetailActivity map) {
		List<Marker> stations = new ArrayList<Marker>();
		for (Marker marker : ((MapView) map.findViewById(R.id.mvMap)).getMap().getMapScreenMarkers()) {
			// Markers without a title are skipped, so only titled markers count as stations.
			if (marker.getTitle() != null) {
				stations.add(marker);
			}
		}
		return stations;
	}

	private static ListView list(BMFWDetailActivity map) {
		map.findViewById(R.id.tvRight).performClick();
		IntentForResult ask = shadowOf(map).getNextStartedActivityForResult();
		// The list screen is built from the very intent the map asked a result with, and its rows
		// are then forced into child views so that getChildAt finds them.
		ListView list = (ListView) Robolectric.buildActivity(BMFWListActivity.class, ask.intent).setup().get().findViewById(R.id.xList);
		shadowOf(list).populateItems();
		// The request is parked on the list view so that back() can pair the list's result with
		// it.
		list.setTag(ask);
		return list;
	}

	/** Hands the list's result back to the map that asked for it. */
	private static void back(BMFWDetailActivity map, ListView list) throws Exception {
		Activity from = (Activity) list.getContext();
		assertTrue(from.isFinishing());
		shadowOf(map).receiveResult(((IntentForResult) list.getTag()).intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		// The condition is always true, so this wait returns at its first check.
		TestSupport.waitFor(() -> true);
	}
}
