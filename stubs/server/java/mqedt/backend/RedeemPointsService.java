/*
 * Part of the backend stand-in (see BackendServer): RedeemPointsService.asmx, points redemption.
 * A user's coins are the sum of the user's coin records (redeem_coin_records, CSID the source:
 * 1 love relay, 2 redemption, 3 register, 4 sign-in, ...); goods are redeem_goods with their
 * Stock. Times are Unix seconds.
 * GetUserWealth(userID): Body.UserWealth: SurplusCoins (the coins left), TotalScore (all earned).
 * PullDownGoodsByRegion(RegionID, lastTime, SkipNumber): Body.Goods, the street's goods online,
 * changed after lastTime, newest first, 10 a page: GoodsID, GoodsName, AttachPath, StartTime,
 * EndTime, UpdateTime, GoodsContent, ActivityeContent, Coin, IsOnline.
 * RedeemCoins(goodsID, userID): Body.Status 1 redeemed (a record of minus the goods' coins, one
 * fewer in stock), -1 no such user, -2 too few coins, -3 sold out (or no such goods online),
 * -4 not on offer now, -5 the user has no phone number, -6 the phone number is not 11 digits.
 * PullDownCoinRecords(UserID, LastTime, SkipNumber): Body.CoinRecords, the user's records made
 * after LastTime, newest first, 10 a page: CLID, CSID, Coin, CreatedTime.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class RedeemPointsService extends Service {

	private static final int PAGE = 10;

	RedeemPointsService(Store store) {
		super("RedeemPointsService", store);
		on("GetUserWealth", this::wealth);
		on("PullDownGoodsByRegion", this::goods);
		on("RedeemCoins", this::redeem);
		on("PullDownCoinRecords", this::records);
	}

	private JSONObject wealth(Params p) throws Exception {
		int earned = 0;
		for (JSONObject record : store.where("redeem_coin_records", "UserID", p.integer("userID"))) {
			earned += Math.max(record.getInt("Coin"), 0);
		}
		return new JSONObject().put("UserWealth", new JSONObject().put("SurplusCoins", coins(p.integer("userID"))).put("TotalScore", earned));
	}

	private int coins(int userID) throws Exception {
		int coins = 0;
		for (JSONObject record : store.where("redeem_coin_records", "UserID", userID)) {
			coins += record.getInt("Coin");
		}
		return coins;
	}

	private JSONObject goods(Params p) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject goods : store.where("redeem_goods", "RegionID", p.integer("RegionID"), "IsOnline", true)) {
			if (goods.getLong("UpdateTime") > p.number("lastTime")) {
				rows.add(goods);
			}
		}
		Store.sort(rows, "UpdateTime", true);
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), PAGE);
		JSONArray goods = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			goods.put(Store.pick(page.getJSONObject(i), "GoodsID", "GoodsName", "AttachPath", "StartTime", "EndTime", "UpdateTime",
					"GoodsContent", "ActivityeContent", "Coin", "IsOnline"));
		}
		return new JSONObject().put("Goods", goods);
	}

	private JSONObject redeem(Params p) throws Exception {
		int userID = p.integer("userID");
		JSONObject user = store.find("users", "UserID", userID);
		JSONObject goods = store.find("redeem_goods", "GoodsID", p.integer("goodsID"), "IsOnline", true);
		long now = System.currentTimeMillis() / 1000;
		if (user == null) {
			return status(-1);
		}
		if (goods == null || goods.getInt("Stock") <= 0) {
			return status(-3);
		}
		if (now < goods.getLong("StartTime") || now > goods.getLong("EndTime")) {
			return status(-4);
		}
		String phone = user.optString("Phone", "");
		if (phone.isEmpty()) {
			return status(-5);
		}
		if (!phone.matches("\\d{11}")) {
			return status(-6);
		}
		if (coins(userID) < goods.getInt("Coin")) {
			return status(-2);
		}
		goods.put("Stock", goods.getInt("Stock") - 1);
		store.insert("redeem_coin_records", new JSONObject()
				.put("CLID", store.nextId("redeem_coin_records", "CLID"))
				.put("UserID", userID)
				.put("CSID", 2)
				.put("Coin", -goods.getInt("Coin"))
				.put("CreatedTime", now));
		return status(1);
	}

	private JSONObject records(Params p) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject record : store.where("redeem_coin_records", "UserID", p.integer("UserID"))) {
			if (record.getLong("CreatedTime") > p.number("LastTime")) {
				rows.add(record);
			}
		}
		rows.sort((a, b) -> a.optLong("CreatedTime") != b.optLong("CreatedTime") ? Long.compare(b.optLong("CreatedTime"), a.optLong("CreatedTime"))
				: Integer.compare(b.optInt("CLID"), a.optInt("CLID")));
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), PAGE);
		JSONArray records = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			records.put(Store.pick(page.getJSONObject(i), "CLID", "CSID", "Coin", "CreatedTime"));
		}
		return new JSONObject().put("CoinRecords", records);
	}
}
