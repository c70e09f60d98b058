/*
 * Part of the backend stand-in (see BackendServer): SocialWorkActivity.asmx, the social workers'
 * community campaigns (table campaigns: ActivityID, RegionID, UserID, ActivityTitle,
 * ActivityContent, ActivityType, ActivityPersonnel, ActivityTime (the form's text), ActivityPath
 * (stored pictures, comma-joined), CreateTime (Unix seconds)).
 * CreateActivity(RegionID, UserID, ActivityTitle, ActivityContent, ActivityType, ActivityPersonnel,
 * ActivityTime, ActivityPath = comma-joined base64 pictures): stores the campaign; Body.Status 1,
 * 0 for an unknown user or an empty title, content or type.
 * GetSocialWorkActivity(UserID, RegionID, SkipNumber, TakeNumber): Body.SocialWorkActivity, the
 * community's campaigns, newest first, paged (keys as the table, without UserID and CreateTime).
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class SocialWorkActivity extends Service {

	SocialWorkActivity(Store store) {
		super("SocialWorkActivity", store);
		on("CreateActivity", this::create);
		on("GetSocialWorkActivity", this::list);
	}

	private JSONObject create(Params p) throws Exception {
		if (store.find("users", "UserID", p.integer("UserID")) == null || Events.empty(p.text("ActivityTitle"))
				|| Events.empty(p.text("ActivityContent")) || Events.empty(p.text("ActivityType"))) {
			return status(0);
		}
		JSONObject campaign = new JSONObject();
		synchronized (store) {
			campaign.put("ActivityID", store.nextId("campaigns", "ActivityID"));
			store.insert("campaigns", campaign);
		}
		String path = "Upload/Activity/" + campaign.getInt("ActivityID") + "_";
		JSONArray paths = Events.save(store, path, ".jpg", p.text("ActivityPath").split(","));
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < paths.length(); i++) {
			joined.append(i == 0 ? "" : ",").append(paths.getString(i));
		}
		campaign.put("RegionID", p.integer("RegionID")).put("UserID", p.integer("UserID"))
				.put("ActivityTitle", p.text("ActivityTitle")).put("ActivityContent", p.text("ActivityContent"))
				.put("ActivityType", p.text("ActivityType")).put("ActivityPersonnel", p.text("ActivityPersonnel"))
				.put("ActivityTime", p.text("ActivityTime")).put("ActivityPath", joined.toString()).put("CreateTime", Events.now());
		return status(1);
	}

	private JSONObject list(Params p) throws Exception {
		List<JSONObject> rows = store.where("campaigns", "RegionID", p.integer("RegionID"));
		Store.sort(rows, "ActivityID", true);
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber"));
		JSONArray campaigns = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			campaigns.put(Store.pick(page.getJSONObject(i), "ActivityID", "ActivityTitle", "ActivityContent", "ActivityType",
					"ActivityPersonnel", "ActivityTime", "ActivityPath"));
		}
		return new JSONObject().put("SocialWorkActivity", campaigns);
	}
}
