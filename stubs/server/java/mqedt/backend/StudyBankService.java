/*
 * Part of the backend stand-in (see BackendServer): StudyBankService.asmx, the study bank.
 * Times are Unix seconds.
 * GetBooks(UserID, SkipNumber, TakeNumber): Body.Books, paged: Name, Author, Publisher,
 * Introduction, Path (cover picture), URL.
 * GetNewsStations(SkipNumber, TakeNumber): Body.NewStations, newest first, paged: Title,
 * Introduction, Path, URL, CreateTime.
 * GetLearningTimes(UserID, SkipNumber, TakeNumber): Body.Times, the user's study sessions, newest
 * first, paged: StartTime, EndTime (0 while the session is open).
 * SumbitLearnRecords(UserID, QRCode): Body.Status -1 when the code is no study place's; else 1:
 * the user's open session ends now (and earns a score log, SSID 6, of 1 + minutes / 30), or,
 * with none open, a new one starts now.
 * GetUserRankingDetail(UserID): Body.StudyUser; GetUserRankingList(SkipNumber, TakeNumber):
 * Body.StudyUsers, by score, paged: each Name, Path (the user's picture), Score (the sum of the
 * user's SSID 6 score logs), Hours (of the ended sessions, one decimal), Rank (1 + the users
 * with a higher score). The list holds the users with study sessions.
 */
package mqedt.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class StudyBankService extends Service {

	static final int STUDY_SSID = 6;

	StudyBankService(Store store) {
		super("StudyBankService", store);
		on("GetBooks", p -> new JSONObject().put("Books", Store.page(store.table("study_books"), p.integer("SkipNumber"), p.integer("TakeNumber"))));
		on("GetNewsStations", p -> new JSONObject().put("NewStations", Store.page(store.table("study_news"), p.integer("SkipNumber"), p.integer("TakeNumber"))));
		on("GetLearningTimes", this::learningTimes);
		on("SumbitLearnRecords", this::submitRecord);
		on("GetUserRankingDetail", p -> new JSONObject().put("StudyUser", rankOf(p.integer("UserID"))));
		on("GetUserRankingList", this::rankingList);
	}

	private JSONObject learningTimes(Params p) throws Exception {
		List<JSONObject> times = store.where("study_times", "UserID", p.integer("UserID"));
		Collections.reverse(times);
		return new JSONObject().put("Times", Store.page(times, p.integer("SkipNumber"), p.integer("TakeNumber")));
	}

	private JSONObject submitRecord(Params p) throws Exception {
		if (store.find("study_places", "QRCode", p.text("QRCode")) == null) {
			return status(-1);
		}
		int userID = p.integer("UserID");
		long now = System.currentTimeMillis() / 1000;
		JSONObject open = store.find("study_times", "UserID", userID, "EndTime", 0);
		if (open == null) {
			store.insert("study_times", new JSONObject().put("TimeID", store.nextId("study_times", "TimeID"))
					.put("UserID", userID).put("StartTime", now).put("EndTime", 0));
		} else {
			open.put("EndTime", now);
			long minutes = (now - open.getLong("StartTime")) / 60;
			store.insert("score_logs", new JSONObject().put("SLID", store.nextId("score_logs", "SLID"))
					.put("UserID", userID).put("SSID", STUDY_SSID).put("Score", 1 + minutes / 30)
					.put("SLContent", "扫码学习" + minutes + "分钟").put("CreateTime", now));
		}
		return status(1);
	}

	private JSONObject rankingList(Params p) throws Exception {
		List<JSONObject> ranks = new ArrayList<JSONObject>();
		for (int userID : members()) {
			ranks.add(rankOf(userID));
		}
		ranks.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("Rank")).thenComparingInt(r -> r.optInt("UserID")));
		return new JSONObject().put("StudyUsers", Store.page(ranks, p.integer("SkipNumber"), p.integer("TakeNumber")));
	}

	/** The user's study score, hours and rank. */
	private JSONObject rankOf(int userID) throws Exception {
		int score = score(userID);
		int rank = 1;
		for (int other : members()) {
			rank += score(other) > score ? 1 : 0;
		}
		long seconds = 0;
		for (JSONObject time : store.where("study_times", "UserID", userID)) {
			seconds += time.getLong("EndTime") == 0 ? 0 : time.getLong("EndTime") - time.getLong("StartTime");
		}
		JSONObject user = store.find("users", "UserID", userID);
		return new JSONObject().put("UserID", userID).put("Name", user == null ? JSONObject.NULL : user.get("Name"))
				.put("Path", user == null ? JSONObject.NULL : user.get("PicPath")).put("Score", score)
				.put("Hours", String.format(Locale.ROOT, "%.1f", seconds / 3600.0)).put("Rank", rank);
	}

	/** The users with study sessions. */
	private Set<Integer> members() throws Exception {
		Set<Integer> members = new LinkedHashSet<Integer>();
		for (JSONObject time : store.table("study_times")) {
			members.add(time.getInt("UserID"));
		}
		return members;
	}

	private int score(int userID) throws Exception {
		int score = 0;
		for (JSONObject log : store.where("score_logs", "UserID", userID, "SSID", STUDY_SSID)) {
			score += log.getInt("Score");
		}
		return score;
	}
}
