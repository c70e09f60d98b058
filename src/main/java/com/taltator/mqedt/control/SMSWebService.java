/*
 * Asks the SMS SOAP service to send a verification code to a phone number. It posts what=0 to the
 * handler, with arg1=1 and the code string in obj, or arg1=-1 on any failure.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 发送验证码
 */
public class SMSWebService extends WebService {

	private static final String URL = WebService.getWebServiceUrl()
			+ "SMSService.asmx";

	public SMSWebService(Handler handler) {
		super(handler);
	}

	/**
	 * 发送验证码
	 * 
	 * @param phoneCode
	 *            手机号码
	 */
	public void verifi(String phoneCode) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"SMSNotification");
		soapObject.addProperty("account", phoneCode);
		// content is sent as the four-letter text "null", not as a Java null.
		soapObject.addProperty("content", "null");
		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		try {
			HttpTransportSE ht = new HttpTransportSE(URL, 10000);
			ht.call("http://tempuri.org/SMSNotification", envelope);
			String result = envelope.getResponse().toString();
			JSONObject obj = getJsonBody(result);
			// getString throws if verificationCode is absent from the JSON. The catch then reports
			// arg1=-1 instead of posting an empty code.
			String verificationCode = obj.getString("verificationCode");
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 1;
			msg.obj = verificationCode;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}
}
