/*
 * Drives the community-service screens under Robolectric against seeded backend data, as several
 * accounts in turn. home() logs in and opens the service home, and the other helpers build on it:
 * category() then detail() or order() for services, orders(), list() and open() for the order,
 * coupon, review and payment lists. next() turns the intent an activity last started into a fully
 * set-up activity of the expected class. Screens that return a result are built from
 * getNextStartedActivityForResult, and their result is handed back with receiveResult. Several
 * activities stay alive at once, so one account can act on a screen that another account's later
 * step has made stale.
 */
package com.taltator.mqedt.communityService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;
import com.taltator.mqedt.view.HtmlDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Community services (社区服务): resident01 orders from worker01; sqfw01's seeded orders are served by sqfw02. */
@RunWith(RobolectricTestRunner.class)
public class CommunityServiceTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void homeRefusesGuestsAndOffersIncomingOrdersToServicersOnly() throws Exception {
		ServiceAppListActivity home = home(null);
		// each category button shows its own word beside it
		int[] categories = {R.id.id_iv_service_qsnfw, R.id.id_iv_service_zcfw, R.id.id_iv_service_bmfw,
				R.id.id_iv_service_wlfw, R.id.id_iv_service_jzbj, R.id.id_iv_service_jdwx};
		String[] names = home.getResources().getStringArray(R.array.service_names);
		for (int i = 0; i < categories.length; i++) {
			// Each string-array entry is split on commas, and only its first part must appear in
			// the button's parent.
			assertTrue(TestSupport.shows((View) home.findViewById(categories[i]).getParent(), names[i].split(",")[0]));
		}
		home.findViewById(R.id.myOrder).performClick();
		TestSupport.waitForToast("对不起，您还未登录，请先登录！");
		// The guest gets only a toast, and no screen is started.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(View.INVISIBLE, home("resident01").findViewById(R.id.tvRight).getVisibility());

