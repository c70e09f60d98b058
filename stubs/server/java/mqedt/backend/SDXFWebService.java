/*
 * Part of the backend stand-in (see BackendServer): SDXFWebService.asmx, the binding of SDXF video accounts.
 * GetSDXFUser(UserID): Body.SDXFUser {SDXFUserName} when the user has bound an account, else no
 * SDXFUser. RegisteredUsers(UserID, SDXFUserName, SDXFPassword, IMEI): binds that account to the
 * user (in place of any earlier one); Body.Status 1.
 */
package mqedt.backend;

import org.json.JSONObject;

class SDXFWebService extends Service {

	SDXFWebService(Store store) {
		super("SDXFWebService", store);
		on("GetSDXFUser", this::boundUser);
		on("RegisteredUsers", this::bind);
	}

	private JSONObject boundUser(Params p) throws Exception {
		JSONObject binding = store.find("sdxf_bindings", "UserID", p.integer("UserID"));
		return binding == null ? new JSONObject() : new JSONObject().put("SDXFUser", Store.pick(binding, "SDXFUserName"));
	}

	private JSONObject bind(Params p) throws Exception {
		JSONObject binding = store.find("sdxf_bindings", "UserID", p.integer("UserID"));
		if (binding == null) {
			store.insert("sdxf_bindings", binding = new JSONObject().put("UserID", p.integer("UserID")));
		}
		binding.put("SDXFUserName", p.text("SDXFUserName")).put("SDXFPassword", p.text("SDXFPassword"))
				.put("IMEI", p.text("IMEI") == null ? JSONObject.NULL : p.text("IMEI"));
		return status(1);
	}
}
