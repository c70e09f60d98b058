/*
 * Makes blocking SOAP calls to one service endpoint (SERVICE_ZMXF, from the WebService base class)
 * and hands each result to a shared Handler as a Message. Each public method follows the same
 * path: it builds a SoapObject with a fixed namespace and an operation name, wraps it with
 * getEnvelope, sends it through an HttpTransportSE with a 10-second timeout, turns the response
 * text into a JSONObject with getJsonBody, and posts that object as message.obj. The message's
 * what, arg1 and arg2 fields are the only way the receiver learns which call answered and whether
 * it worked, and the codes differ from method to method. The single shared instance is set by
 * create and read by getInstance, so create must run before getInstance returns anything but null.
 * Each method blocks its calling thread for the whole request and response.
 */
package com.taltator.mqedt.zmxf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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

public class ZMXFWebService extends WebService {
	/**
	 * Shared instance returned by getInstance; it stays null until a create overload runs, and
	 * each later create replaces it, so references fetched earlier keep pointing at the old
	 * instance and its handler.
	 */
	private static ZMXFWebService taskWebService;

	/**
	 * The handler goes to the base class, which supplies the inherited handler field that every
	 * method below posts its result messages to.
	 */
	public ZMXFWebService(Handler handler) {
		super(handler);
	}

	/**
	 * Returns null if neither create overload has been called yet.
	 */
	public static ZMXFWebService getInstance() {
		return taskWebService;
	}

	/**
	 * The what/arg1/arg2 codes sent by the methods below are read by the ZMXFHandler built here
	 * from the context.
	 */
	public static void create(Context context) {
		taskWebService = new ZMXFWebService(new ZMXFHandler(context));
	}

	/**
	 * Same as the overload above, but the handler also gets a listener.
	 */
	public static void create(Context context, ZMXFHandler.Listener listener) {
		taskWebService = new ZMXFWebService(new ZMXFHandler(context, listener));
	}

