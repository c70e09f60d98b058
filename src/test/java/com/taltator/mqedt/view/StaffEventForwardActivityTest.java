/*
 * Robolectric tests of handling a case from the street's list, logged in as sgbl01. No event
 * service is created here. open() walks from the menu on street 1 to the list's second tab and
 * opens the case in StaffEventForwardActivity. Each test picks a handling choice, which reveals
 * its own section of the form, fills that section and submits. The submit starts the case list,
 * and stateInStreetList reads the case's state from that list's second tab.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Handling a case of the street's list (SW-5) by street 1's social worker: closing it on a grid, handing it to 平安365. */
@RunWith(RobolectricTestRunner.class)
public class StaffEventForwardActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		TestSupport.logIn("sgbl01");
	}

	@Test
	public void aCaseClosedOnAGridShowsClosedInTheList() throws Exception {
		// This case arrives with its content already filled, as the assert shows.
		StaffEventForwardActivity forward = open("202403010027");
		assertEquals("江城路口路灯不亮", TestSupport.text(forward, R.id.etEventContent));
		StaffEvent2ActivityTest.pick(forward, forward.findViewById(R.id.indMainForward), "社区办结");
		// Picking the community-close choice reveals the closed section with its region and grid
		// pickers.
		assertEquals(View.VISIBLE, forward.findViewById(R.id.closed).getVisibility());
		StaffEvent2ActivityTest.pick(forward, forward.findViewById(R.id.closed_region), "江城社区");
		StaffEvent2ActivityTest.pick(forward, forward.findViewById(R.id.closed_grid), "JC-02");
		((EditText) forward.findViewById(R.id.etEventOpinion)).setText("已联系路灯所更换灯泡");
		forward.findViewById(R.id.btnSubmit).performClick();
		// The success toast names the case number.
		TestSupport.waitFor(() -> "对202403010027案卷操作处理成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已结案", stateInStreetList(forward, "202403010027"));
	}

	@Test
	public void aCaseWithoutTextIsCompletedAndHandedTo365() throws Exception {
		// This case comes without content or address, so both are typed before the handling
		// choice.
		StaffEventForwardActivity forward = open("202403010028");
		((EditText) forward.findViewById(R.id.etEventContent)).setText("候潮路垃圾桶被车撞坏");
		((EditText) forward.findViewById(R.id.etEventAddress)).setText("候潮路20号");
		StaffEvent2ActivityTest.pick(forward, forward.findViewById(R.id.indMainForward), "流转平安365");
		StaffEvent2ActivityTest.pick(forward, forward.findViewById(R.id.indSubForward), "平安365处置");
		// The main and sub choices for handing the case to the other platform reveal the indPA
		// section.
		assertEquals(View.VISIBLE, forward.findViewById(R.id.indPA).getVisibility());
		StaffEvent2ActivityTest.pick(forward, forward.findViewById(R.id.indPARegion), "候潮社区");
		EditText account = (EditText) forward.findViewById(R.id.indPAGridAccount);
		// The grid account is filled by the form after the region is picked, so the test waits for
		// it to appear.
		TestSupport.waitFor(() -> "hc365".equals(account.getText().toString()));
		StaffEvent2ActivityTest.pick(forward, forward.findViewById(R.id.indPAGridNum), "HC-01");
		((EditText) forward.findViewById(R.id.indPAContact)).setText("陈立");
		((EditText) forward.findViewById(R.id.indPAContactPhone)).setText("13800001801");
		StaffEvent2ActivityTest.pick(forward, forward.findViewById(R.id.indPAPress), "上报中心处置");
		StaffEvent2ActivityTest.pick(forward, forward.findViewById(R.id.indPAMainType), "治安类");
		StaffEvent2ActivityTest.pick(forward, forward.findViewById(R.id.indPASubType), "盗窃");
		((EditText) forward.findViewById(R.id.etEventOpinion)).setText("涉嫌人为损坏，移交平安365");
		forward.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "202403010028案卷成功流转至平安365平台".equals(ShadowToast.getTextOfLatestToast()));
		// A handed-over case shows the suspended state in the street's list.
		assertEquals("已挂起", stateInStreetList(forward, "202403010028"));
	}

	/** 应用 → 民情走访 → 日常走访 → 案卷处理 → 流转案卷, on street 1: the case opened. */
	private StaffEventForwardActivity open(String no) throws Exception {
		// Runs the menu and daily-visit path for street 1, then the form's right-hand title
		// action, which opens the case list.
		StaffEvent2Activity visit = TestSupport.start(StaffEvent2Activity.class, StaffEvent2ActivityTest.open(StaffEvent2ActivityTest.menu(1), "日常走访"));
		TestSupport.tap(visit.findViewById(R.id.tvRight));
		StaffEventListActivity list = TestSupport.start(StaffEventListActivity.class, shadowOf(visit).getNextStartedActivity());
		ListView cases = (ListView) list.findViewById(R.id.lvCaseList);
		// Waits for any first row, using an empty prefix, so the tab switch comes after the first
		// tab has loaded.
		TestSupport.waitFor(() -> StaffEvent2ActivityTest.row(cases, "") != null);
		list.findViewById(R.id.tvTab2).performClick();
		TestSupport.waitFor(() -> StaffEvent2ActivityTest.row(cases, no) != null);
		// Clicking the row makes the list start the handling screen, and its intent is taken from
		// the list activity.
		StaffEvent2ActivityTest.row(cases, no).performClick();
		return TestSupport.start(StaffEventForwardActivity.class, shadowOf(list).getNextStartedActivity());
	}

	/** The state the case shows in the 流转案卷 tab of the list the submit opened. */
	private String stateInStreetList(StaffEventForwardActivity forward, String no) throws Exception {
		// The submit's queued intent is started as the list. If it targets another activity, that
		// start fails.
		StaffEventListActivity list = TestSupport.start(StaffEventListActivity.class, shadowOf(forward).getNextStartedActivity());
		ListView cases = (ListView) list.findViewById(R.id.lvCaseList);
		// Same as in open(): the first tab's rows are awaited before switching to the second tab.
		TestSupport.waitFor(() -> StaffEvent2ActivityTest.row(cases, "") != null);
		list.findViewById(R.id.tvTab2).performClick();
		TestSupport.waitFor(() -> StaffEvent2ActivityTest.row(cases, no) != null);
		return StaffEvent2ActivityTest.state(cases, no);
	}
}
