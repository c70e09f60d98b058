/*
 * Part of the backend stand-in (see BackendServer): EverydayDiscountsService.asmx, daily discounts.
 * Records: discount_stores, discounts. Times are Unix seconds; lists are newest first, 10 a page.
 * PullDownStoresListByRegion(RegionID, LastTime, SkipNumber): Body.StoresList, the street's stores
 * changed after LastTime: StoreID, StoreName, StoreDescription, StoreAttachPath, DeadlineTime.
 * PullDownDiscountsList(LastTime, StoreID, SkipNumber): Body.DiscountsList, the store's discounts
 * changed after LastTime: DiscountName, DiscountDescription, DeadlineTime, NewPrice, OldPrice,
 * Path, Url (the discount's page on this server, with its query string, served by page(): its store, goods and prices).
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class EverydayDiscountsService extends Service {

	EverydayDiscountsService(Store store) {
		super("EverydayDiscountsService", store);
		on("PullDownStoresListByRegion", this::stores);
		on("PullDownDiscountsList", this::discounts);
	}

	private JSONObject stores(Params p) throws Exception {
		JSONArray stores = new JSONArray();
		JSONArray page = page("discount_stores", "RegionID", p.integer("RegionID"), p);
		for (int i = 0; i < page.length(); i++) {
			stores.put(Store.pick(page.getJSONObject(i), "StoreID", "StoreName", "StoreDescription", "StoreAttachPath", "DeadlineTime"));
		}
		return new JSONObject().put("StoresList", stores);
	}

	private JSONObject discounts(Params p) throws Exception {
		JSONArray discounts = new JSONArray();
		JSONArray page = page("discounts", "StoreID", p.integer("StoreID"), p);
		for (int i = 0; i < page.length(); i++) {
			JSONObject discount = page.getJSONObject(i);
			discounts.put(Store.pick(discount, "DiscountName", "DiscountDescription", "DeadlineTime", "NewPrice", "OldPrice", "Path")
					.put("Url", store.root + "EverydayDiscountsService/Discount.aspx?DiscountID=" + discount.getInt("DiscountID")));
		}
		return new JSONObject().put("DiscountsList", discounts);
	}

	/** The HTML page of one discount (EverydayDiscountsService/Discount.aspx?DiscountID=), or null. */
	static String page(Store store, int discountID) {
		JSONObject discount = store.find("discounts", "DiscountID", discountID);
		if (discount == null) {
			return null;
		}
		JSONObject shop = store.find("discount_stores", "StoreID", discount.optInt("StoreID"));
		return NewsService.html(discount.optString("DiscountName"), shop == null ? "" : shop.optString("StoreName"), discount.optString("DiscountDescription"),
				"￥" + discount.optString("NewPrice") + "（原价￥" + discount.optString("OldPrice") + "）");
	}

	/** The table's records with key = value changed after LastTime, newest first, paged. */
	private JSONArray page(String table, String key, int value, Params p) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.where(table, key, value)) {
			if (row.getLong("UpdateTime") > p.number("LastTime")) {
				rows.add(row);
			}
		}
		Store.sort(rows, "UpdateTime", true);
		return Store.page(rows, p.integer("SkipNumber"), 10);
	}
}
