/*
 * Part of the backend stand-in (see BackendServer): the table events, shared by WLBLService.asmx
 * (citizen reports) and SGBLService.asmx (the social workers' cases). A record: EventNO
 * (yyyyMMdd + 4 digits of EventID), CreateUserID, EventContent, EventAddress, RegionID (the
 * community), EPTID (1 in hand, 2 closed, 3 suspended, 4 void), VTID (a case's visit type; null for
 * a report), MainBizClassID/SubBizClassID, EventTime and UpdateTime (Unix seconds), Processes (the
 * handling log), Path and Voice (stored pictures and clips), IsHandle, and what else the submit
 * carried; a seed record without UpdateTime, Path or Voice has its EventTime and none. A submit
 * is refused (a soap:Client fault) for an unknown user, content over 500 characters, or neither
 * content nor a voice clip.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class Events {

	static final int PAGE = 10;

	private Events() {
	}

	/** The first of the parameters present (the app names some in two spellings), or null. */
	static String param(Service.Params p, String... names) {
		for (String name : names) {
			if (p.has(name)) {
				return p.text(name);
			}
		}
		return null;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A new event from what the app sent, stored with its pictures and clips; refused as above. */
	static JSONObject create(Store store, Service.Params p, String userID, String content, String address,
			String... media) throws Exception {
		JSONObject user = store.find("users", "UserID", userID);
		content = content == null ? "" : content;
		boolean voice = !empty(media[2]) || !empty(media[3]);
		if (user == null || content.length() > 500 || (content.trim().isEmpty() && !voice)) {
			throw new Service.ClientError(user == null ? "No such user " + userID
					: content.length() > 500 ? "EventContent over 500 characters" : "Neither content nor voice");
		}
		JSONObject event = new JSONObject();
		synchronized (store) {
			int id = store.nextId("events", "EventID");
			event.put("EventID", id).put("EventNO", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id % 10000));
			store.insert("events", event);
		}
		String no = event.getString("EventNO");
		return event.put("CreateUserID", user.getInt("UserID")).put("EventContent", content)
				.put("EventAddress", address == null ? "" : address).put("RegionID", user.getInt("RegionID"))
				.put("EPTID", 1).put("EventTime", now()).put("UpdateTime", now()).put("Processes", "")
				.put("IsHandle", false)
				.put("Path", save(store, "Upload/Event/" + no + "_", ".jpg", media[0], media[1]))
				.put("Voice", save(store, "Upload/Voice/" + no + "_", ".mp3", media[2], media[3]))
				.put("Longitude", param(p, "longitude", "Longitude")).put("Latitude", param(p, "latitude", "Latitude"));
	}

	/** Stores the non-empty base64 contents under prefix + n + suffix; their paths. */
	static JSONArray save(Store store, String prefix, String suffix, String... contents) {
		JSONArray paths = new JSONArray();
		for (String content : contents) {
			if (!empty(content)) {
				String path = prefix + (paths.length() + 1) + suffix;
				store.picture(path, Base64.getMimeDecoder().decode(content));
				paths.put(path);
			}
		}
		return paths;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Body.Events: the rows updated after LastTime, newest first, a page of ten from SkipNumber. */
	static JSONObject list(Service.Params p, List<JSONObject> rows) throws Exception {
		long lastTime = p.number("LastTime");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (row.optLong("UpdateTime", row.getLong("EventTime")) > lastTime) {
				found.add(row);
			}
		}
		Collections.reverse(found); // of records made in the same second, the later one first
		Store.sort(found, "EventTime", true);
		JSONArray page = Store.page(found, p.integer("SkipNumber"), PAGE);
		JSONArray events = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject row = page.getJSONObject(i);
			events.put(Store.pick(row, "EventNO", "EventContent", "CreateUserID", "EPTID", "RegionID", "VTID", "EventTime",
					"EventAddress", "Processes", "SubBizClassID", "IsHandle").put("UpdateTime", row.optLong("UpdateTime", row.getLong("EventTime")))
					.put("Path", row.has("Path") ? row.get("Path") : new JSONArray()).put("Voice", row.has("Voice") ? row.get("Voice") : new JSONArray()));
		}
		return new JSONObject().put("Events", events);
	}
}
