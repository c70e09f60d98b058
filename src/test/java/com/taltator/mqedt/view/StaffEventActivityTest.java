/*
 * Robolectric test of the older visit screen, started by an explicit intent from the main screen.
 * It uses StaffEvent2ActivityTest.pick on the method rows and runs the house lookup in
 * QueryActivity. The lookup's result is passed back to the visit screen before the resident is
 * picked and the case is submitted. A successful submit opens the case list and closes the
 * progress dialog.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The older daily-visit screen with the house lookup (SW-6), started as nothing in the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class StaffEventActivityTest {

	/**
	 * Same setup as the daily-visit tests: backend, then the worker login, then the event service.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		TestSupport.logIn("worker01");
		TestSupport.newEventService();
	}

	@Test
	public void aVisitFindsTheHouseAndItsResidentAndIsRecorded() throws Exception {
		MainActivity main = TestSupport.main(35);
		StaffEventActivity visit = TestSupport.start(StaffEventActivity.class, new Intent(main, StaffEventActivity.class));
		ListView methods = (ListView) visit.findViewById(R.id.lvEventMethod);
		// Lays out the method rows so getChildAt(0..3) return the four choice rows.
		shadowOf(methods).populateItems();
		StaffEvent2ActivityTest.pick(visit, methods.getChildAt(0), "清波门社区");
		StaffEvent2ActivityTest.pick(visit, methods.getChildAt(1), "民生服务");
		StaffEvent2ActivityTest.pick(visit, methods.getChildAt(2), "邻里纠纷");
		StaffEvent2ActivityTest.pick(visit, methods.getChildAt(3), "居民来访");
		// After all four method rows are picked, the house-choice row is shown.
		assertEquals(View.VISIBLE, visit.findViewById(R.id.llChoseHouse).getVisibility());

		TestSupport.tap(visit.findViewById(R.id.tvChooseHouse));
		// The house row starts QueryActivity for a result; the captured intent is kept so the
		// answer can be returned.
		IntentForResult house = shadowOf(visit).getNextStartedActivityForResult();
		QueryActivity query = TestSupport.start(QueryActivity.class, house.intent);
		ListView choices = (ListView) query.findViewById(R.id.lvQueryHouse);
		shadowOf(choices).populateItems();
		StaffEvent2ActivityTest.pick(query, choices.getChildAt(0), "清波门社区");
		// Taps the second choice until the picker it opens carries a non-empty "items" list. Each
		// poll taps again; pick() later clears any intents these taps leave queued.
		TestSupport.waitFor(() -> {
			choices.getChildAt(1).performClick();
			return !((List<?>) shadowOf(query).getNextStartedActivityForResult().intent.getSerializableExtra("items")).isEmpty();
		});
		StaffEvent2ActivityTest.pick(query, choices.getChildAt(1), "清波花园");
		TestSupport.tap(query.findViewById(R.id.tvQuery));
		ListView houses = (ListView) query.findViewById(R.id.rvList);
		ListAdapter rows = ((HeaderViewListAdapter) houses.getAdapter()).getWrappedAdapter();
		// The first query returns five houses. Tapping the footer then shows the no-data toast,
		// and the count stays at five.
		TestSupport.waitFor(() -> rows.getCount() == 5);
		// Clears older toasts so waitForToast sees the toast from this footer tap.
		ShadowToast.reset();
		((View) houses.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		TestSupport.waitForToast("暂无数据");
		assertEquals(5, rows.getCount());

		((EditText) query.findViewById(R.id.etFloorNO)).setText("3");
		TestSupport.tap(query.findViewById(R.id.tvQuery));
		TestSupport.waitFor(() -> rows.getCount() == 2);
		View first = rows.getView(0, null, houses);
		assertEquals("清波花园 3幢 1单元 301", TestSupport.text(first, R.id.tvHouse));
		first.performClick();
		// The house tapped in the query sets its result intent, and the visit screen receives it
		// as the answer to the house request.
		shadowOf(visit).receiveResult(house.intent, Activity.RESULT_OK, shadowOf(query).getResultIntent());
		assertEquals("清波花园 3幢 1单元 301", TestSupport.text(visit, R.id.tvChooseHouse));

		StaffEvent2ActivityTest.pick(visit, visit.findViewById(R.id.tvChooseMan), "张丽");
		assertEquals("张丽", TestSupport.text(visit, R.id.tvChooseMan));
		((EditText) visit.findViewById(R.id.etEventContent)).setText("张丽来访反映楼道照明不足");
		((EditText) visit.findViewById(R.id.etEventAddress)).setText("清波花园3幢1单元");
		TestSupport.tap(visit.findViewById(R.id.btnSubmit));
		TestSupport.waitFor(() -> "您的案卷已上报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(StaffEventListActivity.class.getName(), shadowOf(visit).getNextStartedActivity().getComponent().getClassName());
		assertFalse(TestSupport.dialog("案卷提交中...请耐心等待").isShowing());
	}
}
