/*
 * Part of the backend stand-in (see BackendServer): HomePageService.asmx, the home and apps tabs.
 * RegionID is the street. Times are Unix seconds.
 * GetAdvertisementsOfNewsColumnByRegion(RegionID) / GetAdvertisementsOfApplyByRegion(RegionID):
 * Body.Advertisements, the street's ads of type 1 (news tab) / 2 (apps tab), by SeqNO: ADID,
 * AdPicURL, NewsTitle, NewsURL (the app's ADTypeID attribute is not a parameter: the method names
 * the type).
 * GetFixedNewsColumnsByRegion(RegionID): Body.FixedNewsColumns (NCID, NCTittle, NCDescription,
 * NCAttachPath) of the street's fixed online columns.
 * GetTodayCustomNewsByRegion(UserID, SkipNumber, TakeNumber, RegionID[, LastTime]): Body.News, the
 * street's news of the user's chosen news types (all types if none chosen), newest first, as
 * NewsService's news lists.
 * GetCustomNewsColumns(UserID): Body.CustomNewsColumns, every news type with NewTypeID and the
 * user's IsSubscribe.
 * CustomNewsColumn(NewTypeID, UserID, IsApply 0 choose / 1 drop): Body.Status 1, -1 already,
 * 2, -2 not chosen, -3 no such type.
 * GetNewActivities(NCID, SkipNumber, TakeNumber): Body.News of that column, newest first.
 * SignIn(UserID): Body.Status 1 signed in (5 points: a score log of source 3, see MyScoresService),
 * -1 already today, -2 no such user.
 * CreateScouts(UserID, Longitude, Latitude [WGS84 degrees], CreateTime [Unix seconds]): stores a
 * patrol fix in scouts; Body.Status 1, 0 no such user, -1 a position that is not one.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class HomePageService extends Service {

	HomePageService(Store store) {
		super("HomePageService", store);
		on("GetAdvertisementsOfNewsColumnByRegion", p -> advertisements(p, 1));
		on("GetAdvertisementsOfApplyByRegion", p -> advertisements(p, 2));
		on("GetFixedNewsColumnsByRegion", this::fixedColumns);
		on("GetTodayCustomNewsByRegion", this::recommendations);
		on("GetCustomNewsColumns", this::customColumns);
		on("CustomNewsColumn", this::customColumn);
		on("GetNewActivities", this::newActivities);
		on("SignIn", this::signIn);
		on("CreateScouts", this::createScouts);
	}

	private JSONObject advertisements(Params p, int type) throws Exception {
		List<JSONObject> rows = store.where("advertisements", "RegionID", p.integer("RegionID"), "ADTypeID", type);
		Store.sort(rows, "SeqNO", false);
		JSONArray ads = new JSONArray();
		for (JSONObject ad : rows) {
			JSONObject news = store.find("news", "NewsID", ad.getInt("NewsID"));
			ads.put(Store.pick(ad, "ADID", "AdPicURL")
					.put("NewsTitle", news.getString("Title"))
					.put("NewsURL", NewsService.url(store, news.getInt("NewsID"))));
		}
		return new JSONObject().put("Advertisements", ads);
	}

	private JSONObject fixedColumns(Params p) throws Exception {
		List<JSONObject> rows = store.where("news_columns", "RegionID", p.integer("RegionID"), "IsFixed", true, "IsOnline", true);
		Store.sort(rows, "SeqNO", false);
		JSONArray columns = new JSONArray();
		for (JSONObject column : rows) {
			columns.put(Store.pick(column, "NCID", "NCTittle", "NCDescription", "NCAttachPath"));
		}
		return new JSONObject().put("FixedNewsColumns", columns);
	}

	private JSONObject recommendations(Params p) throws Exception {
		int userID = p.integer("UserID");
		long lastTime = p.has("LastTime") ? p.number("LastTime") : 0;
		List<JSONObject> chosen = store.where("custom_news_types", "UserID", userID);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject column : store.where("news_columns", "RegionID", p.integer("RegionID"), "IsOnline", true)) {
			for (JSONObject news : store.where("news", "NCID", column.getInt("NCID"))) {
				boolean typeChosen = chosen.isEmpty()
						|| store.find("custom_news_types", "UserID", userID, "NewTypeID", news.getInt("NewTypeID")) != null;
				if (typeChosen && news.getLong("UpdateTime") > lastTime) {
					rows.add(news);
				}
			}
		}
		return new JSONObject().put("News", NewsService.items(store, rows, p.integer("SkipNumber"), p.integer("TakeNumber")));
	}

	private JSONObject customColumns(Params p) throws Exception {
		int userID = p.integer("UserID");
		JSONArray types = new JSONArray();
		for (JSONObject type : store.table("news_types")) {
			types.put(Store.pick(type, "NewTypeID")
					.put("IsSubscribe", store.find("custom_news_types", "UserID", userID, "NewTypeID", type.getInt("NewTypeID")) != null));
		}
		return new JSONObject().put("CustomNewsColumns", types);
	}

	private JSONObject customColumn(Params p) throws Exception {
		int typeID = p.integer("NewTypeID");
		int userID = p.integer("UserID");
		if (store.find("news_types", "NewTypeID", typeID) == null) {
			return status(-3);
		}
		JSONObject choice = store.find("custom_news_types", "UserID", userID, "NewTypeID", typeID);
		if (p.integer("IsApply") == 0) {
			if (choice != null) {
				return status(-1);
			}
			store.insert("custom_news_types", new JSONObject().put("UserID", userID).put("NewTypeID", typeID));
			return status(1);
		}
		if (choice == null) {
			return status(-2);
		}
		store.delete("custom_news_types", choice);
		return status(2);
	}

	private JSONObject newActivities(Params p) throws Exception {
		List<JSONObject> rows = store.where("news", "NCID", p.integer("NCID"));
		return new JSONObject().put("News", NewsService.items(store, rows, p.integer("SkipNumber"), p.integer("TakeNumber")));
	}

	private JSONObject signIn(Params p) throws Exception {
		int userID = p.integer("UserID");
		if (store.find("users", "UserID", userID) == null) {
			return status(-2);
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (store.find("sign_ins", "UserID", userID, "Date", today) != null) {
			return status(-1);
		}
		store.insert("sign_ins", new JSONObject().put("UserID", userID).put("Date", today).put("Time", System.currentTimeMillis() / 1000));
		store.insert("score_logs", new JSONObject().put("SLID", store.nextId("score_logs", "SLID")).put("UserID", userID).put("SSID", 3)
				.put("Score", 5).put("SLContent", "签到获得5积分").put("CreateTime", System.currentTimeMillis() / 1000));
		return status(1);
	}

	private JSONObject createScouts(Params p) throws Exception {
		if (store.find("users", "UserID", p.integer("UserID")) == null) {
			return status(0);
		}
		double longitude, latitude;
		try {
			longitude = Double.parseDouble(p.text("Longitude"));
			latitude = Double.parseDouble(p.text("Latitude"));
		} catch (RuntimeException e) {
			return status(-1);
		}
		if (Math.abs(longitude) > 180 || Math.abs(latitude) > 90 || (longitude == 0 && latitude == 0)) {
			return status(-1);
		}
		store.insert("scouts", new JSONObject().put("UserID", p.integer("UserID")).put("Longitude", longitude)
				.put("Latitude", latitude).put("CreateTime", p.number("CreateTime")));
		return status(1);
	}
}
