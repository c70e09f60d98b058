/*
 * Robolectric tests that drive the social-work menu, the daily-visit form, the case lists and
 * resending, each against the backend from TestSupport with worker01 logged in. A test reaches the
 * form through menu() and open(). It fills choice rows with pick(), which captures the picker
 * intent the form starts for result and answers it with TestSupport.choose. Case lists are read
 * with row(), which matches rows by the start of their case number. Most helpers are
 * package-visible, and StaffEventActivityTest and StaffEventForwardActivityTest reuse them.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The social worker's menu (SW-1), daily visits (SW-2, SW-2a), the case lists (SW-3), resending (SW-4). */
@RunWith(RobolectricTestRunner.class)
public class StaffEvent2ActivityTest {

	/**
	 * Runs before every test in this order: the backend is set up before the login, and the event
	 * service is created after it.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		TestSupport.logIn("worker01");
		TestSupport.newEventService();
	}

	/**
	 * Each labelled cell must start its own activity. The blank-label cell must exist, since
	 * open() throws when no cell matches, and tapping it must start nothing.
	 */
	@Test
	public void theSocialWorkMenuOpensItsScreens() throws Exception {
		SocialWorkerVisitActivity menu = menu(35);
		assertEquals(StaffEvent2Activity.class.getName(), open(menu, "日常走访").getComponent().getClassName());
		assertEquals(CommunityCampaignActivity.class.getName(), open(menu, "社区活动").getComponent().getClassName());
		assertEquals(MaterialIssueActivity.class.getName(), open(menu, "物资发放").getComponent().getClassName());
		assertEquals(DataStaticActivity.class.getName(), open(menu, "数据统计").getComponent().getClassName());
		assertNull(open(menu, ""));
	}

	@Test
	public void aResidentVisitIsRecordedForTheResidentFoundAndListed() throws Exception {
		StaffEvent2Activity visit = TestSupport.start(StaffEvent2Activity.class, open(menu(35), "日常走访"));
		// Tapping the small-type row before any big type is chosen only raises a toast; the null
		// check confirms that no picker was started.
		choice(visit, R.id.v_smallType).performClick();
		TestSupport.waitFor(() -> "请选择案卷大类".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(visit).getNextStartedActivity());

		pick(visit, R.id.v_visitType, "居民走访");
		// Picking the visit type makes the form start the resident search for a result; the
		// captured intent is used below to return the search's answer.
		IntentForResult ask = shadowOf(visit).getNextStartedActivityForResult();
		StaffEventUserSearchActivity search = TestSupport.start(StaffEventUserSearchActivity.class, ask.intent);
		((EditText) search.findViewById(R.id.v_name)).setText("张");
		TestSupport.tap(search.findViewById(R.id.v_search));
		ListView found = (ListView) search.findViewById(R.id.v_list);
		// Searching for the name returns three rows. populateItems then lays them out so
		// getChildAt can reach them.
		TestSupport.waitFor(() -> found.getAdapter().getCount() == 3);
		shadowOf(found).populateItems();
		found.getChildAt(1).findViewById(R.id.l_item).performClick();
		assertEquals("张丽", TestSupport.text(found.getChildAt(1), R.id.v_name));
		// Hands the search's result intent back to the form, which fills the address field
		// asserted on the next line.
		shadowOf(visit).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals("清波门社区清波花园3幢1单元 301", TestSupport.text(visit, R.id.etEventAddress));

		pick(visit, R.id.v_bigType, "民生服务");
		pick(visit, R.id.v_smallType, "邻里纠纷");
		((EditText) visit.findViewById(R.id.etEventContent)).setText("张丽反映楼上漏水，已协调");
		TestSupport.tap(visit.findViewById(R.id.btnSubmit));
		TestSupport.waitFor(() -> "您的案卷已上报成功".equals(ShadowToast.getTextOfLatestToast()));
		ListView cases = cases(shadowOf(visit).getNextStartedActivity());
		// A new case number begins with the day's date as yyyyMMdd (202403010012 begins with
		// 20240301), so today's date works as a prefix to find the new case.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		TestSupport.waitFor(() -> row(cases, today) != null);
		assertEquals("处理中", state(cases, today));
	}

