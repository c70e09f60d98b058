/*
 * Part of the backend stand-in (see BackendServer): WLBLService.asmx, citizen reports (events).
 * SubmitEventByRegionAddSpeech(CreateUserID, EventContent, EventAddress, photo1, photo2 (base64
 * pictures, empty or nil for none), Longitude, Latitude), as the identity verification sends it:
 * stores the report in the "events" table under the next EventNO (its pictures served by
 * /ImgHandler.ashx?Path=) and answers Body.EventNO; an unknown user or an empty content is
 * refused with a soap:Client fault.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

class WLBLService extends Service {

	WLBLService(Store store) {
		super("WLBLService", store);
		on("SubmitEventByRegionAddSpeech", this::submitEvent);
	}

	private JSONObject submitEvent(Params p) throws Exception {
		int userID = p.integer("CreateUserID");
		String content = p.text("EventContent");
		if (store.find("users", "UserID", userID) == null || content == null || content.trim().isEmpty()) {
			throw new ClientError("no such user or no content");
		}
		int eventNO = store.nextId("events", "EventNO");
		JSONArray photos = new JSONArray();
		for (String name : new String[] {"photo1", "photo2"}) {
			String photo = p.has(name) ? p.text(name) : null;
			if (photo != null && !photo.trim().isEmpty()) {
				String path = "Upload/Event/" + eventNO + "_" + name + ".jpg";
				store.picture(path, Base64.getMimeDecoder().decode(photo));
				photos.put(path);
			}
		}
		store.insert("events", new JSONObject().put("EventNO", eventNO).put("CreateUserID", userID)
				.put("EventContent", content).put("EventAddress", p.text("EventAddress")).put("Photos", photos)
				.put("Longitude", p.text("Longitude")).put("Latitude", p.text("Latitude"))
				.put("CreateTime", System.currentTimeMillis() / 1000));
		return new JSONObject().put("EventNO", eventNO);
	}
}
