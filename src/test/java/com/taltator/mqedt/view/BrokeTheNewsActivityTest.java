/*
 * Covers the 我来爆料 and 随拍随录 menus reached from the 应用 tab, the report history list they open and
 * the other-report form. menu taps the tile on the street-1 main screen and waits, because the
 * intent is started only after the user's circle arrives. It then checks the circle and builds the
 * menu screen. open fills the menu's grid, clicks the tile with the given label and returns the
 * intent it started. history chains both and is not private.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.model.Circle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The 我来爆料 and 随拍随录 menus of the 应用 tab (EV-4), the report history (EV-2), other reports (EV-5). */
@RunWith(RobolectricTestRunner.class)
public class BrokeTheNewsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
		TestSupport.logIn("resident01");
	}

	@Test
	public void theMenusOpenWithTheUsersCircleAndTheirTilesOpenTheReportScreens() throws Exception {
		BrokeTheNewsActivity menu = menu("我来爆料", BrokeTheNewsActivity.class);
		assertEquals(MyEventActivity.class.getName(), open(menu, "一般问题").getComponent().getClassName());
		Intent other = open(menu, "其他问题");
		assertEquals(OtherEventActivity.class.getName(), other.getComponent().getClassName());
		// The other-problem tile passes typeID 1; reading it with default 0 shows that the extra
		// is set.
		assertEquals(1, other.getIntExtra("typeID", 0));
		assertEquals(MyEventListActivity.class.getName(), open(menu, "爆料历史").getComponent().getClassName());

		// BrokeTheNewsSlslActivity is a BrokeTheNewsActivity, so the same menu and open helpers
		// drive it.
		BrokeTheNewsActivity slsl = menu("随拍随录", BrokeTheNewsSlslActivity.class);
		assertEquals("随拍随录", TestSupport.text(slsl, R.id.tvTitle));
		assertEquals(MyEventActivity.class.getName(), open(slsl, "随拍随录").getComponent().getClassName());
		assertEquals(MyEventListActivity.class.getName(), open(slsl, "爆料历史").getComponent().getClassName());
	}

	@Test
	public void theHistoryPagesTheUsersReports() throws Exception {
		MyEventListActivity list = history();
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvList);
		// The first page is awaited until at least ten reports have arrived.
		TestSupport.waitFor(() -> rows.getAdapter().getItemCount() >= 10);
		int firstPage = rows.getAdapter().getItemCount();
		TestSupport.row(rows, 0);
		// Scrolling far down reaches the end of the list, which must load another page so the
		// count grows past the first page.
		rows.scrollBy(0, 2000);
		TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > firstPage);
		Set<String> numbers = new HashSet<String>();
		for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
			numbers.add(TestSupport.text(TestSupport.row(rows, i), R.id.tvEventNO));
		}
		// The set collects each loaded row's report number; both checked numbers must be among
		// them.
		assertTrue(numbers.contains("202403010011") && numbers.contains("202403010001"));
	}

	@Test
	public void anOtherReportIsSentAndAnOverlongOneRefused() throws Exception {
		OtherEventActivity other = TestSupport.start(OtherEventActivity.class, open(menu("我来爆料", BrokeTheNewsActivity.class), "其他问题"));
		assertEquals("其他问题", TestSupport.text(other, R.id.tvTitle));
		((EditText) other.findViewById(R.id.etEventName)).setText("王小明");
		((EditText) other.findViewById(R.id.etEventContent)).setText(new String(new char[501]).replace('\0', '长'));
		// A description of 501 characters is refused with the network-error toast, and the screen
		// stays open for a retry.
		other.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "网络错误！请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) other.findViewById(R.id.etEventContent)).setText("建议在江城路增设自行车停放点");
		other.findViewById(R.id.btnSubmit).performClick();
		// A normal-length description is accepted and closes the screen.
		TestSupport.waitFor(() -> "上报成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(other.isFinishing());
	}

	/** 应用 → 我来爆料 → 爆料历史, on street 1. */
	static MyEventListActivity history() throws Exception {
		Intent history = open(menu("我来爆料", BrokeTheNewsActivity.class), "爆料历史");
		return TestSupport.start(MyEventListActivity.class, history);
	}

	/** Taps the 应用 tile; the menu opens once the user's circle is loaded, with that circle. */
	private static <T extends BrokeTheNewsActivity> T menu(String tile, Class<T> type) throws Exception {
		MainActivity main = TestSupport.main(1);
		TestSupport.tapTile(main, tile);
		// The menu is started only after the circle loads, so the intent is peeked for without
		// removing it.
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("相约星期五", ((Circle) intent.getSerializableExtra("circle")).getTitle());
		return TestSupport.start(type, intent);
	}

	/** Taps the menu's tile showing text; the intent it started. */
	private static Intent open(Activity menu, String text) {
		GridView grid = (GridView) menu.findViewById(R.id.gvBrokeTheNews);
		// A Robolectric GridView has no child views until populateItems builds them from its
		// adapter.
		shadowOf(grid).populateItems();
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (text.equals(TestSupport.text(grid.getChildAt(i), R.id.tvServiceName))) {
				// Position and id are both i; the started intent is then popped from the menu's
				// shadow.
				grid.performItemClick(grid.getChildAt(i), i, i);
				return shadowOf(menu).getNextStartedActivity();
			}
		}
		// Reached only when no populated cell shows the label.
		throw new AssertionError("no tile " + text);
	}
}
