/*
 * Part of the backend stand-in (see BackendServer): RemindService.asmx, the user's reminders (messages).
 * Tables remind_types (RTID, RTName) and remind_logs (RHLID, UserID, RTID, Content, CreateTime in
 * Unix seconds, IsRead).
 * GetRemindTypes(UserID): Body.RemindTypes, every type by RTID: RTID, Count (the user's unread
 * reminders of the type), LastRemindHistoryLog (the newest: RHLID, Content, CreateTime; null if none).
 * GetRemindHistoryLogs(UserID, RTID, SkipNumber, TakeNumber): Body.RemindHistoryLogs, the user's
 * reminders of the type, newest first (RHLID, Content, CreateTime); the ones sent count as read.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class RemindService extends Service {

	RemindService(Store store) {
		super("RemindService", store);
		on("GetRemindTypes", this::types);
		on("GetRemindHistoryLogs", this::historyLogs);
	}

	private JSONObject types(Params p) throws Exception {
		JSONArray types = new JSONArray();
		for (JSONObject type : store.table("remind_types")) {
			List<JSONObject> logs = store.where("remind_logs", "UserID", p.integer("UserID"), "RTID", type.getInt("RTID"));
			Store.sort(logs, "CreateTime", true);
			types.put(Store.pick(type, "RTID")
					.put("Count", store.where("remind_logs", "UserID", p.integer("UserID"), "RTID", type.getInt("RTID"), "IsRead", false).size())
					.put("LastRemindHistoryLog", logs.isEmpty() ? JSONObject.NULL : Store.pick(logs.get(0), "RHLID", "Content", "CreateTime")));
		}
		return new JSONObject().put("RemindTypes", types);
	}

	private JSONObject historyLogs(Params p) throws Exception {
		List<JSONObject> rows = store.where("remind_logs", "UserID", p.integer("UserID"), "RTID", p.integer("RTID"));
		Store.sort(rows, "CreateTime", true);
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber"));
		JSONArray logs = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			logs.put(Store.pick(page.getJSONObject(i).put("IsRead", true), "RHLID", "Content", "CreateTime"));
		}
		return new JSONObject().put("RemindHistoryLogs", logs);
	}
}
