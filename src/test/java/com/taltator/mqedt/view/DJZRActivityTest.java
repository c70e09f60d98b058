/*
 * Drives the 党建责任 screens through Robolectric, one job per test. Each test logs in through hub(),
 * taps a hub grid tile by index, and builds every next screen from the intent the previous one
 * started, because Robolectric records started activities but does not launch them. Results of
 * startActivityForResult are handed back by hand with receiveResult. Rows are found by forcing a
 * layout in find() and walking the row views with has(), and every asynchronous load is awaited
 * with TestSupport.waitFor. In the tests, tile 0 opens 计划任务, 1 the assigned tasks, 2 评价任务, 3 the
 * ranking, 4 task creation, 5 the debriefings, 6 the score log and 7 the duty notes.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.webkit.WebView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** 党建责任 (DJZR): each job from the 应用 tab's 党建责任 tile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DJZRActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs TestSupport.backend() before every test, as each test below reaches that backend
		// through its screens.
		TestSupport.backend();
	}

	@Test
	public void theHubShowsTheCountsOfOpenAndToEvaluateTasks() throws Exception {
		DJZRActivity hub = hub("worker01").get();
		// The counts arrive asynchronously, and badge() reports a hidden badge as "", so the test
		// waits until tile 1's badge is showing before it reads any of them.
		TestSupport.waitFor(() -> !badge(hub, 1).isEmpty());
		// Tile 1 (assigned) and tile 2 (to evaluate) each expect exactly one task for worker01;
		// tile 0 only has to show some count.
		assertEquals("1", badge(hub, 1));
		assertEquals("1", badge(hub, 2));
		assertFalse(badge(hub, 0).isEmpty());

		// on the screen the badge sits on the icon, inside its cell
		ViewGroup cell = (ViewGroup) ((GridView) hub.findViewById(R.id.djzr_gridView)).getChildAt(1);
		View icon = cell.findViewById(R.id.imageView);
		// The badge is the icon parent's second child, the same view badge() reads.
		View shown = ((ViewGroup) icon.getParent()).getChildAt(1);
		// Widths stay zero until layout has run, so the geometry waits for a shown, laid-out
		// badge.
		TestSupport.waitFor(() -> shown.isShown() && shown.getWidth() > 0);
		Rect badge = new Rect(0, 0, shown.getWidth(), shown.getHeight());
		Rect onIcon = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		// Both rects start in their own view's coordinates; offsetDescendantRectToMyCoords moves
		// them into the cell's, so the two can be compared.
		cell.offsetDescendantRectToMyCoords(shown, badge);
		cell.offsetDescendantRectToMyCoords(icon, onIcon);
		// Passes only when the badge stays within the cell's right edge and overlaps the icon.
		assertTrue(badge.right <= cell.getWidth() && Rect.intersects(badge, onIcon));
	}

	@Test
	public void theTaskListsShowEachTabPagedByTen() throws Exception {
		DJZRTaskListActivity tasks = open(hub("worker01").get(), 0, DJZRTaskListActivity.class);
		assertEquals("计划任务", ((TextView) tasks.findViewById(R.id.tvTitle)).getText().toString());
		View open = row(tab(tasks, 0), "学习党章党规");
		// has() matches whole texts, so the row must hold separate views reading exactly 未完成 and
		// 12月.
		assertTrue(has(open, "未完成") && has(open, "12月"));

		ListView history = tab(tasks, 1);
		row(history, "一月党员大会");
		// The adapter counts two items beyond the rows, the list's header and footer, so 12 items
		// means exactly ten tasks on the first page.
		assertEquals(10, history.getAdapter().getCount() - 2);
		assertNull(find(history, "二月组织生活会"));
		((View) history.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		assertTrue(has(row(history, "二月组织生活会"), "已完成"));
	}

	@Test
	public void handlingATaskStoresItsLogAndPhotoAndMovesItOn() throws Exception {
		ActivityController<DJZRActivity> hub = hub("worker01");
		TestSupport.waitFor(() -> !badge(hub.get(), 0).isEmpty());
		// Records tile 0's count now, so the test can later expect it to drop by exactly one.
		int planned = Integer.parseInt(badge(hub.get(), 0));
		DJZRTaskListActivity tasks = open(hub.get(), 0, DJZRTaskListActivity.class);
		DJZRPlanDetailActivity detail = detail(tasks, 0, "十二月主题党日");
		((EditText) detail.findViewById(R.id.etTaskLog)).setText("组织党员参观红色教育基地。");
		// Tapping the photo slot opens a choice dialog; its first item starts the picker whose
		// result is fed back below.
		detail.findViewById(R.id.ivPhoto1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		File picture = File.createTempFile("djzr", ".png");
		// Copies the test resource to a real file, because the returned data is a file Uri that
		// the screen has to read.
		Files.copy(getClass().getResourceAsStream("/backend/placeholder.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The intent is kept from before the submit, so a second screen on the same, by then
		// handled, task can be built from it later.
		Intent again = detail.getIntent();
		detail.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		// After a successful submit the detail starts the task list, which is built here to see
		// where the task went.
		DJZRTaskListActivity after = Robolectric.buildActivity(DJZRTaskListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertTrue(has(row(tab(after, 1), "十二月主题党日"), "待评价"));
		DJZRPlanDetailActivity handled = detail(after, 1, "十二月主题党日");
		assertEquals("组织党员参观红色教育基地。", ((TextView) handled.findViewById(R.id.etTaskLog)).getText().toString());
		// tvNoPhoto hidden on the reopened task shows that the picked photo was stored with the
		// log.
		assertEquals(View.GONE, handled.findViewById(R.id.tvNoPhoto).getVisibility());
		// The test relies on a resume making the hub fetch its counts again; for example, a count
		// of 3 must become 2.
		hub.pause().resume();
		TestSupport.waitFor(() -> String.valueOf(planned - 1).equals(badge(hub.get(), 0)));

		// a screen left open on the task it handled: the stand-in refuses the second log
		DJZRPlanDetailActivity stale = Robolectric.buildActivity(DJZRPlanDetailActivity.class, again).setup().get();
		((EditText) stale.findViewById(R.id.etTaskLog)).setText("重复提交");
		stale.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "网络异常！请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// the refused log stays on the screen for another try
		assertNull(shadowOf(stale).getNextStartedActivity());
		assertFalse(stale.isFinishing());
		assertEquals("重复提交", ((TextView) stale.findViewById(R.id.etTaskLog)).getText().toString());
	}

	@Test
	public void anEmptyLogIsRefusedAndAFinishedTaskIsReadOnly() throws Exception {
		DJZRActivity hub = hub("worker01").get();
		// a list left before the detail of the task tapped on it arrives
		ActivityController<DJZRTaskListActivity> left = Robolectric.buildActivity(DJZRTaskListActivity.class, open(hub, 0, DJZRTaskListActivity.class).getIntent()).setup();
		// The tap sends the request for the detail; the list is then destroyed before the reply
		// can start it.
		row(tab(left.get(), 0), "学习党章党规").performClick();
		left.pause().stop().destroy();
		// A fresh list built from the same intent must still work, and the task opens from it
		// normally.
		DJZRTaskListActivity tasks = Robolectric.buildActivity(DJZRTaskListActivity.class, left.getIntent()).setup().get();
		DJZRPlanDetailActivity open = detail(tasks, 0, "学习党章党规");
		// The log is left empty, so the submit must end in a toast and start nothing.
		open.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "请输入执行日志".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(open).getNextStartedActivity());

		DJZRPlanDetailActivity done = detail(tasks, 1, "一月党员大会");
		assertEquals("1月20日召开党员大会，到会党员42名。", ((TextView) done.findViewById(R.id.etTaskLog)).getText().toString());
		// A finished task from the history tab shows its stored log but cannot be edited or
		// submitted again.
		assertFalse(done.findViewById(R.id.etTaskLog).isEnabled());
		assertEquals(View.GONE, done.findViewById(R.id.btnSubmit).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels' real widths
	public void aTasksEvaluationsListByType() throws Exception {
		DJZRPlanDetailActivity done = detail(open(hub("worker01").get(), 0, DJZRTaskListActivity.class), 1, "一月党员大会");
		// Each type label puts its count on a second line, here 3 evaluations of the 党群代表 type.
		assertEquals("党群代表评\n(3)", ((TextView) done.findViewById(R.id.rbDqdb)).getText().toString());
		fits(done);
		ListView five = (ListView) done.findViewById(R.id.lvEstimateList);
		// The detail lists five evaluations, while the full list below holds seven.
		TestSupport.waitFor(() -> five.getAdapter().getCount() == 5);
		// tvMove opens the full evaluation list.
		done.findViewById(R.id.tvMove).performClick();

		DJZRPlanEvaluateListActivity all = Robolectric.buildActivity(DJZRPlanEvaluateListActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
		fits(all);
		ListView list = (ListView) all.findViewById(R.id.list);
		row(list, "张伟(党群代表)");
		// The list's first child is its pull header, whose height shows the refresh state.
		View header = list.getChildAt(0);
		pull(list);
		// Just after release the header keeps a height while the reload runs; it must then shrink
		// back to zero.
		assertTrue(header.getLayoutParams().height > 0);
		TestSupport.waitFor(() -> header.getLayoutParams().height == 0);
		// Seven evaluations plus the header and footer items.
		assertEquals(7 + 2, list.getAdapter().getCount());
		all.findViewById(R.id.rbDqdb).performClick();
		// Filtering to 党群代表 leaves 3 evaluations, matching the (3) in the label, plus the same two
		// items.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3 + 2);
		row(list, "王芳(党群代表)");
	}

	@Test
	public void anAssignedTaskOpensForHandlingAfterMyAssignmentsWereShown() throws Exception {
		DJZRTaskListActivity tasks = open(hub("worker01").get(), 1, DJZRTaskListActivity.class);
		// Showing tab 2 first is the point of the test: the detail opened from tab 0 afterwards
		// must still allow handling.
		row(tab(tasks, 2), "社区环境整治");
		DJZRPlanDetailActivity detail = detail(tasks, 0, "消防安全检查");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnSubmit).getVisibility());
		assertTrue(detail.findViewById(R.id.etTaskLog).isEnabled());
	}

	@Test
	public void anotherLeaderEvaluatesTheHandledTask() throws Exception {
		// The djzr01 account opens tile 2, the tasks that others handled and this account
		// evaluates.
		DJZRTaskListActivity tasks = open(hub("djzr01").get(), 2, DJZRTaskListActivity.class);
		View task = row(tab(tasks, 0), "十一月党员志愿服务");
		// The row shows the handler's name and the 待评价 status.
		assertTrue(has(task, "李红") && has(task, "待评价"));
		DJZREvaluateDetailActivity detail = evaluation(tasks, task);
		TextView log = (TextView) detail.findViewById(R.id.etTaskLog);
		// The handled task's log loads asynchronously into the detail.
		TestSupport.waitFor(() -> "组织党员志愿者18人开展垃圾分类宣传。".equals(log.getText().toString()));
		((EditText) detail.findViewById(R.id.etEvaluateTitle)).setText("宣传到位，参与面广。");
		// Index 3 is the fourth star of the score row.
		star(detail, 3).performClick();
		detail.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		DJZRTaskListActivity after = Robolectric.buildActivity(DJZRTaskListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// The list started after the submit is the 评价任务 list again.
		assertEquals("评价任务", ((TextView) after.findViewById(R.id.tvTitle)).getText().toString());
		View evaluated = row(tab(after, 1), "十一月党员志愿服务");
		assertTrue(has(evaluated, "已评价"));
		DJZREvaluateDetailActivity readOnly = evaluation(after, evaluated);
		TextView content = (TextView) readOnly.findViewById(R.id.etEvaluateTitle);
		TestSupport.waitFor(() -> "宣传到位，参与面广。".equals(content.getText().toString()));
		// Once evaluated, the content is read-only and the submit button is gone.
		assertFalse(content.isEnabled());
		assertEquals(View.GONE, readOnly.findViewById(R.id.btnSubmit).getVisibility());
	}

	@Test
	public void aDebriefingToEvaluateLinksItsReportAndAnEmptyEvaluationIsRefused() throws Exception {
		DJZRTaskListActivity tasks = open(hub("djzr01").get(), 2, DJZRTaskListActivity.class);
		DJZREvaluateDetailActivity detail = evaluation(tasks, row(tab(tasks, 0), "2024年度述职"));
		TextView report = (TextView) detail.findViewById(R.id.accContent);
		// A debriefing shows its report file name in accContent instead of a task log.
		TestSupport.waitFor(() -> "2024年度述职报告.html".equals(report.getText().toString()));
		assertEquals(View.GONE, detail.findViewById(R.id.tvTaskLog).getVisibility());
		report.performClick();
		Intent visit = shadowOf(detail).getNextStartedActivity();
		assertEquals(VisitActivity.class.getName(), visit.getComponent().getClassName());
		// The report link passes only its relative path in the URL extra.
		assertEquals("Upload/Debriefing/2024_lihong.html", visit.getStringExtra("URL"));

		// Submitting with no text must be refused first.
		detail.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "请填写评价内容".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) detail.findViewById(R.id.etEvaluateTitle)).setText("述职全面。");
		star(detail, 0).performClick();
		// Tapping the first star a second time leaves no score, so the submit after it is refused
		// with 请评价分数.
		star(detail, 0).performClick();
		detail.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(() -> "请评价分数".equals(ShadowToast.getTextOfLatestToast()));
		// Both refusals keep the screen open without starting any screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void theRankingFollowsPositionAndMonth() throws Exception {
		DJRankActivity rank = open(hub("worker01").get(), 3, DJRankActivity.class);
		ListView list = (ListView) rank.findViewById(R.id.lvCommonList);
		View first = row(list, "陈建国");
		// The top row shows its score 8.0 and rank 1, each as a whole text.
		assertTrue(has(first, "8.0") && has(first, "1"));

		// Choosing 社区书记 reloads the list with that position only, so rows of other positions
		// disappear.
		choose(rank, R.id.btnChooseType, "社区书记");
		TestSupport.waitFor(() -> find(list, "陈建国") == null && find(list, "孙丽") != null);
		assertTrue(has(row(list, "李红"), "3.0"));
		// A null item picks the second entry of the time menu, another month, whose list holds a
		// 4.0 score.
		choose(rank, R.id.btnChooseTime, null);
		TestSupport.waitFor(() -> find(list, "4.0") != null);
	}

	@Test
	public void anAssignedTaskGoesToThePositionsChosen() throws Exception {
		ActivityController<DJZRActivity> hub = hub("worker01");
		DJZRCATaskActivity create = open(hub.get(), 4, DJZRCATaskActivity.class);
		((EditText) create.findViewById(R.id.name)).setText("楼道安全巡查");
		((EditText) create.findViewById(R.id.commend)).setText("巡查楼道消防通道。");
		// The position picked decides who gets the task.
		chooseType(create, "党政办主任");
		assertEquals("党政办主任", ((TextView) create.findViewById(R.id.resType)).getText().toString());
		// Start 09:30 and end 18:30, as pickTime always sets minute 30.
		pickTime(create, R.id.startTime, 9);
		pickTime(create, R.id.endTime, 18);
		create.findViewById(R.id.create).performClick();
		TestSupport.waitFor(() -> "恭喜你，交办任务创建成功！".equals(ShadowToast.getTextOfLatestToast()));
		// On success the creation screen finishes itself.
		assertTrue(create.isFinishing());

		DJZRTaskListActivity tasks = open(hub.get(), 1, DJZRTaskListActivity.class);
		// The new task shows up in tab 2 of the assigned tasks, with the text for the chosen
		// position's holder.
		assertTrue(has(row(tab(tasks, 2), "楼道安全巡查"), "郑"));
	}

	@Test
	public void confirmingTheResponsibilitiesBeforeTheyArriveChoosesNone() throws Exception {
		DJZRCATaskActivity create = open(hub("worker01").get(), 4, DJZRCATaskActivity.class);
		create.findViewById(R.id.resType).performClick();
		IntentForResult ask = shadowOf(create).getNextStartedActivityForResult();
		// GetResponsibilityTypes is held back (its task waits in this executor), so it has surely not answered
		List<Runnable> held = new ArrayList<Runnable>();
		// Every AsyncTask started from here on is queued in held instead of running.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		DJZRResTypeActivity types = Robolectric.buildActivity(DJZRResTypeActivity.class, ask.intent).setup().get();
		// Exactly one task was queued, the fetch of the types, so none of them has arrived.
		assertEquals(1, held.size());
		// Confirming at this point must finish the screen without a choice.
		types.findViewById(R.id.tvRight).performClick();
		assertTrue(types.isFinishing());
		shadowOf(create).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		// The returned result leaves the field empty, as nothing was chosen.
		assertEquals("", ((TextView) create.findViewById(R.id.resType)).getText().toString());
	}

	@Test
	public void submitsTheStandInRefusesSayWhy() throws Exception {
		DJZRActivity hub = hub("worker01").get();
		DJZRCATaskActivity create = open(hub, 4, DJZRCATaskActivity.class);
		((EditText) create.findViewById(R.id.name)).setText("组织员培训");
		((EditText) create.findViewById(R.id.commend)).setText("参加组织员业务培训。");
		// The test expects the backend to refuse an assigned task for this position.
		chooseType(create, "街道党工委组织员");
		pickTime(create, R.id.startTime, 9);
		pickTime(create, R.id.endTime, 18);
		create.findViewById(R.id.create).performClick();
		TestSupport.waitFor(() -> "对不起，交办任务创建失败！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused create keeps the form open for another try.
		assertFalse(create.isFinishing());

		// Starts at 16:30 and ends at 9:30, before it begins; the test expects this briefing to be
		// refused.
		DJZRCreateBriefingActivity briefing = newBriefing(hub, "倒序述职", 16, 9);
		TestSupport.waitFor(() -> "您的述职评议创建失败，请稍后尝试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(briefing.isFinishing());
	}

	@Test
	public void debriefingsAreListedShownAndCreated() throws Exception {
		DJZRActivity hub = hub("worker01").get();
		DJZRDebriefingListActivity list = open(hub, 5, DJZRDebriefingListActivity.class);
		DJZRCreateBriefingActivity seeded = briefing(list, "2024年度述职");
		TextView report = (TextView) seeded.findViewById(R.id.accContent);
		TestSupport.waitFor(() -> "2024年度述职报告.html".equals(report.getText().toString()));
		report.performClick();
		// The tap on the report starts a VisitActivity, which loads the report in its WebView.
		String file = shadowOf((WebView) TestSupport.<VisitActivity>next(seeded).findViewById(R.id.webView1)).getLastLoadedUrl();
		// The relative report path from the debriefing is loaded against the backend's base URL.
		assertEquals(TestSupport.backend().url() + "Upload/Debriefing/2024_lihong.html", file);
		assertTrue(TestSupport.served(file).contains("李红，社区书记。"));

		DJZRCreateBriefingActivity created = newBriefing(hub, "2025年一季度述职", 14, 16);
		TestSupport.waitFor(() -> "您的述职评议已经创建成功！".equals(ShadowToast.getTextOfLatestToast()));
		DJZRDebriefingListActivity after = Robolectric.buildActivity(DJZRDebriefingListActivity.class, shadowOf(created).getNextStartedActivity()).setup().get();
		// The created debriefing is looked up in the list started after the submit, and its start
		// time read from its detail.
		String start = ((TextView) briefing(after, "2025年一季度述职").findViewById(R.id.startTime)).getText().toString();
		// pickTime set 14 and minute 30, which the screen shows as the picker's 14时30分 ending.
		assertTrue(start, start.endsWith(" 14时30分"));
	}

	@Test
	public void theScoreLogListsTheUsersBonusesAndPenalties() throws Exception {
		DJZRScoreListActivity scores = open(hub("worker01").get(), 6, DJZRScoreListActivity.class);
		ListView list = (ListView) scores.findViewById(R.id.lvCommonList);
		// Bonuses show with a plus sign and penalties with a minus sign, each as a whole text.
		assertTrue(has(row(list, "党员志愿服务表现突出"), "+4分"));
		assertTrue(has(row(list, "交办任务超期未完成"), "-2分"));
	}

	@Test
	public void theDutyNotesOpenTheirPage() throws Exception {
		HtmlDetailActivity page = open(hub("worker01").get(), 7, HtmlDetailActivity.class);
		assertEquals("责任说明", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.webView1);
		// Tile 7 opens a web page at a fixed path on the backend.
		assertEquals(TestSupport.backend().url() + "Tasks/listindex_wap", shadowOf(web).getLastLoadedUrl());
		assertTrue(TestSupport.served(shadowOf(web).getLastLoadedUrl()).contains("<dt>社区书记</dt><dd>抓好社区党组织建设，落实“三会一课”。</dd>"));
	}

	/** The five evaluation types lie side by side inside the screen, each label unbroken over its count. */
	private static void fits(Activity screen) throws Exception {
		ViewGroup types = (ViewGroup) screen.findViewById(R.id.taskEstimateSelector);
		// Width is zero until layout, so the checks wait for it.
		TestSupport.waitFor(() -> types.getWidth() > 0);
		assertTrue(types.getRight() <= screen.getWindow().getDecorView().getWidth());
		for (int i = 0; i < types.getChildCount(); i++) {
			TextView type = (TextView) types.getChildAt(i);
			// A label must take as many lines as its text has parts split on newlines; for
			// example, 党群代表评\n(3) must take exactly 2 lines, so the type name never wraps.
			assertTrue(type.getText() + " " + type.getLineCount(), type.getRight() <= types.getWidth() && type.getLineCount() == type.getText().toString().split("\n").length);
		}
	}

	/** Logs in, opens 应用 → 党建责任 on 清波街道 and returns the hub. */
	private static ActivityController<DJZRActivity> hub(String account) throws Exception {
		TestSupport.logIn(account);
		com.taltator.mqedt.MainActivity main = TestSupport.main(35);
		TestSupport.tapTile(main, "党建责任");
		// The hub is built from the intent MainActivity started for the tile.
		return Robolectric.buildActivity(DJZRActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** Taps the hub's tile and builds the screen it started. */
	private static <T extends Activity> T open(DJZRActivity hub, int tile, Class<T> screen) {
		GridView grid = (GridView) hub.findViewById(R.id.djzr_gridView);
		// performItemClick needs a view, so one is built from the adapter for the tile's position.
		grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
		Intent intent = shadowOf(hub).getNextStartedActivity();
		// Fails at once if the tile index opened another screen than the one expected.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The hub tile's badge number, "" when hidden. */
	private static String badge(DJZRActivity hub, int tile) {
		GridView grid = (GridView) hub.findViewById(R.id.djzr_gridView);
		// Builds a fresh view from the adapter instead of reading the grid's children, so it works
		// before the grid is laid out.
		ViewGroup icon = (ViewGroup) grid.getAdapter().getView(tile, null, grid).findViewById(R.id.imageView).getParent();
		TextView badge = (TextView) icon.getChildAt(1);
		// A hidden badge reads as "", whatever text it holds.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** Selects the task list's tab and returns its list once loaded. */
	private static ListView tab(DJZRTaskListActivity tasks, int index) throws Exception {
		((TabLayout) tasks.findViewById(R.id.tl)).getTabAt(index).select();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
		// finds the tab's fragment.
		String tag = "android:switcher:" + R.id.vp + ":" + index;
		// Waits until the fragment exists and has created its view, as selecting a tab adds the
		// fragment asynchronously.
		TestSupport.waitFor(() -> tasks.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& tasks.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		// The fragment's root view is the task list itself.
		return (ListView) tasks.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Taps the task on the tab and builds the detail the reply opened. */
	private static DJZRPlanDetailActivity detail(DJZRTaskListActivity tasks, int index, String name) throws Exception {
		View row = row(tab(tasks, index), name);
		// Clears earlier starts, so the intent taken is the one this tap caused.
		shadowOf(tasks).clearNextStartedActivities();
		row.performClick();
		// The detail starts only when the reply to the tap arrives, so the test waits for it.
		TestSupport.waitFor(() -> shadowOf(tasks).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(DJZRPlanDetailActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
	}

	private static DJZREvaluateDetailActivity evaluation(DJZRTaskListActivity tasks, View row) {
		row.performClick();
		// This screen starts directly on the tap, so there is no wait.
		return Robolectric.buildActivity(DJZREvaluateDetailActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
	}

	private static View star(DJZREvaluateDetailActivity detail, int index) {
		// Index 0 is the first star of the score row.
		return ((ViewGroup) detail.findViewById(R.id.activity_eval_act_score)).getChildAt(index);
	}

	/** Opens the popup menu of the button and taps the item (null: the second). */
	private static void choose(Activity screen, int button, String item) {
		screen.findViewById(button).performClick();
		// The menu is read from the latest popup window the application shows.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvPopMenu);
		// Creates the menu's row views so that getChildAt returns them.
		shadowOf(menu).populateItems();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// A null item matches only index 1, the second entry; otherwise the entry must equal
			// item.
			if (item == null ? i == 1 : item.equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(menu.getChildAt(i), i, i);
				return;
			}
		}
		// No matching entry fails the test.
		throw new AssertionError("no item " + item);
	}

	/** Picks the one responsibility in DJZRResTypeActivity (groups from ICC-DB, children from the stand-in). */
	private static void chooseType(DJZRCATaskActivity create, String name) throws Exception {
		create.findViewById(R.id.resType).performClick();
		IntentForResult ask = shadowOf(create).getNextStartedActivityForResult();
		DJZRResTypeActivity types = Robolectric.buildActivity(DJZRResTypeActivity.class, ask.intent).setup().get();
		ExpandableListView groups = (ExpandableListView) types.findViewById(R.id.expendListView);
		// The three groups are there at once, while their children load afterwards.
		assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
		// Group 2's children arrive last, so the test waits on them before expanding.
		TestSupport.waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(2) > 0);
		for (int i = 0; i < 3; i++) {
			// Children are shown as rows only in expanded groups, and row() can only find shown
			// rows.
			groups.expandGroup(i);
		}
		row(groups, name).performClick();
		// tvRight confirms the choice and sets the result read below.
		types.findViewById(R.id.tvRight).performClick();
		// The result goes back to the creation screen as if the responsibility screen had
		// returned.
		shadowOf(create).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
	}

	/** Taps the time field, sets the hour (minute 30) in DateTimePickerActivity and confirms. */
	private static void pickTime(Activity screen, int field, int hour) {
		screen.findViewById(field).performClick();
		IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
		DateTimePickerActivity picker = Robolectric.buildActivity(DateTimePickerActivity.class, ask.intent).setup().get();
		TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker);
		time.setHour(hour);
		// The minute is always 30, so hour 9 gives 09:30.
		time.setMinute(30);
		picker.findViewById(R.id.tvRight).performClick();
		// The picker's result intent is handed back to the screen that asked for the time.
		shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	/** 述职评议 → 创建: fills the form with the times and submits it. */
	private static DJZRCreateBriefingActivity newBriefing(DJZRActivity hub, String name, int startHour, int endHour) {
		DJZRDebriefingListActivity list = open(hub, 5, DJZRDebriefingListActivity.class);
		// The create button must show on the list before the test uses it.
		assertEquals(View.VISIBLE, list.findViewById(R.id.tvRight).getVisibility());
		list.findViewById(R.id.tvRight).performClick();
		DJZRCreateBriefingActivity create = Robolectric.buildActivity(DJZRCreateBriefingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.taskName)).setText(name);
		((EditText) create.findViewById(R.id.taskDemand)).setText("述职内容。");
		pickTime(create, R.id.startTime, startHour);
		pickTime(create, R.id.endTime, endHour);
		// Returns right after the tap; callers wait for the toast themselves.
		create.findViewById(R.id.create).performClick();
		return create;
	}

	/** Taps the debriefing in the list and builds its detail. */
	private static DJZRCreateBriefingActivity briefing(DJZRDebriefingListActivity list, String name) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.lvCommonList);
		View row = row(rows, name);
		// The position comes from getPositionForView, so it counts the list's header item too.
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		return Robolectric.buildActivity(DJZRCreateBriefingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** Pulls the list down and lets go. */
	private static void pull(View list) {
		// A drag from y 10 to y 400 (390 px) and then release, all with time 0.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** The list's row showing text, waiting for it. */
	private static View row(AdapterView<?> list, String text) throws Exception {
		TestSupport.waitFor(() -> find(list, text) != null);
		// Looks the row up again after the wait, as the lambda cannot return it.
		return find(list, text);
	}

	private static View find(AdapterView<?> list, String text) {
		// Forces a 480 by 4000 px layout so the list creates views for its rows; rows below 4000
		// px are never found.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Only the row views the list has created are searched.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (has(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Whether the view, or one inside it, is a visible TextView showing exactly text. */
	private static boolean has(View view, String text) {
		// A hidden TextView never matches, even when its text equals the text sought.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			return text.equals(((TextView) view).getText().toString());
		}
		// Depth first, returning at the first matching descendant.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (has(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
