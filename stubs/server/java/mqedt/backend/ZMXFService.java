/*
 * Part of the backend stand-in (see BackendServer): ZMXFService.asmx, volunteer activities (ZMXF).
 * It answers LVRYService's list, finish, submit, count and ranking methods on its own records:
 * zmxf_tasks (as love_tasks, TaskTypeID 1 公益众筹, 3 微心愿, 5 volunteer activity; activities add
 * TaskName, SignCode, Longitude, Latitude, ClickCount) and zmxf_applies (as love_applies, plus
 * IsSigned, SignTime, FinishTime: a signed part is a trajectory). Also zmxf_comments (TaskID,
 * UserID, CCContent, CommentTime), zmxf_clicks (TaskID, UserID), zmxf_spots (TaskID, UserID,
 * Longitude, Latitude, CreateTime). A trajectory runs from SignTime to FinishTime (or its last spot);
 * HonorDuration is its seconds, SportsDistance the metres between its spots.
 * ApplyVolunteerActivity(TaskID, IsApply, UserID): as LVRYService's ApplyTask.
 * ZMXFActivityRecommendList(TypeID 1 recent / 3 hot, RegionID, SkipNumber, TakeNumber, TaskTypeID):
 *   Body.SimpleTasks, newest first or most clicked first.
 * GetVolunteerActivityList(LastTime, SkipNumber, TaskTypeID, RegionId): Body.PullDownCount and
 *   Body.Tasks, 5 a page, newest first.
 * GetVolunteerDetail(TaskID, UserID): Body.Task, with the user's part.
 * VolunteerCommentActivity(taskID, userID, cCContent): Body.Status 1, 0 no such task or no text.
 * GetVolunteerDetailCommentedList(taskID, skipNumber, takeNumber): Body.VolunteerComments {UserName,
 *   UserHeader, CCContent, CommentTime}, newest first, and Body.CommentCount.
 * ClickVolunteerActivity(taskID, userID): Body.Status 1 liked, -1 liked already, 0 no such task;
 *   Body.ClickActivityCount.
 * GetVolunteerNowTime(taskID): Body.NowTime, Body.State -1 past the activity's end, else 1.
 * SignIn(SignCode, UserID, TaskID): starts the user's trajectory; Body.Status 1 signed in, -1 signed
 *   already, -2 the activity is over, 0 not applied or a wrong code; Body.State as above.
 * RecordSpot(UserID, Longitude, Latitude, CreateTime, TaskID): stores a spot of the user's
 *   trajectory; Body.Status 1 stored, 2 the activity or the user's part is over, 0 not signed in.
 * GetVolunteerTrajectoryData(userID): Body.HonorDurationAll, Body.TrajectoryCount.
 * GetVolunteerTrajectoryList(userID, skipNumber, takeNumber): Body.Trajectorys {TaskID, TaskName,
 *   StartTime, EndTime, HonorDuration, SportsDistance}, newest first.
 * GetVolunteerTrajectoryLocations(userID, taskID): Body.Locations {Longitude, Latitude} in order.
 * GetPartyTrajectorys / GetPersonalTrajectorys(regionID, skipNumber, takeNumber): the street's party
 *   members / all volunteers by their trajectories' time: Body.PartyTrajectorys /
 *   Body.PersonalTrajectorys {Account, HonorDuration, Ranking}.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ZMXFService extends LVRYService {

	ZMXFService(Store store) {
		super("ZMXFService", "zmxf", 5, store);
		on("ApplyVolunteerActivity", this::apply);
		on("ZMXFActivityRecommendList", this::recommendations);
		on("GetVolunteerActivityList", this::activities);
		on("GetVolunteerDetail", this::detail);
		on("VolunteerCommentActivity", this::comment);
		on("GetVolunteerDetailCommentedList", this::comments);
		on("ClickVolunteerActivity", this::click);
		on("GetVolunteerNowTime", this::nowTime);
		on("SignIn", this::signIn);
		on("RecordSpot", this::recordSpot);
		on("GetVolunteerTrajectoryData", this::trajectoryData);
		on("GetVolunteerTrajectoryList", this::trajectoryList);
		on("GetVolunteerTrajectoryLocations", this::locations);
		on("GetPartyTrajectorys", p -> trajectoryRanking(p, "PartyTrajectorys", true));
		on("GetPersonalTrajectorys", p -> trajectoryRanking(p, "PersonalTrajectorys", false));
	}

	private JSONObject recommendations(Params p) throws Exception {
		List<JSONObject> found = tasks(p.integer("RegionID"), p.integer("TaskTypeID"), 0);
		if (p.integer("TypeID") == 3) {
			Store.sort(found, "ClickCount", true);
		}
		return page("SimpleTasks", found, p.integer("SkipNumber"), p.integer("TakeNumber"), 0);
	}

	private JSONObject activities(Params p) throws Exception {
		return page("Tasks", tasks(p.integer("RegionId"), p.integer("TaskTypeID"), 0), p.integer("SkipNumber"), 5, 0);
	}

	private JSONObject detail(Params p) throws Exception {
		JSONObject task = store.find(tasks, "TaskID", p.integer("TaskID"));
		return new JSONObject().put("Task", task == null ? JSONObject.NULL : forUser(task, p.integer("UserID")));
	}

	private JSONObject comment(Params p) throws Exception {
		String content = p.text("cCContent");
		if (store.find(tasks, "TaskID", p.integer("taskID")) == null || content == null || content.isEmpty()) {
			return status(0);
		}
		store.insert("zmxf_comments", new JSONObject().put("TaskID", p.integer("taskID")).put("UserID", p.integer("userID"))
				.put("CCContent", content).put("CommentTime", now()));
		return status(1);
	}

	private JSONObject comments(Params p) throws Exception {
		List<JSONObject> found = store.where("zmxf_comments", "TaskID", p.integer("taskID"));
		Store.sort(found, "CommentTime", true);
		JSONArray page = new JSONArray();
		for (int i = Math.max(p.integer("skipNumber"), 0); i < found.size() && page.length() < p.integer("takeNumber"); i++) {
			JSONObject user = store.find("users", "UserID", found.get(i).getInt("UserID"));
			page.put(Store.pick(found.get(i), "CCContent", "CommentTime").put("UserName", user.getString("NickName"))
					.put("UserHeader", user.isNull("PicPath") ? "" : user.getString("PicPath")));
		}
		return new JSONObject().put("VolunteerComments", page).put("CommentCount", found.size());
	}

	private JSONObject click(Params p) throws Exception {
		int taskID = p.integer("taskID");
		JSONObject task = store.find(tasks, "TaskID", taskID);
		if (task == null) {
			return status(0).put("ClickActivityCount", 0);
		}
		boolean again = store.find("zmxf_clicks", "TaskID", taskID, "UserID", p.integer("userID")) != null;
		if (!again) {
			store.insert("zmxf_clicks", new JSONObject().put("TaskID", taskID).put("UserID", p.integer("userID")));
			task.put("ClickCount", task.optInt("ClickCount") + 1);
		}
		return status(again ? -1 : 1).put("ClickActivityCount", task.optInt("ClickCount"));
	}

	private static boolean over(JSONObject task) throws Exception {
		return now() > task.getLong("EndTime") || task.getInt("TaskState") > 2;
	}

	private JSONObject nowTime(Params p) throws Exception {
		JSONObject task = store.find(tasks, "TaskID", p.integer("taskID"));
		return new JSONObject().put("NowTime", now()).put("State", task == null || over(task) ? -1 : 1);
	}

	private JSONObject signIn(Params p) throws Exception {
		JSONObject task = store.find(tasks, "TaskID", p.integer("TaskID"));
		JSONObject apply = store.find(applies, "TaskID", p.integer("TaskID"), "UserID", p.integer("UserID"));
		if (task == null || apply == null || !task.optString("SignCode").equalsIgnoreCase(p.text("SignCode"))) {
			return status(0).put("State", 1);
		}
		int status = over(task) ? -2 : apply.optInt("IsSigned") == 1 ? -1 : 1;
		if (status == 1) {
			apply.put("IsSigned", 1).put("SignTime", now());
		}
		return status(status).put("State", over(task) ? -1 : 1);
	}

	private JSONObject recordSpot(Params p) throws Exception {
		int taskID = p.integer("TaskID");
		JSONObject task = store.find(tasks, "TaskID", taskID);
		JSONObject apply = store.find(applies, "TaskID", taskID, "UserID", p.integer("UserID"));
		if (task == null || apply == null || apply.optInt("IsSigned") != 1) {
			return status(0);
		}
		if (over(task) || task.getInt("TaskState") != 2 || apply.getInt("IsApply") != 1) {
			return status(2);
		}
		store.insert("zmxf_spots", new JSONObject().put("TaskID", taskID).put("UserID", p.integer("UserID"))
				.put("Longitude", Double.parseDouble(p.text("Longitude"))).put("Latitude", Double.parseDouble(p.text("Latitude")))
				.put("CreateTime", p.number("CreateTime")));
		return status(1);
	}

	private List<JSONObject> spots(int taskID, int userID) {
		List<JSONObject> spots = store.where("zmxf_spots", "TaskID", taskID, "UserID", userID);
		Store.sort(spots, "CreateTime", false);
		return spots;
	}

	/** The user's signed parts as trajectories, newest first. */
	private List<JSONObject> trajectories(int userID) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject apply : store.where(applies, "UserID", userID, "IsSigned", 1)) {
			JSONObject task = store.find(tasks, "TaskID", apply.getInt("TaskID"));
			List<JSONObject> spots = spots(task.getInt("TaskID"), userID);
			long start = apply.getLong("SignTime");
			long end = apply.optLong("FinishTime") > 0 ? apply.getLong("FinishTime") : spots.isEmpty() ? start : spots.get(spots.size() - 1).getLong("CreateTime");
			double metres = 0;
			for (int i = 1; i < spots.size(); i++) {
				metres += distance(spots.get(i - 1), spots.get(i));
			}
			found.add(new JSONObject().put("TaskID", task.getInt("TaskID")).put("TaskName", task.optString("TaskName"))
					.put("regionID", task.getInt("regionID")).put("StartTime", start).put("EndTime", end)
					.put("HonorDuration", end - start).put("SportsDistance", Math.round(metres)));
		}
		Store.sort(found, "StartTime", true);
		return found;
	}

	private static double distance(JSONObject a, JSONObject b) throws Exception {
		double lat1 = Math.toRadians(a.getDouble("Latitude"));
		double lat2 = Math.toRadians(b.getDouble("Latitude"));
		double dLng = Math.toRadians(b.getDouble("Longitude") - a.getDouble("Longitude"));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private JSONObject trajectoryData(Params p) throws Exception {
		long seconds = 0;
		List<JSONObject> found = trajectories(p.integer("userID"));
		for (JSONObject trajectory : found) {
			seconds += trajectory.getLong("HonorDuration");
		}
		return new JSONObject().put("HonorDurationAll", seconds).put("TrajectoryCount", found.size());
	}

	private JSONObject trajectoryList(Params p) throws Exception {
		return new JSONObject().put("Trajectorys", Store.page(trajectories(p.integer("userID")), p.integer("skipNumber"), p.integer("takeNumber")));
	}

	private JSONObject locations(Params p) throws Exception {
		JSONArray locations = new JSONArray();
		for (JSONObject spot : spots(p.integer("taskID"), p.integer("userID"))) {
			locations.put(Store.pick(spot, "Longitude", "Latitude"));
		}
		return new JSONObject().put("Locations", locations);
	}

	private JSONObject trajectoryRanking(Params p, String key, boolean party) throws Exception {
		Map<Integer, Long> seconds = new LinkedHashMap<Integer, Long>();
		for (JSONObject apply : store.where(applies, "IsSigned", 1)) {
			int userID = apply.getInt("UserID");
			if (!seconds.containsKey(userID) && (!party || store.find("love_party_members", "UserID", userID) != null)) {
				long total = 0;
				for (JSONObject trajectory : trajectories(userID)) {
					JSONObject community = store.find("regions", "RegionID", trajectory.getInt("regionID"));
					total += community.getInt("ParentID") == p.integer("regionID") ? trajectory.getLong("HonorDuration") : 0;
				}
				seconds.put(userID, total);
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<Integer, Long> entry : seconds.entrySet()) {
			if (entry.getValue() > 0) {
				rows.add(new JSONObject().put("Account", store.find("users", "UserID", entry.getKey()).getString("Account"))
						.put("HonorDuration", entry.getValue()));
			}
		}
		Store.sort(rows, "HonorDuration", true);
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).put("Ranking", i + 1);
		}
		return new JSONObject().put(key, Store.page(rows, p.integer("skipNumber"), p.integer("takeNumber")));
	}
}
