/*
 * Sends SOAP requests for material tasks, their personnel and photos, and the user's statistics,
 * then posts each outcome to the Handler given at construction. Every call builds a SoapObject,
 * wraps it with getEnvelope, posts it with a 100-second timeout, and converts the response with
 * getJsonBody. Success is always what=1 with the JSON in obj, and any exception becomes a bare
 * what=-1 message. Because several operations share what=1, arg1 and arg2 carry paging offsets or
 * markers that tell the receiver which operation answered. List calls page by skip count with a
 * fixed page size.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.util.UnitConverter;

import java.io.File;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SGZFWebService extends WebService {

	/**
	 * Endpoint for the task, personnel and photo operations. Every method here except getStatic
	 * uses it.
	 */
	private static final String SERVICE_WZFF=WebService.getWebServiceUrl()+"WZFFService.asmx";
	/**
	 * Endpoint used only by getStatic.
	 */
	private static final String SERVICE_SJTJ=WebService.getWebServiceUrl()+"SJTJService.asmx";

	public SGZFWebService(Handler handler) {
		super(handler);
	}

	/**
	 * 获取材料任务信息列表
	 * 
	 * @param taskState
	 *            任务状态
	 * @param skipNumber
	 *            跳过条目数
	 */
	public void getMaterialTaskList(int taskState, int skipNumber) {
		// Loads up to 10 tasks in the given state for the current user, starting after skipNumber
		// tasks. Replies with what=1, arg1=skipNumber and arg2=0.
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"GetMaterialTaskList");
		soapObject.addProperty("userID", Launcher.getNowUser().getUserID());
		soapObject.addProperty("taskState", taskState);
		// Page size is fixed at 10, so callers should advance skipNumber by 10 for each following
		// page.
		soapObject.addProperty("takeNumber", 10);
		soapObject.addProperty("skipNumber", skipNumber);
		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		try {
			// Timeout is 100000 ms, ten times the 10000 ms used by the SDXF and SMS services.
			HttpTransportSE ht = new HttpTransportSE(SERVICE_WZFF,
					100000);
			ht.call("http://tempuri.org/GetMaterialTaskList", envelope);
			String result = envelope.getResponse().toString();
			JSONObject obj = getJsonBody(result);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = skipNumber;
			msg.obj = obj;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			// A failure carries no arg1 or arg2, so the receiver cannot tell which request failed.
			msg.what = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取人员信息列表
	 * 
	 * @param taskID
	 *            taskID
	 * @param skipNumber
	 *            跳过条目数
	 */
	public void getMaterialTaskPersonnelList(int taskID, int skipNumber) {
		// Pages personnel for a task, 10 at a time. arg2=1 separates this reply from
		// getMaterialTaskList, which leaves arg2 at 0.
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"GetMaterialTaskPersonnelList");
		soapObject.addProperty("taskID", taskID);
		soapObject.addProperty("takeNumber", 10);
		soapObject.addProperty("skipNumber", skipNumber);
		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		try {
			HttpTransportSE ht = new HttpTransportSE(SERVICE_WZFF,
					100000);
			ht.call("http://tempuri.org/GetMaterialTaskPersonnelList", envelope);
			String result = envelope.getResponse().toString();
			JSONObject obj = getJsonBody(result);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = skipNumber;
			msg.arg2 = 1;
			msg.obj = obj;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 处理材料任务
	 * 
	 * @param taskID
	 *            任务taskID
	 * @param personnelID
	 *            人员userID
	 */
	public void handleMaterialTask(int taskID, int personnelID) {
		// Assigns or handles the task for personnelID and replies with what=1 and arg1=arg2=0.
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"HandleMaterialTask");
		soapObject.addProperty("taskID", taskID);
		soapObject.addProperty("userID", personnelID);
		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		try {
			HttpTransportSE ht = new HttpTransportSE(SERVICE_WZFF,
					100000);
			ht.call("http://tempuri.org/HandleMaterialTask", envelope);
			String result = envelope.getResponse().toString();
			JSONObject obj = getJsonBody(result);
			Message msg = new Message();
			msg.what = 1;
			msg.arg2 = 0;
			msg.obj = obj;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取图片信息
	 * 
	 * @param taskID
	 *            taskID
	 */
	public void getPhotos(int taskID, int skipNumber) {
		// Pages task photos 15 at a time. Unlike the task lists, the offset comes back in arg2
		// while arg1 stays 0.
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"GetPhotos");
		soapObject.addProperty("taskID", taskID);
		soapObject.addProperty("takeNumber", 15);
		soapObject.addProperty("skipNumber", skipNumber);
		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		try {
			HttpTransportSE ht = new HttpTransportSE(SERVICE_WZFF,
					100000);
			ht.call("http://tempuri.org/GetPhotos", envelope);
			String result = envelope.getResponse().toString();
			JSONObject obj = getJsonBody(result);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = 0;
			msg.arg2 = skipNumber;
			msg.obj = obj;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param taskID
	 *            taskID
	 * @param path
	 *            path
	 */
	public void submitPhotos(int taskID, String path) {
		// Uploads one photo for the current user. The bytes of the file at path, converted by
		// UnitConverter.byte2base64, go in as the photo property.
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"SubmitPhotos");
		soapObject.addProperty("taskID", taskID);
		soapObject.addProperty("userID", Launcher.getNowUser().getUserID());
		// The file is read and encoded before the try block, so its content is fully built before
		// any network call.
		String pic = UnitConverter.byte2base64(UnitConverter.file2byte(new File(
				path)));
		soapObject.addProperty("photo", pic);
		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		try {
			HttpTransportSE ht = new HttpTransportSE(SERVICE_WZFF,
					100000);
			ht.call("http://tempuri.org/SubmitPhotos", envelope);
			String result = envelope.getResponse().toString();
			JSONObject obj = getJsonBody(result);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 删除图片
	 * 
	 * @param taskID
	 *            taskID
	 * @param attachID
	 *            attachID
	 */
	public void deletePhotos(int taskID, int attachID) {
		// Deletes one photo attachment from a task.
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"DeletePhotos");
		soapObject.addProperty("taskID", taskID);
		soapObject.addProperty("attachID", attachID);
		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		try {
			HttpTransportSE ht = new HttpTransportSE(SERVICE_WZFF,
					100000);
			ht.call("http://tempuri.org/DeletePhotos", envelope);
			String result = envelope.getResponse().toString();
			JSONObject obj = getJsonBody(result);
			Message msg = new Message();
			msg.what = 1;
			// arg1=-1 marks this as a delete reply, and arg2 returns attachID so the receiver
			// knows which photo to remove.
			msg.arg1 = -1;
			msg.arg2 = attachID;
			msg.obj = obj;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取当前用户的数据统计
	 */
	public void getStatic() {
		// Fetches statistics for the current user from SERVICE_SJTJ and replies with what=1 or
		// what=-1, with no arg markers.
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"GetDataStatistics");
		soapObject.addProperty("userID", Launcher.getNowUser().getUserID());
		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		try {
			HttpTransportSE ht = new HttpTransportSE(SERVICE_SJTJ,
					100000);
			ht.call("http://tempuri.org/GetDataStatistics", envelope);
			String result = envelope.getResponse().toString();
			JSONObject obj = getJsonBody(result);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 完成材料任务
	 * 
	 * @param taskID
	 *            taskID
	 */
	public void finishMaterialTask(int taskID) {
		// Marks the task finished and replies with what=1 and the JSON body, or what=-1.
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"FinishMaterialTask");
		soapObject.addProperty("taskID", taskID);
		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		try {
			HttpTransportSE ht = new HttpTransportSE(SERVICE_WZFF,
					100000);
			ht.call("http://tempuri.org/FinishMaterialTask", envelope);
			String result = envelope.getResponse().toString();
			JSONObject obj = getJsonBody(result);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
		}
	}
}
