package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Work statistics of street 1's social worker (SW-10): counted from the visits, campaigns and issues recorded. */
@RunWith(RobolectricTestRunner.class)
public class DataStaticActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		TestSupport.logIn("sgbl01");
	}

	@Test
	public void theCountsFollowWhatWasRecorded() throws Exception {
		DataStaticActivity statistics = statistics();
		assertEquals("0次 2次 0次 2次 0次 4次", counts(statistics));

		MaterialIssueActivity tasks = Robolectric.buildActivity(MaterialIssueActivity.class,
				StaffEvent2ActivityTest.open(StaffEvent2ActivityTest.menu(1), "物资发放")).setup().get();
		ListView list = (ListView) tasks.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.xList);
		TestSupport.waitFor(() -> rows(list).getCount() == 1);
		rows(list).getView(0, null, list).performClick();
		MaterialIssueDetailActivity task = Robolectric.buildActivity(MaterialIssueDetailActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
		Fragment people = task.getSupportFragmentManager().getFragments().get(0);
		ListView persons = (ListView) people.getView().findViewById(R.id.xList);
		TestSupport.waitFor(() -> rows(persons).getCount() == 3);
		View last = rows(persons).getView(2, null, persons);
		assertEquals("郑军", ((TextView) last.findViewById(R.id.tvPersonnelName)).getText().toString());
		last.findViewById(R.id.tvUnIssued).performClick();
		TestSupport.waitFor(() -> "发放成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("0次 2次 0次 2次 1次 5次", counts(statistics()));
	}

	/** 应用 → 民情走访 → 数据统计, on street 1, once the counts are shown. */
	private DataStaticActivity statistics() throws Exception {
		DataStaticActivity statistics = Robolectric.buildActivity(DataStaticActivity.class,
				StaffEvent2ActivityTest.open(StaffEvent2ActivityTest.menu(1), "数据统计")).setup().get();
		TestSupport.waitFor(() -> ((TextView) statistics.findViewById(R.id.tvTotalGrantNum)).getText().toString().endsWith("次"));
		return statistics;
	}

	private static String counts(DataStaticActivity statistics) {
		StringBuilder counts = new StringBuilder();
		for (int id : new int[] {R.id.tvTodayVisitNum, R.id.tvTotalVisitNum, R.id.tvTodayActNum, R.id.tvTotalActNum, R.id.tvTodayGrantNum, R.id.tvTotalGrantNum}) {
			counts.append(counts.length() == 0 ? "" : " ").append(((TextView) statistics.findViewById(id)).getText());
		}
		return counts.toString();
	}

	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
