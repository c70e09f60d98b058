/*
 * Part of the backend stand-in (see BackendServer): MyScoresService.asmx, the user's scores and score logs.
 * GetScoreLogsBySSID(SSID, UserID, SkipNumber, TakeNumber): Body.ScoreLogs, the user's score logs
 * of that source (SSID 6: the study bank), newest first, paged: ScoreLogID, Score, SLContent,
 * CreateTime (Unix seconds).
 */
package mqedt.backend;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

class MyScoresService extends Service {

	MyScoresService(Store store) {
		super("MyScoresService", store);
		on("GetScoreLogsBySSID", this::scoreLogs);
	}

	private JSONObject scoreLogs(Params p) throws Exception {
		List<JSONObject> logs = store.where("score_logs", "UserID", p.integer("UserID"), "SSID", p.integer("SSID"));
		Collections.reverse(logs);
		return new JSONObject().put("ScoreLogs", Store.page(logs, p.integer("SkipNumber"), p.integer("TakeNumber")));
	}
}
