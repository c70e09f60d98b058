/*
 * Wraps two kinds of remote call for the SDXF account and catalog and posts each result to the
 * Handler passed to the constructor. registeredUsers and getUser send SOAP requests to URL and
 * pass on the JSON body that getJsonBody extracts. The other public methods build an XML request
 * through postURL, send it to SDXF_URL, and parse the XML reply with str2Doc before posting a
 * dom4j Node or List of Nodes. Every public method sends exactly one Message per call and signals
 * failure through arg1. The calls block until the remote side answers, so callers must run them
 * off the UI thread.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.model.ICCServer;
import com.taltator.mqedt.util.PhoneTools;
import com.taltator.mqedt.util.UnitConverter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.SAXException;

public class SDXFWebService extends WebService{
	 /**
	  * Catalog endpoint for all the XML requests. It is resolved once, at class load, through
	  * ICCServer.local.
	  */
	 private static final String SDXF_URL =
	 ICCServer.local("http://203.0.113.1:8080/sync_cms/catalog");
	/**
	 * SOAP endpoint for registeredUsers and getUser, built from the shared base web-service URL.
	 */
	private static final String URL = WebService.getWebServiceUrl()+ "SDXFWebService.asmx";

	public SDXFWebService(Handler handler) {
		super(handler);
	}

	/**
	 * 关联收电小妙用户
	 * 
	 * @param userName
	 * @param password
	 */
	public void registeredUsers(String userName, String password) {
		// Links an SDXF login to the current app user (Launcher.getNowUser) and the device id.
		// Replies with what=1; arg1=1 carries the JSON body in obj, and arg1=-1 means the call
		// failed with no obj.
		String command = "RegisteredUsers";
		try {
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					command);
			soapObject.addProperty("UserID", Launcher.getNowUser()
					.getUserID());
			soapObject.addProperty("SDXFUserName", userName);
			soapObject.addProperty("SDXFPassword", password);
			soapObject.addProperty("IMEI", PhoneTools.getDeviceId());
			SoapSerializationEnvelope envelope = getEnvelope(soapObject);
			HttpTransportSE ht = new HttpTransportSE(URL, 10000);
			ht.call("http://tempuri.org/" + command, envelope);
			// If the SOAP call, reading the response or extracting the JSON fails, control goes to
			// the catch, which still posts a what=1 message so the caller is never left waiting.
			String result = envelope.getResponse().toString();
			JSONObject body = getJsonBody(result);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = 1;
			msg.obj = body;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取收电小妙用户名和密码
	 */
	public void getUser() {
		// Fetches the SDXF credentials stored for the current user. The result shape is the same
		// as registeredUsers, but with what=2.
		String command = "GetSDXFUser";
		try {
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					command);
			soapObject.addProperty("UserID", Launcher.getNowUser()
					.getUserID());
			SoapSerializationEnvelope envelope = getEnvelope(soapObject);
			HttpTransportSE ht = new HttpTransportSE(URL, 10000);
			ht.call("http://tempuri.org/" + command, envelope);
			String result = envelope.getResponse().toString();
			JSONObject body = getJsonBody(result);
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 1;
			msg.obj = body;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 验证收电小妙用户名和密码
	 */
	public void checkUser(String userName, String passwrod) {
		// Logs in to the catalog and replies with what=3. obj is the first /message/body/result
		// node, or null when the reply has no such element.
		String command = "USER_LOGIN";
		Map<String, String> body = new HashMap<String, String>();
		Map<String, String> folder = new HashMap<String, String>();
		body.put("username", userName);
		// The password is not sent as typed: it goes through UnitConverter.str2MD5 and is then
		// upper-cased.
		body.put("pwd", UnitConverter.str2MD5(passwrod).toUpperCase());
		String result = postURL(SDXF_URL, command, body, null, null, "folder",
				folder);
		Message msg = new Message();
		msg.what = 3;
		// arg1 starts at 0 for a null reply and 1 otherwise; any exception while parsing overrides
		// it to -1.
		if (result == null) {
			msg.arg1 = 0;
		} else {
			msg.arg1 = 1;
		}
		try {
			msg.obj = path2Node(result, "/message/body/result");
		} catch (Exception e) {
			e.printStackTrace();
			msg.arg1 = -1;
		}
		handler.sendMessage(msg);
	}

	/**
	 * 查询好友信息
	 * @param name
	 */
	public void queryUser(String name) {
		// Searches users by nickname within the area code from SDXFLauncher and replies with
		// what=1. obj holds the list of user nodes, which is empty when none match.
		String command = "ARERCODE_USER_QURERY";
		Map<String, String> body = new HashMap<String, String>();
		Map<String, String> folder = new HashMap<String, String>();
		body.put("areacode", SDXFLauncher.getAreaCode());
		body.put("nickname", name);
		String result = postURL(SDXF_URL, command, body, null, null, "folder",
				folder);
		Message msg = new Message();
		msg.what = 1;
		if (result == null) {
			msg.arg1 = 0;
		} else {
			msg.arg1 = 1;
		}
		try {
			msg.obj = path2Nodes(result, "/message/body/users/user");
		} catch (Exception e) {
			e.printStackTrace();
			msg.arg1 = -1;
		}
		handler.sendMessage(msg);
	}
	/**
	 * 查询栏目信息
	 */
	public void queryColumns(String parentCode) {
		// Lists child folders of parentCode for the logged-in SDXF user. It uses what=1, like
		// queryUser and queryVideos, so one Handler cannot tell these replies apart by what alone.
		String command = "RELATIVE_FOLDER_QUERY";
		Map<String, String> body = new HashMap<String, String>();
		Map<String, String> folder = new HashMap<String, String>();
		body.put("username", SDXFLauncher.getUser().getUserName());
		folder.put("code", parentCode);
		String result = postURL(SDXF_URL, command, body, null, null, "folder",
				folder);
		Message msg = new Message();
		msg.what = 1;
		if (result == null) {
			msg.arg1 = 0;
		} else {
			msg.arg1 = 1;
		}
		try {
			msg.obj = path2Nodes(result, "/message/body/folders/folder");
		} catch (Exception e) {
			e.printStackTrace();
			msg.arg1 = -1;
		}
		handler.sendMessage(msg);
	}

	/**
	 * 查询影片信息
	 * 
	 * @param parentCode
	 */
	public void queryVideos(String parentCode, int skip, int num) {
		// Requests one page of type-1 contents under parentCode, starting after skip items and
		// returning up to num items.
		String command = "RELATIVE_CONTENT_QUERY";
		Map<String, String> body = new HashMap<String, String>();
		Map<String, String> folder = new HashMap<String, String>();
		body.put("username", SDXFLauncher.getUser().getUserName());
		folder.put("code", parentCode);
		folder.put("type", "1");
		// page_index is sent empty; paging here relies on skip and page_items. For example,
		// skip=20 and num=10 become the attribute values "20" and "10".
		folder.put("page_index", "");
		folder.put("skip", skip + "");
		folder.put("page_items", num + "");
		String result = postURL(SDXF_URL, command, body, null, null, "folder",
				folder);
		Message msg = new Message();
		msg.what = 1;
		// arg1 echoes skip so the receiver can tell which page arrived (0 means the first page).
		// It becomes -1 only when parsing throws.
		msg.arg1 = skip;
		try {
			System.err.print(result);
			msg.obj = path2Nodes(result, "/message/body/contents/content");
		} catch (Exception e) {
			e.printStackTrace();
			msg.arg1 = -1;
		}
		handler.sendMessage(msg);
	}

	/**
	 * 查询影片简介
	 * 
	 * @param code
	 */
	public void queryVideoInfo(String code) {
		// Fetches one content item's details and replies with what=100. arg1 stays 0 on success
		// and is -1 if parsing fails.
		String command = "CONTENT_QUERY";
		Map<String, String> body = new HashMap<String, String>();
		Map<String, String> content = new HashMap<String, String>();
		body.put("username", SDXFLauncher.getUser().getUserName());
		content.put("code", code);
		// The code goes in a single <content> element rather than a wrapped list, because
		// singParamName is set and subParamName is null.
		String result = postURL(SDXF_URL, command, body, "content", content,
				null, null);
		System.err.println(result);
		Message msg = new Message();
		msg.what = 100;
		try {
			msg.obj = path2Node(result, "/message/body/contents/content");
		} catch (Exception e) {
			e.printStackTrace();
			msg.arg1 = -1;
		}
		handler.sendMessage(msg);
	}

	/**
	 * 上传影片播放时长
	 */
	public void uploadPlayDuation(String code, String playDuation) {
		// Reports how long an item was played. Only a pass/fail flag comes back: what=1 with arg1
		// set to 1 or -1.
		String command = "INSERT_PLAY_RECORD";
		Map<String, String> body = new HashMap<String, String>();
		Map<String, String> playrecode = new HashMap<String, String>();
		body.put("username", SDXFLauncher.getUser().getUserName());
		playrecode.put("code", code);
		playrecode.put("playDuation", playDuation);
		String result = postURL(SDXF_URL, command, body, "playrecode",
				playrecode, null, null);
		Message msg = new Message();
		msg.what = 1;
		try {
			// Any reply text containing "err" counts as failure. A null reply throws here, and the
			// catch reports -1.
			if (result.indexOf("err") == -1) {
				msg.arg1 = 1;
			} else {
				msg.arg1 = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.arg1 = -1;
		}
		handler.sendMessage(msg);
	}
	/**
	 * 查询影片阅看奖励记录
	 * @param code
	 */
	public void getPlayDuation(String code){
		// Looks up the play record for one content code and replies with what=3. obj is the first
		// record node, or null if there is none.
		String command = "PLAY_RECORD_SEARCHER";
		Map<String, String> body = new HashMap<String, String>();
		Map<String, String> content = new HashMap<String, String>();
		body.put("username", SDXFLauncher.getUser().getUserName());
		content.put("code", code);
		String result = postURL(SDXF_URL, command, body, "content",
				content, null, null);
		Message msg = new Message();
		msg.what = 3;
		try {
			msg.obj=path2Node(result, "/message/body/records/record");
		} catch (Exception e) {
			e.printStackTrace();
			msg.arg1 = -1;
		}
		handler.sendMessage(msg);
	}

	/**
	 * 查询金币
	 */
	public void getScore() {
		// Fetches the user's info node (/message/body/user) and replies with what=2. No child
		// element is added to the body.
		String command = "USER_INFO";
		Map<String, String> body = new HashMap<String, String>();
		body.put("username", SDXFLauncher.getUser().getUserName());
		String result = postURL(SDXF_URL, command, body, null, null, null,
				null);
		Message msg = new Message();
		System.err.print(result);
		msg.what = 2;
		try {
			msg.obj = path2Node(result, "/message/body/user");
		} catch (Exception e) {
			e.printStackTrace();
			msg.arg1 = -1;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Assembles the catalog request XML as a string and hands it to the two-argument postURL. Each
	 * body entry becomes an attribute of <body>, and the header carries the command and a fixed
	 * sequence value. For USER_INFO with username=a, the body is <body username="a" ></body>.
	 */
	public String postURL(String url, String command,
			Map<String, String> body, String singParamName,
			Map<String, String> singParam, String subParamName,
			Map<String, String> subParam) {
		String requestStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message module=\"CATALOG_SERVICE\" version=\"1.0\"><header action=\"REQUEST\" command=\""
				+ command + "\" sequence=\"10000000001\" /><body ";
		for (Map.Entry<String, String> entry : body.entrySet()) {
			requestStr = requestStr + entry.getKey() + "=\"" + escapeXml(entry.getValue())
					+ "\" ";
		}
		requestStr += ">";
		// The repeated element is wrapped in a plural tag, so subParamName "folder" yields
		// <folders><folder code="x"  /></folders>. It is written before any single element.
		if (subParamName != null) {
			requestStr += " <" + subParamName + "s>";
			requestStr += getParamXML(subParamName, subParam);
			requestStr += "</" + subParamName + "s>";
		}
		// A single element such as <content code="x"  /> is placed directly inside <body>.
		if (singParamName != null) {
			requestStr += getParamXML(singParamName, singParam);
		}
		requestStr += "</body></message>";
		return postURL(url, requestStr);
	}

	/**
	 * Renders one self-closing element whose attributes come from param in HashMap order, with
	 * each value escaped. param must not be null.
	 */
	private String getParamXML(String paramName, Map<String, String> param) {
		String str = "";
		str = str + "<" + paramName + " ";
		for (Map.Entry<String, String> entry : param.entrySet()) {
			str = str + entry.getKey() + "=\"" + escapeXml(entry.getValue()) + "\" ";
		}
		str = str + " />";
		return str;
	}

	// Escapes a value for use inside a quoted XML attribute
	private String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	public Handler getHandler() {
		return handler;
	}
	
	
	/**
	 * Parses a reply string into a dom4j Document. The text is encoded as UTF-8 bytes first, so it
	 * matches the encoding the parser reads. A null xml throws here, which callers catch and
	 * report as arg1=-1.
	 */
	private Document str2Doc(String xml)
			throws UnsupportedEncodingException, DocumentException, SAXException {
		InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		SAXReader reader = new SAXReader();
		// External general and parameter entities are turned off, so a DOCTYPE in a reply cannot
		// make the parser load outside resources.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = reader.read(is);
		return document;
	}

	/**
	 * Returns every node matching the XPath, as an empty list when nothing matches.
	 */
	private List<Node> path2Nodes(String xml, String path) throws Exception {
		Document document = str2Doc(xml);
		List<Node> nodes = document.selectNodes(path);
		return nodes;
	}

	/**
	 * Returns the first node matching the XPath, or null when nothing matches.
	 */
	private Node path2Node(String xml, String path) throws Exception {
		Document document = str2Doc(xml);
		Node node = document.selectSingleNode(path);
		return node;
	}
}
