/*
 * Walks the 爱心接力 feature end to end against the backend set up before each test. It covers the
 * TaskMainActivity entry screen and its location fix, and TasksActivity's tabs for listing and
 * filtering tasks. It also covers applying for, cancelling and finishing a task in
 * TasksDetailActivity, submitting a wish with a photo, and the yearly statistics and rankings.
 * Each screen is built from the intent the previous screen started, so every step relies on the
 * click before it having started exactly that activity. openTasks reaches the task list,
 * fragmentView scopes view lookups to one tab, and pick answers a picker screen.
 */
package com.taltator.mqedt.loverelay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.control.GPSLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoveRelayTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void loveRelayLocatesAndSkipOpensTheTasks() throws Exception {
		TestSupport.logIn("resident01");
		MainActivity main = TestSupport.main(1);
		TestSupport.tapTile(main, "爱心接力");
		TaskMainActivity love = Robolectric.buildActivity(TaskMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		// Every provider the manager lists gets the same fix, so whichever provider GPSLauncher
		// listens to reports 120.17 and 30.23.
		LocationManager locations = (LocationManager) love.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locations.getAllProviders()) {
			Location fix = new Location(provider);
			fix.setLongitude(120.17);
			fix.setLatitude(30.23);
			fix.setTime(System.currentTimeMillis());
			shadowOf(locations).simulateLocation(fix);
		}
		// Runs the listener callbacks before GPSLauncher's coordinates are read; the 1e-9
		// tolerance requires them unchanged.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(120.17, GPSLauncher.getGPSTools().getLongitude(), 1e-9);
		assertEquals(30.23, GPSLauncher.getGPSTools().getLatitude(), 1e-9);

		// The right title button starts TasksActivity, which is checked by class name only,
		// without being built.
		love.findViewById(R.id.tvRight).performClick();
		assertEquals(TasksActivity.class.getName(), shadowOf(love).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void allTasksPageAndFollowTheFilterAndTheTypeTabs() throws Exception {
		TasksActivity tasks = openTasks("resident01", 1);
		ListView list = (ListView) tasks.findViewById(R.id.tasks_listview);
		// The first page holds 10 rows. The footer hint's parent is the load-more control, and
		// tapping it must bring in 为社区图书室募集图书.
		TestSupport.waitFor(() -> TestSupport.rows(list).size() == 10);
		((View) list.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		TestSupport.waitForRow(list, "为社区图书室募集图书");

		// The all-tasks tab's tvRight opens a filter dialog; choosing 候潮社区 and 报名中 and submitting
		// leaves exactly these two tasks, in this order.
		fragmentView(tasks, R.id.fragment_all).findViewById(R.id.tvRight).performClick();
		View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		TestSupport.withText(filter, "候潮社区").performClick();
		TestSupport.withText(filter, "报名中").performClick();
		filter.findViewById(R.id.tvSubimt).performClick();
		TestSupport.waitFor(() -> TestSupport.texts(list, R.id.tvContent).equals(Arrays.asList("为候潮社区困难家庭孩子捐书包", "帮助独居老人更换灯泡")));

		// The type tab narrows the filtered list further to one of those two tasks, so the filter
		// stays in force when the type changes.
		tasks.findViewById(R.id.ll_public_welfare_wish).performClick();
		TestSupport.waitFor(() -> TestSupport.texts(list, R.id.tvContent).equals(Arrays.asList("为候潮社区困难家庭孩子捐书包")));
	}

	@Test
	public void aTaskIsAppliedForCancelledAndFinished() throws Exception {
		TasksActivity tasks = openTasks("resident01", 1);
		// waitForRow returns the loaded row; clicking it starts TasksDetailActivity, which is
		// built from that intent.
		TestSupport.waitForRow((ListView) tasks.findViewById(R.id.tasks_listview), "为江城社区独居老人送餐").performClick();
		TasksDetailActivity detail = Robolectric.buildActivity(TasksDetailActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
		TextView people = (TextView) detail.findViewById(R.id.tv_current_people);
		// Before applying, the count reads 0人 and the address row is hidden; both change after the
		// success toast.
		assertEquals("0人", people.getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.tr_address).getVisibility());

		detail.findViewById(R.id.tv_immediately_apply).performClick();
		TestSupport.toast("恭喜您，报名成功！");
		assertEquals("1人", people.getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tr_address).getVisibility());
		assertEquals("江城路1号", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());

		// Cancelling asks for confirmation first, so TestSupport.confirm comes before the toast.
		// Afterwards the count returns to 0人 and the apply button shows again.
		detail.findViewById(R.id.tv_cancel_apply).performClick();
		TestSupport.confirm();
		TestSupport.toast("恭喜您，撤销成功！");
		assertEquals("0人", people.getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_immediately_apply).getVisibility());

		// Applies again so the task can be finished; finishing hides tv_over_apply and shows
		// tv_audit_apply instead of the apply button.
		detail.findViewById(R.id.tv_immediately_apply).performClick();
		TestSupport.toast("恭喜您，报名成功！");
		detail.findViewById(R.id.tv_over_apply).performClick();
		TestSupport.confirm();
		TestSupport.toast("用户完成任务!");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_audit_apply).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_over_apply).getVisibility());
	}

	@Test
	public void applyingNeedsAnAuthenticatedAccountAndAFreePlace() throws Exception {
		// love01 is refused in a dialog rather than a toast, and the dialog's android.R.id.message
		// carries the authentication text.
		TasksActivity tasks = openTasks("love01", 1);
		TestSupport.waitForRow((ListView) tasks.findViewById(R.id.tasks_listview), "帮助行动不便的老人理发").performClick();
		TasksDetailActivity detail = Robolectric.buildActivity(TasksDetailActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.tv_immediately_apply).performClick();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("账户未实名认证无法报名\n 请先进行账户实名认证！", message.getText().toString());

		// resident01 may apply, but this task is full, so the count stays at 1人 and the apply
		// button stays visible.
		tasks = openTasks("resident01", 1);
		TestSupport.waitForRow((ListView) tasks.findViewById(R.id.tasks_listview), "为候潮社区困难家庭孩子捐书包").performClick();
		detail = Robolectric.buildActivity(TasksDetailActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.tv_immediately_apply).performClick();
		TestSupport.toast("报名失败，报名名额已满！");
		assertEquals("1人", ((TextView) detail.findViewById(R.id.tv_current_people)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_immediately_apply).getVisibility());
	}

	@Test
	public void aSubmittedWishWithItsPhotoShowsInMyTasks() throws Exception {
		TasksActivity tasks = openTasks("resident01", 1);
		// The submit tab's type and region come from picker screens through pick, while the
		// address and content are typed.
		tasks.findViewById(R.id.radio_submit).performClick();
		pick(tasks, R.id.etTaskType, "生活微心愿");
		pick(tasks, R.id.etRegion, "江城社区");
		((EditText) tasks.findViewById(R.id.etAddress)).setText("江城路3号");
		((EditText) tasks.findViewById(R.id.etTaskContent)).setText("想为腿脚不便的老伴借一台轮椅");
		// The first photo box's first child opens a source dialog. Item 0 starts an activity for
		// result, which is answered with the test resource placeholder.png copied into the cache
		// directory and passed as a file Uri.
		ViewGroup firstBox = (ViewGroup) ((ViewGroup) tasks.findViewById(R.id.pbg)).getChildAt(0);
		firstBox.getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult gallery = shadowOf(tasks).getNextStartedActivityForResult();
		File picture = new File(tasks.getCacheDir(), "wheelchair.png");
		try (InputStream in = getClass().getResourceAsStream("/backend/placeholder.png")) {
			Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		shadowOf(tasks).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		tasks.findViewById(R.id.btnSubmit).performClick();
		TestSupport.toast("您的心愿已上报成功！");
		// A successful submit clears the content field, which is how the form signals it is ready
		// for the next wish.
		assertEquals("", ((EditText) tasks.findViewById(R.id.etTaskContent)).getText().toString());

		tasks.findViewById(R.id.radio_myTasks).performClick();
		// The my-tasks tab's own tvRight is tapped before the new wish is awaited; its row must
		// show the picked type and region and the photo boxes.
		fragmentView(tasks, R.id.fragment_myTasks).findViewById(R.id.tvRight).performClick();
		View row = TestSupport.waitForRow((ListView) tasks.findViewById(R.id.tasks_mylistview), "想为腿脚不便的老伴借一台轮椅");
		assertEquals("生活微心愿", ((TextView) row.findViewById(R.id.tvTaskType)).getText().toString());
		assertEquals("江城社区", ((TextView) row.findViewById(R.id.tvRegion)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.photoboxes).getVisibility());
	}

	@Test
	public void aWishNeedsAPhoneOfEightDigits() throws Exception {
		TasksActivity tasks = openTasks("resident01", 1);
		tasks.findViewById(R.id.radio_submit).performClick();
		pick(tasks, R.id.etTaskType, "生活微心愿");
		((EditText) tasks.findViewById(R.id.etPhone)).setText("8700123");
		((EditText) tasks.findViewById(R.id.etTaskContent)).setText("短号码的心愿");
		// 8700123 has seven digits, one short of eight, so the submit is refused and the typed
		// content is kept.
		tasks.findViewById(R.id.btnSubmit).performClick();
		TestSupport.toast("请确认联系号码是否填写正确！");
		assertEquals("短号码的心愿", ((EditText) tasks.findViewById(R.id.etTaskContent)).getText().toString());
	}

	@Test
	public void aTypeChosenBeforeGoingBackIsChosenAgain() throws Exception {
		TasksActivity tasks = openTasks("resident01", 1);
		tasks.findViewById(R.id.radio_submit).performClick();
		pick(tasks, R.id.etTaskType, "生活微心愿");
		// tvLeft on the submit tab returns to TaskMainActivity, and a fresh TasksActivity is built
		// from there to check that the chosen type does not carry over.
		fragmentView(tasks, R.id.fragment_submit).findViewById(R.id.tvLeft).performClick();
		TaskMainActivity love = Robolectric.buildActivity(TaskMainActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
		love.findViewById(R.id.tvRight).performClick();
		tasks = Robolectric.buildActivity(TasksActivity.class, shadowOf(love).getNextStartedActivity()).setup().get();

		tasks.findViewById(R.id.radio_submit).performClick();
		// The new form's type is empty, so submitting without choosing one gives the type prompt.
		assertEquals("", ((EditText) tasks.findViewById(R.id.etTaskType)).getText().toString());
		((EditText) tasks.findViewById(R.id.etTaskContent)).setText("没选类型的心愿");
		tasks.findViewById(R.id.btnSubmit).performClick();
		TestSupport.toast("请选择爱心任务类型！");
	}

	@Test
	public void myTasksOpenTheirDetail() throws Exception {
		TasksActivity tasks = openTasks("resident01", 1);
		tasks.findViewById(R.id.radio_myTasks).performClick();
		// Opening a my-tasks row passes flag 1. The detail for this 执行中 task shows the address and
		// the finish button, but not the cancel button.
		TestSupport.waitForRow((ListView) tasks.findViewById(R.id.tasks_mylistview), "两新党组织共建社区读书角").performClick();
		Intent open = shadowOf(tasks).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("flag", 0));
		TasksDetailActivity detail = Robolectric.buildActivity(TasksDetailActivity.class, open).setup().get();
		assertEquals("执行中", ((TextView) detail.findViewById(R.id.tv_present_status)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tr_address).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_over_apply).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel_apply).getVisibility());
	}

	@Test
	public void statisticsAndRankingsFollowTheYear() throws Exception {
		// love02 on street 36 reads the ranking tab. Only taskCount is awaited; rate and the
		// people count are read right after it reaches 2, with no wait of their own.
		TasksActivity tasks = openTasks("love02", 36);
		tasks.findViewById(R.id.radio_rank).performClick();
		TextView taskCount = (TextView) tasks.findViewById(R.id.layout_task).findViewById(R.id.count);
		TextView rate = (TextView) tasks.findViewById(R.id.layout_percent).findViewById(R.id.count);
		TestSupport.waitFor(() -> "2".equals(taskCount.getText().toString()));
		assertEquals("50", rate.getText().toString());
		assertEquals("1", ((TextView) tasks.findViewById(R.id.layout_people).findViewById(R.id.count)).getText().toString());
		ListView people = (ListView) tasks.findViewById(R.id.list_loverelay_personalrank);
		View first = TestSupport.waitForRow(people, "worker01");
		assertEquals("爱心成就：30", ((TextView) first.findViewById(R.id.tv_score)).getText().toString());
		ListView communities = (ListView) tasks.findViewById(R.id.list_loverelay_communityrank);
		TestSupport.waitFor(() -> TestSupport.texts(communities, R.id.tv_userName).equals(Arrays.asList("岳王社区", "东坡社区")));
		assertEquals("爱心任务:1个,完成1次,排名第1", ((TextView) TestSupport.rows(communities).get(0).findViewById(R.id.tv_score)).getText().toString());

		tasks.findViewById(R.id.btnChooseYear).performClick();
		// The year button opens a popup; clicking position 1 picks the second year, after which
		// the community order flips and the scores change.
		PopupWindow years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView yearList = (ListView) years.getContentView().findViewById(R.id.lvPopMenu);
		yearList.performItemClick(null, 1, 1);
		assertEquals("2017年", ((TextView) tasks.findViewById(R.id.btnChooseYear)).getText().toString());
		TestSupport.waitFor(() -> TestSupport.texts(communities, R.id.tv_userName).equals(Arrays.asList("东坡社区", "岳王社区")));
		assertEquals("爱心任务:1个,完成0次,排名第1", ((TextView) TestSupport.rows(communities).get(0).findViewById(R.id.tv_score)).getText().toString());
		// withText returns null when no view in the row shows that text, so the earlier
		// second-place score must be gone.
		assertNull(TestSupport.withText(TestSupport.rows(communities).get(1), "爱心任务:1个,完成1次,排名第2"));
	}

	/** Logs in, opens 爱心接力 from the 应用 tab of the street and taps 跳过. */
	private static TasksActivity openTasks(String account, int street) throws Exception {
		TestSupport.logIn(account);
		MainActivity main = TestSupport.main(street);
		TestSupport.tapTile(main, "爱心接力");
		TaskMainActivity love = Robolectric.buildActivity(TaskMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		love.findViewById(R.id.tvRight).performClick();
		// The task list is built from the intent the skip button started, and setup drives it
		// through to resume.
		return Robolectric.buildActivity(TasksActivity.class, shadowOf(love).getNextStartedActivity()).setup().get();
	}

	private static View fragmentView(TasksActivity tasks, int id) {
		// Title buttons such as tvRight and tvLeft share ids across tabs, so they are looked up
		// inside one tab's fragment view instead of the activity.
		return tasks.getSupportFragmentManager().findFragmentById(id).getView();
	}

	/** Taps the picker field and picks the item showing text. */
	private static void pick(TasksActivity tasks, int field, String text) {
		tasks.findViewById(field).performClick();
		// Picker fields start an activity for result; the reply is TestSupport.choose's data for
		// the item showing text, as if that item had been picked on the picker screen.
		IntentForResult ask = shadowOf(tasks).getNextStartedActivityForResult();
		shadowOf(tasks).receiveResult(ask.intent, Activity.RESULT_OK, TestSupport.choose(ask.intent, text));
	}

}
