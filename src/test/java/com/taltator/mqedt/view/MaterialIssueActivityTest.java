/*
 * Robolectric tests that drive the material-distribution screens against the test backend, which
 * setUp prepares before every test. Each test logs in a fixed account and reaches the task list
 * through the street's menu. From there, tasks builds the list activity, detail clicks a named
 * unfinished task and builds the detail activity from the intent that click started, and row finds
 * a list row by the text it shows. Fragment order is relied on throughout: index 0 is the
 * unfinished tab or the person list, and index 1 is the finished tab or the photo wall. statistics
 * joins the six counters with spaces so that a whole screen is compared in one assertion.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Material distribution from the social-work menu: the tasks (SW-7), issuing and finishing (SW-8), signature photos (SW-9); the work statistics (SW-10). */
@RunWith(RobolectricTestRunner.class)
public class MaterialIssueActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before any log-in, so every test starts from the backend's prepared data.
		TestSupport.backend();
	}

	@Test
	public void theTasksAreListedUnfinishedAndFinishedAndOpen() throws Exception {
		TestSupport.logIn("worker01");
		MaterialIssueActivity tasks = tasks(35);
		// The task screen's fragments are read by position: 0 holds the unfinished tab and 1 the
		// finished tab.
		Fragment unfinished = tasks.getSupportFragmentManager().getFragments().get(0);
		Fragment finished = tasks.getSupportFragmentManager().getFragments().get(1);
		// The list loads asynchronously, so row returns null until the task has been drawn;
		// waitFor polls until it appears.
		TestSupport.waitFor(() -> row(unfinished, R.id.tvMaterialTitle, "高龄老人营养品发放") != null);
		assertEquals("1/2", TestSupport.text(row(unfinished, R.id.tvMaterialTitle, "高龄老人营养品发放"), R.id.tvPercent));
		((View) unfinished.getView().findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		TestSupport.waitFor(() -> row(unfinished, R.id.tvMaterialTitle, "节能灯发放") != null);
		((TabLayout) tasks.findViewById(R.id.tl)).getTabAt(1).select();
		TestSupport.waitFor(() -> row(finished, R.id.tvMaterialTitle, "国庆慰问品发放") != null);
		assertEquals("2/2", TestSupport.text(row(finished, R.id.tvMaterialTitle, "国庆慰问品发放"), R.id.tvPercent));
		// A finished task must not also appear among the unfinished ones.
		assertNull(row(unfinished, R.id.tvMaterialTitle, "国庆慰问品发放"));

		row(unfinished, R.id.tvMaterialTitle, "高龄老人营养品发放").performClick();
		// The row click starts the detail screen; the intent carries the task id and state 0 for
		// an unfinished task.
		Intent detail = shadowOf(tasks).getNextStartedActivity();
		assertEquals(1803, detail.getIntExtra("taskID", 0));
		assertEquals(0, detail.getIntExtra("state", -1));
	}

	@Test
	public void aTaskIsFinishedOnceEveryoneIsIssuedAndNotBefore() throws Exception {
		TestSupport.logIn("worker01");
		MaterialIssueDetailActivity detail = detail(35, "困难家庭冬衣发放").get();
		Fragment people = detail.getSupportFragmentManager().getFragments().get(0);
		TestSupport.waitFor(() -> row(people, R.id.tvPersonnelName, "李秀英") != null);
		// tvRight is the title-bar finish button; while one person is still unissued, it only
		// answers with a refusal toast.
		detail.findViewById(R.id.tvRight).performClick();
		TestSupport.waitFor(() -> "还有未发放对象，无法完成!".equals(ShadowToast.getTextOfLatestToast()));

		detail = detail(35, "春节慰问米油发放").get();
		Fragment issue = detail.getSupportFragmentManager().getFragments().get(0);
		TestSupport.waitFor(() -> row(issue, R.id.tvPersonnelName, "李秀英") != null);
		View person = row(issue, R.id.tvPersonnelName, "李秀英");
		assertEquals(View.VISIBLE, person.findViewById(R.id.tvUnIssued).getVisibility());
		// Clicking the unissued marker issues the material to that person.
		person.findViewById(R.id.tvUnIssued).performClick();
		TestSupport.waitFor(() -> "发放成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row is fetched again on each poll because row draws it fresh from the adapter, so
		// the new view reflects the updated data.
		TestSupport.waitFor(() -> row(issue, R.id.tvPersonnelName, "李秀英").findViewById(R.id.tvIssued).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.tvRight).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "恭喜你，完成发放任务！".equals(ShadowToast.getTextOfLatestToast()));
		// Once the task is finished, the title-bar button's own text changes.
		assertEquals("已完成", TestSupport.text(detail, R.id.tvRight));
	}

	@Test
	public void signaturePhotosAreUploadedPreviewedAndDeleted() throws Exception {
		TestSupport.logIn("worker01");
		// The controller is kept so the activity can be paused and resumed later, which makes it
		// reload the wall.
		ActivityController<MaterialIssueDetailActivity> controller = detail(35, "防汛沙袋发放");
		MaterialIssueDetailActivity detail = controller.get();
		GridView grid = (GridView) detail.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.gvPhotoWall);
		// The wall starts with three cells; the cell at position 2 opens the image selector for a
		// result.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 3);
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.ivPhoto).performClick();
		IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
		MultiImageSelectorActivity selector = TestSupport.start(MultiImageSelectorActivity.class, ask.intent);
		IntentForResult gallery = shadowOf(selector).getNextStartedActivityForResult();
		// The pick is fed back in two hops: the gallery's result goes to the selector, and the
		// selector's result goes to the detail screen.
		shadowOf(selector).receiveResult(gallery.intent, Activity.RESULT_OK, TestSupport.pickedPicture());
		shadowOf(detail).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
		// The detail screen then starts the upload list, which finishes itself once the upload is
		// done.
		PhotoUploadListActivity upload = TestSupport.start(PhotoUploadListActivity.class, shadowOf(detail).getNextStartedActivity());
		TestSupport.waitFor(upload::isFinishing);
		controller.pause().resume();
		// After the resume, the wall holds the uploaded photo as well, so the count goes from 3 to
		// 4.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 4);

		View first = grid.getAdapter().getView(0, null, grid);
		first.findViewById(R.id.ivPhoto).performClick();
		// Tapping a photo opens its preview with the seeded file's URL.
		assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("imageUrl").endsWith("Upload/Material/seed_1.jpg"));
		first.findViewById(R.id.ivPhoto).performLongClick();
		// A long click puts the wall into delete mode, so the cell is drawn again to see its
		// delete icon.
		View deletable = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, deletable.findViewById(R.id.ivDel).getVisibility());
		deletable.findViewById(R.id.ivDel).performClick();
		// Deleting the photo takes the wall back to three cells.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 3);
	}

	@Test
	public void theStatisticsCountWhatWasRecorded() throws Exception {
		TestSupport.logIn("sgbl01");
		// The counters are, in order: today's and total visits, today's and total activities,
		// today's and total grants.
		assertEquals("0次 2次 0次 2次 0次 4次", statistics());
		MaterialIssueDetailActivity task = detail(1, "候潮社区防疫物资发放").get();
		Fragment people = task.getSupportFragmentManager().getFragments().get(0);
		TestSupport.waitFor(() -> row(people, R.id.tvPersonnelName, "郑军") != null);
		row(people, R.id.tvPersonnelName, "郑军").findViewById(R.id.tvUnIssued).performClick();
		TestSupport.waitFor(() -> "发放成功".equals(ShadowToast.getTextOfLatestToast()));
		// Issuing to one person raises today's grants from 0 to 1 and the total from 4 to 5; the
		// other four counters stay as they were.
		assertEquals("0次 2次 0次 2次 1次 5次", statistics());
	}

	/** 应用 → 民情走访 → 数据统计 on street 1: the six counts once shown. */
	private String statistics() throws Exception {
		DataStaticActivity statistics = TestSupport.start(DataStaticActivity.class,
				StaffEvent2ActivityTest.open(StaffEvent2ActivityTest.menu(1), "数据统计"));
		// The last counter is filled last, so once it ends with the count suffix all six have been
		// shown.
		TestSupport.waitFor(() -> TestSupport.text(statistics, R.id.tvTotalGrantNum).endsWith("次"));
		String counts = "";
		for (int id : new int[] {R.id.tvTodayVisitNum, R.id.tvTotalVisitNum, R.id.tvTodayActNum, R.id.tvTotalActNum, R.id.tvTodayGrantNum, R.id.tvTotalGrantNum}) {
			// Only the first value is added without a leading space.
			counts += (counts.isEmpty() ? "" : " ") + TestSupport.text(statistics, id);
		}
		return counts;
	}

	/** 应用 → 民情走访 → 物资发放 on the street. */
	private MaterialIssueActivity tasks(int street) {
		return TestSupport.start(MaterialIssueActivity.class, StaffEvent2ActivityTest.open(StaffEvent2ActivityTest.menu(street), "物资发放"));
	}

	/** The unfinished task with the title, opened from the list. */
	private ActivityController<MaterialIssueDetailActivity> detail(int street, String title) throws Exception {
		MaterialIssueActivity tasks = tasks(street);
		Fragment unfinished = tasks.getSupportFragmentManager().getFragments().get(0);
		TestSupport.waitFor(() -> row(unfinished, R.id.tvMaterialTitle, title) != null);
		row(unfinished, R.id.tvMaterialTitle, title).performClick();
		// setup() takes the detail activity through create, start and resume before returning its
		// controller.
		return Robolectric.buildActivity(MaterialIssueDetailActivity.class, shadowOf(tasks).getNextStartedActivity()).setup();
	}

	/** The row of the tab's list whose view shows text, or null (drawn by the list's adapter). */
	private static View row(Fragment tab, int id, String text) {
		ListView list = (ListView) tab.getView().findViewById(R.id.xList);
		// The list has a footer, so the adapter is a HeaderViewListAdapter; its wrapped adapter
		// counts data rows only.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// A null convertView makes each call draw a new row from the current data.
			View row = rows.getView(i, null, list);
			if (text.equals(TestSupport.text(row, id))) {
				return row;
			}
		}
		// Returning null rather than throwing is what lets the waitFor conditions poll on this
		// method.
		return null;
	}

}
