/*
 * Checks the 积分兑换 screen against the backend. A redemption lowers the shown coins by the price of
 * the goods, and the second tab lists where coins came from. Guests, short balances and sold-out
 * goods each get their own refusal toast. The helpers log in and open the screen from the main
 * screen's tile, then wait until the coin label holds a number. They find a goods row by its text
 * and confirm the dialog.
 */
package com.taltator.mqedt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 积分兑换 as redeem01, whose coins are its own seed records. */
@RunWith(RobolectricTestRunner.class)
public class RedeemListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void goodsAreRedeemedForCoins() throws Exception {
		RedeemListActivity redeem = redeem("redeem01");
		int coins = coins(redeem);
		redeem(redeem, "环保购物袋");
		TestSupport.waitForToast("兑换成功");
		// The balance is compared with the one read before redeeming, so only the 50-coin drop
		// matters and not the starting amount.
		TestSupport.waitFor(() -> coins(redeem) == coins - 50);
	}

	@Test
	public void theDetailsTabListsWhereCoinsCameFrom() throws Exception {
		RedeemListActivity redeem = redeem("redeem01");
		redeem.findViewById(R.id.tvTab2).performClick();
		ListView list = (ListView) redeem.findViewById(R.id.lvGoodsList);
		TestSupport.waitFor(() -> row(list, "爱心积分") != null);
		// The details tab reuses lvGoodsList, so the source rows are searched in the same list as
		// the goods.
		assertEquals("+300", ((TextView) row(list, "爱心积分").findViewById(R.id.tvCoin)).getText().toString());
	}

	@Test
	public void guestsTooFewCoinsAndSoldOutGoodsAreRefused() throws Exception {
		RedeemListActivity guest = redeem(null);
		ListView list = (ListView) guest.findViewById(R.id.lvGoodsList);
		TestSupport.waitFor(() -> row(list, "保温杯") != null);
		row(list, "保温杯").findViewById(R.id.btnRedeemCoin).performClick();
		// No confirmation is pressed for the guest; the refusal toast is expected straight from
		// the tap.
		TestSupport.waitForToast("游客无法进行兑换, 请登录后操作");

		RedeemListActivity redeem = redeem("redeem01");
		int coins = coins(redeem);
		redeem(redeem, "电饭煲");
		TestSupport.waitForToast("积分余额不足");
		redeem(redeem, "折叠雨伞");
		TestSupport.waitForToast("该礼品已兑换完毕");
		// Neither refused redemption may change the balance read before them.
		assertEquals(coins, coins(redeem));
	}

	/** The 积分兑换 screen (应用 tab, street 1) as account (null: the guest), with its coins shown. */
	private static RedeemListActivity redeem(String account) throws Exception {
		// logIn(null) leaves the session as a guest, as the refusal test uses.
		TestSupport.logIn(account);
		MainActivity main = TestSupport.main(1);
		TestSupport.tapTile(main, "积分兑换");
		RedeemListActivity redeem = Robolectric.buildActivity(RedeemListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// coins returns -1 while the label is empty, so this waits until the balance has loaded; a
		// real balance of 0 also passes.
		TestSupport.waitFor(() -> coins(redeem) >= 0);
		return redeem;
	}

	/** Taps 兑换 on the goods and confirms. */
	private static void redeem(RedeemListActivity redeem, String goods) throws Exception {
		ListView list = (ListView) redeem.findViewById(R.id.lvGoodsList);
		TestSupport.waitFor(() -> row(list, goods) != null);
		row(list, goods).findViewById(R.id.btnRedeemCoin).performClick();
		// The confirm dialog is the latest one shown, so this must directly follow the row tap
		// that opened it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static int coins(RedeemListActivity redeem) {
		String coins = ((TextView) redeem.findViewById(R.id.tvCoins)).getText().toString();
		// Empty text maps to -1 so callers can wait for loading; any other non-numeric text throws
		// NumberFormatException.
		return coins.isEmpty() ? -1 : Integer.parseInt(coins);
	}

	private static View row(ListView list, String text) {
		// populateItems creates child views for the adapter's rows, which a ListView that has not
		// been laid out would lack, so getChildAt can find them.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			// innerText covers all text in the row, so the name matches anywhere in it; the first
			// matching row is returned.
			if (shadowOf(list.getChildAt(i)).innerText().contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
