/*
 * Checks the score screen and the message screens reached from the main screen. The score tests
 * open the score screen through a helper that first clears a static field of
 * ScoreMessageWebService by reflection, so an instance made for an earlier activity is not reused.
 * They then read the total, the per-source lines and the paged score logs. The message tests read
 * the unread badge and the per-type counts, open one type's history and page it. They check that a
 * type's count drops once the type list resumes, and that a guest with nothing unread gets no
 * badge and no error toast.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.control.ScoreMessageWebService;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 身边's scores (NEWS-6, SCO-1, SCO-2) and messages (NEWS-9, MSG-1, MSG-2). */
@RunWith(RobolectricTestRunner.class)
public class ScoreAndMessageTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void myScoresShowTheSignInStreakTheTotalAndEachSource() throws Exception {
		TestSupport.logIn("news04");
		MainActivity main = TestSupport.main(1);
		main.findViewById(R.id.news_sign_rLayout).performClick();
		// Signing in first makes the one-day streak and its 5 points part of the totals checked
		// below.
		TestSupport.waitFor(() -> "恭喜您，签到成功！".equals(ShadowToast.getTextOfLatestToast()));
		ScoreMessageActivity score = openScores(main);

		assertEquals("您已经连续签到1天", text(score, R.id.score_sign_days));
		// 165 is 110 from tasks plus 5 from signing in plus 50 from registration, as the three
		// source lines below show.
		assertEquals("165", text(score, R.id.score_num));
		// 165 + 835 = 1000, the total the label points to for L2.
		assertEquals("亲,再赚835分即可升级到L2,加油!", text(score, R.id.score_nextLevel_more));
		assertEquals("爱心任务获得110分", text(score, R.id.score_love_num));
		assertEquals("签到获得5分", text(score, R.id.score_sign_num));
		assertEquals("注册认证获得50分", text(score, R.id.score_register_identify_num));

