/*
 * Robolectric tests of the main screen's news tab and of the version check run when the tab
 * starts. Before each test, setUp prepares the backend; each test then logs in or uses a guest
 * (null), builds the main screen with TestSupport.main, waits for its asynchronous loads and
 * clicks tiles or rows. The activities those clicks start are built through
 * Robolectric.buildActivity(...).setup(), and their lists are read through their adapters or
 * listData. checkVersionAtStart sets NewsFragment's private static CHECK_VERSION flag back to true
 * and clears toasts, so the next main screen runs the check again and its toast is the one
 * observed.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.News;
import com.taltator.mqedt.util.load.FileCache;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The 身边 tab: NEWS-1..5, 7, 8 and the version check UPD-1. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void theTabShowsTheStreetsAdsFixedColumnsAndTheUsersRecommendations() throws Exception {
		TestSupport.logIn("news01");
		MainActivity main = TestSupport.main(1);
		// The banner's pager is the first child of the ad view.
		final ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.adiNewsBanner)).getChildAt(0);
		final GridView columns = (GridView) main.findViewById(R.id.news_columns);
		final ListView recommends = (ListView) main.findViewById(R.id.lvRecommendList);
		// the lists are laid out on the screen: each has a height and shows its rows
		TestSupport.waitFor(() -> banner.getAdapter() != null && columns.getChildCount() == 2 && recommends.getChildCount() > 0);

		assertEquals(2, banner.getAdapter().getCount());
		// A nonzero height shows that the grid and list were measured and laid out, not just
		// filled.
		assertTrue(columns.getHeight() > 0 && recommends.getHeight() > 0);
		assertEquals("社区公告", TestSupport.text(columns.getChildAt(0), R.id.tvName));
		assertEquals("办事指南", TestSupport.text(columns.getChildAt(1), R.id.tvName));
		assertEquals("望江门街道党员志愿服务日", TestSupport.text(recommends.getChildAt(0), R.id.tvTitle));
		// Three recommendations are loaded, though only the first is checked as drawn on screen.
		assertEquals(3, recommends.getCount());
		assertEquals("望江门街道“两学一做”专题党课", ((News) recommends.getItemAtPosition(2)).getTitle());
	}

	@Test
	public void aRecommendationOpensItsPageWithTheUserAndShares() throws Exception {
		TestSupport.logIn("news01");
		MainActivity main = TestSupport.main(1);
		final ListView recommends = (ListView) main.findViewById(R.id.lvRecommendList);
		TestSupport.waitFor(() -> recommends.getCount() == 3);
		// Clicks the second recommendation.
		shadowOf(recommends).performItemClick(1);

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("候潮社区党员冬训学习会", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		// The page loaded is the news page for item 14, with the logged-in user's id appended as
		// userID.
		assertEquals(TestSupport.backend().url() + "News/News_wap/14?userID=1200",
				shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl());
		// tvRight is clicked once for the plain page and once for the long-address page loaded
		// below.
		detail.findViewById(R.id.tvRight).performClick();
		// a page reached from it whose address is longer than a weibo text
		((WebView) detail.findViewById(R.id.webView1)).loadUrl(TestSupport.backend().url() + "News/News_wap/14?userID=1200&from=" + new String(new char[100]).replace('\0', 'a'));
		detail.findViewById(R.id.tvRight).performClick();
	}

	@Test
	public void aFixedColumnListsItsNewsPageByPage() throws Exception {
		TestSupport.logIn(null);
		MainActivity main = TestSupport.main(1);
		final GridView columns = (GridView) main.findViewById(R.id.news_columns);
		TestSupport.waitFor(() -> columns.getCount() == 2);
		// Opens the first fixed column.
		shadowOf(columns).performItemClick(0);

		NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("社区公告", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
		final RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvList);
		// The first page holds ten news items; onLoadMore adds two more, making twelve, so index
		// 11 is the last.
		TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 10);
		assertEquals("望江门街道关于开展消防安全检查的通知", list.listData.get(0).getTitle());
		list.onLoadMore();
		TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 12);
		assertEquals("江城社区租房登记提醒", list.listData.get(11).getTitle());
		// scrolling down and back up hands the rows of text news and of picture news to each other
		for (int i : new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0}) {
			// TestSupport.row binds the row at position i, and the back-and-forth order makes rows
			// drawn for one kind of news be used again for the other.
			View row = TestSupport.row(rows, i);
			News news = list.listData.get(i);
			// Type 0 is text news, which shows its content; any other type shows a picture
			// instead.
			boolean picture = news.getType() != 0;
			assertEquals(news.getTitle(), TestSupport.text(row, R.id.tvTitle));
			assertEquals(news.getTitle(), picture ? View.GONE : View.VISIBLE, row.findViewById(R.id.tvContent).getVisibility());
			assertEquals(news.getTitle(), picture ? View.VISIBLE : View.GONE, row.findViewById(R.id.ivPic).getVisibility());
		}
	}

	@Test
	public void moreRecommendationsComePageByPage() throws Exception {
		TestSupport.logIn(null);
		MainActivity main = TestSupport.main(1);
		// tvMove opens the longer recommendation list.
		main.findViewById(R.id.tvMove).performClick();

		final NewsMoreListActivity more = Robolectric.buildActivity(NewsMoreListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("个性化推荐", ((TextView) more.findViewById(R.id.tvTitle)).getText().toString());
		// At least ten are loaded on the first page; one onLoadMore brings the total to exactly
		// twenty.
		TestSupport.waitFor(() -> more.listData.size() >= 10);
		assertEquals("江城社区“邻里节”百家宴报名开始", more.listData.get(0).getTitle());
		more.onLoadMore();
		TestSupport.waitFor(() -> more.listData.size() == 20);
	}

	@Test
	public void signingInWorksOnceADayAndAGuestIsSentToRegister() throws Exception {
		TestSupport.logIn("news03");
		MainActivity main = TestSupport.main(1);
		main.findViewById(R.id.news_sign_rLayout).performClick();
		TestSupport.waitFor(() -> "恭喜您，签到成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A second sign-in on the same day is refused with its own toast.
		main.findViewById(R.id.news_sign_rLayout).performClick();
		TestSupport.waitFor(() -> "谢谢您，今天已经签到，不能重复签到！".equals(ShadowToast.getTextOfLatestToast()));

		TestSupport.logIn(null);
		// The main screen is built again after the guest log-in.
		main = TestSupport.main(1);
		main.findViewById(R.id.news_sign_rLayout).performClick();
		TestSupport.waitFor(() -> "对不起，请先到首页注册！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void otherStreetsTilesOpenTheirActivityAndPhoneColumns() throws Exception {
		TestSupport.logIn(null);
		MainActivity main = TestSupport.main(35);
		// Street 35's tile shows activities instead of patrol.
		assertTrue(TestSupport.shows(main.findViewById(R.id.news_activity_rLayout), "社区活动"));
		main.findViewById(R.id.news_activity_rLayout).performClick();
		NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("推荐活动", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
		final RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvList);
		TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 3);
		assertEquals("清波街道红色寻访之旅", list.listData.get(0).getTitle());

		main.findViewById(R.id.news_phone_rLayout).performClick();
		list = Robolectric.buildActivity(NewsListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("便民电话", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
		// The list variable is assigned twice, so the lambda reads a final copy of it.
		final NewsListActivity phones = list;
		TestSupport.waitFor(() -> phones.listData.size() == 3);
		assertEquals("清波街道便民服务中心电话", phones.listData.get(0).getTitle());
	}

	@Test
	public void streetOnesPatrolAndQuickEntriesOpenForAUser() throws Exception {
		TestSupport.logIn("news01");
		MainActivity main = TestSupport.main(1);
		// On street 1, the same tile is labelled patrol and opens the patrol screen.
		assertTrue(TestSupport.shows(main.findViewById(R.id.news_activity_rLayout), "巡防"));
		main.findViewById(R.id.news_activity_rLayout).performClick();
		assertEquals(PatrolActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.quick_entry_event).performClick();
		assertEquals(MyEventActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.quick_entry_yq).performClick();
		Intent yq = shadowOf(main).getNextStartedActivity();
		assertEquals(HtmlDetailActivity.class.getName(), yq.getComponent().getClassName());
		assertEquals("舆情直播间", yq.getStringExtra("title"));
		// The live-opinion address is the server's base address with the user's id 1200 appended.
		assertEquals(WebService.server.getYqUrl() + "1200", yq.getStringExtra("URL"));
	}

	@Test
	public void streetOnesPatrolAndMyEventsRefuseAGuest() throws Exception {
		TestSupport.logIn(null);
		MainActivity main = TestSupport.main(1);
		main.findViewById(R.id.news_activity_rLayout).performClick();
		TestSupport.waitFor(() -> "您还未登录，请先登录！".equals(ShadowToast.getTextOfLatestToast()));
		main.findViewById(R.id.quick_entry_event).performClick();
		TestSupport.waitFor(() -> "对不起，您还未登录，请先登录！".equals(ShadowToast.getTextOfLatestToast()));
		// After refusing a guest, neither tile starts an activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theVersionCheckSaysTheSameVersionIsTheLatest() throws Exception {
		checkVersionAtStart();
		// Building the main screen runs the check, because checkVersionAtStart has just set the
		// flag again.
		TestSupport.main(1);
		TestSupport.waitFor(() -> "已为最新版本无需更新".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Lowering the app's versionName to 0.9 makes the backend's version newer, so an update is
		// offered.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "0.9";
		checkVersionAtStart();
		MainActivity main = TestSupport.main(1);
		TestSupport.waitFor(() -> main.getFragmentManager().findFragmentByTag("updateDialog") != null);
		DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("updateDialog");
		// The dialog's fourth child holds its buttons, and the second of these is the update
		// button.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(3);
		assertEquals("立即更新", ((TextView) buttons.getChildAt(1)).getText().toString());
		buttons.getChildAt(1).performClick();

		// The install screen is started from the application context once the download has
		// finished, so the test polls until it appears.
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(new FileCache().getThumbDir(), "1.0.apk");
		// The download is saved as 1.0.apk in FileCache's thumb directory, at 16 KiB.
		assertEquals(16 * 1024, apk.length());
	}

	/** The tab checks the version once a process; this starts as a new process would. */
	private static void checkVersionAtStart() throws Exception {
		Field check = NewsFragment.class.getDeclaredField("CHECK_VERSION");
		check.setAccessible(true);
		// Passing null as the target sets the static field.
		check.set(null, true);
		// Clearing toasts makes sure the next toast read comes from the new check.
		ShadowToast.reset();
	}
}
