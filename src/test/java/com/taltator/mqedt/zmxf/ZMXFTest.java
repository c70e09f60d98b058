/*
 * Robolectric tests of the 最美先锋 section and the 最美上城 page, which walk each screen the way a user
 * would and check what it shows back from the backend started in setUp. Robolectric does not start
 * activities itself, so each step takes the intent a click started from the shadow and builds the
 * next activity from it with setup(). Replies arrive asynchronously, so results are polled with
 * TestSupport.waitFor, or with waitLong for the track service. The two track tests set
 * robolectric.bindRealServices and clear it in finally, so it never outlasts its test.
 */
package com.taltator.mqedt.zmxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ZMXFTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void homeShowsRecentAndHotActivitiesAndItsEntries() throws Exception {
		ZMXFActivity zmxf = openZmxf();
		ListView recent = (ListView) zmxf.findViewById(R.id.lvRecentActivity);
		ListView hot = (ListView) zmxf.findViewById(R.id.lvHotActivity);
		// The lists fill after a reply, hence the polling; equals on lists also pins the order,
		// and the same activity is expected in both lists.
		TestSupport.waitFor(() -> TestSupport.texts(recent, R.id.tvContent).equals(Arrays.asList("周末清扫江城社区公共区域", "在江城路口劝导文明出行", "候潮社区夜间治安巡逻")));
		TestSupport.waitFor(() -> TestSupport.texts(hot, R.id.tvContent).equals(Arrays.asList("候潮公园补种花草", "到敬老院陪老人聊天", "周末清扫江城社区公共区域")));

		TestSupport.rows(hot).get(0).performClick();
		// getNextStartedActivity removes the intent it returns, so each later call sees only what
		// the next click started; 1764 is the taskID the test expects for the first hot row,
		// 候潮公园补种花草.
		Intent detail = shadowOf(zmxf).getNextStartedActivity();
		assertEquals(VolunteerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1764, detail.getIntExtra("taskID", 0));
		zmxf.findViewById(R.id.tvWXY).performClick();
		// tvWXY starts the task list with taskTypeID 3, the entry that the wish test below follows
		// to 微心愿.
		assertEquals(3, shadowOf(zmxf).getNextStartedActivity().getIntExtra("taskTypeID", 0));
		zmxf.findViewById(R.id.tvXFYG).performClick();
		assertEquals(XFVolunteerActivity.class.getName(), shadowOf(zmxf).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anActivityIsAppliedForCancelledCommentedAndLiked() throws Exception {
		VolunteerDetailActivity detail = openActivity("周末清扫江城社区公共区域");
		TextView apply = (TextView) detail.findViewById(R.id.tvApply);
		// The label toggles between 我来报名 and 取消报名; cancelling needs the confirm dialog answered
		// before its toast, while applying does not.
		TestSupport.waitFor(() -> "我来报名".equals(apply.getText().toString()));
		detail.findViewById(R.id.llApply).performClick();
		TestSupport.toast("恭喜您，报名成功！");
		TestSupport.waitFor(() -> "取消报名".equals(apply.getText().toString()));
		detail.findViewById(R.id.llApply).performClick();
		TestSupport.confirm();
		TestSupport.toast("恭喜您，撤销成功！");
		TestSupport.waitFor(() -> "我来报名".equals(apply.getText().toString()));

		TextView comments = (TextView) detail.findViewById(R.id.tvCommentCount);
		TestSupport.waitFor(() -> comments.getText().length() > 0);
		// Strips every non-digit, so a label of (5) gives 5 and the check below then expects (6).
		int before = Integer.parseInt(comments.getText().toString().replaceAll("\\D", ""));
		detail.findViewById(R.id.llComment).performClick();
		// The comment form is a PopupWindow, not a dialog, so it is found through the application
		// shadow.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.etCommentContent)).setText("我会带上扫帚");
		popup.findViewById(R.id.tvCommentSubmit).performClick();
		TestSupport.toast("恭喜你，当前评论发表成功！");
		TestSupport.waitFor(() -> comments.getText().toString().equals("(" + (before + 1) + ")"));
		// The new comment is expected as the first row, so comments are listed newest first.
		assertEquals("我会带上扫帚", ((TextView) TestSupport.rows((ListView) detail.findViewById(R.id.xList)).get(0).findViewById(R.id.content)).getText().toString());

		detail.findViewById(R.id.llClick).performClick();
		TestSupport.toast("恭喜你，点赞成功");
		// One like lifts the count to (6); a second is refused with its own toast and leaves (6)
		// unchanged.
		assertEquals("(6)", ((TextView) detail.findViewById(R.id.tvClickCount)).getText().toString());
		detail.findViewById(R.id.llClick).performClick();
		TestSupport.toast("已点赞，不能重复点赞！");
		assertEquals("(6)", ((TextView) detail.findViewById(R.id.tvClickCount)).getText().toString());
	}

	@Test
	public void aStartedActivityUploadsItsTrackUntilItIsEnded() throws Exception {
		// Set only around this test; finally clears it even when an assertion fails, so later
		// tests run without it.
		System.setProperty("robolectric.bindRealServices", "true");
		try {
			VolunteerDetailActivity detail = openActivity("在江城路口劝导文明出行");
			TextView apply = (TextView) detail.findViewById(R.id.tvApply);
			// For this activity the button offers 开始活动, and clicking it starts the sign-in screen
			// for a result.
			TestSupport.waitFor(() -> "开始活动".equals(apply.getText().toString()));
			detail.findViewById(R.id.llApply).performClick();
			IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
			VolunteerSignActivity sign = Robolectric.buildActivity(VolunteerSignActivity.class, ask.intent).setup().get();
			assertEquals("江城路交通文明劝导", ((TextView) sign.findViewById(R.id.tvTaskName)).getText().toString());
			((EditText) sign.findViewById(R.id.etSignCode)).setText("JC1762");
			sign.findViewById(R.id.tvSign).performClick();
			TestSupport.toast("签到成功");
			// Robolectric does not pass a result between activities by itself, so the sign
			// screen's result code and intent are handed to detail here; the label then reads 结束活动
			// at once.
			shadowOf(detail).receiveResult(ask.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
			assertEquals("结束活动", apply.getText().toString());

			handFix(120.171, 30.232);
			// handFix sends the location broadcast; the upload shows only as a log line under tag
			// dada==, and waitLong allows for the ten-second upload period.
			waitLong(() -> ShadowLog.getLogsForTag("dada==").stream().anyMatch(log -> "成功上传一个轨迹点!".equals(log.msg)));

			detail.findViewById(R.id.llApply).performClick();
			TestSupport.confirm();
			TestSupport.toast("用户完成任务!");
			// Ending asks for confirmation too, and only after the 用户完成任务! toast does the state
			// become 审核中.
			TestSupport.waitFor(() -> "审核中".equals(apply.getText().toString()));
		} finally {
			System.clearProperty("robolectric.bindRealServices");
		}
	}

	@Test
	public void theTrackStopsItselfWhenTheActivityIsOver() throws Exception {
		System.setProperty("robolectric.bindRealServices", "true");
		try {
			VolunteerDetailActivity detail = openActivity("候潮社区夜间治安巡逻");
			// This activity starts out already running; a location sent after its end time makes
			// the service log that it closes itself.
			TestSupport.waitFor(() -> "结束活动".equals(((TextView) detail.findViewById(R.id.tvApply)).getText().toString()));
			handFix(120.175, 30.228);
			waitLong(() -> ShadowLog.getLogsForTag("dada==").stream().anyMatch(log -> "活动结束时间到了,自动关闭service!".equals(log.msg)));
			// Drains the main looper so any work posted there has run before the sent broadcasts
			// are searched.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.anyMatch(sent -> "BIND_STOP_PIONEER_SERVICE".equals(sent.getAction())));
		} finally {
			System.clearProperty("robolectric.bindRealServices");
		}
	}

	@Test
	public void aWishIsAppliedForCancelledFinishedAndLeadsBackToItsList() throws Exception {
		ZMXFActivity zmxf = openZmxf();
		zmxf.findViewById(R.id.tvWXY).performClick();
		// Each screen is built from the intent its predecessor started; setup() takes it through
		// create, start and resume so its views exist before they are searched.
		CommonwealCrowdActivity crowd = Robolectric.buildActivity(CommonwealCrowdActivity.class, shadowOf(zmxf).getNextStartedActivity()).setup().get();
		TestSupport.waitForRow((ListView) crowd.findViewById(R.id.tasksListView), "微心愿：一辆助行车").performClick();
		CrowdDetailActivity detail = Robolectric.buildActivity(CrowdDetailActivity.class, shadowOf(crowd).getNextStartedActivity()).setup().get();
		TextView people = (TextView) detail.findViewById(R.id.tv_current_people);
		// Current people moves 0人, 1人, 0人 as the wish is applied for and cancelled; after the
		// second application the finish button is awaited, and finishing leaves tv_audit_apply
		// visible.
		TestSupport.waitFor(() -> "0人".equals(people.getText().toString()));
		assertEquals("微心愿", ((TextView) detail.findViewById(R.id.tv_tasksType)).getText().toString());

		detail.findViewById(R.id.tv_immediately_apply).performClick();
		TestSupport.toast("恭喜您，报名成功！");
		TestSupport.waitFor(() -> "1人".equals(people.getText().toString()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel_apply).getVisibility());
		detail.findViewById(R.id.tv_cancel_apply).performClick();
		TestSupport.confirm();
		TestSupport.toast("恭喜您，撤销成功！");
		TestSupport.waitFor(() -> "0人".equals(people.getText().toString()));
		detail.findViewById(R.id.tv_immediately_apply).performClick();
		TestSupport.toast("恭喜您，报名成功！");
		TestSupport.waitFor(() -> detail.findViewById(R.id.tv_over_apply).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.tv_over_apply).performClick();
		TestSupport.confirm();
		TestSupport.toast("用户完成任务!");
		TestSupport.waitFor(() -> detail.findViewById(R.id.tv_audit_apply).getVisibility() == View.VISIBLE);

		detail.findViewById(R.id.tvBack).performClick();
		// Back starts the list screen again, so the test builds it from that intent.
		CommonwealCrowdActivity back = Robolectric.buildActivity(CommonwealCrowdActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		Fragment claim = back.getSupportFragmentManager().findFragmentById(R.id.fragmentClaim);
		assertEquals("微心愿", ((TextView) claim.getView().findViewById(R.id.tvTitle)).getText().toString());
		claim.getView().findViewById(R.id.tvRight).performClick();
		// The filter opens as a dialog; picking 候潮社区 and 报名中 and submitting narrows the list to
		// the one wish the test expects, 微心愿：一台收音机.
		View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		TestSupport.withText(filter, "候潮社区").performClick();
		TestSupport.withText(filter, "报名中").performClick();
		filter.findViewById(R.id.tvSubimt).performClick();
		ListView list = (ListView) back.findViewById(R.id.tasksListView);
		TestSupport.waitFor(() -> TestSupport.texts(list, R.id.tvContent).equals(Arrays.asList("微心愿：一台收音机")));
		back.findViewById(R.id.radioMyTasks).performClick();
		TestSupport.waitForRow((ListView) back.findViewById(R.id.tasks_mylistview), "微心愿：一辆助行车").performClick();
		// The wish just finished shows in my tasks, and opening it passes the section name 微心愿 in
		// str.
		assertEquals("微心愿", shadowOf(back).getNextStartedActivity().getStringExtra("str"));
	}

	@Test
	public void crowdfundingCountsRanksAndListsMyTasksWithTheNewWish() throws Exception {
		ZMXFActivity zmxf = openZmxf();
		zmxf.findViewById(R.id.tvGYZC).performClick();
		CommonwealCrowdActivity crowd = Robolectric.buildActivity(CommonwealCrowdActivity.class, shadowOf(zmxf).getNextStartedActivity()).setup().get();
		// The rank tab shows three counters, each a count view inside its own included layout,
		// hence the two-step lookup.
		crowd.findViewById(R.id.radioRank).performClick();
		TextView tasks = (TextView) crowd.findViewById(R.id.layout_task).findViewById(R.id.count);
		TestSupport.waitFor(() -> "3".equals(tasks.getText().toString()));
		assertEquals("3", ((TextView) crowd.findViewById(R.id.layout_people).findViewById(R.id.count)).getText().toString());
		assertEquals("33", ((TextView) crowd.findViewById(R.id.layout_percent).findViewById(R.id.count)).getText().toString());
		View first = TestSupport.waitForRow((ListView) crowd.findViewById(R.id.list_loverelay_personalrank), "resident01");
		assertEquals("爱心成就：50", ((TextView) first.findViewById(R.id.tv_score)).getText().toString());
		ListView communities = (ListView) crowd.findViewById(R.id.list_loverelay_communityrank);
		assertEquals("爱心任务:2个,完成0次,排名第1", ((TextView) TestSupport.waitForRow(communities, "江城社区").findViewById(R.id.tv_score)).getText().toString());

		crowd.findViewById(R.id.radioSubmit).performClick();
		((EditText) crowd.findViewById(R.id.etTaskContent)).setText("为社区儿童阅览室众筹绘本");
		crowd.findViewById(R.id.btnSubmit).performClick();
		TestSupport.toast("您的心愿已上报成功！");
		assertEquals("", ((EditText) crowd.findViewById(R.id.etTaskContent)).getText().toString());

		zmxf.findViewById(R.id.tvGYZC).performClick();
		// A new activity is built so my tasks loads afresh and must now hold the submitted wish
		// beside the existing 众筹社区宣传栏.
		CommonwealCrowdActivity again = Robolectric.buildActivity(CommonwealCrowdActivity.class, shadowOf(zmxf).getNextStartedActivity()).setup().get();
		again.findViewById(R.id.radioMyTasks).performClick();
		ListView mine = (ListView) again.findViewById(R.id.tasks_mylistview);
		TestSupport.waitForRow(mine, "众筹社区宣传栏");
		TestSupport.waitForRow(mine, "为社区儿童阅览室众筹绘本").performClick();
		Intent detail = shadowOf(again).getNextStartedActivity();
		assertEquals(CrowdDetailActivity.class.getName(), detail.getComponent().getClassName());
		// str carries the section of the entry used: 公益众筹 here, against 微心愿 in the wish test.
		assertEquals("公益众筹", detail.getStringExtra("str"));
	}

	@Test
	public void volunteersPageRankAndShowTheirHistoryAndTrailOnTheMap() throws Exception {
		ZMXFActivity zmxf = openZmxf();
		zmxf.findViewById(R.id.tvXFYG).performClick();
		XFVolunteerActivity volunteers = Robolectric.buildActivity(XFVolunteerActivity.class, shadowOf(zmxf).getNextStartedActivity()).setup().get();
		ListView campaign = (ListView) volunteers.findViewById(R.id.tasksListView);
		// The first page holds five rows; the footer is reached through its hint text view and its
		// parent clicked, and the test waits until 社区医生义诊量血压 appears.
		TestSupport.waitFor(() -> TestSupport.rows(campaign).size() == 5);
		((View) campaign.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		TestSupport.waitForRow(campaign, "社区医生义诊量血压");

		volunteers.findViewById(R.id.radioRank).performClick();
		ExpandableListView ranks = (ExpandableListView) volunteers.findViewById(R.id.expandableListView);
		ExpandableListAdapter groups = ranks.getExpandableListAdapter();
		// Group 2 must hold exactly two volunteers and group 3 at least three; the child row is
		// built straight from the adapter, so the check does not depend on which groups are
		// expanded.
		TestSupport.waitFor(() -> groups.getChildrenCount(2) == 2 && groups.getChildrenCount(3) >= 3);
		View party = groups.getChildView(2, 0, false, null, ranks);
		assertEquals("worker01", ((TextView) party.findViewById(R.id.tvRegionName)).getText().toString());
		assertEquals("时长：2.00小时", ((TextView) party.findViewById(R.id.tvCount)).getText().toString());

		volunteers.findViewById(R.id.radioMyHistory).performClick();
		// Fragment transactions commit on the main looper, so it is drained before the fragments
		// are searched; the loop keeps the last TrailFragment found.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment trail = null;
		for (Fragment fragment : volunteers.getSupportFragmentManager().getFragments()) {
			trail = fragment instanceof TrailFragment ? fragment : trail;
		}
		ListView trails = (ListView) trail.getView().findViewById(R.id.xlvTrail);
		TestSupport.waitFor(() -> TestSupport.rows(trails).size() >= 2);
		View hour = null;
		for (View row : TestSupport.rows(trails)) {
			// Picks the trail whose time count reads 60, the one whose detail is then checked as
			// 60分钟 and 258米.
			hour = "60".equals(((TextView) row.findViewById(R.id.tvTrailTimeCount)).getText().toString()) ? row : hour;
		}
		hour.performClick();
		Intent open = shadowOf(volunteers).getNextStartedActivity();
		RouteDetailActivity route = Robolectric.buildActivity(RouteDetailActivity.class, open).setup().get();
		assertEquals("候潮公园护绿", ((TextView) route.findViewById(R.id.tvTaskName)).getText().toString());
		assertEquals("60分钟", ((TextView) route.findViewById(R.id.tvTaskTimeCount)).getText().toString());
		assertEquals("258米", ((TextView) route.findViewById(R.id.tvTaskDistance)).getText().toString());
		AMap map = ((MapView) route.findViewById(R.id.mvMap)).getMap();
		// the camera fits the track the stand-in sent (how many markers show depends on whether the
		// map was laid out before the reply came, so they are not counted)
		TestSupport.waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 30.2305) < 1e-3);
		// Both coordinates come from the same camera move, so once the latitude has arrived the
		// longitude is checked directly.
		assertEquals(120.171, map.getCameraPosition().target.longitude, 1e-3);
	}

	@Test
	public void zmscLoadsItsPageWithTheUserID() throws Exception {
		TestSupport.logIn("resident01");
		ZMSCActivity zmsc = Robolectric.buildActivity(ZMSCActivity.class).setup().get();
		assertEquals("最美上城", ((TextView) zmsc.findViewById(R.id.tvTitle)).getText().toString());
		// 1001 is the id the test expects for resident01, as 1002 is for worker01 in
		// WebScreensTest.
		assertEquals("http://www.baidu.com/?userID=1001", shadowOf((WebView) zmsc.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	/** Logs in as resident01 and opens 最美先锋 from the 应用 tab. */
	private static ZMXFActivity openZmxf() throws Exception {
		TestSupport.logIn("resident01");
		MainActivity main = TestSupport.main(1);
		TestSupport.tapTile(main, "最美先锋");
		// Robolectric only records the intent the tile started, so ZMXFActivity is built from it
		// here.
		return Robolectric.buildActivity(ZMXFActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Opens the recent activity with the content from the 最美先锋 home. */
	private static VolunteerDetailActivity openActivity(String content) throws Exception {
		ZMXFActivity zmxf = openZmxf();
		// Waits until the recent list holds a row with that content, clicks it, and builds the
		// detail from the started intent.
		TestSupport.waitForRow((ListView) zmxf.findViewById(R.id.lvRecentActivity), content).performClick();
		return Robolectric.buildActivity(VolunteerDetailActivity.class, shadowOf(zmxf).getNextStartedActivity()).setup().get();
	}

	/** Broadcasts a fix as LocService does on each location. */
	private static void handFix(double longitude, double latitude) {
		// Drains the main looper first so work already posted there runs before the location is
		// sent; locTime is in whole seconds, so 12,345 ms gives 12.
		shadowOf(Looper.getMainLooper()).idle();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_LOCATION").putExtra("longitude", longitude)
				.putExtra("latitude", latitude).putExtra("locTime", System.currentTimeMillis() / 1000));
	}

	/** As TestSupport.waitFor, for the track service, which uploads every ten seconds. */
	private static void waitLong(Callable<Boolean> condition) throws Exception {
		// 25 s covers two and a half upload periods; each turn idles the main looper and sleeps 50
		// ms, and the final assert checks once more, so a condition that turns true at the
		// deadline still passes.
		long end = System.currentTimeMillis() + 25000;
		while (System.currentTimeMillis() < end && !condition.call()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", condition.call());
	}
}
