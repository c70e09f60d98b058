/*
 * Runs one patrol as resident01 from the main screen for street 1. The tile opens the patrol
 * screen, and 开始 starts the patrol service. A location broadcast feeds the patrol a fix, and 结束
 * ends the patrol. Robolectric records services but does not start them, so the test takes the
 * started intent and creates and binds PatrolService itself. The finally block unbinds and
 * destroys the service even when an assertion fails.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.control.PatrolService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Patrol from 身边's 巡防 tile on street 1 (PT-1). */
@RunWith(RobolectricTestRunner.class)
public class PatrolActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		TestSupport.logIn("resident01");
	}

	@Test
	public void aPatrolTimesSendsItsFixesAndTellsTheOutcome() throws Exception {
		MainActivity main = TestSupport.main(1);
		main.findViewById(R.id.news_activity_rLayout).performClick();
		PatrolActivity patrol = TestSupport.start(PatrolActivity.class, shadowOf(main).getNextStartedActivity());
		// The patrol screen shows the logged-in resident's name.
		assertEquals("江城居民", TestSupport.text(patrol, R.id.tvPatrolName));
		TextView button = (TextView) patrol.findViewById(R.id.mTogBtn);
		button.performClick();
		assertEquals("结束", button.getText().toString());
		// The service is started on the application, not the activity, so its intent is peeked
		// there after the button click.
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PatrolService.class.getName(), bind.getComponent().getClassName());
		ServiceController<PatrolService> service = Robolectric.buildService(PatrolService.class, bind).create().bind();
		try {
			// a fix, as LocService broadcasts it
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_LOCATION").putExtra("latitude", 30.2392)
					.putExtra("longitude", 120.1721).putExtra("locTime", System.currentTimeMillis() / 1000).putExtra("errorCode", 0));
			TextView time = (TextView) patrol.findViewById(R.id.tvPatrolTime);
			// The two waits let the timer pass 6 and then 12 seconds. The text compare works
			// because both sides use the zero-padded HH:MM:SS form.
			TestSupport.waitFor(() -> time.getText().toString().compareTo("00:00:06") >= 0);
			TestSupport.waitFor(() -> time.getText().toString().compareTo("00:00:12") >= 0);
			// Ending after at least 12 s is expected to count as a completed patrol, which the
			// toast awaited next confirms.
			button.performClick();
			TestSupport.waitFor(() -> "恭喜您，完成本次巡防！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("开始", button.getText().toString());
		} finally {
			service.unbind().destroy();
		}
	}
}
