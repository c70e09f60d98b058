/*
 * Part of the backend stand-in (see BackendServer): CirclesService.asmx, interest circles.
 * GetQYCircleDetail(UserID): Body.Circle, the circle the app's tiles open (the first circle marked
 * IsQY), with the user's relation to it: IsApply 1 member / 2 applying / 0 none, Authority
 * (1 owner, 2 manager, 3 member, 4 not a member), CreateAccess 1 for owner and managers.
 * GetCirclesOfHome(RegionID, UserID): Body.Circles, the street's circles; GetJoinedCircles(UserID,
 * SkipNumber, TakeNumber): Body.Circles, the circles the user is a member of, paged; each with the
 * user's relation to it, as above.
 * Every list below is paged by SkipNumber/TakeNumber where the method takes them; a person is
 * shown by the users' Name and PicPath.
 * GetCircleTypes(): Body.CircleTypes {CircleTypeID, CircleTypeName, CircleTypeDescrible, Path}.
 * GetCircles(UserID, CircleTypeID, SkipNumber, TakeNumber): Body.Circles of the type (0: all), the
 * most members first, each for the user as above.
 * ApplyOrQuitCircle(UserID, CircleID, IsApply): IsApply 0, the user applies: Status 1 applied,
 * -2 already a member, -3 already applying, -4 refused or removed within a day; IsApply 1, the
 * member is removed: Status 2 removed, -1 no record, -6 not a member, -5 the owner.
 * GetApplyMembersOfCircle / GetMembersOfCircle(CircleID, SkipNumber, TakeNumber): Body.Members
 * {UserID, Name, HeadImage, Authority}, the applicants / the members (owner, managers first).
 * ProcessApplication(CircleID, UserID, CUAID): CUAID 3 admits an applicant or makes a manager a
 * member again, 2 makes a member a manager, 5 refuses an applicant; Status 1 done, 0 not possible.
 * GetCircleMemberRankings(SkipNumber, TakeNumber): Body.Members {UserID, Name, HeadImage,
 * Authority (highest role), JoinActivityCount}, the most activities joined first.
 * CircleOfStatistics(): Body.CircleCount, CircleMemberCount (people), ActivityCount.
 * GetActivitiesOfCircle(UserID, CircleID, SkipNumber, TakeNumber): Body.CircleActivities {CAID,
 * CATitle, CAContent, CircleName, CircleSmallPath, IsComMemOfAuthority (the user's role),
 * MemberNum (signed up), CreateTime, Path}, newest first; CircleID -2: all, the most joined first.
 * CreateCircleActivitiesAddEndTime(UserID, CircleID, CATitle, CATID, CAContent, PhotoList,
 * EndTime): Status 1 created (pictures stored and served), 0 the user is no owner or manager.
 * GetActivityOfStatistics(CAID): Body.JoinMemberCount, CommentedActivityCount,
 * EvaluatedActivityCount.
 * ApplyActivity(CAID, UserID): Status 1 signed up, -1 not a member, -3 already, -2 ended.
 * CommentActivity(CAID, UserID, CCContent): Body.CommentTime (seconds), 0 for a non-member or no text.
 * GetCommentedActivityList(CAID, SkipNumber, TakeNumber): Body.CircleComments {CreaterName,
 * CreaterPic, CreateTime, Content}, newest first.
 * IsCommentActivity(CAID, UserID): Status 1 evaluated already, 0 not yet.
 * EvaluateActivity(CAID, UserID, EvaluateContent, EvaluateScore): Status 1 saved, -1 not a member,
 * -2 not signed up, 0 evaluated already or a score outside 0..5.
 * GetEvaluatedActivityList(CAID, SkipNumber, TakeNumber): Body.CircleEvaluations {Name, HeadImage,
 * EvaluateScore, EvaluateContent, EvaluateTime}, newest first, and Count (all of them).
 * GetEvaluateMembers(CAID, SkipNumber, TakeNumber): Body.EvaluationMembers {UserID, Name,
 * HeadImage, GetScore}, the signed up members with the score a manager gave (0 none).
 * EvaluateMembers(CAID, EvaluateMemberJson [{UserID, GetScore 1..3}]): Status 1 saved, 0 when one
 * is not signed up, named twice or scored outside 1..3 (then nothing is saved).
 * GetPhotos(CAID): Body.Photos {AttachID, Path}. SubmitPhotos(CAID, UserID, Photo): Status 1
 * stored, 0 not a member. DeletePhotos(CAID, AttachID, UserID): Status 1 deleted, 0 unless the
 * user sent it or is the circle's owner or a manager.
 * GetTopics(CircleID, SkipNumber, TakeNumber): Body.Topics {TopicID, TopicTitle, TopicContent,
 * CreaterName, CreaterPic, CreateTime, Path}, newest first. SubmitTopic(UserID, CircleID,
 * TopicTitle, TopicContent, PicList): Status 1 created, 0 no owner/manager or no text.
 * GetCommentedTopics(TopicID, SkipNumber, TakeNumber): Body.HBQYComments {CreaterName,
 * CreaterPic, CreateTime, Content}, newest first. CommentTopic(TopicID, UserID, CTContent):
 * Body.HBQYComment, the comment, or null for a non-member or no text.
 * GetVotes(CircleID, UserID, SkipNumber, TakeNumber): Body.Votes {VoteID, VoteName, VoteContent,
 * VoteType (most options to check), CreaterName, CreaterPic, CreateTime, IsVoted, VotedCount
 * (voters), Options {VOID, VOName, VotedCount, IsVoted}}, newest first, for the user.
 * SumbitVote(UserID, CircleID, VoteName, VoteContent, VoteType, VotintOptions "A,B"): Status 1
 * created, 0 no owner/manager, no text or VoteType outside 1..options.
 * SubmitVotingOptions(VoteID, UserID, OptionList [{VOID, IsChecked}]): Status 1 counted, -1 voted
 * already, 0 not a member or none / too many checked; and Body.Vote, the vote for the user now.
 */
