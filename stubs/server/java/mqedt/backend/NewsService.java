/*
 * Part of the backend stand-in (see BackendServer): NewsService.asmx, news columns and news.
 * Times are Unix seconds; RegionID is the street.
 * GetNewsColumnsByRegion(LastTime, UserID, RegionID): Body.NewsColumns, the street's columns
 * changed after LastTime, by SeqNO: NCID, NCTittle, NCDescription, NCImagePath, NCIcoPath,
 * IsOnline, SeqNO, CreateTime, UpdateTime, IsSubscribe (the user's).
 * IsSubscribe(NCID, UserID, IsApply 0 subscribe / 1 unsubscribe): Body.Status 1 subscribed,
 * -1 was subscribed, 2 unsubscribed, -2 was not subscribed, -3 no such column online.
 * PullDownNewsList(NCID, LastTime, SkipNumber[, TakeNumber = 10]): Body.NewsList, the column's
 * news changed after LastTime, newest first: NewsID, NCID, NewTypeID, Title, Content, Type
 * (0 text, 1 pictures), Path (pictures, comma-separated), UpdateTime, Url.
 * Url is the news page on this server (News/News_wap/<NewsID>), served by page().
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class NewsService extends Service {

	NewsService(Store store) {
		super("NewsService", store);
		on("GetNewsColumnsByRegion", this::columns);
		on("IsSubscribe", this::subscribe);
		on("PullDownNewsList", this::newsList);
	}

	private JSONObject columns(Params p) throws Exception {
		long lastTime = p.number("LastTime");
		int userID = p.integer("UserID");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject column : store.where("news_columns", "RegionID", p.integer("RegionID"))) {
			if (column.getLong("UpdateTime") > lastTime) {
				rows.add(column);
			}
		}
		Store.sort(rows, "SeqNO", false);
		JSONArray columns = new JSONArray();
		for (JSONObject column : rows) {
			columns.put(Store.pick(column, "NCID", "NCTittle", "NCDescription", "NCIcoPath", "IsOnline", "SeqNO", "CreateTime", "UpdateTime")
					.put("NCImagePath", column.get("NCAttachPath"))
					.put("IsSubscribe", store.find("news_column_subscriptions", "UserID", userID, "NCID", column.get("NCID")) != null));
		}
		return new JSONObject().put("NewsColumns", columns);
	}

	private JSONObject subscribe(Params p) throws Exception {
		int ncID = p.integer("NCID");
		int userID = p.integer("UserID");
		if (store.find("news_columns", "NCID", ncID, "IsOnline", true) == null) {
			return status(-3);
		}
		JSONObject subscription = store.find("news_column_subscriptions", "UserID", userID, "NCID", ncID);
		if (p.integer("IsApply") == 0) {
			if (subscription != null) {
				return status(-1);
			}
			store.insert("news_column_subscriptions", new JSONObject().put("UserID", userID).put("NCID", ncID));
			return status(1);
		}
		if (subscription == null) {
			return status(-2);
		}
		store.delete("news_column_subscriptions", subscription);
		return status(2);
	}

	private JSONObject newsList(Params p) throws Exception {
		long lastTime = p.number("LastTime");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject news : store.where("news", "NCID", p.integer("NCID"))) {
			if (news.getLong("UpdateTime") > lastTime) {
				rows.add(news);
			}
		}
		int take = p.has("TakeNumber") ? p.integer("TakeNumber") : 10;
		return new JSONObject().put("NewsList", items(store, rows, p.integer("SkipNumber"), take));
	}

	/** The rows newest first, paged, in the shape the app's News(JSONObject) reads. */
	static JSONArray items(Store store, List<JSONObject> rows, int skip, int take) throws Exception {
		Store.sort(rows, "UpdateTime", true);
		JSONArray page = Store.page(rows, skip, take);
		JSONArray items = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject news = page.getJSONObject(i);
			items.put(Store.pick(news, "NewsID", "NCID", "NewTypeID", "Title", "Content", "Type", "Path", "UpdateTime")
					.put("Url", url(store, news.getInt("NewsID"))));
		}
		return items;
	}

	static String url(Store store, int newsID) {
		return store.root + "News/News_wap/" + newsID;
	}

	/** The HTML page of one news item, or null. */
	static String page(Store store, int newsID) {
		JSONObject news = store.find("news", "NewsID", newsID);
		if (news == null) {
			return null;
		}
		return html(news.optString("Title"), news.optString("Content"));
	}

	/** A plain HTML page: the title as its heading, then a paragraph each; the texts escaped. */
	static String html(String title, String... paragraphs) {
		StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escape(title))
				.append("</title></head><body><h3>").append(escape(title)).append("</h3>");
		for (String paragraph : paragraphs) {
			page.append("<p>").append(escape(paragraph)).append("</p>");
		}
		return page.append("</body></html>").toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
