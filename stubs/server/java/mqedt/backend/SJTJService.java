/*
 * Part of the backend stand-in (see BackendServer): SJTJService.asmx, a social worker's work
 * statistics, counted from the records of the other services.
 * GetDataStatistics(userID): Body.TodayVisitNum / TotalVisitNum (the cases with a visit type the
 * user recorded, table events), TodayActNum / TotalActNum (the user's campaigns, table campaigns),
 * TodayGrant / TotalGrant (issues in the user's material tasks, table material_personnel); today
 * counts from local midnight. ErrorCount 1 and no counts for an unknown user.
 */
package mqedt.backend;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;

class SJTJService extends Service {

	SJTJService(Store store) {
		super("SJTJService", store);
		on("GetDataStatistics", this::statistics);
	}

	private JSONObject statistics(Params p) throws Exception {
		int userID = p.integer("userID");
		if (store.find("users", "UserID", userID) == null) {
			return new JSONObject().put("ErrorCount", 1);
		}
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		long today = midnight.getTimeInMillis() / 1000;
		int visits = 0, todayVisits = 0, grants = 0, todayGrants = 0, todayActs = 0;
		for (JSONObject event : store.where("events", "CreateUserID", userID)) {
			if (!event.isNull("VTID")) {
				visits++;
				todayVisits += event.getLong("EventTime") >= today ? 1 : 0;
			}
		}
		List<JSONObject> campaigns = store.where("campaigns", "UserID", userID);
		for (JSONObject campaign : campaigns) {
			todayActs += campaign.getLong("CreateTime") >= today ? 1 : 0;
		}
		for (JSONObject task : store.where("material_tasks", "UserID", userID)) {
			for (JSONObject issued : store.where("material_personnel", "TaskID", task.getInt("TaskID"), "PersonnelState", 1)) {
				grants++;
				todayGrants += issued.getLong("IssueTime") >= today ? 1 : 0;
			}
		}
		return new JSONObject().put("TodayVisitNum", todayVisits).put("TotalVisitNum", visits)
				.put("TodayActNum", todayActs).put("TotalActNum", campaigns.size())
				.put("TodayGrant", todayGrants).put("TotalGrant", grants);
	}
}