	/**
	 * 获取义工轨迹点
	 * 
	 * @param taskID
	 */
	public void getVolunteerTrajectoryLocations(int taskID) {
		// The SOAP action passed to call is this namespace string followed by the operation name.
		String requestUrl = "http://tempuri.org/";
		String requestName = "GetVolunteerTrajectoryLocations";

		// Building the request (including the current user lookup) happens before the try block,
		// so an exception here reaches the caller instead of becoming a what = -1 message.
		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("userID", Launcher.getNowUser().getUserID());
		request.addProperty("taskID", taskID);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			// HttpTransportSE takes the timeout in milliseconds, so 10000 gives the server 10
			// seconds before the call throws and the catch block sends the failure message.
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			// A fault returned by the server, a network error or JSON that getJsonBody cannot
			// handle all land in the catch block below.
			String jsonData = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			// Success is what = 1 with arg1 left at its default of 0; the failure path uses what =
			// -1 and sends no obj, so the receiver tells them apart by what alone.
			message.what = 1;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 获取义工行走轨迹列表
	 * 
	 * @param skipNumber
	 */
	public void getVolunteerTrajectoryList(int skipNumber) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "GetVolunteerTrajectoryList";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("userID", Launcher.getNowUser().getUserID());
		request.addProperty("skipNumber", skipNumber);
		// Page size is fixed at 5 records, so callers advance skipNumber in steps of 5 to page
		// through the list.
		request.addProperty("takeNumber", 5);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			message.what = 1;
			// arg1 = -2 tags this reply among the what = 1 messages, and arg2 echoes the offset so
			// the receiver can tell a first page (0) from a later one (for example 5 or 10).
			message.arg1 = -2;
			message.arg2 = skipNumber;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 获取义工走访志愿者的数据
	 */
	public void getVolunteerTrajectoryData() {
		String requestUrl = "http://tempuri.org/";
		String requestName = "GetVolunteerTrajectoryData";

		SoapObject request = new SoapObject(requestUrl, requestName);
		// The only parameter is the current user's id; the property name is lowercase here, and
		// XML element names are case-sensitive, so the spelling must match what the operation
		// expects.
		request.addProperty("userID", Launcher.getNowUser().getUserID());

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			message.what = 1;
			// The pair what = 1, arg1 = 2 is also sent by getSignIn, so the receiver can only tell
			// these two replies apart by which call it issued.
			message.arg1 = 2;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 获取服务器现在的时间
	 * 
	 * @param taskID
	 */
	public void getVolunteerNowTime(int taskID) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "GetVolunteerNowTime";

		SoapObject request = new SoapObject(requestUrl, requestName);
		// No user id is sent; the request carries the task id only.
		request.addProperty("taskID", taskID);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			message.what = 1;
			// arg1 = 1 tags the server-time reply among the what = 1 messages.
			message.arg1 = 1;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 义工签到
	 * 
	 * @param signcode
	 * @param taskID
	 */
	public void getSignIn(String signcode, int taskID) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "SignIn";

		SoapObject request = new SoapObject(requestUrl, requestName);
		// These property names start with capitals, unlike the lowercase userID and taskID used by
		// the trajectory calls above.
		request.addProperty("SignCode", signcode);
		request.addProperty("UserID", Launcher.getNowUser().getUserID());
		request.addProperty("TaskID", taskID);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			message.what = 1;
			message.arg1 = 2;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 获取义工推荐列表
	 * 
	 * @param index
	 * @param amount
	 * @param skip
	 */
	public void getActivityRecommend(int index, int amount, int skip) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "ZMXFActivityRecommendList";

		SoapObject request = new SoapObject(requestUrl, requestName);
		// index is sent as the type filter and echoed in arg1 on success, so the receiver can
		// route the reply to the list for that type.
		request.addProperty("TypeID", index);
		// The region comes from the street id saved by SaveStreetID and is passed on as
		// loadStreetID returns it.
		request.addProperty("RegionID", SaveStreetID.getInstence()
				.loadStreetID());
		request.addProperty("SkipNumber", skip);
		request.addProperty("TakeNumber", amount);
		// The task type is fixed at 5, the same value getVolunteerList sends.
		request.addProperty("TaskTypeID", 5);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			message.what = 1;
			message.arg1 = index;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 推荐员录点
	 * 
	 * @param userID
	 * @param longitude
	 * @param latitude
	 * @param createTime
	 * @param taskID
	 */
	public void getRecordSpot(int userID, double longitude, double latitude,
			long createTime, int taskID) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "RecordSpot";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("UserID", userID);
		// Coordinates are sent as strings, so a longitude of 113.5 becomes the text "113.5", while
		// createTime goes out as a long.
		request.addProperty("Longitude", String.valueOf(longitude));
		request.addProperty("Latitude", String.valueOf(latitude));
		request.addProperty("CreateTime", createTime);
		request.addProperty("TaskID", taskID);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			message.what = 1;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 报名参加活动
	 * 
	 * @param activityId
	 * @param isImplicated
	 * @param userId
	 */
	public void applyTask(int activityId, int isImplicated, int userId) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "ApplyVolunteerActivity";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("TaskID", activityId);
		// isImplicated is sent as the IsApply flag, as an int.
		request.addProperty("IsApply", isImplicated);
		request.addProperty("UserID", userId);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			// Success is reported as what = 1, arg1 = 0, with arg2 holding the activity id so the
			// receiver knows which activity the reply belongs to.
			message.what = 1;
			message.arg1 = 0;
			message.obj = jsonBody;
			message.arg2 = activityId;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			// Unlike most methods here, failure keeps what = 1 and signals the error through arg1
			// = -1 with an empty Bundle, so the receiver must check arg1 rather than what.
			message.what = 1;
			message.arg1 = -1;
			Bundle bundle = new Bundle();
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	/**
	 * 完成任务
	 * 
	 * @param compassionID
	 * @param userId
	 */
	public void finishTask(int compassionID, int userId) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "FinishTask";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("CompassionID", compassionID);
		request.addProperty("UserID", userId);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			// Result code 13 is also used by GetPartyTrajectory; arg1 is 0 on success and -1 on
			// failure.
			message.what = 13;
			message.arg1 = 0;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 13;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 个人排名
	 * 
	 * @param takeNumber
	 * @param skipNumber
	 * @param typeID
	 */
	public void getPersonalRank(int takeNumber, int skipNumber, int typeID) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "GetAchieveRanking";

		SoapObject request = new SoapObject(requestUrl, requestName);
		// The ranking request mixes the current user's id with the saved street id as region.
		request.addProperty("UserID", Launcher.getNowUser().getUserID());
		request.addProperty("RegionID", SaveStreetID.getInstence()
				.loadStreetID());
		request.addProperty("SkipNumber", skipNumber);
		request.addProperty("TakeNumber", takeNumber);
		request.addProperty("CompassionTypeID", typeID);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			// Code 14 marks personal-ranking replies, with arg1 0 for success and -1 for failure.
			message.what = 14;
			message.arg1 = 0;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 14;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 获取小区排行
	 * 
	 * @param takeNumber
	 * @param skipNumber
	 * @param index
	 */
	public void getCommunityRank(int takeNumber, int skipNumber, int index) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "GetCommunityCompassionsRankingAddYear";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("SkipNumber", skipNumber);
		request.addProperty("TakeNumber", takeNumber);
		// The street id is passed through Integer.valueOf here, while other methods pass it
		// unchanged; if it is text, a non-numeric value throws NumberFormatException before the
		// try block and reaches the caller.
		request.addProperty("RegionID", Integer.valueOf(SaveStreetID
				.getInstence().loadStreetID()));
		request.addProperty("CompassionTypeID", index);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			// Code 15 marks community-ranking replies, with arg1 0 for success and -1 for failure.
			message.what = 15;
			message.arg1 = 0;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 15;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 提交任务
	 * 
	 * @param typeID
	 *            　任务类型ID
	 * @param phone
	 *            　联系电话
	 * @param content
	 *            　内容
	 * @param regionID
	 *            　区ID
	 * @param contact
	 *            　联系人
	 * @param address
	 *            　地址
	 * @param photoPaths
	 *            　图片路径
	 */
	public void submitTask(int typeID, String phone, String content,
			int regionID, String contact, String address,
			List<String> photoPaths) {

		String requestUrl = "http://tempuri.org/";
		String requestName = "SubmitCompassionPlus";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("CompassionTypeID", typeID);
		request.addProperty("Phone", phone);
		request.addProperty("Content", content);
		// SourceID is fixed at 1 for every submission.
		request.addProperty("SourceID", 1);
		request.addProperty("UserID", Launcher.getNowUser().getUserID());
		request.addProperty("CSubName", contact);
		request.addProperty("Address", address);
		request.addProperty("RegionID", regionID);

		// photoPaths must not be null, since size() is called before the try block and an
		// exception here reaches the caller.
		int amount = photoPaths.size();

		PhotoTools photoTools = new PhotoTools();
		File file1 = null, file2 = null, file3 = null;
		// 从最后一张图片依次向前处理
		switch (amount) {
		case 3:
			String addressPath3 = photoPaths.get(2);
			// Each image is loaded with the arguments 600, 800 and false, then saved at quality 90
			// with the source path itself passed as the target file.
			Bitmap orgBitmap3 = photoTools.convertToBitmap(addressPath3, 600,
					800, false);// 从Sd中找图片
			file3 = photoTools.saveBitmap(orgBitmap3,
					new File(addressPath3), 90);

		case 2:
			String addressPath2 = photoPaths.get(1);
			Bitmap orgBitmap2 = photoTools.convertToBitmap(addressPath2, 600,
					800, false);// 从Sd中找图片
			file2 = photoTools.saveBitmap(orgBitmap2,
					new File(addressPath2), 90);

		case 1:
			String addressPath1 = photoPaths.get(0);
			Bitmap orgBitmap1 = photoTools.convertToBitmap(addressPath1, 600,
					800, false);// 从Sd中找图片
			file1 = photoTools.saveBitmap(orgBitmap1,
					new File(addressPath1), 90);
			break;
		default:
			break;
		}

		// The encoded photos are joined in order file1, file2, file3 with commas, a comma being
		// added only when text already precedes; two photos give "A,B", and if file1 came back
		// null file2's text starts the string with no leading comma.
		String base64Str = "";
		if (file1 != null) {
			base64Str += UnitConverter.byte2base64(UnitConverter.file2byte(file1));
		}

		if (file2 != null) {
			if (!TextUtils.isEmpty(base64Str)) {
				base64Str += ",";
			}
			base64Str += UnitConverter.byte2base64(UnitConverter.file2byte(file2));
		}

		if (file3 != null) {
			if (!TextUtils.isEmpty(base64Str)) {
				base64Str += ",";
			}
			base64Str += UnitConverter.byte2base64(UnitConverter.file2byte(file3));
		}

		// When no photo was processed the empty string is sent.
		request.addProperty("CompassionPath", base64Str);

		SoapSerializationEnvelope envelope = getEnvelope(request);

		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);

			transportSE.call(requestUrl + requestName, envelope);

			String jsonData = envelope.getResponse().toString();

			JSONObject jsonBody = getJsonBody(jsonData);

			Message message = new Message();
			// Code 6 marks submit replies, with arg1 0 for success and -1 for failure.
			message.what = 6;
			message.arg1 = 0;
			message.obj = jsonBody;
			handler.sendMessage(message);

		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 6;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * “我的”任务加载更多
	 * 
	 * @param userId
	 * @param skip
	 * @param taskTypeId
	 */
	public void taskMyListNext(int userId, int skip, int taskTypeId) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "PullDownMyTask";

		SoapObject request = new SoapObject(requestUrl, requestName);
		// LastTime is always 0, so paging relies only on SkipNumber.
		request.addProperty("LastTime", 0);
		request.addProperty("UserID", userId);
		request.addProperty("SkipNumber", skip);
		request.addProperty("CompassionTypeID", taskTypeId);

		// The reply code is 0 for the first page (skip 0) and 9 for any later page, and the
		// failure message keeps the same code with arg1 = -1.
		int what = 9;
		if (skip == 0) {
			what = 0;
		}

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);

			transportSE.call(requestUrl + requestName, envelope);

			String jsonData = envelope.getResponse().toString();

			JSONObject jsonBody = getJsonBody(jsonData);

			Message message = new Message();
			message.what = what;// 区分是第一次加载还是更多
			message.arg1 = 0;
			message.obj = jsonBody;
			handler.sendMessage(message);

		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = what;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	public void taskSelectListNext(int regionId, int taskType, int taskStatus,
			int userId, int skip) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "PullDownSelectedTaskList";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("RegionID", regionId);
		request.addProperty("TaskType", taskType);
		request.addProperty("TaskState", taskStatus);
		request.addProperty("UserID", userId);
		request.addProperty("SkipNumber", skip);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);

