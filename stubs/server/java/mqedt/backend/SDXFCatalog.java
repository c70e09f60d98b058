/*
 * Part of the backend stand-in (see BackendServer): the SDXF video catalogue, the XML service the
 * app posts to at /sync_cms/catalog (not SOAP). A request is
 * <message module="CATALOG_SERVICE"><header command="CMD" sequence=".."/><body k="v" ..>
 * [<folders><folder k="v"/></folders>] [<content|playrecode k="v"/>]</body></message>;
 * the reply is the same message with action="RESPONSE" and the command's elements in <body>:
 *  - USER_LOGIN(username, pwd = upper-case MD5 of the password): result@code 01 matches,
 *    02 wrong password, 03 no such account.
 *  - ARERCODE_USER_QURERY(areacode, nickname): users/user (username, nickname,
 *    organizationname), the area's accounts whose nickname holds the text.
 *  - USER_INFO(username): user (username, nickname, score); score = the account's own score plus
 *    one per whole minute of its play records. No user element for an unknown account.
 *  - RELATIVE_FOLDER_QUERY(username, folder@code): folders/folder (code, name,
 *    parent_folder_code, icon_url, sort_index), the folder's children by sort_index.
 *  - RELATIVE_CONTENT_QUERY(username, folder@code, skip, page_items): contents/content (code,
 *    name, sort_index, thumbnail), the folder's videos by sort_index, paged.
 *  - CONTENT_QUERY(username, content@code): contents/content with its details (type, direcor,
 *    actors, items, produced_year, duration (s), description, duber, viewpoints, scorenum) and its
 *    episodes (type 2: content_items/content_item, else media_files/media_file: code, url,
 *    playtime = the account's recorded seconds).
 *  - INSERT_PLAY_RECORD(username, playrecode@code, playDuation (s)): keeps the longest time
 *    played per account and episode; result@code 01, or code 02 with an err attribute for an
 *    unknown account or episode.
 * Records: sdxf_users, sdxf_folders, sdxf_contents (each with its episode codes), sdxf_play_records.
 * Pictures and video files are addresses of the picture handler (the placeholder).
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

class SDXFCatalog {

	private final Store store;

	SDXFCatalog(Store store) {
		this.store = store;
	}

	/** The reply to the request message; an unreadable one is an IOException (no reply). */
	byte[] answer(InputStream request) throws IOException {
		try {
			return answer(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(request).getDocumentElement());
		} catch (Exception e) {
			throw new IOException("unreadable catalogue request", e);
		}
	}

	private byte[] answer(Element message) throws Exception {
		Element header = (Element) message.getElementsByTagName("header").item(0);
		Element body = (Element) message.getElementsByTagName("body").item(0);
		String command = header.getAttribute("command");
		String reply;
		synchronized (store) {
			reply = answer(command, body);
		}
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><message module=\"CATALOG_SERVICE\" version=\"1.0\">"
				+ "<header action=\"RESPONSE\" command=\"" + escape(command) + "\" sequence=\"" + escape(header.getAttribute("sequence")) + "\" />"
				+ "<body>" + reply + "</body></message>").getBytes("UTF-8");
	}

	private String answer(String command, Element body) throws Exception {
		String username = body.getAttribute("username");
		JSONObject user = store.find("sdxf_users", "username", username);
		switch (command) {
			case "USER_LOGIN":
				String code = user == null ? "03" : md5(user.getString("password")).equalsIgnoreCase(body.getAttribute("pwd")) ? "01" : "02";
				return "<result code=\"" + code + "\" />";
			case "ARERCODE_USER_QURERY":
				StringBuilder users = new StringBuilder("<users>");
				for (JSONObject u : store.where("sdxf_users", "areacode", body.getAttribute("areacode"))) {
					if (u.getString("nickname").contains(body.getAttribute("nickname"))) {
						users.append(element("user", u, "username", "nickname", "organizationname"));
					}
				}
				return users + "</users>";
			case "USER_INFO":
				if (user == null) {
					return "";
				}
				int score = user.getInt("score");
				for (JSONObject record : store.where("sdxf_play_records", "username", username)) {
					score += record.getInt("playDuation") / 60;
				}
				return element("user", new JSONObject(user.toString()).put("score", score), "username", "nickname", "score");
			case "RELATIVE_FOLDER_QUERY":
				StringBuilder folders = new StringBuilder("<folders>");
				for (JSONObject folder : sorted("sdxf_folders", "parent_folder_code", child(body, "folder").getAttribute("code"))) {
					folder = new JSONObject(folder.toString()).put("icon_url", store.root + "ImgHandler.ashx?Path=Upload/SDXF/" + folder.getString("code") + ".png");
					folders.append(element("folder", folder, "code", "name", "parent_folder_code", "icon_url", "sort_index"));
				}
				return folders + "</folders>";
			case "RELATIVE_CONTENT_QUERY":
				Element folder = child(body, "folder");
				List<JSONObject> contents = sorted("sdxf_contents", "folder", folder.getAttribute("code"));
				JSONArray page = Store.page(contents, Integer.parseInt(folder.getAttribute("skip")), Integer.parseInt(folder.getAttribute("page_items")));
				StringBuilder list = new StringBuilder("<contents>");
				for (int i = 0; i < page.length(); i++) {
					list.append(element("content", thumbnail(page.getJSONObject(i)), "code", "name", "sort_index", "thumbnail"));
				}
				return list + "</contents>";
			case "CONTENT_QUERY":
				JSONObject content = store.find("sdxf_contents", "code", child(body, "content").getAttribute("code"));
				if (content == null) {
					return "<contents />";
				}
				JSONArray items = content.getJSONArray("items");
				String kind = "2".equals(content.getString("type")) ? "content_item" : "media_file";
				StringBuilder detail = new StringBuilder(element("content", thumbnail(content).put("items", String.valueOf(items.length())),
						"code", "name", "type", "direcor", "actors", "items", "produced_year", "duration", "description", "duber",
						"viewpoints", "scorenum", "thumbnail").replace(" />", ">"));
				detail.append("<").append(kind).append("s>");
				for (int i = 0; i < items.length(); i++) {
					JSONObject record = store.find("sdxf_play_records", "username", username, "code", items.getString(i));
					detail.append(element(kind, new JSONObject().put("code", items.getString(i))
							.put("url", store.root + "ImgHandler.ashx?Path=Upload/SDXF/" + items.getString(i) + ".mp4")
							.put("playtime", record == null ? 0 : record.getInt("playDuation")), "code", "url", "playtime"));
				}
				return "<contents>" + detail + "</" + kind + "s></content></contents>";
			case "INSERT_PLAY_RECORD":
				Element played = child(body, "playrecode");
				String episode = played.getAttribute("code");
				if (user == null || !isEpisode(episode)) {
					return "<result code=\"02\" err=\"no such account or episode\" />";
				}
				int seconds = Integer.parseInt(played.getAttribute("playDuation"));
				JSONObject record = store.find("sdxf_play_records", "username", username, "code", episode);
				if (record == null) {
					store.insert("sdxf_play_records", new JSONObject().put("username", username).put("code", episode).put("playDuation", seconds));
				} else if (seconds > record.getInt("playDuation")) {
					record.put("playDuation", seconds);
				}
				return "<result code=\"01\" />";
			default:
				return "<result code=\"99\" err=\"unknown command " + escape(command) + "\" />";
		}
	}

	/** The records whose key equals the value, by their sort_index. */
	private List<JSONObject> sorted(String table, String key, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>(store.where(table, key, value));
		rows.sort((a, b) -> Integer.parseInt(a.optString("sort_index")) - Integer.parseInt(b.optString("sort_index")));
		return rows;
	}

	private boolean isEpisode(String code) throws Exception {
		for (JSONObject content : store.table("sdxf_contents")) {
			for (int i = 0; i < content.getJSONArray("items").length(); i++) {
				if (code.equals(content.getJSONArray("items").getString(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private JSONObject thumbnail(JSONObject content) throws Exception {
		return new JSONObject(content.toString()).put("thumbnail", store.root + "ImgHandler.ashx?Path=Upload/SDXF/" + content.getString("code") + ".jpg");
	}

	private static Element child(Element body, String name) {
		return (Element) body.getElementsByTagName(name).item(0);
	}

	private static String element(String name, JSONObject record, String... keys) {
		StringBuilder xml = new StringBuilder("<" + name);
		for (String key : keys) {
			xml.append(' ').append(key).append("=\"").append(escape(record.optString(key))).append('"');
		}
		return xml + " />";
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
