/*
 * Robolectric test of the discount feature: resident01 on street 1 taps the tile, opens the first
 * of two stores, then the first of its two discounts, and finally the discount's page. Each screen
 * is built with Robolectric.buildActivity(...).setup() from the intent the previous tap queued.
 * The page's WebView URL is checked against the backend's base URL. The HTML that the backend
 * serves for that URL is also checked for the store, the item text and both prices.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 天天折扣: the street's stores, a store's discounts, one discount's page. */
@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void aStoresDiscountOpensItsPage() throws Exception {
		TestSupport.logIn("resident01");
		MainActivity main = TestSupport.main(1);
		TestSupport.tapTile(main, "天天折扣");
		// setup() runs the activity through create, start and resume, so its list is ready to
		// load.
		StoreListActivity stores = Robolectric.buildActivity(StoreListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		RecyclerView storeList = list(stores);
		// Waits until the store list holds its two stores.
		TestSupport.waitFor(() -> storeList.getAdapter().getItemCount() == 2);
		View store = row(storeList, 0);
		assertEquals("江城生鲜超市", text(store, R.id.storeTitle));
		store.performClick();

		DiscountListActivity discounts = Robolectric.buildActivity(DiscountListActivity.class, shadowOf(stores).getNextStartedActivity()).setup().get();
		// The title sits in the window's decor view, so it is searched from there and not from the
		// content view.
		assertEquals("江城生鲜超市", text(discounts.getWindow().getDecorView(), R.id.tvTitle));
		RecyclerView discountList = list(discounts);
		TestSupport.waitFor(() -> discountList.getAdapter().getItemCount() == 2);
		View discount = row(discountList, 0);
		assertEquals("有机蔬菜礼包", text(discount, R.id.discountTitle));
		// The list shows both prices with two decimals and a ￥ sign; the served page is checked
		// for the one-decimal form.
		assertEquals("￥29.90", text(discount, R.id.discountCurrentPrice));
		assertEquals("￥39.90", text(discount, R.id.discountOriginalPrice));
		discount.performClick();

		DiscountDetailActivity page = Robolectric.buildActivity(DiscountDetailActivity.class, shadowOf(discounts).getNextStartedActivity()).setup().get();
		assertEquals("有机蔬菜礼包", text(page.getWindow().getDecorView(), R.id.tvTitle));
		String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The page URL is the backend's base URL plus the page path, with DiscountID=1 and
		// userId=1001 as query parameters.
		assertEquals(TestSupport.backend().url() + "EverydayDiscountsService/Discount.aspx?DiscountID=1&userId=1001", url);
		String served = TestSupport.served(url);
		// The served page is the assertion's message, so a failure prints the whole HTML.
		assertTrue(served, served.contains("江城生鲜超市") && served.contains("当季有机蔬菜五斤装") && served.contains("￥29.9") && served.contains("￥39.9"));
	}

	private static RecyclerView list(android.app.Activity activity) {
		return (RecyclerView) activity.findViewById(R.id.rvList);
	}

	/** The row at position, laid out. */
	private static View row(RecyclerView list, int position) {
		// Measuring at exactly 480 by 800 pixels and laying out binds view holders for the rows
		// that fit. findViewHolderForAdapterPosition returns null for a position that was not laid
		// out.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
