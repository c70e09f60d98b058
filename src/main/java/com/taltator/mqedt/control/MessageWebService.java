/*
 * Fetches reminder types and pages of reminder history from the reminder endpoint. Each result
 * goes to the shared handler with arg1 1 and the parsed JSON, or arg1 -1 on any exception. The raw
 * reply is also printed to standard error.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 消息提醒
 */
public class MessageWebService extends WebService {
	
	private static final String URL = WebService.getWebServiceUrl() + "RemindService.asmx";
	
	/**
	 * Page size of each history request.
	 */
	private static final int STEP = 5;

	public MessageWebService(Handler handler) {
		super(handler);
	}
	
	public void getMessageTypes() {
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetRemindTypes");

		/** 设置请求参数 **/
        soapObject.addProperty("UserID", Launcher.getNowUser().getUserID());

		SoapSerializationEnvelope envelope = getEnvelope(soapObject);

		try {
			// Get Response
			HttpTransportSE se = new HttpTransportSE(URL, 10000);
			se.call("http://tempuri.org/GetRemindTypes", envelope);
			String result = envelope.getResponse().toString();
			System.err.println(result);
			JSONObject jsonObj = getJsonBody(result);

			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = 1;
			msg.obj = jsonObj;
			this.handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = -1;
			this.handler.sendMessage(msg);
		}
	}
	
	public void getMessageHistoryNext(int typeID, int skip) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetRemindHistoryLogs");

		/** 设置请求参数 **/
		soapObject.addProperty("UserID", Launcher.getNowUser().getUserID());
		soapObject.addProperty("RTID", typeID);
		soapObject.addProperty("SkipNumber", skip);
		soapObject.addProperty("TakeNumber", STEP);

		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		
		// 首页下拉刷新为1，上拉加载更多为2
		int what = skip == 0 ? 1 : 2;

		// what was fixed before the call so the failure message carries the same tag. skip 0 gives
		// what 1 and entries 0 to 4; skip 5 gives what 2 and entries 5 to 9. A first page
		// therefore shares what 1 with getMessageTypes.
		try {
			// Get Response
			HttpTransportSE se = new HttpTransportSE(URL, 10000);
			se.call("http://tempuri.org/GetRemindHistoryLogs", envelope);
			String result = envelope.getResponse().toString();
			JSONObject jsonObj = getJsonBody(result);
			System.err.println(result);

			Message msg = new Message();
			msg.what = what;
			msg.arg1 = 1;
			msg.obj = jsonObj;
			this.handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = -1;
			this.handler.sendMessage(msg);
		}
	}
}