	@Test
	public void theCaseListsPageMyCasesAndShowTheStreetsReports() throws Exception {
		StaffEvent2Activity visit = TestSupport.start(StaffEvent2Activity.class, open(menu(35), "日常走访"));
		TestSupport.tap(visit.findViewById(R.id.tvRight));
		StaffEventListActivity list = TestSupport.start(StaffEventListActivity.class, shadowOf(visit).getNextStartedActivity());
		ListView cases = (ListView) list.findViewById(R.id.lvCaseList);
		TestSupport.waitFor(() -> row(cases, "20240301") != null);
		// The first page does not yet hold 202403010012; tapping the footer loads the next page.
		assertNull(row(cases, "202403010012"));
		View more = (View) cases.findViewById(R.id.xlistview_footer_hint_textview).getParent();
		// performClick is tapped again on every poll. The row check runs only when the click
		// reached a listener, which performClick reports as true.
		TestSupport.waitFor(() -> more.performClick() && row(cases, "202403010012") != null);
		assertEquals("处理中", state(cases, "202403010012"));
		assertEquals("已挂起", state(cases, "202403010020"));

		// The second tab switches the list to the street's reports, which hold cases that my own
		// list does not show.
		list.findViewById(R.id.tvTab2).performClick();
		// the list is scrolled before the street's reports arrive
		cases.scrollListBy(100);
		TestSupport.waitFor(() -> row(cases, "202403010029") != null);
		assertEquals("已结案", state(cases, "202403010029"));
		assertEquals("处理中", state(cases, "202403010030"));
		assertNull(row(cases, "202403010013"));
	}