		score.findViewById(R.id.score_sign_rLayout).performClick();
		CommunityScoreListActivity logs = Robolectric.buildActivity(CommunityScoreListActivity.class, shadowOf(score).getNextStartedActivity()).setup().get();
		TestSupport.waitFor(() -> logs.listData.size() == 1);
		// populateItems creates the list's child views, so findViewById on the ListView reaches
		// the first row's tvContent.
		shadowOf(logs.mListView).populateItems();
		assertEquals("恭喜您签到获得5积分", ((TextView) logs.mListView.findViewById(R.id.tvContent)).getText().toString());
	}

	@Test
	public void oneSourcesScoreLogComesPageByPage() throws Exception {
		TestSupport.logIn("news04");
		ScoreMessageActivity score = openScores(TestSupport.main(1));
		score.findViewById(R.id.score_love_rLayout).performClick();
		CommunityScoreListActivity logs = Robolectric.buildActivity(CommunityScoreListActivity.class, shadowOf(score).getNextStartedActivity()).setup().get();
		assertEquals("我的积分", text(logs, R.id.tvTitle));
		// The first page holds ten entries; onLoadMore, called directly instead of by scrolling,
		// brings the eleventh.
		TestSupport.waitFor(() -> logs.listData.size() == 10);
		assertEquals("完成爱心任务获得10积分", logs.listData.get(0).getSlContent());
		logs.onLoadMore();
		TestSupport.waitFor(() -> logs.listData.size() == 11);
		// Position 10 is the eleventh entry, rendered through the adapter to read its text.
		View last = logs.adapter.getView(10, null, logs.mListView);
		assertEquals("恭喜您获得积分", ((TextView) last.findViewById(R.id.tvContent)).getText().toString());
	}

	@Test
	public void theBadgeCountsUnreadRemindersAndReadingATypeClearsThem() throws Exception {
		TestSupport.logIn("news05");
		MainActivity main = TestSupport.main(1);
		final TextView badge = (TextView) main.findViewById(R.id.tvMyMessageNum);
		TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The 8 matches the counts the type list shows below: 1 on row 0 and 7 on row 3.
		assertEquals("8", badge.getText().toString());
		main.findViewById(R.id.rlMyMessage).performClick();
		// The badge is hidden as soon as the messages row is tapped, before the type list is even
		// built.
		assertEquals(View.INVISIBLE, badge.getVisibility());

		ActivityController<MessageTypeListActivity> types = Robolectric.buildActivity(MessageTypeListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		final ListView list = (ListView) types.get().findViewById(R.id.lvMessageType);
		TestSupport.waitFor(() -> list.getCount() == 4);
		assertEquals("1", unread(list, 0));
		// A type with no unread messages hides its count view.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tvNumb).getVisibility());
		View scores = list.getAdapter().getView(3, null, list);
		assertEquals("积分提醒", ((TextView) scores.findViewById(R.id.tvTypeName)).getText().toString());
		assertEquals("7", unread(list, 3));
		assertEquals("您获得了7积分", ((TextView) scores.findViewById(R.id.tvContent)).getText().toString());
		scores.performClick();

		Intent open = shadowOf(types.get()).getNextStartedActivity();
		MessageHistoryListActivity history = Robolectric.buildActivity(MessageHistoryListActivity.class, open).setup().get();
		assertEquals("积分提醒", text(history, R.id.tvTitle));
		final ListView logs = (ListView) history.findViewById(R.id.lvMyMessage);
		// The history list's adapter is a HeaderViewListAdapter, so item counts come from the
		// wrapped adapter, while positions on the outer adapter include any header rows.
		TestSupport.waitFor(() -> ((HeaderViewListAdapter) logs.getAdapter()).getWrappedAdapter().getCount() == 5);
		assertEquals("您获得了7积分", ((TextView) logs.getAdapter().getView(1, null, logs).findViewById(R.id.tvContent)).getText().toString());

		// Pausing and resuming makes the type list reload its counts: the five loaded in the
		// history are no longer unread, leaving 7 - 5 = 2.
		types.pause().resume();
		TestSupport.waitFor(() -> "2".equals(unread(list, 3)));

		logs.setSelection(logs.getCount() - 1);
		// The looper is idled so the selection of the last row takes effect before the idle scroll
		// state is reported, which is how the history loads its next page.
		shadowOf(Looper.getMainLooper()).idle();
		history.onScrollStateChanged(logs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page brings the remaining two, 5 + 2 = 7.
		TestSupport.waitFor(() -> ((HeaderViewListAdapter) logs.getAdapter()).getWrappedAdapter().getCount() == 7);
	}

	@Test
	public void noUnreadRemindersShowNoBadgeAndNoError() throws Exception {
		TestSupport.logIn(null);
		MainActivity main = TestSupport.main(1);
		final ListView recommends = (ListView) main.findViewById(R.id.lvRecommendList);
		// Waiting for the five recommendations lets the main screen finish loading before the type
		// list is opened.
		TestSupport.waitFor(() -> recommends.getCount() == 5);
		MessageTypeListActivity types = Robolectric.buildActivity(MessageTypeListActivity.class).setup().get();
		final ListView list = (ListView) types.findViewById(R.id.lvMessageType);
		TestSupport.waitFor(() -> list.getCount() == 4);
		// Idling the main looper runs pending callbacks, so a late badge update or error toast
		// would appear before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tvMyMessageNum).getVisibility());
		assertFalse(ShadowToast.showedToast("服务器异常！\n请稍后重新尝试"));
	}

	/** Taps the score tile; its web service keeps the first screen it was made for, a process long, so this starts as a new process would. */
	private static ScoreMessageActivity openScores(MainActivity main) throws Exception {
		// getDeclaredField throws if ScoreMessageWebService has no field of exactly this name.
		Field made = ScoreMessageWebService.class.getDeclaredField("scoreMessageWebService");
		made.setAccessible(true);
		// The field is static, so set takes no instance; the next score screen then gets a newly
		// made service.
		made.set(null, null);
		main.findViewById(R.id.news_score_rLayout).performClick();
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(ScoreMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String unread(ListView list, int row) {
		// Renders the row through the adapter and reads its unread-count text.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvNumb)).getText().toString();
	}
}
