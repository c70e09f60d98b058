/*
 * Part of the backend stand-in (see BackendServer): MyScoresService.asmx, the user's scores and score logs.
 * Table score_logs: SLID, UserID, SSID (the score source: 1 love tasks, 2 registration, 3 sign-in,
 * 4 identity, 5 reports, 6 study bank, 7 activities, 9 community services), Score, SLContent,
 * CreateTime (Unix seconds). HomePageService's SignIn adds one.
 * GetMyScoresMessage(UserID): Body.RegisteNum, the days signed in in a row up to today (or up to
 * yesterday before today's sign-in); TotalScores; ScoreLogs, the sum per source: ScoreSourceID, Score.
 * GetScoreLogsBySSID(SSID, UserID, SkipNumber, TakeNumber): Body.ScoreLogs, the user's logs of that
 * source, newest first: SLID, Score, SLContent, CreateTime.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class MyScoresService extends Service {

	MyScoresService(Store store) {
		super("MyScoresService", store);
		on("GetMyScoresMessage", this::scoresMessage);
		on("GetScoreLogsBySSID", this::scoreLogs);
	}

	private JSONObject scoresMessage(Params p) throws Exception {
		int userID = p.integer("UserID");
		Map<Integer, Integer> sources = new TreeMap<Integer, Integer>();
		int total = 0;
		for (JSONObject log : store.where("score_logs", "UserID", userID)) {
			sources.merge(log.getInt("SSID"), log.getInt("Score"), Integer::sum);
			total += log.getInt("Score");
		}
		JSONArray logs = new JSONArray();
		for (Map.Entry<Integer, Integer> source : sources.entrySet()) {
			logs.put(new JSONObject().put("ScoreSourceID", source.getKey()).put("Score", source.getValue()));
		}
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		Calendar day = Calendar.getInstance();
		if (store.find("sign_ins", "UserID", userID, "Date", date.format(day.getTime())) == null) {
			day.add(Calendar.DATE, -1);
		}
		int days = 0;
		for (; store.find("sign_ins", "UserID", userID, "Date", date.format(day.getTime())) != null; day.add(Calendar.DATE, -1)) {
			days++;
		}
		return new JSONObject().put("RegisteNum", days).put("TotalScores", total).put("ScoreLogs", logs);
	}

	private JSONObject scoreLogs(Params p) throws Exception {
		List<JSONObject> rows = store.where("score_logs", "UserID", p.integer("UserID"), "SSID", p.integer("SSID"));
		Store.sort(rows, "CreateTime", true);
		JSONArray logs = new JSONArray();
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber"));
		for (int i = 0; i < page.length(); i++) {
			logs.put(Store.pick(page.getJSONObject(i), "SLID", "Score", "SLContent", "CreateTime"));
		}
		return new JSONObject().put("ScoreLogs", logs);
	}
}
