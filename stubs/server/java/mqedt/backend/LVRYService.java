/*
 * Part of the backend stand-in (see BackendServer): LVRYService.asmx, love relay tasks (爱心接力).
 * ZMXFService shares these methods on its own tables. Times are Unix seconds. Records:
 * love_tasks (TaskID, TaskNO, TaskTypeID 1..4, CreateTime, StartTime, EndTime, UpdateTime, Amount,
 * Award, TaskContent, TaskState 1 报名中 2 执行中 3 审核中 4 已结束 5 已作废 6 已过期, Address, phone,
 * contacts, regionID (a community), Path (comma list or "null"), UserID of the submitter),
 * love_applies (TaskID, UserID, IsApply 1 applied / 2 done, under review) and love_party_members
 * (UserID, Incumbent 1 在职 / 0 在册). RegionID asks for a street or one community. Each task in a
 * reply carries the user's IsApply and IsSigned, CurrentAmount (its applicants) and Distance 0.
 * PullDownSelectedTaskList(RegionID, TaskType 0 all, TaskState 0 all, UserID, SkipNumber):
 *   Body.PullDownCount (all that match) and Body.SimpleTasks, 10 a page, newest first.
 * PullDownMyTask(LastTime, UserID, SkipNumber[, CompassionTypeID]): as above in Body.Tasks, the tasks
 *   the user applied for or submitted (10 a page here, 5 in ZMXFService).
 * ApplyTask(TaskID, IsApply 0 apply / 1 cancel, UserID): Body.State 1 applied, 2 cancelled, -1 not
 *   open for applying, -2 applied already, -3 full, -4 under way, -5 not applied; Body.CurrentAmount.
 * FinishTask(CompassionID, UserID): the user's part is done (IsApply 2); Body.Status 1, -1 not applied.
 * SubmitCompassionPlus(CompassionTypeID, Phone, Content, SourceID, UserID, CSubName, Address,
 *   RegionID, CompassionPath = comma-joined base64 pictures): a new task open for applying, its
 *   pictures stored; Body.status 1, 0 for no type, not a community or a phone shorter than 8.
 * GetCompassionsCount(RegionID[, CompassionTypeID]): Body.CompassionsCount {CompassionsCount,
 *   ParticipateCount (applications), CompletionRate (% of tasks ended), ResidentCount and
 *   PartyMemberCount (applications of residents / party members), ResidentPartyMemberCount (both),
 *   PartyMemberSum, RegisteredMembersCount, IncumbentPartyMemberCount}.
 * GetCommunityCompassionsRankingAddYear(SkipNumber, TakeNumber, RegionID[, Year 0 all]
 *   [, CompassionTypeID]): Body.CommunityCompassionsRanking {CommunityName, CompassionsCount (tasks
 *   created that year), AchieveCount (parts done), Ranking} of the street's communities.
 * GetAchieveRanking(UserID, RegionID, SkipNumber, TakeNumber[, CompassionTypeID]):
 *   Body.UserRanking.Rankers {UserID, Account, Score (awards of the parts done), Rank}.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LVRYService extends Service {

	final String tasks;
	final String applies;
	private final int myPage;

	LVRYService(Store store) {
		this("LVRYService", "love", 10, store);
		on("ApplyTask", this::apply);
	}

	/** The methods both services answer, on the tables prefix_tasks and prefix_applies. */
	LVRYService(String name, String prefix, int myPage, Store store) {
		super(name, store);
		this.tasks = prefix + "_tasks";
		this.applies = prefix + "_applies";
		this.myPage = myPage;
		on("PullDownSelectedTaskList", this::selectedTasks);
		on("PullDownMyTask", this::myTasks);
		on("FinishTask", this::finish);
		on("SubmitCompassionPlus", this::submit);
		on("GetCompassionsCount", this::counts);
		on("GetCommunityCompassionsRankingAddYear", this::communityRanking);
		on("GetAchieveRanking", this::achieveRanking);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The tasks of the type (0 all) and state (0 all) in the street or community, newest first. */
	List<JSONObject> tasks(int regionID, int type, int state) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject task : store.table(tasks)) {
			JSONObject community = store.find("regions", "RegionID", task.getInt("regionID"));
			boolean inRegion = task.getInt("regionID") == regionID || community != null && community.getInt("ParentID") == regionID;
			if (inRegion && (type == 0 || task.getInt("TaskTypeID") == type) && (state == 0 || task.getInt("TaskState") == state)) {
				found.add(task);
			}
		}
		Store.sort(found, "CreateTime", true);
		return found;
	}

	static int type(Params p) {
		return p.has("CompassionTypeID") ? p.integer("CompassionTypeID") : 0;
	}

	/** The task as the app reads it, with the user's part in it. */
	JSONObject forUser(JSONObject task, int userID) throws Exception {
		JSONObject apply = store.find(applies, "TaskID", task.getInt("TaskID"), "UserID", userID);
		return new JSONObject(task.toString())
				.put("IsApply", apply == null ? 0 : apply.getInt("IsApply"))
				.put("IsSigned", apply == null ? 0 : apply.optInt("IsSigned"))
				.put("CurrentAmount", store.where(applies, "TaskID", task.getInt("TaskID")).size())
				.put("Distance", 0);
	}

	/** A page of the tasks under key, with PullDownCount. */
	JSONObject page(String key, List<JSONObject> found, int skip, int take, int userID) throws Exception {
		JSONArray page = new JSONArray();
		for (int i = Math.max(skip, 0); i < found.size() && page.length() < take; i++) {
			page.put(forUser(found.get(i), userID));
		}
		return new JSONObject().put("PullDownCount", found.size()).put(key, page);
	}

	private JSONObject selectedTasks(Params p) throws Exception {
		List<JSONObject> found = tasks(p.integer("RegionID"), p.integer("TaskType"), p.integer("TaskState"));
		return page("SimpleTasks", found, p.integer("SkipNumber"), 10, p.integer("UserID"));
	}

	private JSONObject myTasks(Params p) throws Exception {
		int userID = p.integer("UserID");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject task : store.table(tasks)) {
			boolean mine = task.optInt("UserID") == userID || store.find(applies, "TaskID", task.getInt("TaskID"), "UserID", userID) != null;
			if (mine && (type(p) == 0 || task.getInt("TaskTypeID") == type(p))) {
				found.add(task);
			}
		}
		Store.sort(found, "CreateTime", true);
		return page("Tasks", found, p.integer("SkipNumber"), myPage, userID);
	}

	JSONObject apply(Params p) throws Exception {
		int taskID = p.integer("TaskID");
		int userID = p.integer("UserID");
		JSONObject task = store.find(tasks, "TaskID", taskID);
		if (task == null) {
			throw new ClientError("No task " + taskID);
		}
		JSONObject apply = store.find(applies, "TaskID", taskID, "UserID", userID);
		int count = store.where(applies, "TaskID", taskID).size();
		boolean open = task.getInt("TaskState") == 1;
		int state;
		if (p.integer("IsApply") == 0) {
			state = !open ? -1 : apply != null ? -2 : count >= task.getInt("Amount") ? -3 : 1;
			if (state == 1) {
				store.insert(applies, new JSONObject().put("TaskID", taskID).put("UserID", userID).put("IsApply", 1));
			}
		} else {
			state = apply == null ? -5 : !open || apply.getInt("IsApply") != 1 ? -4 : 2;
			if (state == 2) {
				store.delete(applies, apply);
			}
		}
		return new JSONObject().put("State", state).put("CurrentAmount", store.where(applies, "TaskID", taskID).size());
	}

	private JSONObject finish(Params p) throws Exception {
		JSONObject apply = store.find(applies, "TaskID", p.integer("CompassionID"), "UserID", p.integer("UserID"));
		if (apply == null || apply.getInt("IsApply") != 1) {
			return status(-1);
		}
		apply.put("IsApply", 2).put("FinishTime", now());
		return status(1);
	}

	private JSONObject submit(Params p) throws Exception {
		int type = p.integer("CompassionTypeID");
		int regionID = p.integer("RegionID");
		JSONObject community = store.find("regions", "RegionID", regionID);
		String phone = p.text("Phone").trim();
		if (type == 0 || community == null || community.getInt("ParentID") == 0 || phone.length() < 8) {
			return new JSONObject().put("status", 0);
		}
		int taskID = store.nextId(tasks, "TaskID");
		List<String> paths = new ArrayList<String>();
		for (String photo : p.text("CompassionPath").split(",")) {
			if (!photo.trim().isEmpty()) {
				String path = "Upload/Compassion/" + taskID + "_" + paths.size() + ".jpg";
				store.picture(path, Base64.getMimeDecoder().decode(photo));
				paths.add(path);
			}
		}
		long now = now();
		store.insert(tasks, new JSONObject().put("TaskID", taskID).put("TaskNO", "XY" + taskID).put("TaskTypeID", type)
				.put("CreateTime", now).put("StartTime", now).put("EndTime", now + 30 * 86400).put("UpdateTime", now)
				.put("Amount", 1).put("Award", 10).put("TaskContent", p.text("Content")).put("TaskState", 1)
				.put("Address", p.text("Address")).put("phone", phone).put("contacts", p.text("CSubName"))
				.put("regionID", regionID).put("Path", paths.isEmpty() ? "null" : String.join(",", paths))
				.put("UserID", p.integer("UserID")));
		return new JSONObject().put("status", 1);
	}

	private JSONObject counts(Params p) throws Exception {
		List<JSONObject> found = tasks(p.integer("RegionID"), type(p), 0);
		int ended = 0;
		int residents = 0;
		int registered = 0;
		int incumbent = 0;
		for (JSONObject task : found) {
			ended += task.getInt("TaskState") == 4 ? 1 : 0;
			for (JSONObject apply : store.where(applies, "TaskID", task.getInt("TaskID"))) {
				JSONObject member = store.find("love_party_members", "UserID", apply.getInt("UserID"));
				if (member == null) {
					residents++;
				} else if (member.getInt("Incumbent") == 1) {
					incumbent++;
				} else {
					registered++;
				}
			}
		}
		int party = registered + incumbent;
		JSONObject counts = new JSONObject().put("CompassionsCount", found.size()).put("ParticipateCount", residents + party)
				.put("CompletionRate", found.isEmpty() ? 0 : ended * 100 / found.size())
				.put("ResidentPartyMemberCount", residents + party).put("ResidentCount", residents).put("PartyMemberCount", party)
				.put("PartyMemberSum", party).put("RegisteredMembersCount", registered).put("IncumbentPartyMemberCount", incumbent);
		return new JSONObject().put("CompassionsCount", counts);
	}

	/** The parts done (IsApply 2 and on) in the task. */
	List<JSONObject> done(JSONObject task) throws Exception {
		List<JSONObject> done = new ArrayList<JSONObject>();
		for (JSONObject apply : store.where(applies, "TaskID", task.getInt("TaskID"))) {
			if (apply.getInt("IsApply") >= 2) {
				done.add(apply);
			}
		}
		return done;
	}

	private JSONObject communityRanking(Params p) throws Exception {
		int year = p.has("Year") ? p.integer("Year") : 0;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject community : store.where("regions", "ParentID", p.integer("RegionID"))) {
			int count = 0;
			int achieved = 0;
			for (JSONObject task : tasks(community.getInt("RegionID"), type(p), 0)) {
				if (year == 0 || Instant.ofEpochSecond(task.getLong("CreateTime")).atZone(ZoneOffset.ofHours(8)).getYear() == year) {
					count++;
					achieved += done(task).size();
				}
			}
			rows.add(new JSONObject().put("CommunityName", community.getString("RegionName"))
					.put("CompassionsCount", count).put("AchieveCount", achieved));
		}
		rows.sort(Comparator.comparingInt((JSONObject r) -> -r.optInt("CompassionsCount")).thenComparingInt(r -> -r.optInt("AchieveCount")));
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).put("Ranking", i + 1);
		}
		return new JSONObject().put("CommunityCompassionsRanking", Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber")));
	}

	private JSONObject achieveRanking(Params p) throws Exception {
		Map<Integer, Integer> scores = new HashMap<Integer, Integer>();
		for (JSONObject task : tasks(p.integer("RegionID"), type(p), 0)) {
			for (JSONObject apply : done(task)) {
				scores.merge(apply.getInt("UserID"), task.getInt("Award"), Integer::sum);
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<Integer, Integer> score : scores.entrySet()) {
			JSONObject user = store.find("users", "UserID", score.getKey());
			rows.add(new JSONObject().put("UserID", score.getKey()).put("Account", user.getString("Account")).put("Score", score.getValue()));
		}
		rows.sort(Comparator.comparingInt((JSONObject r) -> -r.optInt("Score")).thenComparingInt(r -> r.optInt("UserID")));
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).put("Rank", i + 1);
		}
		JSONArray rankers = Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber"));
		return new JSONObject().put("UserRanking", new JSONObject().put("Rankers", rankers));
	}
}
