/*
 * Part of the backend stand-in (see BackendServer): JCSJService.asmx, the user accounts.
 * Login(_account, _password): Body.User (the user, without the password) when the account or the
 * phone number and the password match, else Body.User null.
 * Register(_account, _password, _phoneNum, regionID): Body.Status 1 created, -1 account taken,
 * -2 phone taken, 0 unknown region.
 */
package mqedt.backend;

import org.json.JSONObject;

class JCSJService extends Service {

	static final String[] USER_KEYS = {"UserID", "Account", "Phone", "IsSocialWorker", "IsAuthentication", "RegionID",
			"NickName", "Name", "IDCard", "Address", "Email", "PicPath", "PartyBuildingAuthority",
			"CommunityServiceAuthority", "MoveMailAuthority"};

	JCSJService(Store store) {
		super("JCSJService", store);
		on("Login", this::login);
		on("Register", this::register);
	}

	private JSONObject login(Params p) throws Exception {
		String account = p.text("_account");
		JSONObject user = store.find("users", "Account", account);
		if (user == null) {
			user = store.find("users", "Phone", account);
		}
		boolean ok = user != null && user.getString("Password").equals(p.text("_password"));
		return new JSONObject().put("User", ok ? Store.pick(user, USER_KEYS) : JSONObject.NULL);
	}

	private JSONObject register(Params p) throws Exception {
		String account = p.text("_account");
		String phone = p.text("_phoneNum");
		int regionID = p.integer("regionID");
		if (store.find("users", "Account", account) != null) {
			return status(-1);
		}
		if (store.find("users", "Phone", phone) != null) {
			return status(-2);
		}
		if (store.find("regions", "RegionID", regionID) == null) {
			return status(0);
		}
		JSONObject user = new JSONObject()
				.put("UserID", store.nextId("users", "UserID"))
				.put("Account", account)
				.put("Password", p.text("_password"))
				.put("Phone", phone)
				.put("IsSocialWorker", 0)
				.put("IsAuthentication", 0)
				.put("RegionID", regionID)
				.put("NickName", account)
				.put("Name", "")
				.put("IDCard", "")
				.put("Address", "")
				.put("Email", "")
				.put("PicPath", JSONObject.NULL)
				.put("PartyBuildingAuthority", false)
				.put("CommunityServiceAuthority", false)
				.put("MoveMailAuthority", false);
		store.insert("users", user);
		return status(1);
	}
}
