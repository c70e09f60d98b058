/*
 * Robolectric tests of the column screens: the user's own columns grid, the subscribe list and the
 * recommendation type list. Before each test, setUp prepares the backend; each test then logs in a
 * user or a guest (null) and opens a screen from the main screen. openMyColumns waits until the
 * main screen's fixed columns have loaded before clicking through, and builds the started activity
 * with setup(). ids, row and typeRow read adapters by position, drawing fresh row views from the
 * current data. row finds a row by column id and typeRow by its title, and both throw
 * AssertionError when nothing matches.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.model.News;
import com.taltator.mqedt.model.NewsColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的栏目 NEWS-10, 身边订阅 NEWS-11 and 推荐定制 NEWS-12. */
@RunWith(RobolectricTestRunner.class)
public class NewsColumnTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void myColumnsShowTheUsersSubscriptionsAndTheAddCell() throws Exception {
		TestSupport.logIn("resident01");
		NewsMyColumnActivity mine = openMyColumns(TestSupport.main(1));
		final GridView grid = (GridView) mine.findViewById(R.id.gvNewsColumn);
		// Three cells: the user's two subscribed columns, 16 and 17, plus the add cell.
		TestSupport.waitFor(() -> grid.getCount() == 3);
		assertEquals(16, ((NewsColumn) grid.getItemAtPosition(0)).getId());
		assertEquals(17, ((NewsColumn) grid.getItemAtPosition(1)).getId());
	}

	@Test
	public void aGuestSeesEveryColumnButTheFixedOnes() throws Exception {
		// A null account logs in as a guest.
		TestSupport.logIn(null);
		NewsMyColumnActivity mine = openMyColumns(TestSupport.main(1));
		final GridView grid = (GridView) mine.findViewById(R.id.gvNewsColumn);
		// Column 13 arriving means the guest's list has loaded.
		TestSupport.waitFor(() -> ids(grid).contains(13));
		assertTrue(ids(grid).containsAll(Arrays.asList(16, 17, 18, 47, 48)));
		// Columns 14 and 15 are left out of the guest's grid.
		assertFalse(ids(grid).contains(14));
		assertFalse(ids(grid).contains(15));
	}

	@Test
	public void aColumnIsSubscribedAndUnsubscribed() throws Exception {
		TestSupport.logIn("news02");
		NewsMyColumnActivity mine = openMyColumns(TestSupport.main(1));
		final GridView grid = (GridView) mine.findViewById(R.id.gvNewsColumn);
		// This account starts with a single cell, and clicking it opens the subscribe screen.
		TestSupport.waitFor(() -> grid.getCount() == 1);
		// populateItems makes the grid create its child views, so getChildAt(0) is not null.
		shadowOf(grid).populateItems();
		grid.getChildAt(0).performClick();

		NewsSubscribeActivity subscribe = Robolectric.buildActivity(NewsSubscribeActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		ListView list = (ListView) subscribe.findViewById(R.id.lvNewsColumn);
		row(list, 18).findViewById(R.id.tvSubscribe).performClick();
		TestSupport.waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row is drawn again to see that it now offers unsubscribing.
		assertEquals(View.VISIBLE, row(list, 18).findViewById(R.id.tvUnSubscribe).getVisibility());

		mine = openMyColumns(TestSupport.main(1));
		final GridView again = (GridView) mine.findViewById(R.id.gvNewsColumn);
		// A freshly opened grid shows the new column first, ahead of the other cell.
		TestSupport.waitFor(() -> again.getCount() == 2);
		assertEquals(18, ((NewsColumn) again.getItemAtPosition(0)).getId());

		row(list, 18).findViewById(R.id.tvUnSubscribe).performClick();
		// Unsubscribing asks for confirmation first; the positive button sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "退订成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, row(list, 18).findViewById(R.id.tvSubscribe).getVisibility());
	}

	@Test
	public void aRecommendationTypeIsChosenAndDroppedAndTheTabFollows() throws Exception {
		TestSupport.logIn("news02");
		MainActivity main = TestSupport.main(1);
		main.findViewById(R.id.news_myRecommend_column).performClick();
		NewsTypeActivity types = Robolectric.buildActivity(NewsTypeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) types.findViewById(R.id.lvNewsColumn);
		// The four recommendation types have loaded.
		TestSupport.waitFor(() -> list.getCount() == 4);
		typeRow(list, "党建学习").findViewById(R.id.tvSubscribe).performClick();
		TestSupport.waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.waitFor(() -> typeRow(list, "党建学习").findViewById(R.id.tvUnSubscribe).getVisibility() == View.VISIBLE);

		// A new main screen loads its recommendations for the newly chosen type.
		final ListView recommends = (ListView) TestSupport.main(1).findViewById(R.id.lvRecommendList);
		TestSupport.waitFor(() -> recommends.getCount() == 3);
		assertEquals("望江门街道党员志愿服务日", ((News) recommends.getItemAtPosition(0)).getTitle());

		typeRow(list, "党建学习").findViewById(R.id.tvUnSubscribe).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "退订成功".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.waitFor(() -> typeRow(list, "党建学习").findViewById(R.id.tvSubscribe).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aGuestMayNotDropARecommendationType() throws Exception {
		TestSupport.logIn(null);
		MainActivity main = TestSupport.main(1);
		main.findViewById(R.id.news_myRecommend_column).performClick();
		NewsTypeActivity types = Robolectric.buildActivity(NewsTypeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) types.findViewById(R.id.lvNewsColumn);
		TestSupport.waitFor(() -> list.getCount() == 4);
		// For a guest, trying to drop a type opens a refusal dialog instead of a confirmation.
		typeRow(list, "便民信息").findViewById(R.id.tvUnSubscribe).performClick();
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("访客没有订阅/退订权限, 请先注册", shadowOf(refusal).getMessage().toString());
		refusal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work queued by the dialog button before the row is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The type is still shown as subscribed.
		assertEquals(View.VISIBLE, typeRow(list, "便民信息").findViewById(R.id.tvUnSubscribe).getVisibility());
	}

	/** Opens 我的栏目 once the tab shows its fixed columns, as a user would. */
	private static NewsMyColumnActivity openMyColumns(final MainActivity main) throws Exception {
		// The click is only made once the fixed-column grid has items, as a user would see them.
		TestSupport.waitFor(() -> ((GridView) main.findViewById(R.id.news_columns)).getCount() > 0);
		main.findViewById(R.id.news_myColumn_column).performClick();
		return Robolectric.buildActivity(NewsMyColumnActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static List<Integer> ids(GridView grid) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < grid.getCount(); i++) {
			ids.add(((NewsColumn) grid.getItemAtPosition(i)).getId());
		}
		return ids;
	}

	private static View row(ListView list, int ncID) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((NewsColumn) list.getItemAtPosition(i)).getId() == ncID) {
				// A null convertView draws a new row view for the matched position.
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no column " + ncID);
	}

	private static View typeRow(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Types are matched by the title shown in their row, not by an id.
			if (name.equals(((TextView) row.findViewById(R.id.tvNewsTitle)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no type " + name);
	}
}
