/*
 * Robolectric tests of MainActivity's first start and main tabs against the local backend server.
 * With no street saved, the screen asks for one through ItemSelectedActivity and stores the id of
 * the chosen row. With a street saved, it opens the loading screen and shows three tabs, and the
 * third tab lists the street's circles.
 */
package com.taltator.mqedt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.view.ItemSelectedActivity;
import com.taltator.mqedt.view.MainLoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		// The permissions are granted up front so MainActivity's permission request does not get
		// in the way of the flow under test.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS);
	}

	@Test
	public void firstStartAsksForTheStreetAndKeepsIt() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// On a first start MainActivity starts ItemSelectedActivity for a result.
		IntentForResult ask = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(ItemSelectedActivity.class.getName(), ask.intent.getComponent().getClassName());

		// The test taps the row "清波街道" in the real chooser and feeds its result back; 35 is the id
		// the backend gives that street.
		shadowOf(main.get()).receiveResult(ask.intent, Activity.RESULT_OK, TestSupport.choose(ask.intent, "清波街道"));
		assertEquals(35, SaveStreetID.getInstence().loadStreetID());
	}

	@Test
	public void withAStreetTheMainScreenHasItsThreeTabs() throws Exception {
		// A saved street skips the question, so the first activity started is the loading screen.
		SaveStreetID.getInstence().saveStreetID(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(MainLoadingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
		assertEquals(3, tabs.getTabCount());
		assertEquals("身边", tabs.getTabAt(0).getText().toString());
		assertEquals("应用", tabs.getTabAt(1).getText().toString());
		assertEquals("圈子", tabs.getTabAt(2).getText().toString());

		// Selecting the third tab loads the circles asynchronously, so the test waits until
		// exactly one child shows.
		tabs.getTabAt(2).select();
		final LinearLayout streetCircles = (LinearLayout) main.findViewById(R.id.circle_fixed_layout);
		TestSupport.waitFor(() -> streetCircles.getChildCount() == 1);
		TextView title = (TextView) streetCircles.getChildAt(0).findViewById(R.id.tvName);
		assertEquals("江城书画社", title.getText().toString());
	}
}