			transportSE.call(requestUrl + requestName, envelope);

			String jsonData = envelope.getResponse().toString();

			JSONObject jsonBody = getJsonBody(jsonData);

			Message message = new Message();
			// The offset itself becomes the message code, so skip 0 gives what 0 and skip 20 gives
			// what 20; the receiver uses it to tell a first load from loading more.
			message.what = skip;// 区分是第一次加载还是更多
			message.arg1 = 0;
			message.obj = jsonBody;
			handler.sendMessage(message);

		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = skip;
			message.arg1 = -1;
			handler.sendMessage(message);
		}

	}

	/**
	 * Asks for the count for one type in the saved street region and reports it under code 16,
	 * with arg1 0 for success and -1 for failure.
	 */
	public void getStatics(int index) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "GetCompassionsCount";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("RegionID", SaveStreetID.getInstence()
				.loadStreetID());
		request.addProperty("CompassionTypeID", index);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			message.what = 16;
			message.arg1 = 0;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 16;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 获取志愿者活动列表
	 * 
	 * @param skip
	 */
	public void getVolunteerList(int skip) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "GetVolunteerActivityList";

		SoapObject request = new SoapObject(requestUrl, requestName);
		// As in taskMyListNext, LastTime is fixed at 0 and the task type is fixed at 5.
		request.addProperty("LastTime", 0);
		request.addProperty("SkipNumber", skip);
		request.addProperty("TaskTypeID", 5);
		request.addProperty("RegionId", SaveStreetID.getInstence()
				.loadStreetID());

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);

			transportSE.call(requestUrl + requestName, envelope);

			String jsonData = envelope.getResponse().toString();

			JSONObject jsonBody = getJsonBody(jsonData);

			Message message = new Message();
			// The offset is the message code here too, and it is kept on failure, where arg1
			// becomes -1.
			message.what = skip;
			message.arg1 = 0;
			message.obj = jsonBody;
			handler.sendMessage(message);

		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = skip;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 获取志愿者详情
	 * 
	 * @param method
	 * @param taskID
	 * @param userID
	 */
	public void getVolunteerDetail(int method, int taskID, int userID) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "GetVolunteerDetail";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("TaskID", taskID);
		request.addProperty("UserID", userID);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);

			transportSE.call(requestUrl + requestName, envelope);

			String jsonData = envelope.getResponse().toString();

			JSONObject jsonBody = getJsonBody(jsonData);

			Message message = new Message();
			// The caller picks the message code through method; arg1 is 1 on success and -1 on
			// failure.
			message.what = method;
			message.arg1 = 1;
			message.obj = jsonBody;
			handler.sendMessage(message);

		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = method;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 志愿者提交评论
	 * 
	 * @param method
	 * @param taskId
	 * @param userId
	 * @param content
	 */
	public void submitComment(int method, int taskId, int userId, String content) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "VolunteerCommentActivity";

		SoapObject request = new SoapObject(requestUrl, requestName);
		// The comment text is sent unchanged as cCContent.
		request.addProperty("taskID", taskId);
		request.addProperty("userID", userId);
		request.addProperty("cCContent", content);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);

			transportSE.call(requestUrl + requestName, envelope);

			String jsonData = envelope.getResponse().toString();

			JSONObject jsonBody = getJsonBody(jsonData);

			Message message = new Message();
			// Same convention as getVolunteerDetail: what echoes method, arg1 is 1 on success and
			// -1 on failure.
			message.what = method;
			message.arg1 = 1;
			message.obj = jsonBody;
			handler.sendMessage(message);

		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = method;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 志愿者评论列表加载更多
	 * 
	 * @param method
	 * @param taskId
	 * @param skip
	 * @param take
	 */
	public void getVolunteerCommListNext(int method, int taskId, int skip,
			int take) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "GetVolunteerDetailCommentedList";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("taskID", taskId);
		request.addProperty("skipNumber", skip);
		request.addProperty("takeNumber", take);

		SoapSerializationEnvelope envelope = getEnvelope(request);

		// arg2 is 1 for the first page (skip 0) and 0 for later pages; on failure arg2 stays 0 and
		// only arg1 = -1 marks the error.
		int arg2 = 0;
		if (skip == 0) {
			arg2 = 1;
		}

		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);

			String jsonData = envelope.getResponse().toString();
			// The raw response text is printed to standard error before it is parsed.
			System.err.println(jsonData);
			JSONObject jsonBody = getJsonBody(jsonData);

			Message message = new Message();
			message.what = method;
			message.arg1 = 1;
			message.arg2 = arg2;
			message.obj = jsonBody;
			handler.sendMessage(message);

		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = method;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 热度+1
	 * 
	 * @param method
	 * @param taskId
	 * @param userID
	 */
	public void getVolunteerClickCount(int method, int taskId, int userID) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "ClickVolunteerActivity";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("taskID", taskId);
		request.addProperty("userID", userID);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			System.err.println(jsonData);
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			// what echoes the caller's method code; arg1 is 1 on success and -1 on failure.
			message.what = method;
			message.arg1 = 1;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = method;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Parameters come in the order take, skip but go into the request as skipNumber then
	 * takeNumber; the region is the saved street id and no user id is sent.
	 */
	public void GetPartyTrajectory(int take, int skip) {
		String requestUrl = "http://tempuri.org/";
		String requestName = "GetPartyTrajectorys";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("regionID", SaveStreetID.getInstence()
				.loadStreetID());
		request.addProperty("skipNumber", skip);
		request.addProperty("takeNumber", take);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			System.err.println(jsonData);
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			// Code 13 is shared with finishTask, so a receiver handling both must know which call
			// is outstanding.
			message.what = 13;
			message.arg1 = 0;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 13;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 
	 * @param take
	 * @param skip
	 */
	public void GetPersonalTrajectory(int take, int skip) {
		// Same request shape as GetPartyTrajectory against a different operation.
		String requestUrl = "http://tempuri.org/";
		String requestName = "GetPersonalTrajectorys";

		SoapObject request = new SoapObject(requestUrl, requestName);
		request.addProperty("regionID", SaveStreetID.getInstence()
				.loadStreetID());
		request.addProperty("skipNumber", skip);
		request.addProperty("takeNumber", take);

		SoapSerializationEnvelope envelope = getEnvelope(request);
		try {
			HttpTransportSE transportSE = new HttpTransportSE(SERVICE_ZMXF,
					10000);
			transportSE.call(requestUrl + requestName, envelope);
			String jsonData = envelope.getResponse().toString();
			System.err.println(jsonData);
			JSONObject jsonBody = getJsonBody(jsonData);
			Message message = new Message();
			// Code 12 marks personal trajectory replies, with arg1 0 for success and -1 for
			// failure.
			message.what = 12;
			message.arg1 = 0;
			message.obj = jsonBody;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 12;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

}
