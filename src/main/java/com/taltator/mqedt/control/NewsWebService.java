/*
 * Loads news columns for the current region and toggles column subscriptions over the news
 * endpoint's SOAP service. Both methods post with a 10 s timeout, parse the reply with getJsonBody
 * and send one Message to the shared handler. That message has arg1 1 with the JSON on success, or
 * -1 on any exception.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.util.SaveStreetID;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 新闻栏目
 */
public class NewsWebService extends WebService {
	
	private static final String URL = WebService.getWebServiceUrl() + "NewsService.asmx";

	public NewsWebService(Handler handler) {
		super(handler);
	}
	
	/**
	 * lastTime and userId come from the caller, while the region is read from SaveStreetID before
	 * the try; the reply goes out as what 9.
	 */
	public void getNewsColumnList(long lastTime, int userId) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetNewsColumnsByRegion");

		/** 设置请求参数 **/
		soapObject.addProperty("LastTime", lastTime);
		soapObject.addProperty("UserID", userId);
        // An exception thrown while loading the region occurs outside the try, so it propagates to
        // the caller and sends no message.
        soapObject.addProperty("RegionID", SaveStreetID.getInstence().loadStreetID());

		SoapSerializationEnvelope envelope = getEnvelope(soapObject);

		try {
			// Get Response
			HttpTransportSE se = new HttpTransportSE(URL, 10000);
			se.call("http://tempuri.org/GetNewsColumnsByRegion", envelope);
			String result = envelope.getResponse().toString();
			JSONObject jsonObj = getJsonBody(result);

			Message msg = new Message();
			msg.what = 9;
			msg.arg1 = 1;
			msg.obj = jsonObj;
			this.handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 9;
			msg.arg1 = -1;
			this.handler.sendMessage(msg);
		}
	}
	
	/***
	 * 订阅或取消订阅
	 * @param ncID
	 * @param userId
	 * @param isApply
	 */
	public void doSubscribe(int ncID, int userId, int isApply) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "IsSubscribe");

		/** 设置请求参数 **/
		soapObject.addProperty("NCID", ncID);
		soapObject.addProperty("UserID", userId);
		soapObject.addProperty("IsApply", isApply);

		SoapSerializationEnvelope envelope = getEnvelope(soapObject);

		try {
			// Get Response
			HttpTransportSE se = new HttpTransportSE(URL, 10000);
			se.call("http://tempuri.org/IsSubscribe", envelope);
			String result = envelope.getResponse().toString();
			JSONObject jsonObj = getJsonBody(result);

			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = 1;
			// Echoes ncID so the handler can tell which column changed. The failure path leaves
			// arg2 at 0.
			msg.arg2 = ncID;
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
}
