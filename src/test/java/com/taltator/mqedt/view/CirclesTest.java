/*
 * Robolectric tests of the circles tab and circle screens on streets 36 and 37: browsing the
 * street's and the user's circles, paging a category, applying to join, the owner reviewing
 * applicants, granting and removing manager rights, removing members, and the big-data rankings.
 * Each test logs in as a fixture account: worker01 acts as owner, resident01 as an ordinary member
 * and circle04 as a refused applicant. It then reaches a screen through MainActivity or openCircle
 * and follows each started screen with next(). Backend replies are asynchronous, so tests poll
 * with waitFor and waitForToast.
 */
package com.taltator.mqedt.view;

import static com.taltator.mqedt.TestSupport.next;
import static com.taltator.mqedt.TestSupport.openCircle;
import static com.taltator.mqedt.TestSupport.row;
import static com.taltator.mqedt.TestSupport.tap;
import static com.taltator.mqedt.TestSupport.waitFor;
import static com.taltator.mqedt.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.model.Circle;
import com.taltator.mqedt.model.CircleAct;
import com.taltator.mqedt.model.Circler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 圈子 tab (street 37, 小营街道): circles, categories, joining, applications, members, big data. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test so the fixture circles, members and applicants below are
		// available.
		TestSupport.backend();
	}

	@Test
	public void theTabShowsTheStreetsAndMyCirclesAndOpensThem() throws Exception {
		TestSupport.logIn("resident01");
		MainActivity main = TestSupport.main(37);
		((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
		LinearLayout street = (LinearLayout) main.findViewById(R.id.circle_fixed_layout);
		// The street's fixed circles arrive asynchronously; the test waits for exactly two rows
		// before reading them.
		waitFor(() -> street.getChildCount() == 2);
		assertTrue(TestSupport.shows(row(street, "小营摄影圈"), "已加入"));

		ListView joined = (ListView) main.findViewById(R.id.circle_joined_list);
		tap(joined, "相约星期五");
		// A circle from the joined list opens HBQYCircleActivity, while a street circle opens a
		// home screen titled with its name.
		assertTrue(next(main) instanceof HBQYCircleActivity);
		tap(street, "小营读书会");
		assertEquals("小营读书会", ((TextView) next(main).findViewById(R.id.circle_home_title)).getText().toString());
		// The category and big-data entries each start their own activity, checked here by type
		// only.
		main.findViewById(R.id.circle_types_entry).performClick();
		assertTrue(next(main) instanceof CircleTypeActivity);
		main.findViewById(R.id.circle_data_entry).performClick();
		assertTrue(next(main) instanceof CircleDataActivity);
	}

	@Test
	public void theTileOpensTheDedicatedCircleAndItsPanels() throws Exception {
		TestSupport.logIn("worker01");
		MainActivity main = TestSupport.main(36);
		TestSupport.tapTile(main, "环保圈圈");
		// Tapping the tile starts its activity asynchronously, so the test waits for a started
		// intent before calling next().
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		HBQYCircleActivity circle = next(main);
		// For the owner the label reads as already joined, and the applications entry is visible.
		assertEquals("已加入", ((TextView) circle.findViewById(R.id.hbqy_circle_apply_text)).getText().toString());
		assertEquals(View.VISIBLE, circle.findViewById(R.id.hbqy_circle_application).getVisibility());
		circle.findViewById(R.id.hbqy_circle_memeber).performClick();
		CircleMemberListActivity members = next(circle);
		// The member list is a RecyclerView filled after a backend reply, hence the wait for a
		// known member row.
		waitFor(() -> row((RecyclerView) members.findViewById(R.id.rvList), "王小明") != null);
		circle.findViewById(R.id.hbqy_circle_activity).performClick();
		CircleActListActivity acts = next(circle);
		assertEquals("相约星期五", ((TextView) acts.findViewById(R.id.tvTitle)).getText().toString());
		// The activity list's title is the circle's name, and its right button offers creation.
		assertEquals("新建", ((TextView) acts.findViewById(R.id.tvRight)).getText().toString());
	}

	@Test
	public void aCategoryListsItsCirclesPageByPage() throws Exception {
		TestSupport.logIn("resident01");
		MainActivity main = TestSupport.main(37);
		((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
		main.findViewById(R.id.circle_types_entry).performClick();
		CircleTypeActivity types = next(main);
		ListView typeList = (ListView) types.findViewById(R.id.list);
		// Waits for the categories to load before tapping one, because the tap searches the rows
		// by text.
		waitFor(() -> row(typeList, "志愿公益") != null);
		tap(typeList, "兴趣爱好");

		CircleListActivity circles = next(types);
		assertEquals("兴趣爱好", ((TextView) circles.findViewById(R.id.tvTitle)).getText().toString());
		ListView list = (ListView) circles.findViewById(R.id.list);
		// The adapter has one extra item before the circles and a footer after them, so count - 2
		// is the number of circles: 10 on the first page.
		waitFor(() -> list.getAdapter().getCount() - 2 == 10);
		// Position 1 is the first circle; getIsApply is 1 for a circle that resident01 has already
		// joined.
		Circle first = (Circle) list.getAdapter().getItem(1);
		assertEquals("小营摄影圈", first.getTitle());
		assertEquals(1, first.getIsApply());
		// The footer view is built with getView at the last position, and clicking its first child
		// loads the next page.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		// The second page adds one circle, giving 11 circles.
		waitFor(() -> list.getAdapter().getCount() - 2 == 11);
		// Position 11 is the 11th circle, the one the second page loaded, since circles occupy
		// positions 1 to 11.
		list.performItemClick(null, 11, 0);
		assertTrue(next(circles) instanceof CircleActivity);
	}

	@Test
	public void applyingToJoinPutsTheCircleUnderReview() throws Exception {
		TestSupport.logIn("resident01");
		CircleActivity circle = openCircle(37, "小营读书会");
		TextView label = (TextView) circle.findViewById(R.id.circle_home_apply_text);
		assertEquals("申请加入", label.getText().toString());
		// Applying succeeds and the label changes to under review on the same screen.
		circle.findViewById(R.id.circle_home_apply).performClick();
		waitForToast("恭喜您，申请提交成功！");
		assertEquals("审核中", label.getText().toString());
		// Reopening the circle shows the same status, so it comes from the backend and is not only
		// local screen state.
		CircleActivity again = openCircle(37, "小营读书会");
		assertEquals("审核中", ((TextView) again.findViewById(R.id.circle_home_apply_text)).getText().toString());
	}

	@Test
	public void theOwnerAdmitsOneApplicantAndRefusesAnother() throws Exception {
		TestSupport.logIn("worker01");
		CircleActivity circle = openCircle(37, "小营摄影圈");
		// Only the owner sees the applications entry; aMemberMayNeitherAuthorizeNorRemove checks
		// that it is GONE for a member.
		assertEquals(View.VISIBLE, circle.findViewById(R.id.circle_home_application).getVisibility());
		circle.findViewById(R.id.circle_home_application).performClick();
		CircleApplicantListActivity applicants = next(circle);
		ListView list = (ListView) applicants.findViewById(R.id.list);
		waitFor(() -> row(list, "吴芳") != null);
		View admitted = row(list, "吴芳");
		// Agreeing updates the same row in place to its agreed status without reloading the list.
		admitted.findViewById(R.id.agree).performClick();
		waitForToast("恭喜你，该成员已经成为圈友，操作成功！");
		assertTrue(TestSupport.shows(admitted, "已同意"));
		View refused = row(list, "郑强");
		// Rejecting updates its row to the refused status in the same way.
		refused.findViewById(R.id.reject).performClick();
		waitForToast("恭喜你，该成员的申请已经被拒绝，操作成功！");
		assertTrue(TestSupport.shows(refused, "已拒绝"));

		circle.findViewById(R.id.circle_home_member).performClick();
		CircleMemberListActivity members = next(circle);
		waitFor(() -> row((RecyclerView) members.findViewById(R.id.rvList), "吴芳") != null);
		// The admitted applicant now appears among the members; the refused one does not.
		assertNull(row((RecyclerView) members.findViewById(R.id.rvList), "郑强"));

		// the refused applicant may not apply again the same day
		TestSupport.logIn("circle04");
		CircleActivity again = openCircle(37, "小营摄影圈");
		// The refusal blocks a new application, and the label stays at apply to join.
		again.findViewById(R.id.circle_home_apply).performClick();
		waitForToast("对不起，您被踢出或被拒绝，一天之内不能申请！");
		assertEquals("申请加入", ((TextView) again.findViewById(R.id.circle_home_apply_text)).getText().toString());
	}

	@Test
	public void theOwnerMakesAManagerAndRemovesAMember() throws Exception {
		TestSupport.logIn("worker01");
		CircleActivity circle = openCircle(37, "小营摄影圈");
		circle.findViewById(R.id.circle_home_member).performClick();
		CircleMemberListActivity members = next(circle);
		RecyclerView list = (RecyclerView) members.findViewById(R.id.rvList);
		tap(list, "陈静");
		CircleMemberActivity member = next(members);
		TextView status = (TextView) member.findViewById(R.id.authorize_status);
		// Each click on authorize toggles manager rights: unauthorised to authorised and back,
		// each with its own success toast.
		assertEquals("未授权", status.getText().toString());
		member.findViewById(R.id.authorize).performClick();
		waitForToast("恭喜你，该成员已经授权为管理员，操作成功！");
		assertEquals("已授权", status.getText().toString());
		member.findViewById(R.id.authorize).performClick();
		waitForToast("恭喜你，该成员已经取消授权为管理员，操作成功！");
		assertEquals("未授权", status.getText().toString());

		// two screens of the same member: the second removal finds no member
		tap(list, "周涛");
		// Both screens of the same member are opened before either removal.
		CircleMemberActivity first = next(members);
		tap(list, "周涛");
		CircleMemberActivity second = next(members);
		first.findViewById(R.id.kickout).performClick();
		// Removal asks for confirmation in an AlertDialog, and its positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("恭喜您，当前成员已经成功被踢出当前圈子！");
		// A successful removal closes the member screen.
		assertTrue(first.isFinishing());
		second.findViewById(R.id.kickout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The second screen's member has already been removed, so the backend refuses and this
		// screen stays open.
		waitForToast("对不起，当前用户为非圈友，无法踢出！");
		assertTrue(!second.isFinishing());
	}

	@Test
	public void aMemberMayNeitherAuthorizeNorRemove() throws Exception {
		TestSupport.logIn("resident01");
		CircleActivity circle = openCircle(37, "小营摄影圈");
		// A plain member does not see the applications entry.
		assertEquals(View.GONE, circle.findViewById(R.id.circle_home_application).getVisibility());
		circle.findViewById(R.id.circle_home_member).performClick();
		CircleMemberListActivity members = next(circle);
		tap((RecyclerView) members.findViewById(R.id.rvList), "李红");
		CircleMemberActivity owner = next(members);
		// The member opens the owner's page, where the status reads as owner.
		assertEquals("（圈主）", ((TextView) owner.findViewById(R.id.authorize_status)).getText().toString());
		owner.findViewById(R.id.authorize).performClick();
		waitForToast("对不起，您无权进行授权或取消授权！");
		owner.findViewById(R.id.kickout).performClick();
		waitForToast("对不起，您无权踢出圈友！");
		// Both actions are refused with toasts and no confirmation dialog is ever shown, so the
		// rights check comes before the dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void bigDataShowsTotalsAndRankings() throws Exception {
		TestSupport.logIn("resident01");
		MainActivity main = TestSupport.main(37);
		((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
		main.findViewById(R.id.circle_data_entry).performClick();
		CircleDataActivity data = next(main);
		TextView circles = (TextView) data.findViewById(R.id.layout_circle).findViewById(R.id.count);
		// The total is filled asynchronously; the test only requires at least 14 circles.
		waitFor(() -> circles.getText().length() > 0);
		assertTrue(Integer.parseInt(circles.getText().toString()) >= 14);
		ListView popular = (ListView) data.findViewById(R.id.circle);
		ListView acts = (ListView) data.findViewById(R.id.activity);
		ListView people = (ListView) data.findViewById(R.id.circler);
		// Each of the three rankings starts with 3 rows.
		waitFor(() -> popular.getCount() == 3 && acts.getCount() == 3 && people.getCount() == 3);
		// each ranking is laid out with its rows, under the screen's own title bar alone
		waitFor(() -> popular.getChildCount() > 0 && acts.getChildCount() > 0 && people.getChildCount() > 0);
		// Non-zero heights show the lists were actually measured and laid out, not just given
		// adapters.
		assertTrue(popular.getHeight() > 0 && acts.getHeight() > 0 && people.getHeight() > 0);
		assertNull(data.getSupportActionBar());
		assertEquals("小营摄影圈", ((Circle) popular.getItemAtPosition(0)).getTitle());
		assertEquals("人像摄影练习", ((CircleAct) acts.getItemAtPosition(0)).getTitle());
		assertEquals("陈静", ((Circler) people.getItemAtPosition(0)).getName());

		// The more button extends the popular circles ranking to 8 rows and then hides itself.
		data.findViewById(R.id.circle_more).performClick();
		waitFor(() -> popular.getCount() == 8);
		assertEquals(View.GONE, data.findViewById(R.id.circle_more).getVisibility());
		// Clicking the first activity row opens CircleActActivity2 showing that activity's title.
		acts.performItemClick(null, 0, 0);
		CircleActActivity2 act = next(data);
		assertNotNull(act);
		assertEquals("人像摄影练习", ((TextView) act.findViewById(R.id.circle_act_title)).getText().toString());
	}
}
