/*
 * Part of the backend stand-in (see BackendServer): CirclesService.asmx, interest circles.
 * GetQYCircleDetail(UserID): Body.Circle, the circle the app's tiles open (the first circle marked
 * IsQY), with the user's relation to it: IsApply 1 member / 2 applying / 0 none, Authority
 * (1 owner, 2 manager, 3 member, 4 not a member), CreateAccess 1 for owner and managers.
 */
package mqedt.backend;

import org.json.JSONObject;

class CirclesService extends Service {

	CirclesService(Store store) {
		super("CirclesService", store);
		on("GetQYCircleDetail", this::qyCircle);
	}

	private JSONObject qyCircle(Params p) throws Exception {
		JSONObject circle = store.find("circles", "IsQY", true);
		JSONObject member = store.find("circle_members", "CircleID", circle.getInt("CircleID"), "UserID", p.integer("UserID"));
		int state = member == null ? 0 : member.getInt("State");
		int authority = state == 1 ? member.getInt("Authority") : 4;
		return new JSONObject().put("Circle", Store.pick(circle, "CircleID", "Title", "Description", "SmallPath", "Path")
				.put("IsApply", state)
				.put("Authority", authority)
				.put("CreateAccess", authority <= 2 ? 1 : 0));
	}
}