package mqedt.backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class CirclesService extends Service {

	/** One record as the app reads it. */
	interface Row {
		JSONObject of(JSONObject record) throws Exception;
	}

	CirclesService(Store store) {
		super("CirclesService", store);
		on("GetQYCircleDetail", this::qyCircle);
		on("GetCirclesOfHome", this::homeCircles);
		on("GetJoinedCircles", this::joinedCircles);
		on("GetCircleTypes", p -> new JSONObject().put("CircleTypes", new JSONArray(store.table("circle_types"))));
		on("GetCircles", this::circles);
		on("ApplyOrQuitCircle", this::applyOrQuit);
		on("GetApplyMembersOfCircle", p -> members(p, 2));
		on("GetMembersOfCircle", p -> members(p, 1));
		on("ProcessApplication", this::processApplication);
		on("GetCircleMemberRankings", this::memberRankings);
		on("CircleOfStatistics", this::statistics);
		on("GetActivitiesOfCircle", this::activities);
		on("CreateCircleActivitiesAddEndTime", this::createActivity);
		on("GetActivityOfStatistics", this::activityStatistics);
		on("ApplyActivity", this::applyActivity);
		on("CommentActivity", this::commentActivity);
		on("GetCommentedActivityList", p -> new JSONObject().put("CircleComments",
				page(newestFirst(store.where("circle_activity_comments", "CAID", p.integer("CAID"))), p, this::comment)));
		on("IsCommentActivity", p -> status(evaluation(p) == null ? 0 : 1));
		on("EvaluateActivity", this::evaluateActivity);
		on("GetEvaluatedActivityList", this::evaluations);
		on("GetEvaluateMembers", p -> new JSONObject().put("EvaluationMembers", page(store.where("circle_activity_members", "CAID",
				p.integer("CAID")), p, m -> person(m.getInt("UserID"), "Name", "HeadImage").put("UserID", m.get("UserID")).put("GetScore", m.get("GetScore")))));
		on("EvaluateMembers", this::evaluateMembers);
		on("GetPhotos", p -> new JSONObject().put("Photos", page(store.where("circle_photos", "CAID", p.integer("CAID")), null,
				ph -> Store.pick(ph, "AttachID", "Path"))));
		on("SubmitPhotos", this::submitPhoto);
		on("DeletePhotos", this::deletePhoto);
		on("GetTopics", p -> new JSONObject().put("Topics", page(newestFirst(store.where("circle_topics", "CircleID", p.integer("CircleID"))), p,
				t -> person(t.getInt("UserID"), "CreaterName", "CreaterPic").put("TopicID", t.get("TopicID")).put("TopicTitle", t.get("TopicTitle"))
						.put("TopicContent", t.get("TopicContent")).put("CreateTime", t.get("CreateTime")).put("Path", t.get("Path")))));
		on("SubmitTopic", this::submitTopic);
		on("GetCommentedTopics", p -> new JSONObject().put("HBQYComments",
				page(newestFirst(store.where("circle_topic_comments", "TopicID", p.integer("TopicID"))), p, this::comment)));
		on("CommentTopic", this::commentTopic);
		on("GetVotes", p -> new JSONObject().put("Votes", page(newestFirst(store.where("circle_votes", "CircleID", p.integer("CircleID"))), p,
				v -> vote(v, p.integer("UserID")))));
		on("SumbitVote", this::submitVote);
		on("SubmitVotingOptions", this::castVote);
	}

	private JSONObject qyCircle(Params p) throws Exception {
		return new JSONObject().put("Circle", forUser(store.find("circles", "IsQY", true), p.integer("UserID")));
	}

	private JSONObject homeCircles(Params p) throws Exception {
		JSONArray circles = new JSONArray();
		for (JSONObject circle : store.where("circles", "RegionID", p.integer("RegionID"))) {
			circles.put(forUser(circle, p.integer("UserID")));
		}
		return new JSONObject().put("Circles", circles);
	}

	private JSONObject joinedCircles(Params p) throws Exception {
		List<JSONObject> joined = new ArrayList<JSONObject>();
		for (JSONObject member : store.where("circle_members", "UserID", p.integer("UserID"), "State", 1)) {
			joined.add(forUser(store.find("circles", "CircleID", member.getInt("CircleID")), p.integer("UserID")));
		}
		return new JSONObject().put("Circles", Store.page(joined, p.integer("SkipNumber"), p.integer("TakeNumber")));
	}

	/** The circle as the app reads it, with the user's relation to it. */
	private JSONObject forUser(JSONObject circle, int userID) throws Exception {
		JSONObject member = store.find("circle_members", "CircleID", circle.getInt("CircleID"), "UserID", userID);
		int state = member == null ? 0 : member.getInt("State");
		int authority = state == 1 ? member.getInt("Authority") : 4;
		return Store.pick(circle, "CircleID", "Title", "Description", "SmallPath", "Path")
				.put("IsApply", state)
				.put("Authority", authority)
				.put("CreateAccess", authority <= 2 ? 1 : 0);
	}

	private JSONObject circles(Params p) throws Exception {
		int type = p.integer("CircleTypeID");
		List<JSONObject> circles = new ArrayList<JSONObject>();
		for (JSONObject circle : store.table("circles")) {
			if (type == 0 || circle.optInt("CircleTypeID") == type) {
				circles.add(circle);
			}
		}
		circles.sort(Comparator.comparingInt(c -> -store.where("circle_members", "CircleID", c.optInt("CircleID"), "State", 1).size()));
		return new JSONObject().put("Circles", page(circles, p, c -> forUser(c, p.integer("UserID"))));
	}

	private JSONObject applyOrQuit(Params p) throws Exception {
		int circleID = p.integer("CircleID");
		JSONObject member = store.find("circle_members", "CircleID", circleID, "UserID", p.integer("UserID"));
		int state = member == null ? 0 : member.getInt("State");
		if (p.integer("IsApply") == 1) {
			if (member == null || state != 1) {
				return status(member == null ? -1 : -6);
			}
			if (member.getInt("Authority") == 1) {
				return status(-5);
			}
			member.put("State", 0).put("RefusedTime", now());
			return status(2);
		}
		if (state != 0) {
			return status(state == 1 ? -2 : -3);
		}
		if (member != null && now() - member.optLong("RefusedTime") < 24 * 3600) {
			return status(-4);
		}
		if (member == null) {
			member = new JSONObject().put("CircleID", circleID).put("UserID", p.integer("UserID")).put("Authority", 3);
			store.insert("circle_members", member);
		}
		member.put("State", 2);
		return status(1);
	}

	private JSONObject members(Params p, int state) throws Exception {
		List<JSONObject> members = store.where("circle_members", "CircleID", p.integer("CircleID"), "State", state);
		Store.sort(members, "Authority", false);
		return new JSONObject().put("Members", page(members, p,
				m -> person(m.getInt("UserID"), "Name", "HeadImage").put("UserID", m.get("UserID")).put("Authority", m.get("Authority"))));
	}

	private JSONObject processApplication(Params p) throws Exception {
		JSONObject member = store.find("circle_members", "CircleID", p.integer("CircleID"), "UserID", p.integer("UserID"));
		int state = member == null ? 0 : member.getInt("State");
		int authority = member == null ? 0 : member.getInt("Authority");
		int cuaid = p.integer("CUAID");
		if (cuaid == 2 && state == 1 && authority == 3) {
			member.put("Authority", 2);
		} else if (cuaid == 3 && (state == 2 || state == 1 && authority == 2)) {
			member.put("State", 1).put("Authority", 3);
		} else if (cuaid == 5 && state == 2) {
			member.put("State", 0).put("RefusedTime", now());
		} else {
			return status(0);
		}
		return status(1);
	}

	private JSONObject memberRankings(Params p) throws Exception {
		Map<Integer, JSONObject> people = new LinkedHashMap<Integer, JSONObject>();
		for (JSONObject member : store.where("circle_members", "State", 1)) {
			JSONObject person = people.get(member.getInt("UserID"));
			if (person == null) {
				person = new JSONObject().put("UserID", member.getInt("UserID")).put("Authority", 3).put("JoinActivityCount", 0);
				people.put(member.getInt("UserID"), person);
			}
			person.put("Authority", Math.min(person.getInt("Authority"), member.getInt("Authority")));
		}
		for (JSONObject joined : store.table("circle_activity_members")) {
			JSONObject person = people.get(joined.getInt("UserID"));
			if (person != null) {
				person.put("JoinActivityCount", person.getInt("JoinActivityCount") + 1);
			}
		}
		List<JSONObject> ranked = new ArrayList<JSONObject>(people.values());
		Store.sort(ranked, "JoinActivityCount", true);
		return new JSONObject().put("Members", page(ranked, p, r -> {
			JSONObject person = person(r.getInt("UserID"), "Name", "HeadImage");
			for (String key : new String[] {"UserID", "Authority", "JoinActivityCount"}) {
				person.put(key, r.get(key));
			}
			return person;
		}));
	}

	private JSONObject statistics(Params p) throws Exception {
		Set<Object> people = new HashSet<Object>();
		for (JSONObject member : store.where("circle_members", "State", 1)) {
			people.add(member.get("UserID"));
		}
		return new JSONObject().put("CircleCount", store.table("circles").size()).put("CircleMemberCount", people.size())
				.put("ActivityCount", store.table("circle_activities").size());
	}

	private JSONObject activities(Params p) throws Exception {
		int circleID = p.integer("CircleID");
		List<JSONObject> acts = newestFirst(store.where("circle_activities", "CircleID", circleID));
		if (circleID == -2) {
			acts = new ArrayList<JSONObject>(store.table("circle_activities"));
			acts.sort(Comparator.comparingInt(a -> -store.where("circle_activity_members", "CAID", a.optInt("CAID")).size()));
		}
		return new JSONObject().put("CircleActivities", page(acts, p, a -> {
			JSONObject circle = store.find("circles", "CircleID", a.getInt("CircleID"));
			return Store.pick(a, "CAID", "CATitle", "CAContent", "CreateTime", "Path")
					.put("CircleName", circle.get("Title")).put("CircleSmallPath", circle.get("SmallPath"))
					.put("IsComMemOfAuthority", authority(a.getInt("CircleID"), p.integer("UserID")))
					.put("MemberNum", store.where("circle_activity_members", "CAID", a.getInt("CAID")).size());
		}));
	}

	private JSONObject createActivity(Params p) throws Exception {
		int circleID = p.integer("CircleID");
		if (authority(circleID, p.integer("UserID")) > 2) {
			return status(0);
		}
		int caid = store.nextId("circle_activities", "CAID");
		store.insert("circle_activities", new JSONObject().put("CAID", caid).put("CircleID", circleID).put("UserID", p.integer("UserID"))
				.put("CATitle", p.text("CATitle")).put("CATID", p.integer("CATID")).put("CAContent", p.text("CAContent"))
				.put("Path", pictures(p.text("PhotoList"), "Upload/CircleActivity/" + caid)).put("CreateTime", now())
				.put("EndTime", p.number("EndTime")));
		return status(1);
	}

	private JSONObject activityStatistics(Params p) throws Exception {
		int caid = p.integer("CAID");
		return new JSONObject().put("JoinMemberCount", store.where("circle_activity_members", "CAID", caid).size())
				.put("CommentedActivityCount", store.where("circle_activity_comments", "CAID", caid).size())
				.put("EvaluatedActivityCount", store.where("circle_activity_evaluations", "CAID", caid).size());
	}

	private JSONObject applyActivity(Params p) throws Exception {
		JSONObject act = store.find("circle_activities", "CAID", p.integer("CAID"));
		if (act == null || authority(act.getInt("CircleID"), p.integer("UserID")) == 4) {
			return status(-1);
		}
		if (signedUp(p) != null) {
			return status(-3);
		}
		if (act.getLong("EndTime") < now()) {
			return status(-2);
		}
		store.insert("circle_activity_members", new JSONObject().put("CAID", p.integer("CAID")).put("UserID", p.integer("UserID")).put("GetScore", 0));
		return status(1);
	}

	private JSONObject commentActivity(Params p) throws Exception {
		JSONObject act = store.find("circle_activities", "CAID", p.integer("CAID"));
		String content = p.text("CCContent");
		if (act == null || authority(act.getInt("CircleID"), p.integer("UserID")) == 4 || content == null || content.trim().isEmpty()) {
			return new JSONObject().put("CommentTime", 0);
		}
		long time = now();
		store.insert("circle_activity_comments", new JSONObject().put("CAID", p.integer("CAID")).put("UserID", p.integer("UserID"))
				.put("Content", content).put("CreateTime", time));
		return new JSONObject().put("CommentTime", time);
	}

	private JSONObject evaluateActivity(Params p) throws Exception {
		JSONObject act = store.find("circle_activities", "CAID", p.integer("CAID"));
		int score = p.integer("EvaluateScore");
		if (act == null || authority(act.getInt("CircleID"), p.integer("UserID")) == 4) {
			return status(-1);
		}
		if (signedUp(p) == null) {
			return status(-2);
		}
		if (evaluation(p) != null || score < 0 || score > 5) {
			return status(0);
		}
		store.insert("circle_activity_evaluations", new JSONObject().put("CAID", p.integer("CAID")).put("UserID", p.integer("UserID"))
				.put("EvaluateScore", score).put("EvaluateContent", p.text("EvaluateContent")).put("EvaluateTime", now()));
		return status(1);
	}

	private JSONObject evaluations(Params p) throws Exception {
		List<JSONObject> evaluations = newestFirst(store.where("circle_activity_evaluations", "CAID", p.integer("CAID")));
		return new JSONObject().put("Count", evaluations.size()).put("CircleEvaluations", page(evaluations, p,
				e -> person(e.getInt("UserID"), "Name", "HeadImage").put("EvaluateScore", e.get("EvaluateScore"))
						.put("EvaluateContent", e.get("EvaluateContent")).put("EvaluateTime", e.get("EvaluateTime"))));
	}

	private JSONObject evaluateMembers(Params p) throws Exception {
		JSONArray scores = new JSONArray(p.text("EvaluateMemberJson"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < scores.length(); i++) {
			JSONObject row = store.find("circle_activity_members", "CAID", p.integer("CAID"), "UserID", scores.getJSONObject(i).getInt("UserID"));
			int score = scores.getJSONObject(i).getInt("GetScore");
			if (row == null || rows.contains(row) || score < 1 || score > 3) {
				return status(0);
			}
			rows.add(row);
		}
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).put("GetScore", scores.getJSONObject(i).getInt("GetScore"));
		}
		return status(1);
	}

	private JSONObject submitPhoto(Params p) throws Exception {
		JSONObject act = store.find("circle_activities", "CAID", p.integer("CAID"));
		if (act == null || authority(act.getInt("CircleID"), p.integer("UserID")) == 4) {
			return status(0);
		}
		int attachID = store.nextId("circle_photos", "AttachID");
		store.insert("circle_photos", new JSONObject().put("AttachID", attachID).put("CAID", p.integer("CAID")).put("UserID", p.integer("UserID"))
				.put("Path", pictures(p.text("Photo"), "Upload/CircleAlbum/" + attachID)));
		return status(1);
	}

	private JSONObject deletePhoto(Params p) throws Exception {
		JSONObject photo = store.find("circle_photos", "CAID", p.integer("CAID"), "AttachID", p.integer("AttachID"));
		JSONObject act = store.find("circle_activities", "CAID", p.integer("CAID"));
		if (photo == null || photo.getInt("UserID") != p.integer("UserID") && authority(act.getInt("CircleID"), p.integer("UserID")) > 2) {
			return status(0);
		}
		store.delete("circle_photos", photo);
		return status(1);
	}

	private JSONObject submitTopic(Params p) throws Exception {
		int circleID = p.integer("CircleID");
		if (authority(circleID, p.integer("UserID")) > 2 || p.text("TopicTitle").trim().isEmpty() || p.text("TopicContent").trim().isEmpty()) {
			return status(0);
		}
		int topicID = store.nextId("circle_topics", "TopicID");
		store.insert("circle_topics", new JSONObject().put("TopicID", topicID).put("CircleID", circleID).put("UserID", p.integer("UserID"))
				.put("TopicTitle", p.text("TopicTitle")).put("TopicContent", p.text("TopicContent"))
				.put("Path", pictures(p.text("PicList"), "Upload/CircleTopic/" + topicID)).put("CreateTime", now()));
		return status(1);
	}

	private JSONObject commentTopic(Params p) throws Exception {
		JSONObject topic = store.find("circle_topics", "TopicID", p.integer("TopicID"));
		String content = p.text("CTContent");
		if (topic == null || authority(topic.getInt("CircleID"), p.integer("UserID")) == 4 || content == null || content.trim().isEmpty()) {
			return new JSONObject().put("HBQYComment", JSONObject.NULL);
		}
		JSONObject comment = new JSONObject().put("TopicID", p.integer("TopicID")).put("UserID", p.integer("UserID"))
				.put("Content", content).put("CreateTime", now());
		store.insert("circle_topic_comments", comment);
		return new JSONObject().put("HBQYComment", comment(comment));
	}

	private JSONObject submitVote(Params p) throws Exception {
		int circleID = p.integer("CircleID");
		String[] options = p.text("VotintOptions").split(",");
		int type = p.integer("VoteType");
		if (authority(circleID, p.integer("UserID")) > 2 || p.text("VoteName").trim().isEmpty() || p.text("VoteContent").trim().isEmpty()
				|| options[0].isEmpty() || type < 1 || type > options.length) {
			return status(0);
		}
		int voteID = store.nextId("circle_votes", "VoteID");
		store.insert("circle_votes", new JSONObject().put("VoteID", voteID).put("CircleID", circleID).put("UserID", p.integer("UserID"))
				.put("VoteName", p.text("VoteName")).put("VoteContent", p.text("VoteContent")).put("VoteType", type).put("CreateTime", now()));
		for (String option : options) {
			store.insert("circle_vote_options", new JSONObject().put("VOID", store.nextId("circle_vote_options", "VOID")).put("VoteID", voteID)
					.put("VOName", option));
		}
		return status(1);
	}

	private JSONObject castVote(Params p) throws Exception {
		JSONObject vote = store.find("circle_votes", "VoteID", p.integer("VoteID"));
		int userID = p.integer("UserID");
		if (vote == null) {
			return status(0);
		}
		JSONArray options = new JSONArray(p.text("OptionList"));
		List<JSONObject> checked = new ArrayList<JSONObject>();
		for (int i = 0; i < options.length(); i++) {
			JSONObject option = store.find("circle_vote_options", "VOID", options.getJSONObject(i).getInt("VOID"), "VoteID", vote.getInt("VoteID"));
			if (option != null && options.getJSONObject(i).getBoolean("IsChecked")) {
				checked.add(option);
			}
		}
		int status = store.find("circle_vote_ballots", "VoteID", vote.getInt("VoteID"), "UserID", userID) != null ? -1
				: authority(vote.getInt("CircleID"), userID) == 4 || checked.isEmpty() || checked.size() > vote.getInt("VoteType") ? 0 : 1;
		for (int i = 0; status == 1 && i < checked.size(); i++) {
			store.insert("circle_vote_ballots", new JSONObject().put("VoteID", vote.getInt("VoteID")).put("VOID", checked.get(i).getInt("VOID"))
					.put("UserID", userID));
		}
		return status(status).put("Vote", vote(vote, userID));
	}

	/** The vote as the user sees it: what each option got, and what the user chose. */
	private JSONObject vote(JSONObject vote, int userID) throws Exception {
		JSONArray options = new JSONArray();
		for (JSONObject option : store.where("circle_vote_options", "VoteID", vote.getInt("VoteID"))) {
			options.put(Store.pick(option, "VOID", "VOName")
					.put("VotedCount", store.where("circle_vote_ballots", "VOID", option.getInt("VOID")).size())
					.put("IsVoted", store.find("circle_vote_ballots", "VOID", option.getInt("VOID"), "UserID", userID) != null));
		}
		Set<Object> voters = new HashSet<Object>();
		for (JSONObject ballot : store.where("circle_vote_ballots", "VoteID", vote.getInt("VoteID"))) {
			voters.add(ballot.get("UserID"));
		}
		return person(vote.getInt("UserID"), "CreaterName", "CreaterPic").put("VoteID", vote.get("VoteID")).put("VoteName", vote.get("VoteName"))
				.put("VoteContent", vote.get("VoteContent")).put("VoteType", vote.get("VoteType")).put("CreateTime", vote.get("CreateTime"))
				.put("IsVoted", voters.contains(userID)).put("VotedCount", voters.size()).put("Options", options);
	}

	/** A comment on an activity or a topic, as the app reads it. */
	private JSONObject comment(JSONObject comment) throws Exception {
		return person(comment.getInt("UserID"), "CreaterName", "CreaterPic").put("CreateTime", comment.get("CreateTime"))
				.put("Content", comment.get("Content"));
	}

	/** The user's role in the circle: 1 owner, 2 manager, 3 member, 4 none. */
	private int authority(int circleID, int userID) throws Exception {
		JSONObject member = store.find("circle_members", "CircleID", circleID, "UserID", userID);
		return member != null && member.getInt("State") == 1 ? member.getInt("Authority") : 4;
	}

	/** The person's Name and PicPath under the keys the app reads. */
	private JSONObject person(int userID, String nameKey, String picKey) throws Exception {
		JSONObject user = store.find("users", "UserID", userID);
		return new JSONObject().put(nameKey, user == null ? "" : user.optString("Name"))
				.put(picKey, user == null ? JSONObject.NULL : Store.pick(user, "PicPath").get("PicPath"));
	}

	private JSONObject signedUp(Params p) {
		return store.find("circle_activity_members", "CAID", p.integer("CAID"), "UserID", p.integer("UserID"));
	}

	private JSONObject evaluation(Params p) {
		return store.find("circle_activity_evaluations", "CAID", p.integer("CAID"), "UserID", p.integer("UserID"));
	}

	/** Stores the base64 pictures (comma separated) under name_1.jpg, name_2.jpg...; their paths, comma separated. */
	private String pictures(String base64s, String name) {
		StringBuilder paths = new StringBuilder();
		int n = 0;
		for (String picture : base64s == null ? new String[0] : base64s.split(",")) {
			if (!picture.trim().isEmpty()) {
				String path = name + "_" + (++n) + ".jpg";
				store.picture(path, Base64.getMimeDecoder().decode(picture));
				paths.append(paths.length() == 0 ? "" : ",").append(path);
			}
		}
		return paths.toString();
	}

	/** The page the app asked for (all of them without SkipNumber), each record as the app reads it. */
	private static JSONArray page(List<JSONObject> records, Params p, Row row) throws Exception {
		JSONArray page = p == null ? new JSONArray(records) : Store.page(records, p.integer("SkipNumber"), p.integer("TakeNumber"));
		JSONArray rows = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			rows.put(row.of(page.getJSONObject(i)));
		}
		return rows;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> records) {
		Collections.reverse(records);
		return records;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
