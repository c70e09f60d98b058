/*
 * Submits one location report to the CreateScouts SOAP operation and reports the outcome to the
 * handler passed at construction. The call blocks until the server answers or times out, so it has
 * to run off the main thread. On success the handler gets what 1 with the parsed JSON body. Any
 * exception, whether in transport or in parsing, gives what -1 with no object.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PatrolWebService extends WebService {
    /**
     * 首页服务地址
     */
    private static final String URL = getWebServiceUrl() + "HomePageService.asmx";

    public PatrolWebService(Handler handler) {
        super(handler);
    }

    /**
     * 用户定位信息提交,CreateScouts
     *
     * @param userID       用户id
     * @param longitdue    经度
     * @param latitude     纬度
     * @param creatTime    定位时间
     */
    public void getPatrol(int userID, String longitdue, String latitude, long creatTime) {
        String methodName = "CreateScouts";
        SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);
        soapObject.addProperty("UserID", userID);
        soapObject.addProperty("Longitude", longitdue);
        soapObject.addProperty("Latitude", latitude);
        soapObject.addProperty("CreateTime", creatTime);
        SoapSerializationEnvelope envelope = getEnvelope(soapObject);
        try {
            // 10000 is the transport timeout in milliseconds.
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
            httpTransportSE.call("http://tempuri.org/" + methodName, envelope);
            // If getResponse or getJsonBody throws, control goes to the catch block and the
            // handler gets what -1 instead of 1.
            String json = envelope.getResponse().toString();
            JSONObject mJsonObj = getJsonBody(json);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = mJsonObj;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -1;
            handler.sendMessage(msg);
        }
    }
}
