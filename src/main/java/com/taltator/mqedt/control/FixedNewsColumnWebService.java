/*
 * Fetches the fixed news columns for the region saved by SaveStreetID from HomePageService. It
 * posts the result to the handler with what 3: arg1 1 with the parsed JSON in obj, or arg1 -1 when
 * anything in the call or parse throws.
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
 * 获取每个片区固定新闻栏目WS
 */
public class FixedNewsColumnWebService extends WebService {

	public FixedNewsColumnWebService(Handler handler) {
		super(handler);
	}
	/**
	 * 获取每个片区固定新闻栏目
	 */
	public void getFixedNewsColumn(){
		SoapObject request=new SoapObject("http://tempuri.org/", "GetFixedNewsColumnsByRegion");
		// The region ID is whatever SaveStreetID last stored; this class does not check it.
		request.addProperty("RegionID", SaveStreetID.getInstence().loadStreetID());
		SoapSerializationEnvelope soapEnvelope = getEnvelope(request);
		try {
			// A 10000 ms (10 s) timeout applies; the call blocks the current thread until then.
			HttpTransportSE httpTransportSE=new HttpTransportSE(getWebServiceUrl()+"HomePageService.asmx", 10000);
			httpTransportSE.call("http://tempuri.org/GetFixedNewsColumnsByRegion", soapEnvelope);
			String json = soapEnvelope.getResponse().toString();
			JSONObject jsonBean=getJsonBody(json);
			Message message=new Message();
			message.what=3;
			message.arg1=1;
			message.obj=jsonBean;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message=new Message();
			message.what=3;
			message.arg1=-1;
			handler.sendMessage(message);
		}
	}
}
