/*
 * Part of the backend stand-in (see BackendServer): PartyBuildingService.asmx, party-building duty (DJZR) tasks.
 * Times are Unix seconds. Tables: djzr_tasks (Kind 1 planned / 2 assigned / 3 debriefing to evaluate; UserID does
 * it, CreatorID assigned it, EvaluatorID evaluates it; TaskState 1 open, 2 done, 3 overdue, 4 to evaluate,
 * 5 evaluated, 6 evaluation overdue), djzr_evaluation_logs (Type 0 self, 1 representative, 2 leader, 3 general),
 * djzr_persons (responsible persons and their RTID), djzr_responsibility_types, djzr_score_logs (seeded with
 * MonthsAgo: CreateTime is the 15th of that month), djzr_debriefings.
 * GetDataStatisticsOfTask(UserID): PlanningTaskCount / AssignedTasksCount, the user's open planned / assigned
 * tasks, EvaluationTaskCount, the tasks waiting for the user's evaluation.
 * GetTasks(TaskType 1 planned / 2 assigned / 4 assigned by the user / 3 to evaluate, State 1 current / 2 history,
 * UserID, SkipNumber, TakeNumber): Body.Tasks (TaskID, TaskName, TaskContent, TaskState, UserID, UserName,
 * StartTime), newest first; current = open (to evaluate for 3), history = the rest (evaluated for 3); 4 ignores State.
 * GetTaskDetail(UserID, TaskID, TaskType, State): Body.PartyTask (TaskID, UserID, UserName, RTName, TaskName,
 * TaskContent, TaskState, StartTime, EndTime, ProcessContent, PicPaths, EvaluationContent, Score, DataStatistics
 * {SelfRatingCount, RepresentativeCount, LeadersCount, GeneralCommentCount}, ProcessTime, TasksNO, TaskSource,
 * TaskType, File, FileName); ErrorCount 1 and no PartyTask for an unknown task.
 * GetEvaluationLogs(UserID, TaskID, ETID 0-3 / 4 all, SkipNumber, TakeNumber): Body.EvaluationLogs (ETLID,
 * UserName, Type, EvaluationContent, Score, EvaluationTime), newest first.
 * HandleTask(UserID, TaskID, ProcessContent, PicList = base64 pictures joined by commas): stores the log and the
 * pictures (PicPaths); the task becomes 4 (2 without an evaluator); Body.Status 1. A task not open for this user,
 * or an empty log, is refused (soap:Client fault).
 * EvaluateTask(UserID, TaskID, EvaluationContent, Score 1-5): the task becomes 5 with a general evaluation log and
 * a score log of Score for its doer; Body.Status 1. A task not waiting for this user, or no content, is refused.
 * GetResponsiblePersonRank(UserID, RTID 0 all, Month yyyy-MM, SkipNumber, TakeNumber): Body.ResponsiblePersons
 * (UserID, Name, Rank, Score = sum of the month's score logs, UserHeader), best first.
 * GetResponsibilityTypes(RegionID): Body.ResponsibilityTypes (RTID, RTName, ParentID) of the region and of all (0).
 * SumbitAssignedTask(TaskName, RTID "3,5", TaskContent, StartTime, EndTime, UserID, RegionID = street): one open
 * task for each responsible person of the street holding one of the RTIDs; Body.Status 1, -1 none holds them.
 * GetScoreDetails(UserID, SkipNumber, TakeNumber): Body.ResponsiblePersonScoreLogs (Name, Score, Reason,
 * CreateTime), newest first.
 * GetDebriefings(UserID, SkipNumber, TakeNumber): Body.Debriefings (DID, DName, DContent, StartTime, EndTime,
 * Month "5月"), newest first. GetDebriefingDetail(UserID, DID): Body.Debriefing (the same, File, RPName).
 * SumbitDebriefing(DName, DContent, StartTime, EndTime, UserID, RegionID, PicList): Body.Status 1, 0 when it ends
 * before it starts or has no name. The first picture of PicList, if any, is its File (Upload/Debriefing/<DID>.jpg).
 * attachment(): the File a debriefing or debriefing task names (uploaded, else the data file under that path).
 * duties(): the 责任说明 page (Tasks/listindex_wap), the responsibility types and the Duty of each.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class PartyBuildingService extends Service {

	PartyBuildingService(Store store) {
		super("PartyBuildingService", store);
		on("GetDataStatisticsOfTask", this::statistics);
		on("GetTasks", this::tasks);
		on("GetTaskDetail", this::detail);
		on("GetEvaluationLogs", this::evaluationLogs);
		on("HandleTask", this::handle);
		on("EvaluateTask", this::evaluate);
		on("GetResponsiblePersonRank", this::rank);
		on("GetResponsibilityTypes", this::types);
		on("SumbitAssignedTask", this::assign);
		on("GetScoreDetails", this::scoreLogs);
		on("GetDebriefings", this::debriefings);
		on("GetDebriefingDetail", this::debriefing);
		on("SumbitDebriefing", this::submitDebriefing);
	}

	private JSONObject statistics(Params p) throws Exception {
		int userID = p.integer("UserID");
		return new JSONObject()
				.put("PlanningTaskCount", store.where("djzr_tasks", "Kind", 1, "UserID", userID, "TaskState", 1).size())
				.put("AssignedTasksCount", store.where("djzr_tasks", "Kind", 2, "UserID", userID, "TaskState", 1).size())
				.put("EvaluationTaskCount", store.where("djzr_tasks", "EvaluatorID", userID, "TaskState", 4).size());
	}

	private JSONObject tasks(Params p) throws Exception {
		int type = p.integer("TaskType");
		boolean current = p.integer("State") == 1;
		int userID = p.integer("UserID");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject task : store.table("djzr_tasks")) {
			int state = task.getInt("TaskState");
			boolean mine = type == 4 ? task.optInt("CreatorID") == userID
					: type == 3 ? task.optInt("EvaluatorID") == userID && state >= 4
					: task.getInt("Kind") == type && task.getInt("UserID") == userID;
			if (mine && (type == 4 || current == (state == (type == 3 ? 4 : 1)))) {
				rows.add(task);
			}
		}
		Store.sort(rows, "TaskID", true);
		JSONArray page = new JSONArray();
		for (JSONObject task : page(rows, p)) {
			page.put(withDoer(task, "TaskID", "TaskName", "TaskContent", "TaskState", "UserID", "StartTime"));
		}
		return new JSONObject().put("Tasks", page);
	}

	private JSONObject detail(Params p) throws Exception {
		JSONObject task = store.find("djzr_tasks", "TaskID", p.integer("TaskID"));
		if (task == null) {
			return new JSONObject().put("ErrorCount", 1);
		}
		int[] counts = new int[4];
		for (JSONObject log : store.where("djzr_evaluation_logs", "TaskID", task.getInt("TaskID"))) {
			counts[log.getInt("Type")]++;
		}
		JSONObject creator = store.find("djzr_persons", "UserID", task.optInt("CreatorID"));
		int kind = task.getInt("Kind");
		return new JSONObject().put("PartyTask", withDoer(task, "TaskID", "UserID", "TaskName", "TaskContent", "TaskState",
				"StartTime", "EndTime", "ProcessContent", "PicPaths", "EvaluationContent", "ProcessTime", "File", "FileName")
				.put("Score", task.optInt("Score"))
				.put("DataStatistics", new JSONObject().put("SelfRatingCount", counts[0]).put("RepresentativeCount", counts[1])
						.put("LeadersCount", counts[2]).put("GeneralCommentCount", counts[3]))
				.put("TasksNO", String.format("DJZR%05d", task.getInt("TaskID")))
				.put("TaskSource", creator == null ? "年度计划" : creator.getString("Name"))
				.put("TaskType", new String[] {null, "计划任务", "交办任务", "述职评议"}[kind]));
	}

	private JSONObject evaluationLogs(Params p) throws Exception {
		int type = p.integer("ETID");
		List<JSONObject> rows = type == 4 ? store.where("djzr_evaluation_logs", "TaskID", p.integer("TaskID"))
				: store.where("djzr_evaluation_logs", "TaskID", p.integer("TaskID"), "Type", type);
		Store.sort(rows, "EvaluationTime", true);
		return new JSONObject().put("EvaluationLogs", Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber")));
	}

	private JSONObject handle(Params p) throws Exception {
		JSONObject task = store.find("djzr_tasks", "TaskID", p.integer("TaskID"), "UserID", p.integer("UserID"), "TaskState", 1);
		String log = p.text("ProcessContent");
		if (task == null || log == null || log.trim().isEmpty()) {
			throw new ClientError("任务不可处理");
		}
		List<String> paths = new ArrayList<String>();
		String pictures = p.text("PicList");
		for (String picture : pictures == null || pictures.isEmpty() ? new String[0] : pictures.split(",")) {
			String path = "Attachments/DJZR/" + task.getInt("TaskID") + "_" + paths.size() + ".jpg";
			store.picture(path, Base64.getMimeDecoder().decode(picture));
			paths.add(path);
		}
		task.put("ProcessContent", log).put("PicPaths", paths.isEmpty() ? JSONObject.NULL : String.join(",", paths))
				.put("ProcessTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
				.put("TaskState", task.has("EvaluatorID") ? 4 : 2);
		return status(1);
	}

	private JSONObject evaluate(Params p) throws Exception {
		int userID = p.integer("UserID");
		JSONObject task = store.find("djzr_tasks", "TaskID", p.integer("TaskID"), "EvaluatorID", userID, "TaskState", 4);
		String content = p.text("EvaluationContent");
		int score = p.integer("Score");
		if (task == null || content == null || content.trim().isEmpty() || score < 1 || score > 5) {
			throw new ClientError("任务不可评价");
		}
		long now = System.currentTimeMillis() / 1000;
		task.put("TaskState", 5).put("EvaluationContent", content).put("Score", score);
		store.insert("djzr_evaluation_logs", new JSONObject().put("ETLID", store.nextId("djzr_evaluation_logs", "ETLID"))
				.put("TaskID", task.getInt("TaskID")).put("UserName", name(userID)).put("Type", 3)
				.put("EvaluationContent", content).put("Score", score).put("EvaluationTime", now));
		store.insert("djzr_score_logs", new JSONObject().put("UserID", task.getInt("UserID")).put("Score", score)
				.put("Reason", "任务评价：" + task.getString("TaskName")).put("CreateTime", now));
		return status(1);
	}

	private JSONObject rank(Params p) throws Exception {
		int rtid = p.integer("RTID");
		String month = p.text("Month");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject person : rtid == 0 ? store.table("djzr_persons") : store.where("djzr_persons", "RTID", rtid)) {
			double score = 0;
			for (JSONObject log : scoreLogs(person.getInt("UserID"))) {
				if (month(log.getLong("CreateTime"), "yyyy-MM").equals(month)) {
					score += log.getDouble("Score");
				}
			}
			rows.add(Store.pick(person, "UserID", "Name", "UserHeader").put("Score", score));
		}
		rows.sort((a, b) -> Double.compare(b.optDouble("Score"), a.optDouble("Score")));
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).put("Rank", i + 1);
		}
		return new JSONObject().put("ResponsiblePersons", Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber")));
	}

	private JSONObject types(Params p) throws Exception {
		JSONArray types = new JSONArray();
		for (JSONObject type : store.table("djzr_responsibility_types")) {
			if (type.getInt("RegionID") == 0 || type.getInt("RegionID") == p.integer("RegionID")) {
				types.put(Store.pick(type, "RTID", "RTName", "ParentID"));
			}
		}
		return new JSONObject().put("ResponsibilityTypes", types);
	}

	private JSONObject assign(Params p) throws Exception {
		List<String> rtids = Arrays.asList(p.text("RTID").split(","));
		int created = 0;
		for (JSONObject person : store.where("djzr_persons", "RegionID", p.integer("RegionID"))) {
			if (rtids.contains(person.getString("RTID"))) {
				store.insert("djzr_tasks", new JSONObject().put("TaskID", store.nextId("djzr_tasks", "TaskID")).put("Kind", 2)
						.put("UserID", person.getInt("UserID")).put("CreatorID", p.integer("UserID"))
						.put("EvaluatorID", p.integer("UserID")).put("TaskName", p.text("TaskName"))
						.put("TaskContent", p.text("TaskContent")).put("TaskState", 1)
						.put("StartTime", p.number("StartTime")).put("EndTime", p.number("EndTime")));
				created++;
			}
		}
		return status(created > 0 ? 1 : -1);
	}

	private JSONObject scoreLogs(Params p) throws Exception {
		int userID = p.integer("UserID");
		List<JSONObject> rows = scoreLogs(userID);
		Store.sort(rows, "CreateTime", true);
		JSONArray logs = new JSONArray();
		for (JSONObject log : page(rows, p)) {
			logs.put(Store.pick(log, "Score", "Reason", "CreateTime").put("Name", name(userID)));
		}
		return new JSONObject().put("ResponsiblePersonScoreLogs", logs);
	}

	private JSONObject debriefings(Params p) throws Exception {
		List<JSONObject> rows = store.where("djzr_debriefings", "UserID", p.integer("UserID"));
		Store.sort(rows, "DID", true);
		JSONArray page = new JSONArray();
		for (JSONObject row : page(rows, p)) {
			page.put(debriefing(row));
		}
		return new JSONObject().put("Debriefings", page);
	}

	private JSONObject debriefing(Params p) throws Exception {
		JSONObject row = store.find("djzr_debriefings", "DID", p.integer("DID"));
		if (row == null) {
			return new JSONObject().put("ErrorCount", 1);
		}
		return new JSONObject().put("Debriefing", debriefing(row).put("File", row.opt("File")).put("RPName", row.opt("RPName")));
	}

	private JSONObject submitDebriefing(Params p) throws Exception {
		String name = p.text("DName");
		if (name == null || name.trim().isEmpty() || p.number("EndTime") < p.number("StartTime")) {
			return status(0);
		}
		int id = store.nextId("djzr_debriefings", "DID");
		String pictures = p.text("PicList");
		String file = pictures == null || pictures.isEmpty() ? null : "Upload/Debriefing/" + id + ".jpg";
		if (file != null) {
			store.picture(file, Base64.getMimeDecoder().decode(pictures.split(",")[0]));
		}
		store.insert("djzr_debriefings", new JSONObject().put("DID", id)
				.put("UserID", p.integer("UserID")).put("RegionID", p.integer("RegionID")).put("DName", name)
				.put("DContent", p.text("DContent")).put("StartTime", p.number("StartTime")).put("EndTime", p.number("EndTime"))
				.put("File", file).put("RPName", file == null ? null : name + ".jpg"));
		return status(1);
	}

	/** The attachment a debriefing or a debriefing task names at path: the uploaded picture, else the data file; null when none. */
	static byte[] attachment(Store store, String path) throws IOException {
		if (store.find("djzr_debriefings", "File", path) == null && store.find("djzr_tasks", "File", path) == null) {
			return null;
		}
		byte[] uploaded = store.picture(path);
		InputStream seeded = uploaded == null ? PartyBuildingService.class.getResourceAsStream("/backend/" + path) : null;
		return uploaded != null ? uploaded : seeded == null ? null : BackendServer.read(seeded);
	}

	/** The 责任说明 page: each responsibility type and what it asks. */
	static String duties(Store store) {
		StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><dl>");
		for (JSONObject type : store.table("djzr_responsibility_types")) {
			page.append("<dt>").append(NewsService.escape(type.optString("RTName"))).append("</dt><dd>").append(NewsService.escape(type.optString("Duty"))).append("</dd>");
		}
		return page.append("</dl></body></html>").toString();
	}

	private static JSONObject debriefing(JSONObject row) throws Exception {
		return Store.pick(row, "DID", "DName", "DContent", "StartTime", "EndTime").put("Month", month(row.getLong("StartTime"), "M") + "月");
	}

	/** The user's score logs; a seeded one's MonthsAgo becomes its CreateTime, the 15th of that month. */
	private List<JSONObject> scoreLogs(int userID) throws Exception {
		List<JSONObject> logs = store.where("djzr_score_logs", "UserID", userID);
		for (JSONObject log : logs) {
			if (log.has("MonthsAgo")) {
				Calendar time = Calendar.getInstance();
				time.add(Calendar.MONTH, -log.getInt("MonthsAgo"));
				time.set(Calendar.DAY_OF_MONTH, 15);
				log.put("CreateTime", time.getTimeInMillis() / 1000).remove("MonthsAgo");
			}
		}
		return logs;
	}

	/** The rows from SkipNumber on, at most TakeNumber of them. */
	private static List<JSONObject> page(List<JSONObject> rows, Params p) {
		int skip = Math.min(Math.max(p.integer("SkipNumber"), 0), rows.size());
		return rows.subList(skip, Math.min(rows.size(), skip + p.integer("TakeNumber")));
	}

	/** The task's keys, with its doer's name and the name of the doer's responsibility. */
	private JSONObject withDoer(JSONObject task, String... keys) throws Exception {
		JSONObject person = store.find("djzr_persons", "UserID", task.getInt("UserID"));
		JSONObject type = store.find("djzr_responsibility_types", "RTID", person.getInt("RTID"));
		return Store.pick(task, keys).put("UserName", person.getString("Name")).put("RTName", type.getString("RTName"));
	}

	private String name(int userID) throws Exception {
		return store.find("djzr_persons", "UserID", userID).getString("Name");
	}

	private static String month(long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}
}
