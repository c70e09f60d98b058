/*
 * Part of the backend stand-in (see BackendServer): WLBLService.asmx, citizen reports (events).
 * SubmitEventByRegionAddSpeech(createUserID, eventContent, eventAddress, photo1, photo2, longitude,
 * latitude, voice1, voice2; the names also capitalised, voices optional): stores a report in the
 * table events (see Events) in the user's community, in hand (EPTID 1); Body.EventNO, its number.
 * Refused (soap:Client fault) as Events says.
 * PullDownMyEvent(UserID, LastTime, SkipNumber): Body.Events, the user's own events updated after
 * LastTime, newest first, ten a page (keys as Events.list).
 * SubmitOtherEvent(Name, Content, CreateUserID, EventType): stores it in other_events; Body empty.
 * Refused (fault) for an unknown user, an empty name or content, or content over 500 characters.
 */
package mqedt.backend;

import org.json.JSONObject;

class WLBLService extends Service {

	WLBLService(Store store) {
		super("WLBLService", store);
		on("SubmitEventByRegionAddSpeech", this::submitEvent);
		on("PullDownMyEvent", this::myEvents);
		on("SubmitOtherEvent", this::submitOtherEvent);
	}

	private JSONObject submitEvent(Params p) throws Exception {
		JSONObject event = Events.create(store, p, Events.param(p, "createUserID", "CreateUserID"),
				Events.param(p, "eventContent", "EventContent"), Events.param(p, "eventAddress", "EventAddress"),
				Events.param(p, "photo1"), Events.param(p, "photo2"), Events.param(p, "voice1"), Events.param(p, "voice2"));
		return new JSONObject().put("EventNO", event.getString("EventNO"));
	}

	private JSONObject myEvents(Params p) throws Exception {
		return Events.list(p, store.where("events", "CreateUserID", p.integer("UserID")));
	}

	private JSONObject submitOtherEvent(Params p) throws Exception {
		String name = p.text("Name");
		String content = p.text("Content");
		if (store.find("users", "UserID", p.integer("CreateUserID")) == null || Events.empty(name) || Events.empty(content)
				|| content.length() > 500) {
			throw new ClientError("Refused: unknown user, empty name or content, or content over 500 characters");
		}
		store.insert("other_events", new JSONObject().put("Name", name).put("Content", content)
				.put("CreateUserID", p.integer("CreateUserID")).put("EventType", p.integer("EventType")).put("CreateTime", Events.now()));
		return new JSONObject();
	}
}
