/*
 * Wraps a SOAP task service. Each public method builds a ksoap2 request for one operation, calls
 * it over HTTP, parses the reply with getJsonBody and posts a Message to the inherited handler.
 * The what field tells the receiver which operation replied. arg1 is 0 on success, with the parsed
 * JSON in obj, and -1 when the call, the response or the parsing throws, with obj left unset.
 * create(Context) builds one shared instance around a TaskHandler and getInstance returns it, so
 * create must run first. Each method blocks the calling thread until the reply arrives or the
 * timeout ends.
 */
package com.taltator.mqedt.loverelay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.util.PhotoTools;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.UnitConverter;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TaskWebService extends WebService {
	/**
	 * Shared instance; it stays null until create runs, so getInstance returns null before that.
	 */
	private static TaskWebService taskWebService;
	/**
	 * Static final, so the endpoint is computed once at class initialisation by appending the
	 * service page to getWebServiceUrl(); later changes to the base URL do not reach this class.
	 */
	private static final String URL = getWebServiceUrl() + "LVRYService.asmx";

	/**
	 * 任务相关操作的接口
	 * 
	 * @param handler 接收结果消息的 Handler
	 */
	public TaskWebService(Handler handler) {
		super(handler);
	}

	public static TaskWebService getInstance() {
		return taskWebService;
	}

	public static void create(Context context) {
		// Only the first call builds the instance; later calls keep the first instance and its
		// handler, whatever context they pass.
		if (taskWebService == null)
			taskWebService = new TaskWebService(new TaskHandler(context));
	}

	/**
	 * 申请、取消申请 爱心任务
	 */
	public void applyTask(int taskID, int isApply, int userID, int index, int flag) {
		// isApply is sent as given to choose between applying and cancelling. index and flag are
		// never sent to the server and only come back in the reply message's Bundle.
		SoapObject request = new SoapObject("http://tempuri.org/", "ApplyTask");
		request.addProperty("TaskID", taskID);
		request.addProperty("IsApply", isApply);
		request.addProperty("UserID", userID);
		SoapSerializationEnvelope envelope = getEnvelope(request);
		// ksoap2 takes this timeout in milliseconds, so a reply slower than ten seconds ends in
		// the catch block as an arg1 -1 message.
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);
		try {
			transport.call("http://tempuri.org/ApplyTask", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = 0;
			msg.obj = jsonBody;
			// The task ID comes back in arg2 so the receiver can match the reply to the task it
			// applied for.
			msg.arg2 = taskID;
			Bundle bundle = new Bundle();
			bundle.putInt("flag", flag);
			bundle.putInt("index", index);
			bundle.putInt("isApply", isApply);
			msg.setData(bundle);
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = -1;
			Bundle bundle = new Bundle();
			// A failed call returns the flag under the key flag2 rather than flag, with no task
			// ID, index or isApply, so a reader of a what 1 failure must look up flag2.
			bundle.putInt("flag2", flag);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 完成任务
	 */
	public void finishTask(int taskID, int userID) {
		SoapObject request = new SoapObject("http://tempuri.org/", "FinishTask");
		// Here the task parameter is named CompassionID, while applyTask sends it as TaskID.
		request.addProperty("CompassionID", taskID);
		request.addProperty("UserID", userID);
		SoapSerializationEnvelope envelope = getEnvelope(request);
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);
		try {
			transport.call("http://tempuri.org/FinishTask", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = 13;
			msg.arg1 = 0;
			msg.obj = jsonBody;
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 13;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取周边爱心任务
	 */
	public void aroundTasks(double longitude, double latitude, int height) {
		SoapObject request = new SoapObject("http://tempuri.org/", "SelectAroundTasks");
		// Coordinates are sent as decimal strings, e.g. 116.4 becomes "116.4", while height stays
		// an int.
		String lngitude = String.valueOf(longitude);
		String latitude2 = String.valueOf(latitude);
		request.addProperty("_Longitude", lngitude);
		request.addProperty("_Latitude", latitude2);
		request.addProperty("_Height", height);
		SoapSerializationEnvelope envelope = getEnvelope(request);
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);

		try {
			transport.call("http://tempuri.org/SelectAroundTasks", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 0;
			msg.obj = jsonBody;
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
	 * 获取所在区域的排名
	 */
	public void getRank(int userId) {
		SoapObject request = new SoapObject("http://tempuri.org/", "GetRankByRegion");
		request.addProperty("UserId", userId);
		// The region is not a parameter; it comes from the street ID held by SaveStreetID.
		request.addProperty("RegionID", SaveStreetID.getInstence().loadStreetID());
		SoapSerializationEnvelope envelope = getEnvelope(request);
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);

		try {
			transport.call("http://tempuri.org/GetRankByRegion", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = 4;
			msg.arg1 = 0;
			msg.obj = jsonBody;
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 4;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取个人榜单
	 */
	public void getPersonalRank(int takeNumber, int skipNumber) {
		SoapObject request = new SoapObject("http://tempuri.org/", "GetAchieveRanking");
		// The user is taken from Launcher's current user rather than a parameter, and the region
		// from SaveStreetID. Skip and take are passed through unchanged.
		request.addProperty("UserID", Launcher.getNowUser().getUserID());
		request.addProperty("RegionID", SaveStreetID.getInstence().loadStreetID());
		request.addProperty("SkipNumber", skipNumber);
		request.addProperty("TakeNumber", takeNumber);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);

		try {
			transport.call("http://tempuri.org/GetAchieveRanking", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = 14;
			msg.arg1 = 0;
			msg.obj = jsonBody;
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 14;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取小区榜单
	 */
	public void getCommunityRank(int takeNumber, int skipNumber, int year) {
		SoapObject request = new SoapObject("http://tempuri.org/", "GetCommunityCompassionsRankingAddYear");
		request.addProperty("SkipNumber", skipNumber);
		request.addProperty("TakeNumber", takeNumber);
		request.addProperty("RegionID", SaveStreetID.getInstence().loadStreetID());
		// year is passed through unchanged, and the region again comes from SaveStreetID.
		request.addProperty("Year", year);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);

		try {
			transport.call("http://tempuri.org/GetCommunityCompassionsRankingAddYear", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = 15;
			msg.arg1 = 0;
			msg.obj = jsonBody;
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 15;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取任务的执行者列表
	 */
	public void getExecutors(int taskId) {
		SoapObject request = new SoapObject("http://tempuri.org/", "getExecutors");
		request.addProperty("TaskID", taskId);
		SoapSerializationEnvelope envelope = getEnvelope(request);
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);

		try {
			transport.call("http://tempuri.org/getExecutors", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = 5;
			msg.arg1 = 0;
			msg.obj = jsonBody;
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 提交爱心任务
	 */
	public void submitTask(int typeID, String phone, String content, int regionID, String contact, String address) {
		SoapObject request = new SoapObject("http://tempuri.org/", "SubmitCompassionPlus");
		request.addProperty("CompassionTypeID", typeID);
		request.addProperty("Phone", phone);
		request.addProperty("Content", content);
		// SourceID is the constant 1, and the submitter is Launcher's current user, not a
		// parameter.
		request.addProperty("SourceID", 1);
		request.addProperty("UserID", Launcher.getNowUser().getUserID());
		request.addProperty("CSubName", contact);
		request.addProperty("Address", address);
		request.addProperty("RegionID", regionID);
		SoapSerializationEnvelope envelope = getEnvelope(request);
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);
		try {
			transport.call("http://tempuri.org/SubmitCompassionPlus", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = 6;
			msg.arg1 = 0;
			msg.obj = jsonBody;
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 6;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 提交爱心任务，附带最多三张图片
	 */
	public void submitTask2(int typeID, String phone, String content, int regionID, String contact, String address,
			List<String> paths) {
		// Sends the same fields as submitTask plus CompassionPath, and replies under the same what
		// 6, so the receiver cannot tell the two methods apart.
		SoapObject request = new SoapObject("http://tempuri.org/", "SubmitCompassionPlus");
		request.addProperty("CompassionTypeID", typeID);
		request.addProperty("Phone", phone);
		request.addProperty("Content", content);
		request.addProperty("SourceID", 1);
		request.addProperty("UserID", Launcher.getNowUser().getUserID());
		request.addProperty("CSubName", contact);
		request.addProperty("Address", address);
		request.addProperty("RegionID", regionID);
		// The image work runs before the try block. An exception while loading or saving a
		// picture, or a null paths list, therefore reaches the caller instead of becoming a what 6
		// failure message.
		PhotoTools photoTools = new PhotoTools();
		File file1 = null;
		File file2 = null;
		File file3 = null;
		// 有意贯穿各 case，依次压缩每张图片
		switch (paths.size()) {
		// A size of 2 enters at case 2 and fills file2, then file1. Sizes of 0 or above 3 match no
		// case, so CompassionPath is sent as an empty string.
		case 3:
			file3 = photoTools.saveBitmap(photoTools.convertToBitmap(paths.get(2), 600, 800, false),
					new File(paths.get(2)), 90);
		case 2:
			file2 = photoTools.saveBitmap(photoTools.convertToBitmap(paths.get(1), 600, 800, false),
					new File(paths.get(1)), 90);
		case 1:
			file1 = photoTools.saveBitmap(photoTools.convertToBitmap(paths.get(0), 600, 800, false),
					new File(paths.get(0)), 90);
		}
		// Joins the images as a comma-separated list of Base64 strings in path order, e.g. two
		// pictures give "A,B". A comma is added only after a preceding image, and a null file is
		// skipped.
		String photos = "";
		if (file1 != null) {
			photos = UnitConverter.byte2base64(UnitConverter.file2byte(file1));
		}
		if (file2 != null) {
			if (photos != "") {
				photos = photos + ",";
			}
			photos = photos + UnitConverter.byte2base64(UnitConverter.file2byte(file2));
		}
		if (file3 != null) {
			if (photos != "") {
				photos = photos + ",";
			}
			photos = photos + UnitConverter.byte2base64(UnitConverter.file2byte(file3));
		}
		request.addProperty("CompassionPath", photos);
		SoapSerializationEnvelope envelope = getEnvelope(request);
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);
		try {
			transport.call("http://tempuri.org/SubmitCompassionPlus", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = 6;
			msg.arg1 = 0;
			msg.obj = jsonBody;
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 6;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 我的任务列表
	 */
	public void taskMyListNext(int userId, int skip) {
		SoapObject request = new SoapObject("http://tempuri.org/", "PullDownMyTask");
		// LastTime is sent as the constant 0.
		request.addProperty("LastTime", 0);
		request.addProperty("UserID", userId);
		request.addProperty("SkipNumber", skip);
		// what is 0 for the first page (skip 0) and 9 for every later page, so the receiver can
		// tell a refresh from a next-page load.
		int what = 9;
		if (skip == 0) {
			what = 0;
		}

		SoapSerializationEnvelope envelope = getEnvelope(request);
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);
		try {
			transport.call("http://tempuri.org/PullDownMyTask", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();

			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = 0;

			msg.obj = jsonBody;
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 任务大厅-任务列表，skip 为 0 时为刷新
	 */
	public void taskSeleteListNext(int regionID, int typeID, int stateID, int userId, int skip) {
		SoapObject request = new SoapObject("http://tempuri.org/", "PullDownSelectedTaskList");
		request.addProperty("RegionID", regionID);
		request.addProperty("TaskType", typeID);
		request.addProperty("TaskState", stateID);
		request.addProperty("UserID", userId);
		request.addProperty("SkipNumber", skip);
		// The numbering is the reverse of taskMyListNext: 8 for skip 0 and 7 otherwise, e.g. skip
		// 15 replies as what 7.
		int what = 7;
		if (skip == 0) {
			what = 8;
		}

		SoapSerializationEnvelope envelope = getEnvelope(request);
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);
		try {
			transport.call("http://tempuri.org/PullDownSelectedTaskList", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = 0;
			msg.obj = jsonBody;
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 任务大厅-任务列表，消息的 what 取 skip 的值
	 */
	public void taskSeleteListNext2(int regionID, int typeID, int stateID, int userId, int skip) {
		SoapObject request = new SoapObject("http://tempuri.org/", "PullDownSelectedTaskList");
		request.addProperty("RegionID", regionID);
		request.addProperty("TaskType", typeID);
		request.addProperty("TaskState", stateID);
		request.addProperty("UserID", userId);
		request.addProperty("SkipNumber", skip);
		// what is the skip value itself, e.g. skip 20 replies as what 20 and skip 0 as what 0, so
		// the receiver tells replies apart by offset rather than by a fixed code.
		int what = skip;
		SoapSerializationEnvelope envelope = getEnvelope(request);
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);
		try {
			transport.call("http://tempuri.org/PullDownSelectedTaskList", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = 0;

			msg.obj = jsonBody;
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取爱心任务统计数
	 */
	public void getStatics() {
		// Counts only the region held by SaveStreetID; the reply arrives as what 16.
		SoapObject request = new SoapObject("http://tempuri.org/", "GetCompassionsCount");
		request.addProperty("RegionID", SaveStreetID.getInstence().loadStreetID());
		SoapSerializationEnvelope envelope = getEnvelope(request);
		HttpTransportSE transport = new HttpTransportSE(URL, 10000);
		try {
			transport.call("http://tempuri.org/GetCompassionsCount", envelope);
			// 返回的结果
			String result = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(result);
			Message msg = new Message();
			msg.what = 16;
			msg.arg1 = 0;
			msg.obj = jsonBody;
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 16;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}
}
