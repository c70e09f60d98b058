/*
 * Wraps the account endpoint's SOAP operations for sign-in and registration. Each method builds a
 * SoapObject from a SignInUser, wraps it with the inherited getEnvelope, posts it over
 * HttpTransportSE with a 10 s timeout, and parses the reply with getJsonBody. login and register
 * then report through the shared handler with what 0 or 1, and arg1 1 for accepted, 0 for rejected
 * by isEnable, or -1 for any exception. login2 returns the JSON directly instead. Android refuses
 * network I/O on the main thread, so callers must run these on a worker thread.
 */
package com.taltator.mqedt.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.model.SignInUser;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 启动界面
 */
public class LauncherWebService extends WebService {

	/**
	 * Built once when the class loads, from whatever base URL the parent returns at that moment.
	 */
	private static final String URL = WebService.getWebServiceUrl() + "JCSJService.asmx";

	public LauncherWebService(Handler handler) {
		super(handler);
	}
	
	/**
	 * 登录
	 * @param user
	 */
	public void login(SignInUser user) {
		// The property names below are the server's parameter names. user must be non-null: these
		// lines run outside the try, so an exception here reaches the caller instead of the
		// handler.
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "Login");

		/** 设置请求参数 **/
		soapObject.addProperty("_account", user.getUserName());
		soapObject.addProperty("_password", user.getUserPassword());

		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		
		try {
			// Get Response
			HttpTransportSE se = new HttpTransportSE(URL, 10000);
			se.call("http://tempuri.org/Login", envelope);
			String result = envelope.getResponse().toString();
			JSONObject jsonObj = getJsonBody(result);
			
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// The JSON goes in as a String, so the receiver must parse it again. putSerializable
			// also needs SignInUser to be Serializable for this to compile. The bundle reaches the
			// handler only when arg1 is 1.
			bundle.putSerializable("json", jsonObj.toString());
			bundle.putSerializable("user", user);
			msg.what = 0;
			if (!isEnable(jsonObj)) {
				msg.arg1 = 0;
				handler.sendMessage(msg);
			} else {
				msg.arg1 = 1;
				msg.obj = bundle;
				handler.sendMessage(msg);
			}
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = -1;
			this.handler.sendMessage(msg);
		} 
	}
	
	/**
	 * 登录
	 * @param user
	 */
	public JSONObject login2(SignInUser user) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "Login");

		/** 设置请求参数 **/
		soapObject.addProperty("_account", user.getUserName());
		soapObject.addProperty("_password", user.getUserPassword());

		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		
		// Stays null, and is returned as null, when the call or the parsing throws; no handler
		// message is sent in that case.
		JSONObject jsonObj = null;
		
		try {
			// Get Response
			HttpTransportSE se = new HttpTransportSE(URL, 10000);
			se.call("http://tempuri.org/Login", envelope);
			String result = envelope.getResponse().toString();
			jsonObj = getJsonBody(result);
			
			
		} catch(Exception e) {
			
		}
		
		return jsonObj;
	}
	
	public void register(SignInUser user) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "Register");

		/** 设置请求参数 **/
		soapObject.addProperty("_account", user.getUserName());
		soapObject.addProperty("_password", user.getUserPassword());
		soapObject.addProperty("_phoneNum", user.getPhone());
		soapObject.addProperty("regionID", Integer.valueOf(user.getRegionID()));
		
		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		
		try {
			// Get Response
			HttpTransportSE se = new HttpTransportSE(URL, 10000);
			se.call("http://tempuri.org/Register", envelope);
			String result = envelope.getResponse().toString();
			JSONObject jsonObj = getJsonBody(result);

			Message msg = new Message();
			msg.what = 1;
			if (!isEnable(jsonObj)) {
				msg.arg1 = 0;
				handler.sendMessage(msg);
			} else {
				msg.arg1 = 1;
				// Unlike login, the success case carries the JSONObject itself rather than a
				// Bundle.
				msg.obj = jsonObj;
				handler.sendMessage(msg);
			}
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = -1;
			this.handler.sendMessage(msg);
		} 
	}
}
