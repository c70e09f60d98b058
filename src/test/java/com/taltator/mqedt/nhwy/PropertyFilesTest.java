/*
 * Exercises the property-file screens started from EstateMenuActivity against the local backend.
 * Covered are the menu tiles, the file-type list and paged file lists. Also covered are creating a
 * file, moving a file through approval, dispatch, check and evaluation in NHWYFileDetailActivity's
 * tabs, and the searchable component lists. Each test logs in, then starts each screen from the
 * intent its predecessor recorded. files reaches a type's list, and open waits for a file's loaded
 * detail. tab brings a fragment's page forward before its views are used, and items reads past the
 * list's header/footer wrapper.
 */
package com.taltator.mqedt.nhwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.view.EstateMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Property files (NHWY), started from their menu EstateMenuActivity: WY-1 .. WY-5. */
@RunWith(RobolectricTestRunner.class)
public class PropertyFilesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void theMenuOpensTheFileTypes() throws Exception {
		TestSupport.logIn("worker01");
		EstateMenuActivity menu = TestSupport.start(EstateMenuActivity.class, new Intent());
		// The funding tile starts nothing, so tapTile returns null and only the toast appears.
		assertNull(tapTile(menu, "资金管理"));
		TestSupport.waitForToast("正在建设中...敬请期待");
		NHWYFileTypeListActivity types = TestSupport.start(NHWYFileTypeListActivity.class, tapTile(menu, "案卷管理"));
		ListView list = (ListView) types.findViewById(R.id.list);
		assertEquals("[全部案卷, 待审批案卷, 待派单案卷, 待结案案卷, 已完成案卷]", TestSupport.texts(list, R.id.name).toString());
		// A type's position is its code: 待结案案卷, fourth in the list, is sent as type 3 with its
		// title as typeStr.
		TestSupport.row(list, "待结案案卷").performClick();
		Intent files = shadowOf(types).getNextStartedActivity();
		assertEquals(3, files.getIntExtra("type", -1));
		assertEquals("待结案案卷", files.getStringExtra("typeStr"));
	}

	@Test
	public void aGuestIsAskedToLogIn() throws Exception {
		TestSupport.logIn(null);
		EstateMenuActivity menu = TestSupport.start(EstateMenuActivity.class, new Intent());
		// A guest's tap is refused with a toast before any screen starts.
		assertNull(tapTile(menu, "案卷管理"));
		TestSupport.waitForToast("对不起，您还未登录，请先登录！");
	}

	@Test
	public void aTypesFilesComePageByPage() throws Exception {
		TestSupport.logIn("worker01");
		NHWYFileListActivity all = files(0);
		ListView list = (ListView) all.findViewById(R.id.lvCommonList);
		assertEquals("全部案卷", TestSupport.text(all, R.id.tvTitle));
		// Waits for a first page of 10, then loads more through the footer. The loop then checks
		// that no number repeats across pages and that WY2012 is not among them.
		TestSupport.waitFor(() -> items(list).size() == 10);
		((View) list.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		TestSupport.waitFor(() -> items(list).size() > 10);
		List<String> numbers = new ArrayList<String>();
		for (Object file : items(list)) {
			assertFalse(numbers.contains(((NHWYFile) file).getNumber()));
			numbers.add(((NHWYFile) file).getNumber());
		}
		assertFalse(numbers.contains("WY2012"));

		ListView done = (ListView) files(4).findViewById(R.id.lvCommonList);
		TestSupport.waitFor(() -> !items(done).isEmpty());
		// Type 4, the completed list, must hold only files whose state is 4 or more.
		for (Object file : items(done)) {
			assertTrue(((NHWYFile) file).getState() >= 4);
		}
	}

	@Test
	public void aNewFileShowsAmongThoseToApprove() throws Exception {
		TestSupport.logIn("worker01");
		// fill picks the component, repair and community and types the address; the content and
		// one photo complete the form.
		NHWYCreateFileActivity create = fill(form(), "清波门1幢1单元西侧");
		((EditText) create.findViewById(R.id.etEventContent)).setText("楼道灯全部不亮");
		create.findViewById(R.id.ivPhoto1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 of the photo dialog starts an activity for result, which is answered with
		// TestSupport.pickedPicture's data.
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, TestSupport.pickedPicture());
		create.findViewById(R.id.btnSubmit).performClick();
		// A successful create finishes the form. The intent it started opens the files awaiting
		// approval, where the new file comes first.
		TestSupport.waitFor(create::isFinishing);
		assertEquals("您的案卷已经创建成功！", ShadowToast.getTextOfLatestToast());

		NHWYFileListActivity toApprove = TestSupport.start(NHWYFileListActivity.class, shadowOf(create).getNextStartedActivity());
		ListView list = (ListView) toApprove.findViewById(R.id.lvCommonList);
		TestSupport.waitFor(() -> !items(list).isEmpty());
		NHWYFile file = (NHWYFile) items(list).get(0);
		assertEquals("清波门1幢1单元西侧", file.getAddress());
		// The repair name is the one picked in fill, and the address is the one typed there.
		assertEquals("楼道灯不亮", file.getRepairName());
		assertEquals("清波门社区", file.getRegionName());
		assertEquals("待审批", file.getStateStr());
	}

	@Test
	public void aFileWithoutContentIsRefused() throws Exception {
		TestSupport.logIn("worker01");
		// A submit with nothing chosen is refused, and the repair field refuses to open until a
		// component type is chosen.
		NHWYCreateFileActivity create = form();
		create.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitForToast("请选择部件类型");
		create.findViewById(R.id.etRepair).performClick();
		TestSupport.waitForToast("请先选择部件类型");
		// Everything but the content is filled, so the submit still fails with the failure toast
		// and the form stays open.
		fill(create, "清波门2幢东侧");
		// a finger's tap reaches the repair type again once a component is chosen
		assertTrue(create.findViewById(R.id.etRepair).isClickable());
		create.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitForToast("您的案卷创建失败，请稍后尝试");
		assertFalse(create.isFinishing());
	}

	@Test
	public void aFilesFundingIsApprovedThenItsUnitChosen() throws Exception {
		TestSupport.logIn("worker01");
		// WY2001 passes through three lists in turn. It is approved in type 1 with funding 1500,
		// gets its unit chosen in type 2, and shows that unit in type 3; each save finishes the
		// detail.
		NHWYFileDetailActivity detail = open(1, "WY2001");
		assertEquals("2幢电梯运行时异响明显", TestSupport.text(tab(detail, NHWYFileDetailCommitFragment.class), R.id.etEventContent));
		View approval = tab(detail, NHWYFileDetailApprovalFragment.class);
		((EditText) approval.findViewById(R.id.etFunding)).setText("1500");
		((EditText) approval.findViewById(R.id.etOpinion)).setText("同意更换电梯门机");
		save(detail);

		detail = open(2, "WY2001");
		assertEquals("同意更换电梯门机", TestSupport.text(tab(detail, NHWYFileDetailApprovalFragment.class), R.id.etOpinion));
		// Funding typed as 1500 comes back as 1500.0, formatted from a number rather than echoed
		// as text.
		assertEquals("1500.0", TestSupport.text(tab(detail, NHWYFileDetailApprovalFragment.class), R.id.etFunding));
		NHWYFileDetailDealOrderFragment order = fragment(detail, NHWYFileDetailDealOrderFragment.class);
		// The dealer's units load asynchronously, so the company picker opens only once the list
		// is filled. Choosing a unit fills its phone, 13900000001.
		TestSupport.waitFor(() -> !order.units.isEmpty());
		order.getView().findViewById(R.id.etCompanyName).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
		shadowOf(detail).receiveResult(ask.intent, Activity.RESULT_OK, TestSupport.choose(ask.intent, "清波电梯维保公司"));
		assertEquals("13900000001", TestSupport.text(order.getView(), R.id.etPhone));
		save(detail);

		detail = open(3, "WY2001");
		View unit = tab(detail, NHWYFileDetailDealOrderFragment.class);
		TestSupport.waitFor(() -> "清波电梯维保公司".equals(TestSupport.text(unit, R.id.etCompanyName)));
		assertEquals("陈工", TestSupport.text(unit, R.id.etName));
	}

	@Test
	public void theCheckAndTheEvaluationEachMoveTheFileOn() throws Exception {
		TestSupport.logIn("worker01");
		NHWYFileDetailActivity detail = open(3, "WY2005");
		View unit = tab(detail, NHWYFileDetailDealOrderFragment.class);
		// Waits until the dispatch tab shows a company before filling the check tab and saving.
		TestSupport.waitFor(() -> TestSupport.text(unit, R.id.etCompanyName).length() > 0);
		View check = tab(detail, NHWYFileDetailVerifyFragment.class);
		((EditText) check.findViewById(R.id.etContent)).setText("已更换声控开关");
		((EditText) check.findViewById(R.id.etName)).setText("周核实");
		save(detail);

		detail = open(4, "WY2005");
		assertEquals("已更换声控开关", TestSupport.text(fragment(detail, NHWYFileDetailVerifyFragment.class).getView(), R.id.etContent));
		View evaluation = tab(detail, NHWYFileDetailEvaluationFragment.class);
		((EditText) evaluation.findViewById(R.id.etJM)).setText("很满意");
		save(detail);

		// After the evaluation, WY2005 must appear in the completed list with state 已评价.
		ListView done = (ListView) files(4).findViewById(R.id.lvCommonList);
		TestSupport.waitFor(() -> file(done, "WY2005") != null);
		assertEquals("已评价", TestSupport.text(TestSupport.row(done, "WY2005"), R.id.tvState));
	}

	@Test
	public void aTypedCompanyThatWasNotChosenIsRefused() throws Exception {
		TestSupport.logIn("worker01");
		NHWYFileDetailActivity detail = open(2, "WY2003");
		((EditText) tab(detail, NHWYFileDetailDealOrderFragment.class).findViewById(R.id.etCompanyName)).setText("自找的施工队");
		detail.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitForToast("请选择维修公司");
		assertFalse(detail.isFinishing());
	}

	@Test
	public void aSaveTheServerRefusesLeavesTheFileOpen() throws Exception {
		TestSupport.logIn("worker01");
		NHWYFileDetailActivity detail = open(4, "WY2009");
		((EditText) tab(detail, NHWYFileDetailCommitFragment.class).findViewById(R.id.etEventContent)).setText("");
		detail.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitForToast("案卷上报提交失败！\n请重新提交");
		assertFalse(detail.isFinishing());
		detail = open(4, "WY2009");
		assertEquals("化粪池管道堵塞", TestSupport.text(tab(detail, NHWYFileDetailCommitFragment.class), R.id.etEventContent));
	}

	@Test
	public void aFileThatDoesNotLoadClosesItsDialog() throws Exception {
		TestSupport.logIn("worker01");
		// An intent naming no file cannot load, so the detail finishes itself with the network
		// toast, and its latest alert dialog is no longer showing.
		NHWYFileDetailActivity detail = TestSupport.start(NHWYFileDetailActivity.class, new Intent());
		TestSupport.waitFor(detail::isFinishing);
		assertEquals("网络异常！\n请稍后重新尝试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void theComponentAddressAndUnitListsAreSearched() throws Exception {
		TestSupport.logIn("worker01");
		EstateMenuActivity menu = TestSupport.start(EstateMenuActivity.class, new Intent());
		// Each row holds a tile title, a search text and the expected names after the search,
		// which are compared against the list's toString.
		String[][] lists = {{"部件管理", "电梯", "[清波门2幢电梯, 清波门1幢电梯]"}, {"户址管理", "HZ003", "[清波门2幢1单元]"},
				{"施工单位管理", "水电", "[劳动路水电安装队]"}};
		for (String[] each : lists) {
			NHWYComponentListActivity components = TestSupport.start(NHWYComponentListActivity.class, tapTile(menu, each[0]));
			ListView list = (ListView) components.findViewById(R.id.lvCommonList);
			// At least two items must load before searching, so the shorter result shows that the
			// search took effect.
			TestSupport.waitFor(() -> items(list).size() >= 2);
			((EditText) components.findViewById(R.id.etSearchText)).setText(each[1]);
			components.findViewById(R.id.btnSearch).performClick();
			TestSupport.waitFor(() -> names(list).toString().equals(each[2]));
		}
	}

	/** The file list of a type, reached from the menu's 案卷管理. */
	private static NHWYFileListActivity files(int type) {
		EstateMenuActivity menu = TestSupport.start(EstateMenuActivity.class, new Intent());
		NHWYFileTypeListActivity types = TestSupport.start(NHWYFileTypeListActivity.class, tapTile(menu, "案卷管理"));
		ListView list = (ListView) types.findViewById(R.id.list);
		// initFileTypeList gives the title at the index, so type serves as both the list position
		// and the code the type list sends.
		TestSupport.row(list, ((NHWYFileType) NHWYFileType.initFileTypeList().get(type)).getFileType()).performClick();
		return TestSupport.start(NHWYFileListActivity.class, shadowOf(types).getNextStartedActivity());
	}

	/** The detail of a file in the list of a type, loaded. */
	private static NHWYFileDetailActivity open(int type, String number) throws Exception {
		NHWYFileListActivity files = files(type);
		ListView list = (ListView) files.findViewById(R.id.lvCommonList);
		TestSupport.waitFor(() -> file(list, number) != null);
		TestSupport.row(list, number).performClick();
		NHWYFileDetailActivity detail = TestSupport.start(NHWYFileDetailActivity.class, shadowOf(files).getNextStartedActivity());
		// Waits until the pager has an adapter, which tab needs in order to find the fragments'
		// pages.
		TestSupport.waitFor(() -> ((ViewPager) detail.findViewById(R.id.vp)).getAdapter() != null);
		return detail;
	}

	/** The new-file form, from the types' 新建. */
	private static NHWYCreateFileActivity form() {
		EstateMenuActivity menu = TestSupport.start(EstateMenuActivity.class, new Intent());
		NHWYFileTypeListActivity types = TestSupport.start(NHWYFileTypeListActivity.class, tapTile(menu, "案卷管理"));
		// tvRight on the type list starts the new-file form.
		types.findViewById(R.id.tvRight).performClick();
		return TestSupport.start(NHWYCreateFileActivity.class, shadowOf(types).getNextStartedActivity());
	}

	/** The form with component, repair, community and address filled in. */
	private static NHWYCreateFileActivity fill(NHWYCreateFileActivity create, String address) throws Exception {
		// Waits for the form's private parents list before picking a component, and for items
		// before picking a repair, since those pickers need them loaded.
		TestSupport.waitFor(() -> !ReflectionHelpers.<List<?>>getField(create, "parents").isEmpty());
		pick(create, R.id.comType, "公共照明");
		TestSupport.waitFor(() -> !ReflectionHelpers.<List<?>>getField(create, "items").isEmpty());
		pick(create, R.id.etRepair, "楼道灯不亮");
		pick(create, R.id.etCommunity, "清波门社区");
		((EditText) create.findViewById(R.id.etEventAdress)).setText(address);
		return create;
	}

	private static void pick(Activity activity, int field, String choice) {
		activity.findViewById(field).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, TestSupport.choose(ask.intent, choice));
	}

	private static void save(NHWYFileDetailActivity detail) throws Exception {
		detail.findViewById(R.id.btnSubmit).performClick();
		// A save counts as done only when the detail finishes and the latest toast reads 提交成功.
		TestSupport.waitFor(detail::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the menu's tile; the screen it started, or null. */
	private static Intent tapTile(EstateMenuActivity menu, String title) {
		GridView grid = (GridView) menu.findViewById(R.id.estate_gridview);
		// Clears earlier started activities so a tile that starts nothing returns null instead of
		// an old intent.
		shadowOf(menu).clearNextStartedActivities();
		// GridView children exist only after layout; populateItems creates them so the tile can be
		// found by its text.
		shadowOf(grid).populateItems();
		View tile = TestSupport.row(grid, title);
		grid.performItemClick(tile, grid.indexOfChild(tile), 0);
		return shadowOf(menu).getNextStartedActivity();
	}

	private static <T extends Fragment> T fragment(NHWYFileDetailActivity detail, Class<T> type) {
		for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		// No fragment of that class means the detail has no such tab, which is reported as a test
		// failure.
		throw new AssertionError("no tab " + type);
	}

	/** The view of a tab, brought to the front. */
	private static View tab(NHWYFileDetailActivity detail, Class<? extends Fragment> type) {
		Fragment tab = fragment(detail, type);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vp);
		// Shows the page whose adapter item is this fragment; executePendingTransactions then
		// attaches its view so getView returns it.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			if (((NHWYFileDetailActivity.NHWYFragmentPagerAdapter) pager.getAdapter()).getItem(i) == tab) {
				pager.setCurrentItem(i);
			}
		}
		detail.getSupportFragmentManager().executePendingTransactions();
		return tab.getView();
	}

	private static List<Object> items(ListView list) {
		List<Object> items = new ArrayList<Object>();
		// The list wraps its adapter in a HeaderViewListAdapter for the header and footer, and
		// reading the wrapped adapter skips those. A list with no adapter yet gives an empty
		// result.
		for (int i = 0; list.getAdapter() != null && i < ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); i++) {
			items.add(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i));
		}
		return items;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (Object item : items(list)) {
			// Every item is cast to NHWYComponent, which holds for all three lists searched above.
			names.add(((NHWYComponent) item).getName());
		}
		return names;
	}

	private static NHWYFile file(ListView list, String number) {
		for (Object file : items(list)) {
			// Returns the first file with that number, or null, which waitFor callers poll until
			// it changes.
			if (number.equals(((NHWYFile) file).getNumber())) {
				return (NHWYFile) file;
			}
		}
		return null;
	}
}