		home = home("worker01");
		home.findViewById(R.id.tvRight).performClick();
		Intent incoming = shadowOf(home).getNextStartedActivity();
		assertEquals("来单处理", incoming.getStringExtra("title"));
		// The worker's tvRight opens the incoming list, told apart from the own-orders list only
		// by these extras.
		assertEquals(2, incoming.getIntExtra("orderTypeID", 0));
	}

	@Test
	public void aCategoryListsItsServicesWithScores() throws Exception {
		GridView grid = category("resident01", R.id.id_iv_service_bmfw);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("代购代缴", text(cell, R.id.tvIcoName));
		assertEquals("服务价格:￥10", text(cell, R.id.tvIcoNamePrice));
		// The first 便民服务 service is expected with its seeded price, average score and comment
		// count.
		assertEquals("平均分:5.0", text(cell, R.id.tvAvgScore));
		assertEquals("评论(1)", text(cell, R.id.tvCommentCount));
	}

	@Test
	public void aServiceIsOrderedFromItsDetail() throws Exception {
		ServiceAppClassDetailActivity detail = detail("resident01", R.id.id_iv_service_bmfw, 1);
		ListView rows = (ListView) detail.findViewById(R.id.lv_service_class_details);
		row(rows, "图文详情").performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(HtmlDetailActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("URL").endsWith("CommunityService/Detail.aspx?CServiceID=302"));
		// The page the detail links to is loaded through the WebView, and TestSupport.served reads
		// what the backend served for that URL.
		String served = TestSupport.served(shadowOf((WebView) TestSupport.start(HtmlDetailActivity.class, page).findViewById(R.id.webView1)).getLastLoadedUrl());
		assertTrue(served, served.contains("上门理发") && served.contains("￥15") && served.contains("理发师上门为老人和行动不便者理发。"));

		detail.findViewById(R.id.orderBtn).performClick();
		TestSupport.waitForToast("恭喜你，派单成功！");
		// A successful order moves straight on to the customer's order list, where the new order
		// starts as 派单待确认.
		ListView mine = (ListView) next(detail, ServiceOrderListActivity.class).findViewById(R.id.list);
		TestSupport.waitFor(() -> row(mine, "上门理发") != null);
		assertEquals("派单待确认", text(row(mine, "上门理发"), R.id.state));
	}

	@Test
	public void theOrderListsShowMineAndIncoming() throws Exception {
		ListView mine = orders("resident01", R.id.myOrder);
		TestSupport.waitFor(() -> row(mine, "陪同就医") != null);
		assertEquals("支付已确认", text(row(mine, "陪同就医"), R.id.state));
		assertEquals("派单已取消", text(row(mine, "日常保洁"), R.id.state));

		ListView incoming = orders("worker01", R.id.tvRight);
		TestSupport.waitFor(() -> row(incoming, "青少年课业辅导") != null);
		// The worker's incoming list leaves out 空调清洗, an order that is handled by sqfw02.
		assertNull(row(incoming, "空调清洗"));
	}

	@Test
	public void theServicerAcceptsAnOrderAndConfirmsAPayment() throws Exception {
		order("resident01", R.id.id_iv_service_zcfw, "助残陪护");
		ServiceOrderDetailActivity incoming = open("worker01", R.id.tvRight, "助残陪护");
		Button accept = (Button) incoming.findViewById(R.id.aButton);
		assertEquals("确认接单", accept.getText().toString());
		accept.performClick();
		TestSupport.waitFor(() -> "派单已确认".equals(accept.getText().toString()));
		ListView mine = orders("resident01", R.id.myOrder);
		// The acceptance must also reach the customer's own list, which is reloaded from a fresh
		// home.
		TestSupport.waitFor(() -> row(mine, "助残陪护") != null && "派单已确认".equals(text(row(mine, "助残陪护"), R.id.state)));

		// The second half uses a seeded order of sqfw02's whose state offers 确认收款 instead of
		// acceptance.
		Button confirm = (Button) open("sqfw02", R.id.tvRight, "热水器维修").findViewById(R.id.aButton);
		assertEquals("确认收款", confirm.getText().toString());
		confirm.performClick();
		TestSupport.waitFor(() -> "支付已确认".equals(confirm.getText().toString()));
	}

	@Test
	public void anOrderTheServicerAcceptedCannotBeCancelledNorACancelledOneAccepted() throws Exception {
		order("resident01", R.id.id_iv_service_qsnfw, "暑期托管");
		// The customer's screen is opened before the worker accepts, so its button still offers
		// 取消派单 when it is clicked.
		ServiceOrderDetailActivity customer = open("resident01", R.id.myOrder, "暑期托管");
		Button accept = (Button) open("worker01", R.id.tvRight, "暑期托管").findViewById(R.id.aButton);
		accept.performClick();
		TestSupport.waitFor(() -> "派单已确认".equals(accept.getText().toString()));
		Button cancel = (Button) customer.findViewById(R.id.aButton);
		assertEquals("取消派单", cancel.getText().toString());
		cancel.performClick();
		// The backend refuses the stale cancel and the screen then moves to the order's current
		// state.
		TestSupport.waitForToast("服务人员已接单，无法取消");
		TestSupport.waitFor(() -> "服务已完成".equals(cancel.getText().toString()));

		order("resident01", R.id.id_iv_service_wlfw, "助餐送餐");
		// Here the worker's screen is opened before the customer cancels, so its accept button is
		// the stale one.
		Button late = (Button) open("worker01", R.id.tvRight, "助餐送餐").findViewById(R.id.aButton);
		ServiceOrderDetailActivity cancelling = open("resident01", R.id.myOrder, "助餐送餐");
		cancelling.findViewById(R.id.aButton).performClick();
		Button cancelled = (Button) cancelling.findViewById(R.id.bButton);
		TestSupport.waitFor(() -> "派单已取消".equals(cancelled.getText().toString()));
		late.performClick();
		// Accepting the cancelled order is refused with a toast, and the button then shows the
		// cancelled state.
		TestSupport.waitForToast("派单已取消");
		TestSupport.waitFor(() -> "派单已取消".equals(late.getText().toString()));
	}

	@Test
	public void theServicerSetsThePriceTheCustomerThenSees() throws Exception {
		ServiceOrderDetailActivity detail = open("sqfw02", R.id.tvRight, "燃气灶维修");
		Button done = (Button) detail.findViewById(R.id.aButton);
		assertEquals("服务已完成", done.getText().toString());
		done.performClick();
		IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
		ServicePriceUpdateActivity price = Robolectric.buildActivity(ServicePriceUpdateActivity.class, ask.intent).setup().get();
		// The original price is read from the whole window, since it is shown outside the
		// activity's own field lookups.
		assertEquals("¥ 70", text(price.getWindow().getDecorView(), R.id.tvOriginalPrice));
		((EditText) price.findViewById(R.id.etActualPrice)).setText("75.5");
		((EditText) price.findViewById(R.id.etRemark)).setText("更换了阀门");
		price.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(price::isFinishing);
		// The price screen's result must be passed back by hand, because Robolectric does not
		// deliver it on its own.
		shadowOf(detail).receiveResult(ask.intent, shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());
		TestSupport.waitFor(() -> "价格更改".equals(done.getText().toString()));

		ServiceOrderDetailActivity customer = open("sqfw01", R.id.myOrder, "燃气灶维修");
		assertEquals("去支付", ((Button) customer.findViewById(R.id.aButton)).getText().toString());
		// orderDetails joins the actual price and the remark with blank lines between the labelled
		// parts.
		assertEquals("实际价格：\n75.5\n\n备注：\n更换了阀门", text(customer.getWindow().getDecorView(), R.id.orderDetails));
	}

	@Test
	public void anOrderIsPaidInCashLessACoupon() throws Exception {
		ServiceOrderDetailActivity detail = open("sqfw01", R.id.myOrder, "空调清洗");
		IntentForResult ask = toPay(detail);
		ServiceOrderPayActivity pay = Robolectric.buildActivity(ServiceOrderPayActivity.class, ask.intent).setup().get();
		Spinner coupons = (Spinner) pay.findViewById(R.id.spinner);
		TestSupport.waitFor(() -> coupons.getAdapter() != null);
		// The pay screen loads three coupon entries, and entry 0 brings the total to ¥75.00.
		assertEquals(3, coupons.getAdapter().getCount());
		coupons.setSelection(0);
		TestSupport.waitFor(() -> "¥75.00".equals(text(pay.getWindow().getDecorView(), R.id.tvPayNum)));
		pay.findViewById(R.id.aButton).performClick();
		TestSupport.waitFor(pay::isFinishing);
		// After the pay screen finishes, its result sets the order to 支付待确认 without reloading.
		shadowOf(detail).receiveResult(ask.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("支付待确认", ((Button) detail.findViewById(R.id.aButton)).getText().toString());
		// the screen still offers 刷新: the paid order comes back with its coupon and the struck-through original price
		TextView refresh = (TextView) detail.findViewById(R.id.tvRight);
		assertEquals("刷新", refresh.getText().toString());
		refresh.performClick();
		TestSupport.waitFor(() -> "¥ 75.00".equals(text(detail.getWindow().getDecorView(), R.id.servicePrice)));
		assertEquals("红包抵扣了5元", text(detail.getWindow().getDecorView(), R.id.serviceCoupons));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.serviceCoupons).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.serviceOPrice).getVisibility());

		// A second detail screen opened fresh from the list shows the same coupon and price, so
		// they come from the backend and not only from the first screen.
		View paid = open("sqfw01", R.id.myOrder, "空调清洗").getWindow().getDecorView();
		assertEquals("¥ 75.00", text(paid, R.id.servicePrice));
		assertEquals("红包抵扣了5元", text(paid, R.id.serviceCoupons));
	}

	@Test
	public void withoutAlipayTheOrderStaysUnpaid() throws Exception {
		ServiceOrderDetailActivity detail = open("sqfw01", R.id.myOrder, "冰箱维修");
		ServiceOrderPayActivity pay = Robolectric.buildActivity(ServiceOrderPayActivity.class, toPay(detail).intent).setup().get();
		pay.findViewById(R.id.bButton).performClick();
		// bButton asks for the Alipay app through a URI intent, and the test waits until that
		// request is queued.
		TestSupport.waitFor(() -> "alipayqr://platformapi/startapp?saId=10000007".equals(
				shadowOf(pay).peekNextStartedActivityForResult().intent.getDataString()));
		IntentForResult alipay = shadowOf(pay).getNextStartedActivityForResult();
		// Clearing the dialog record first means only a dialog shown on the cancelled result would
		// be seen below.
		ShadowAlertDialog.reset();
		shadowOf(pay).receiveResult(alipay.intent, Activity.RESULT_CANCELED, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		TextView refresh = (TextView) detail.findViewById(R.id.tvRight);
		assertEquals("刷新", refresh.getText().toString());
		refresh.performClick();
		AlertDialog reading = ShadowAlertDialog.getLatestAlertDialog();
		// Refresh shows a dialog while it reloads, and the test waits for it to close before it
		// checks that the order is still unpaid.
		TestSupport.waitFor(() -> !reading.isShowing());
		assertEquals("去支付", ((Button) detail.findViewById(R.id.aButton)).getText().toString());
	}

	@Test
	public void aPriceChangedWhilePayingIsCaught() throws Exception {
		ServiceOrderDetailActivity detail = open("sqfw01", R.id.myOrder, "洗衣机维修");
		IntentForResult ask = toPay(detail);
		// The pay screen is built before the servicer changes the price, so it still holds the old
		// amount.
		ServiceOrderPayActivity pay = Robolectric.buildActivity(ServiceOrderPayActivity.class, ask.intent).setup().get();

		ServiceOrderDetailActivity servicer = open("sqfw02", R.id.tvRight, "洗衣机维修");
		servicer.findViewById(R.id.aButton).performClick();
		ServicePriceUpdateActivity price = Robolectric.buildActivity(ServicePriceUpdateActivity.class,
				shadowOf(servicer).getNextStartedActivityForResult().intent).setup().get();
		((EditText) price.findViewById(R.id.etActualPrice)).setText("55");
		price.findViewById(R.id.btnSubmit).performClick();
		TestSupport.waitFor(price::isFinishing);

		pay.findViewById(R.id.aButton).performClick();
		TestSupport.waitFor(pay::isFinishing);
		// Paying against the stale price ends the pay screen with this toast instead of a payment.
		TestSupport.waitForToast("订单价格已更新，请重新确认支付方式");
		shadowOf(detail).receiveResult(ask.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		EditText priceText = (EditText) detail.findViewById(R.id.orderDetails);
		// Once the result is back, the detail reloads and shows the new price of 55.
		TestSupport.waitFor(() -> priceText.getText().toString().startsWith("实际价格：\n55\n"));
		assertEquals("去支付", ((Button) detail.findViewById(R.id.aButton)).getText().toString());
	}

	@Test
	public void aConfirmedOrderIsReviewedOnceWithText() throws Exception {
		ServiceOrderDetailActivity detail = open("sqfw01", R.id.myOrder, "油烟机清洗");
		TextView review = (TextView) detail.findViewById(R.id.tvRight);
		assertEquals("评价", review.getText().toString());
		review.performClick();
		IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
		ServiceEvalActivity eval = Robolectric.buildActivity(ServiceEvalActivity.class, ask.intent).setup().get();
		eval.findViewById(R.id.evalSubmit).performClick();
		// Submitting with no text is refused with a toast, and the screen stays open.
		TestSupport.waitForToast("对不起，评价内容不能为空，请先填写后再提交，谢谢！");

		((RatingBar) eval.findViewById(R.id.evalScore)).setRating(4);
		((EditText) eval.findViewById(R.id.evalContent)).setText("师傅很专业");
		eval.findViewById(R.id.evalSubmit).performClick();
		TestSupport.waitFor(eval::isFinishing);
		TestSupport.waitForToast("恭喜您，评价提交成功！");
		shadowOf(detail).receiveResult(ask.intent, shadowOf(eval).getResultCode(), shadowOf(eval).getResultIntent());
		// The review result turns the header action into 已评价, so the order cannot be reviewed a
		// second time.
		assertEquals("已评价", review.getText().toString());

		ListView comments = list("sqfw01", R.id.llMyComment, MyCommentListActivity.class);
		TestSupport.waitFor(() -> row(comments, "师傅很专业") != null);
		// The review then appears in sqfw01's own review list, tied to the reviewed service.
		assertEquals("油烟机清洗", text(row(comments, "师傅很专业"), R.id.tvServiceName));
	}

	@Test
	public void aServiceShowsItsReviews() throws Exception {
		ServiceAppClassDetailActivity detail = detail("resident01", R.id.id_iv_service_bmfw, 0);
		row((ListView) detail.findViewById(R.id.lv_service_class_details), "历史评价").performClick();
		ListView reviews = (ListView) next(detail, ServiceEvalListActivity.class).findViewById(R.id.list);
		TestSupport.waitFor(() -> row(reviews, "江城居民") != null);
		assertEquals("服务评价为5分，太赞了！代购很及时，谢谢社区！", text(row(reviews, "江城居民"), R.id.content));
	}

	@Test
	public void myCouponsAreTheUnusedOnes() throws Exception {
		ListView coupons = list("resident01", R.id.myCoupon, ServiceCouponListActivity.class);
		TestSupport.waitFor(() -> row(coupons, "¥20元") != null);
		assertNotNull(row(coupons, "¥5元"));
		// The seeded ¥10 and ¥8 coupons must not be listed, while the ¥20 and ¥5 ones are.
		assertNull(row(coupons, "¥10元"));
		assertNull(row(coupons, "¥8元"));
	}

	@Test
	public void myReviewsOpenTheirService() throws Exception {
		MyCommentListActivity comments = open(home("resident01"), R.id.llMyComment, MyCommentListActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.lvCommonList);
		TestSupport.waitFor(() -> row(list, "陪同很耐心。") != null);
		View review = row(list, "陪同很耐心。");
		assertEquals("SQ2024051000002", text(review, R.id.tv_mycomment_order_id));
		review.findViewById(R.id.rlServiceDetail).performClick();
		// Tapping a review's service part opens the service detail, with the service id passed as
		// the id extra.
		assertEquals(402, next(comments, ServiceAppClassDetailActivity.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void myPaymentsShowHowEachWasPaid() throws Exception {
		ListView payments = list("resident01", R.id.llMyPay, MyPayListActivity.class);
		TestSupport.waitFor(() -> row(payments, "陪同就医") != null);
		View alipay = row(payments, "陪同就医");
		assertEquals("支付宝", text(alipay, R.id.tv_pay_way));
		assertEquals("抵扣10.00元", text(alipay, R.id.tv_my_red_envelope));
		assertEquals("50.00元", text(alipay, R.id.tv_real_pay));
		// Each payment row shows its own method, with Alipay and cash rows side by side.
		assertEquals("现金支付", text(row(payments, "代购代缴"), R.id.tv_pay_way));
	}

	/** The community-service home, reached from the 应用 tab on street 1 as account (null: the guest). */
	private ServiceAppListActivity home(String account) throws Exception {
		// The login has to happen before MainActivity is built, which is why each account gets a
		// fresh home.
		TestSupport.logIn(account);
		MainActivity main = TestSupport.main(1);
		TestSupport.tapTile(main, "社区服务");
		return next(main, ServiceAppListActivity.class);
	}

	private GridView category(String account, int image) throws Exception {
		ServiceAppListActivity home = home(account);
		home.findViewById(image).performClick();
		GridView grid = (GridView) next(home, ServiceAppClassActivity.class).findViewById(R.id.gv_service_list2);
		// The grid counts as loaded only once it is made visible, so callers can read its cells
		// right away.
		TestSupport.waitFor(() -> grid.getVisibility() == View.VISIBLE);
		return grid;
	}

	private ServiceAppClassDetailActivity detail(String account, int image, int position) throws Exception {
		GridView grid = category(account, image);
		// The cell's view is built from the adapter, and its position also serves as the item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return next((Activity) grid.getContext(), ServiceAppClassDetailActivity.class);
	}

	/** Orders the service of the category as account. */
	private void order(String account, int image, String service) throws Exception {
		GridView grid = category(account, image);
		// Every cell whose name matches is clicked, with no view passed.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (service.equals(text(grid.getAdapter().getView(i, null, grid), R.id.tvIcoName))) {
				grid.performItemClick(null, i, i);
			}
		}
		ServiceAppClassDetailActivity detail = next((Activity) grid.getContext(), ServiceAppClassDetailActivity.class);
		detail.findViewById(R.id.orderBtn).performClick();
		// Peeking leaves the started screen queued, which shows the order went through without
		// consuming it.
		TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
	}

	/** The order list the home's view opens: R.id.myOrder (mine) or R.id.tvRight (incoming). */
	private ListView orders(String account, int view) throws Exception {
		return list(account, view, ServiceOrderListActivity.class);
	}

	private ListView list(String account, int view, Class<? extends Activity> type) throws Exception {
		// Order and coupon lists use R.id.list, and every other list type uses R.id.lvCommonList.
		return (ListView) open(home(account), view, type).findViewById(type == ServiceOrderListActivity.class
				|| type == ServiceCouponListActivity.class ? R.id.list : R.id.lvCommonList);
	}

	/** The detail of the newest order of that service in the list, once loaded. */
	private ServiceOrderDetailActivity open(String account, int view, String service) throws Exception {
		ListView list = orders(account, view);
		// row() returns the first matching row, so the newest order must be listed first for the
		// javadoc to hold.
		TestSupport.waitFor(() -> row(list, service) != null);
		row(list, service).performClick();
		ServiceOrderDetailActivity detail = next((Activity) list.getContext(), ServiceOrderDetailActivity.class);
		// The detail counts as loaded only once its progress bar is GONE, so that its buttons show
		// the order's state.
		TestSupport.waitFor(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return detail;
	}

	private static IntentForResult toPay(ServiceOrderDetailActivity detail) {
		Button pay = (Button) detail.findViewById(R.id.aButton);
		assertEquals("去支付", pay.getText().toString());
		pay.performClick();
		// The pay screen is started for a result, and the returned request lets the caller answer
		// it later.
		return shadowOf(detail).getNextStartedActivityForResult();
	}

	private static <T extends Activity> T open(Activity from, int view, Class<T> type) {
		from.findViewById(view).performClick();
		return next(from, type);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The assertion fails at once if some other screen was started, rather than building the
		// wrong class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View view, int id) {
		// A missing id makes findViewById return null, and the getText call then throws.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The first row of the list that shows text, or null. */
	private static View row(ListView list, String text) {
		// Rows are forced into child views first, because the list is not laid out in these tests.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The match is on a substring of all text in the row, so a shorter text can match a
			// row meant for a longer one.
			if (shadowOf(row).innerText().contains(text)) {
				return row;
			}
		}
		return null;
	}
}
