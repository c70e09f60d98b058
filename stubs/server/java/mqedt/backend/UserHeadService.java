/*
 * Part of the backend stand-in (see BackendServer): UserHeadService.asmx, a user's own data.
 * ModifyHead(UserID, photo = base64 picture): stores the picture under a new path (served by
 * /ImgHandler.ashx?Path=), sets it as the user's PicPath and answers Body.Path; ErrorCount 1 and
 * an empty Path for an unknown user or no picture.
 * ModifyUserInformaction(UserID, NickName, Phone): sets the non-empty ones; Body.Status 1 saved,
 * -2 phone bound to another user, 0 unknown user.
 */
package mqedt.backend;

import org.json.JSONObject;

import java.util.Base64;

class UserHeadService extends Service {

	UserHeadService(Store store) {
		super("UserHeadService", store);
		on("ModifyHead", this::modifyHead);
		on("ModifyUserInformaction", this::modifyUserInformation);
	}

	private JSONObject modifyHead(Params p) throws Exception {
		int userID = p.integer("UserID");
		JSONObject user = store.find("users", "UserID", userID);
		String photo = p.text("photo");
		if (user == null || photo == null || photo.trim().isEmpty()) {
			return new JSONObject().put("ErrorCount", 1).put("Path", "");
		}
		byte[] picture = Base64.getMimeDecoder().decode(photo);
		boolean jpeg = picture.length > 1 && (picture[0] & 0xff) == 0xff && (picture[1] & 0xff) == 0xd8;
		String path = "Upload/UserHead/" + userID + "_" + System.currentTimeMillis() + (jpeg ? ".jpg" : ".png");
		store.picture(path, picture);
		user.put("PicPath", path);
		return new JSONObject().put("Path", path);
	}

	private JSONObject modifyUserInformation(Params p) throws Exception {
		int userID = p.integer("UserID");
		JSONObject user = store.find("users", "UserID", userID);
		String nickName = p.has("NickName") ? p.text("NickName") : null;
		String phone = p.has("Phone") ? p.text("Phone") : null;
		if (user == null) {
			return status(0);
		}
		if (phone != null && !phone.isEmpty()) {
			JSONObject owner = store.find("users", "Phone", phone);
			if (owner != null && owner != user) {
				return status(-2);
			}
			user.put("Phone", phone);
		}
		if (nickName != null && !nickName.isEmpty()) {
			user.put("NickName", nickName);
		}
		return status(1);
	}
}
