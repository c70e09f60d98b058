/*
 * Fetches home-page data from its SOAP endpoint: recommended news by region, the user's news
 * columns, column subscription changes and the newest activities. Every method builds a request,
 * posts it with a 10 s timeout and parses the reply with getJsonBody. It then sends one Message to
 * the shared handler, tagged by what (5, 1, 2 or 10), with arg1 1 and the JSON on success or arg1
 * -1 on any exception. The user and region are read from Launcher and SaveStreetID before the try,
 * so a failure there reaches the caller rather than the handler.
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
 * 首页功能
 */
public class MainWebService extends WebService {

	private static final String URL = WebService.getWebServiceUrl() + "HomePageService.asmx";

	public MainWebService(Handler handler) {
		super(handler);
	}

	/**
	 * skip and take go to the server unchanged, alongside the current user and the saved street ID
	 * as region.
	 */
	public void getRecommends(int skip,int take) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetTodayCustomNewsByRegion");

		/** 设置请求参数 **/
        soapObject.addProperty("UserID", Launcher.getNowUser().getUserID());
        soapObject.addProperty("SkipNumber", skip);
        soapObject.addProperty("TakeNumber", take);
        soapObject.addProperty("RegionID", SaveStreetID.getInstence().loadStreetID());

		SoapSerializationEnvelope envelope = getEnvelope(soapObject);

		try {
			// Get Response
			HttpTransportSE se = new HttpTransportSE(URL, 10000);
			se.call("http://tempuri.org/GetTodayCustomNewsByRegion", envelope);
			String result = envelope.getResponse().toString();
			JSONObject jsonObj = getJsonBody(result);

			Message msg = new Message();
			msg.what = 5;
			msg.arg1 = 1;
			// Echoes skip so the handler can tell a first page (skip 0) from a later one. The
			// failure message sets no arg2, so it reads 0 whatever skip was.
			msg.arg2 = skip;
			msg.obj = jsonObj;
			this.handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.arg1 = -1;
			this.handler.sendMessage(msg);
		}
	}

	/**
	 * 获取新闻分类
	 */
	public void getNewsTypes() {
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetCustomNewsColumns");

		/** 设置请求参数 **/
        soapObject.addProperty("UserID", Launcher.getNowUser().getUserID());

		SoapSerializationEnvelope envelope = getEnvelope(soapObject);

		try {
			// Get Response
			HttpTransportSE se = new HttpTransportSE(URL, 10000);
			se.call("http://tempuri.org/GetCustomNewsColumns", envelope);
			String result = envelope.getResponse().toString();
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

	/**
	 * 订阅或取消订阅新闻分类
	 * @param userID
	 * @param newsTypeID
	 * @param isApply
	 */
	public void subscribeNewsType(int userID, int newsTypeID, int isApply) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "CustomNewsColumn");

		/** 设置请求参数 **/
		soapObject.addProperty("NewTypeID", newsTypeID);
		soapObject.addProperty("UserID", userID);
		soapObject.addProperty("IsApply", isApply);

		SoapSerializationEnvelope envelope = getEnvelope(soapObject);

		try {
			// Get Response
			HttpTransportSE se = new HttpTransportSE(URL, 10000);
			se.call("http://tempuri.org/CustomNewsColumn", envelope);
			String result = envelope.getResponse().toString();
			JSONObject jsonObj = getJsonBody(result);

			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 1;
			// Echoes the column id so the handler knows which item the reply concerns. The failure
			// path leaves arg2 at 0.
			msg.arg2 = newsTypeID;
			msg.obj = jsonObj;
			this.handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = -1;
			this.handler.sendMessage(msg);
		}
	}

    /**
     * 获取最新活动
     * @param NCID
     */
	public void getNewActivity(int NCID){
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetNewActivities");
        soapObject.addProperty("NCID", NCID);
        // Always asks for the first three activities of the given NCID, with skip 0 and take 3.
        soapObject.addProperty("SkipNumber", 0);
        soapObject.addProperty("TakeNumber", 3);
        SoapSerializationEnvelope envelope = getEnvelope(soapObject);

        try{
            //Get Response
            HttpTransportSE se = new HttpTransportSE(URL, 10000);
            se.call("http://tempuri.org/GetNewActivities", envelope);
            String result = envelope.getResponse().toString();
            JSONObject jsonObj = getJsonBody(result);

            Message msg = new Message();
            msg.what = 10;
            msg.arg1 = 1;
            msg.obj = jsonObj;
            this.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 10;
            msg.arg1 = -1;
            this.handler.sendMessage(msg);
        }
    }
}
