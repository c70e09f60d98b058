/*
 * Part of the backend stand-in (see BackendServer): CirclesService.asmx, interest circles.
 * GetQYCircleDetail(UserID): Body.Circle, the circle the app's tiles open (the first circle marked
 * IsQY), with the user's relation to it: IsApply 1 member / 2 applying / 0 none, Authority
 * (1 owner, 2 manager, 3 member, 4 not a member), CreateAccess 1 for owner and managers.
 * GetCirclesOfHome(RegionID, UserID): Body.Circles, the street's circles; GetJoinedCircles(UserID,
 * SkipNumber, TakeNumber): Body.Circles, the circles the user is a member of, paged; each with the
 * user's relation to it, as above.
 */
package mqedt.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CirclesService extends Service {

	CirclesService(Store store) {
		super("CirclesService", store);
		on("GetQYCircleDetail", this::qyCircle);
		on("GetCirclesOfHome", this::homeCircles);
		on("GetJoinedCircles", this::joinedCircles);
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
}
