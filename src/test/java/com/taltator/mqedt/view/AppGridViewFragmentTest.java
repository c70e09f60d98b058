/*
 * Checks the 应用 tab of the main screen: which section titles and tiles appear for a resident, a
 * worker and a guest on different streets, what the tiles open, the newest-activity list and the
 * banner. grid selects the tab, lays the RecyclerView out by hand and reads each cell's tile
 * label, or its section title when the cell has none. Tiles are tapped through
 * TestSupport.tapTile, and the started intent is popped from the main screen's shadow. news pops
 * one more intent and checks that it opens NewsDetailActivity.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.bmfw.BMFWActivity;
import com.taltator.mqedt.communityService.ServiceAppListActivity;
import com.taltator.mqedt.model.Circle;
import com.taltator.mqedt.model.News;
import com.taltator.mqedt.zmxf.ZMXFActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppGridViewFragmentTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void theTabShowsTheStreetsBannerNewestActivitiesAndTiles() throws Exception {
		TestSupport.logIn("resident01");
		MainActivity main = TestSupport.main(1);
		// Section titles and tile labels appear in one ordered list; the same tile label can
		// appear under two sections, so duplicates are expected.
		assertEquals(Arrays.asList("上城区风景旅游局", "i红游", "社区工作", "社区服务", "数据统计", "社工绩效",
				"社区党建", "最美先锋", "红色坐标", "时代先锋", "爱心接力",
				"便民服务", "我来爆料", "社工来访", "便民服务", "天天折扣", "积分兑换", "随拍随录"), grid(main));

		ListView activities = (ListView) main.findViewById(R.id.lvNewActivity);
		// The newest-activity list fills asynchronously; the wait ends at its first row.
		TestSupport.waitFor(() -> activities.getChildCount() > 0);
		assertEquals("江城社区“邻里节”百家宴报名开始", TestSupport.text(activities.getChildAt(0), R.id.tvContent));
		// The count and the third item are read from the adapter, not from child views, which may
		// not all be laid out.
		assertEquals(3, activities.getAdapter().getCount());
		assertEquals("江城社区老年太极拳班招募学员", ((News) activities.getAdapter().getItem(2)).getTitle());
		// Clicking the second row opens that news item's detail.
		shadowOf(activities).performItemClick(1);
		assertEquals("望江门街道周末亲子手工课堂", news(main).getTitle());

		ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.adibanner)).getChildAt(0);
		// The banner's adapter is set only after its data arrives.
		TestSupport.waitFor(() -> banner.getAdapter() != null);
		// The banner is measured and laid out by hand at 480 by 200 pixels so its pages exist as
		// child views that can be clicked.
		banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		banner.layout(0, 0, 480, 200);
		assertEquals(2, banner.getAdapter().getCount());
		banner.getChildAt(1).performClick();
		assertEquals("望江门街道党员志愿服务日", news(main).getTitle());

		// opens and tiles are parallel arrays: tapping tiles[i] must start opens[i].
		Class<?>[] opens = {ServiceAppListActivity.class, HtmlDetailActivity.class, ZMXFActivity.class, BMFWActivity.class,
				StoreListActivity.class, RedeemListActivity.class};
		String[] tiles = {"社区服务", "数据统计", "最美先锋", "便民服务", "天天折扣", "积分兑换"};
		for (int i = 0; i < tiles.length; i++) {
			TestSupport.tapTile(main, tiles[i]);
			assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// This tile opens a web page whose URL carries the user's ID, 1001 for resident01.
		TestSupport.tapTile(main, "红色坐标");
		Intent red = shadowOf(main).getNextStartedActivity();
		assertEquals(HtmlDetailForRedActivity.class.getName(), red.getComponent().getClassName());
		assertEquals(TestSupport.backend().url() + "coordinate/coordinate/index.html?userID=1001", red.getStringExtra("URL"));
	}

	@Test
	public void aCircleTileOpensWithTheUsersCircle() throws Exception {
		TestSupport.logIn("resident01");
		MainActivity main = TestSupport.main(36);
		// a second main screen, whose tile is tapped once more just before it is left
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(left.get()).clearNextStartedActivities();
		TestSupport.tapTile(left.get(), "环保圈圈");
		// The first tap is awaited so the second screen has started something before its list is
		// cleared for the second tap.
		TestSupport.waitFor(() -> shadowOf(left.get()).peekNextStartedActivity() != null);
		shadowOf(left.get()).clearNextStartedActivities();
		TestSupport.tapTile(left.get(), "环保圈圈");
		// The second tap is not awaited before this screen is destroyed; the main screen's own tap
		// afterwards must still start the circle screen.
		left.pause().stop().destroy();
		TestSupport.tapTile(main, "环保圈圈");
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HBQYCircleActivity.class.getName(), intent.getComponent().getClassName());
		Circle circle = (Circle) intent.getSerializableExtra("circle");
		// The circle extra must hold the user's circle, id 190 with authority 3.
		assertEquals(190, circle.getId());
		assertEquals(3, circle.getAuthority());
	}

	@Test
	public void theTilesFollowTheStaffFlagsAndTheStreet() throws Exception {
		TestSupport.logIn("worker01");
		// A worker on street 35 gets extra tiles in the 社区工作 section and lacks others, such as
		// 爱心接力.
		assertEquals(Arrays.asList("上城区风景旅游局", "i红游", "社区工作", "民情走访", "居民大数据", "掌上邮箱", "社区事务", "台账记录",
				"数据统计", "社工绩效", "社区党建", "党建责任", "最美先锋", "红色坐标", "时代先锋",
				"便民服务", "便民服务", "随拍随录"), grid(TestSupport.main(35)));

		TestSupport.logIn(null);
		// The guest on street 36 gets tiles the resident on street 1 lacks, such as 环保圈圈 and 学习银行.
		assertEquals(Arrays.asList("上城区风景旅游局", "i红游", "社区工作", "数据统计", "社工绩效",
				"社区党建", "最美先锋", "红色坐标", "时代先锋", "爱心接力",
				"便民服务", "我来爆料", "社工来访", "环保圈圈", "学习银行", "便民服务", "随拍随录"), grid(TestSupport.main(36)));
	}

	@Test
	public void aGuestIsRefusedWhereATileNeedsAUser() throws Exception {
		TestSupport.logIn(null);
		MainActivity main = TestSupport.main(36);
		// Each of these tiles needs a logged-in user, so for the guest each tap only shows the
		// not-logged-in toast.
		for (String tile : new String[] {"红色坐标", "社工绩效", "我来爆料"}) {
			ShadowToast.reset();
			TestSupport.tapTile(main, tile);
			TestSupport.waitFor(() -> "对不起，您还未登录，请先登录！".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Idling runs any posted work, so a start queued by the refused taps would be caught by
		// the null check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		// The i红游 tile still opens for the guest, with userID=0 in its URL.
		TestSupport.tapTile(main, "i红游");
		assertEquals(TestSupport.backend().url() + "redtour/redtour/index.html?userID=0",
				shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
	}

	@Test
	public void aSectionTitleFoldsAndUnfoldsItsTiles() throws Exception {
		TestSupport.logIn("resident01");
		MainActivity main = TestSupport.main(1);
		List<String> all = grid(main);
		// Tapping the section title folds it: the title stays and the three labels after it
		// vanish; a second tap restores the full list.
		tapSection(main, "社区工作");
		assertEquals(Arrays.asList("上城区风景旅游局", "i红游", "社区工作",
				"社区党建", "最美先锋", "红色坐标", "时代先锋", "爱心接力",
				"便民服务", "我来爆料", "社工来访", "便民服务", "天天折扣", "积分兑换", "随拍随录"), grid(main));
		tapSection(main, "社区工作");
		assertEquals(all, grid(main));
	}

	/** Taps the section title of the 应用 tab (laid out by grid) that shows title. */
	private static void tapSection(MainActivity main, String title) {
		RecyclerView apps = (RecyclerView) main.findViewById(R.id.rvApp);
		// Only laid-out children are searched, so grid must have laid the list out before this is
		// called.
		for (int i = 0; i < apps.getChildCount(); i++) {
			TextView label = (TextView) apps.getChildAt(i).findViewById(R.id.title);
			if (label != null && title.equals(label.getText().toString())) {
				apps.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no section " + title);
	}

	/** The section titles and tile labels of the 应用 tab, in order. */
	private static List<String> grid(MainActivity main) {
		((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
		// Idling lets the tab switch finish before the list is measured.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView apps = (RecyclerView) main.findViewById(R.id.rvApp);
		int width = main.getWindow().getDecorView().getWidth();
		// The list is laid out at the window's width and a fixed 8000-pixel height so it binds
		// every cell that fits, not just those visible on a real screen.
		apps.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		apps.layout(0, 0, width, 8000);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < apps.getChildCount(); i++) {
			TextView label = (TextView) apps.getChildAt(i).findViewById(R.id.textView);
			View icon = apps.getChildAt(i).findViewById(R.id.imageView);
			// the icon lies inside its cell
			assertTrue(icon == null || icon.getWidth() > 0 && icon.getRight() <= apps.getChildAt(i).getWidth());
			// Tile cells have a textView label; section cells have only a title.
			texts.add((label != null ? label : (TextView) apps.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		return texts;
	}

	private static News news(MainActivity main) {
		// Pops the next started intent, so each call consumes one start.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		return (News) intent.getSerializableExtra("News");
	}
}
