/*
 * Exercises the SDXF flow from the 时代先锋 tile: binding an account with a right or wrong password or
 * after a nickname search, browsing the column tree, paging a column's videos, an empty column, a
 * video's detail, and the score from a played episode. Robolectric only records the intents that
 * screens start. The helpers therefore chain, each waiting for the intent the previous screen
 * started and building the next activity from it. sdxf01 and sdxf02 reach the bind form, while
 * resident01 is already bound and goes straight to its columns.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDXFTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void anAccountIsCheckedBoundAndItsColumnsOpen() throws Exception {
		SDXFBindActivity bind = openBindForm("sdxf01");
		((EditText) bind.findViewById(R.id.etUserName)).setText("xf_li");
		((EditText) bind.findViewById(R.id.etPassword)).setText("li2024");
		bind.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
		SDXFColumnListActivity columns = Robolectric.buildActivity(SDXFColumnListActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
		// 积分：40 is the score the backend holds for the bound account xf_li.
		TestSupport.waitFor(() -> "积分：40".equals(score(columns)));

		// Tapping the tile again for the same user must now find the binding: the bind screen
		// finishes itself and starts the column list without showing its form.
		SDXFBindActivity again = Robolectric.buildActivity(SDXFBindActivity.class, tapTile("sdxf01")).setup().get();
		TestSupport.waitFor(() -> again.isFinishing());
		assertEquals(SDXFColumnListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		SDXFBindActivity bind = openBindForm("sdxf02");
		((EditText) bind.findViewById(R.id.etUserName)).setText("xf_li");
		((EditText) bind.findViewById(R.id.etPassword)).setText("li2025");
		bind.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "绑定失败！账号或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused bind starts no screen.
		assertNull(shadowOf(bind).getNextStartedActivity());
	}

	@Test
	public void anAccountFoundByNicknameFillsTheBindForm() throws Exception {
		SDXFBindActivity bind = openBindForm("sdxf02");
		bind.findViewById(R.id.btnInquiry).performClick();
		IntentForResult ask = shadowOf(bind).getNextStartedActivityForResult();
		// The search screen is started for result, so it is built from the recorded intent, and
		// its result is handed back by hand further down.
		SDXFUserSearchActivity search = Robolectric.buildActivity(SDXFUserSearchActivity.class, ask.intent).setup().get();
		((EditText) search.findViewById(R.id.etName)).setText("先");
		search.findViewById(R.id.btnSearch).performClick();
		// A one-character name is refused before any search.
		TestSupport.waitFor(() -> "请至少输入2个字".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) search.findViewById(R.id.etName)).setText("先锋");
		search.findViewById(R.id.btnSearch).performClick();
		ListView names = (ListView) search.findViewById(R.id.lvName);
		// Two accounts match 先锋; the checks read the name of row 0 and the organization of row 1.
		TestSupport.waitFor(() -> names.getAdapter().getCount() == 2);
		assertEquals("王先锋", text(names, 0, R.id.tvName));
		assertEquals("湖滨街道党工委", text(names, 1, R.id.tvOrg));

		tap(names, 1);
		// The result code and intent that the row tap set on the search screen are delivered to
		// the bind screen, which fills in the account name from them.
		shadowOf(bind).receiveResult(ask.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("xf_li", ((EditText) bind.findViewById(R.id.etUserName)).getText().toString());
	}

	@Test
	public void aBoundUserBrowsesTheColumnTreeWithItsScore() throws Exception {
		SDXFColumnListActivity columns = openColumns();
		// Both the score and the three top-level columns must be loaded before their texts are
		// read.
		TestSupport.waitFor(() -> score(columns).matches("积分：\\d+") && columns(columns) == 3);
		assertEquals("党史学习", text(columns, 0));
		assertEquals("理论讲堂", text(columns, 2));

		tap(columns, "党史学习");
		// A column with children shows them in the same screen instead of starting another, so the
		// same activity is checked for two entries and a new title.
		TestSupport.waitFor(() -> "英雄人物".equals(text(columns, 1)));
		assertEquals(2, columns(columns));
		assertEquals("党史学习", ((TextView) columns.findViewById(R.id.tvTitle)).getText().toString());

		// tvLeft goes back one level inside the tree and finishes the screen at the top level, as
		// the two clicks show.
		columns.findViewById(R.id.tvLeft).performClick();
		TestSupport.waitFor(() -> columns(columns) == 3);
		columns.findViewById(R.id.tvLeft).performClick();
		assertTrue(columns.isFinishing());
	}

	@Test
	public void aColumnsVideosComeByPages() throws Exception {
		SDXFVideoGridActivity grid = openGrid("党史学习", "建党百年");
		AdapterView<?> videos = (AdapterView<?>) grid.findViewById(R.id.gvVideo);
		// The first page holds ten videos.
		TestSupport.waitFor(() -> videos.getCount() == 10);
		assertEquals("建党百年", ((TextView) grid.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("百年党史第1讲", ((TextView) videos.getAdapter().getView(0, null, videos).findViewById(R.id.textView)).getText().toString());

		// Laying the grid out 8000 pixels tall makes all ten rows visible at once; the count is
		// then expected to reach 11 as the next page loads.
		videos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		videos.layout(0, 0, 480, 8000);
		TestSupport.waitFor(() -> videos.getCount() == 11);
		assertEquals("百年党史第11讲", ((TextView) videos.getAdapter().getView(10, null, videos).findViewById(R.id.textView)).getText().toString());
	}

	@Test
	public void anEmptyColumnSaysSoAndCloses() throws Exception {
		SDXFVideoGridActivity grid = openGrid("理论讲堂");
		// A column without videos shows a toast and finishes the grid screen.
		TestSupport.waitFor(() -> "此栏目暂无视频".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(grid.isFinishing());
	}

	@Test
	public void aVideoShowsItsDetailAndEpisodes() throws Exception {
		SDXFVideoDetailActivity detail = openDetail("党史学习", "英雄人物");
		AdapterView<?> episodes = (AdapterView<?>) detail.findViewById(R.id.gvNumber);
		TestSupport.waitFor(() -> episodes.getCount() == 3);
		assertEquals("焦裕禄", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		String text = ((TextView) detail.findViewById(R.id.tvIntroduction)).getText().toString();
		// startsWith allows more introduction text after the listed fields.
		assertTrue(text, text.startsWith("学分：3\n导演：王冀邢\n演员：李雪健\n集数：3\n年份：1990\n时长：90分"));
	}

	@Test
	public void aPlayedEpisodeCountsInTheScore() throws Exception {
		SDXFColumnListActivity before = openColumns();
		TestSupport.waitFor(() -> score(before).matches("积分：\\d+"));
		int score = Integer.parseInt(score(before).substring(3));

		SDXFVideoDetailActivity detail = openDetail("时政要闻");
		AdapterView<?> episodes = (AdapterView<?>) detail.findViewById(R.id.gvNumber);
		TestSupport.waitFor(() -> episodes.getCount() == 1);
		tap(episodes, 0);
		ActivityController<SDXFVideoPlayerActivity> player = Robolectric.buildActivity(SDXFVideoPlayerActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
		VideoView video = (VideoView) player.get().findViewById(R.id.vview);
		// the player is ready and starts; it plays to 2'05", then the user leaves the screen
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, player.get().findViewById(R.id.pbLoading).getVisibility());
		// 125000 ms is 2 min 5 s, the position the player holds when the screen is torn down; the
		// score below is expected to rise by 2.
		video.seekTo(125000);
		player.pause().stop().destroy();

		// Each attempt builds a fresh column list, so the score is fetched again until the played
		// time has been counted.
		TestSupport.waitFor(() -> {
			SDXFColumnListActivity after = openColumns();
			TestSupport.waitFor(() -> score(after).matches("积分：\\d+"));
			// The expected value is relative to the score read before playing.
			return score(after).equals("积分：" + (score + 2));
		});
	}

	/** Logs in, taps the 时代先锋 tile (on street 1) and returns the intent the tile started. */
	private static Intent tapTile(String account) throws Exception {
		TestSupport.logIn(account);
		MainActivity main = TestSupport.main(1);
		TestSupport.tapTile(main, "时代先锋");
		// The tile starts the bind screen asynchronously, so its intent is awaited before it is
		// taken.
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	/** The bind screen of a user without a bound account, once it shows its form. */
	private static SDXFBindActivity openBindForm(String account) throws Exception {
		SDXFBindActivity bind = Robolectric.buildActivity(SDXFBindActivity.class, tapTile(account)).setup().get();
		// Callers fill in the form, so they only get the screen once rlForm is visible.
		TestSupport.waitFor(() -> bind.findViewById(R.id.rlForm).getVisibility() == View.VISIBLE);
		return bind;
	}

	/** resident01's columns, reached through the bind screen, which finds the bound account. */
	private static SDXFColumnListActivity openColumns() throws Exception {
		SDXFBindActivity bind = Robolectric.buildActivity(SDXFBindActivity.class, tapTile("resident01")).setup().get();
		TestSupport.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(SDXFColumnListActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
	}

	/** Taps the columns down the path; the last one, without children, opens its video grid. */
	private static SDXFVideoGridActivity openGrid(String... path) throws Exception {
		SDXFColumnListActivity columns = openColumns();
		for (String name : path) {
			// Each name is awaited in the grid, since tapping a parent reloads the same grid with
			// its children.
			TestSupport.waitFor(() -> columns(columns) > 0 && indexOf(columns, name) >= 0);
			tap(columns, name);
		}
		// Only the last column, which has no children, starts the grid screen.
		TestSupport.waitFor(() -> shadowOf(columns).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(SDXFVideoGridActivity.class, shadowOf(columns).getNextStartedActivity()).setup().get();
	}

	/** The detail of the first video of the column at the end of the path. */
	private static SDXFVideoDetailActivity openDetail(String... path) throws Exception {
		SDXFVideoGridActivity grid = openGrid(path);
		AdapterView<?> videos = (AdapterView<?>) grid.findViewById(R.id.gvVideo);
		TestSupport.waitFor(() -> videos.getCount() > 0);
		tap(videos, 0);
		return Robolectric.buildActivity(SDXFVideoDetailActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
	}

	private static String score(SDXFColumnListActivity columns) {
		return ((TextView) columns.findViewById(R.id.tvRight)).getText().toString();
	}

	private static int columns(SDXFColumnListActivity columns) {
		return ((AdapterView<?>) columns.findViewById(R.id.gvColumn)).getCount();
	}

	private static String text(SDXFColumnListActivity columns, int i) {
		AdapterView<?> grid = (AdapterView<?>) columns.findViewById(R.id.gvColumn);
		// Out-of-range positions give null instead of throwing, so waits can poll a cell that has
		// not loaded yet.
		return i < grid.getCount() ? ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView)).getText().toString() : null;
	}

	private static int indexOf(SDXFColumnListActivity columns, String name) {
		// Returns -1 when the name is absent; callers wait for a non-negative index before
		// tapping, as openGrid does.
		for (int i = 0; i < columns(columns); i++) {
			if (name.equals(text(columns, i))) {
				return i;
			}
		}
		return -1;
	}

	private static void tap(SDXFColumnListActivity columns, String name) {
		tap((AdapterView<?>) columns.findViewById(R.id.gvColumn), indexOf(columns, name));
	}

	private static void tap(AdapterView<?> list, int i) {
		// Simulates a tap with a freshly rendered cell, its position and its item id, which
		// reaches the item click listener without layout.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	private static String text(ListView list, int i, int id) {
		// Renders row i through the adapter and reads the text view with the given id.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}
}