	@Test
	public void aFailedCaseIsListedUnsentAndResentFromItsDetail() throws Exception {
		StaffEvent2Activity visit = TestSupport.start(StaffEvent2Activity.class, open(menu(35), "日常走访"));
		((EditText) visit.findViewById(R.id.etEventAddress)).setText("清波街12号");
		pick(visit, R.id.v_visitType, "日常巡查");
		pick(visit, R.id.v_bigType, "市容环境");
		pick(visit, R.id.v_smallType, "占道经营");
		assertEquals("清波街12号", TestSupport.text(visit, R.id.etEventAddress));
		((EditText) visit.findViewById(R.id.etEventContent)).setText(new String(new char[501]).replace('\0', '长'));
		TestSupport.tap(visit.findViewById(R.id.btnSubmit));
		TestSupport.waitFor(() -> "您的案卷上报失败 请稍后在列表中重试".equals(ShadowToast.getTextOfLatestToast()));

		ListView cases = cases(shadowOf(visit).getNextStartedActivity());
		// A case that failed to send is listed under the placeholder text in place of a case
		// number.
		TestSupport.waitFor(() -> row(cases, "(尚未建立案卷编号)") != null);
		assertEquals("提交中", state(cases, "(尚未建立案卷编号)"));
		// the next page starts after the server's own first ten cases
		View more = (View) cases.findViewById(R.id.xlistview_footer_hint_textview).getParent();
		TestSupport.waitFor(() -> more.performClick() && row(cases, "202403010012") != null);
		// cases.getContext() is the list activity that owns the row, so the detail's start intent
		// is read from that activity.
		row(cases, "(尚未建立案卷编号)").performClick();
		StaffEventDetailActivity detail = TestSupport.start(StaffEventDetailActivity.class, shadowOf((Activity) cases.getContext()).getNextStartedActivity());
		ListView methods = (ListView) detail.findViewById(R.id.lvEventMethod);
		shadowOf(methods).populateItems();
		// Method rows 2 and 3 of the detail still show the small type and visit type picked on the
		// form.
		assertEquals("占道经营", TestSupport.text(methods.getChildAt(2), R.id.spSubText));
		assertEquals("日常巡查", TestSupport.text(methods.getChildAt(3), R.id.spSubText));
		// Clears earlier toasts so the wait below can't pass on the first submit's identical
		// failure message.
		ShadowToast.reset();
		TestSupport.tap(detail.findViewById(R.id.btnSubmit));
		TestSupport.waitFor(() -> "您的案卷上报失败 请稍后在列表中重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(TestSupport.dialog("案卷提交中...请耐心等待").isShowing());
	}

	/** 应用 → 民情走访 on the street: the social-work menu. */
	static SocialWorkerVisitActivity menu(int street) {
		// Opens the main screen for the given street, taps the tile and starts the menu activity
		// from the intent that the tap queued.
		MainActivity main = TestSupport.main(street);
		TestSupport.tapTile(main, "民情走访");
		return TestSupport.start(SocialWorkerVisitActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** Taps the menu's cell showing text; the intent it started (null: none). */
	static Intent open(SocialWorkerVisitActivity menu, String text) {
		GridView grid = (GridView) menu.findViewById(R.id.app_gridView_swvisit);
		// Lays out the grid's cells so getChildAt can reach them.
		shadowOf(grid).populateItems();
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (text.equals(TestSupport.text(grid.getChildAt(i), R.id.textView))) {
				// Clicks with both position and id set to the cell's index. The started intent is
				// null when the tap starts nothing.
				grid.performItemClick(grid.getChildAt(i), i, i);
				return shadowOf(menu).getNextStartedActivity();
			}
		}
		throw new AssertionError("no cell " + text);
	}

	/** The case list the submit opened, its rows. */
	static ListView cases(Intent list) {
		// Fails unless the intent targets the case list, then starts that list and returns its
		// ListView.
		assertEquals(StaffEventListActivity.class.getName(), list.getComponent().getClassName());
		return (ListView) TestSupport.start(StaffEventListActivity.class, list).findViewById(R.id.lvCaseList);
	}

	/** The case row whose number starts with prefix, or null (drawn by the list's adapter: laying the list out loads the next page). */
	static View row(ListView cases, String prefix) {
		// The wrapped adapter counts only case rows, so the header and footer are skipped. getView
		// with a null convertView builds a fresh row for each index, so rows outside the screen
		// are found too.
		ListAdapter rows = ((HeaderViewListAdapter) cases.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, cases);
			// An empty prefix matches any row; other tests use it to wait for the first row to
			// appear.
			if (TestSupport.text(row, R.id.tvEventNO).startsWith(prefix)) {
				return row;
			}
		}
		return null;
	}

	/** The state the case row shows. */
	static String state(ListView cases, String prefix) {
		return TestSupport.text(row(cases, prefix), R.id.tvEventState);
	}

	/** Taps one of the form's choice rows and picks the row showing text from the list it opens. */
	static void pick(Activity form, int choice, String text) throws Exception {
		pick(form, choice(form, choice), text);
	}

	/** Taps the view and picks the row showing text from the list it opens (once it opens). */
	static void pick(Activity form, View choice, String text) throws Exception {
		ShadowActivity shadow = shadowOf(form);
		// Drops queued intents so the wait below can only be satisfied by the picker that this tap
		// starts.
		shadow.clearNextStartedActivities();
		TestSupport.tap(choice);
		// peek leaves the intent queued; the get on the next line then takes it.
		TestSupport.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		IntentForResult ask = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(ask.intent, Activity.RESULT_OK, TestSupport.choose(ask.intent, text));
	}

	private static View choice(Activity form, int choice) {
		// The form's choice row is a container, and its first child is what takes the tap.
		return ((ViewGroup) form.findViewById(choice)).getChildAt(0);
	}
}
