/*
 * Fetches the convenience services near a position from the SOAP web service and reports the
 * outcome through the Handler given to the constructor. getService blocks on the network call, so
 * it has to run off the main thread. On success the handler receives what = 1 with the parsed
 * JSONObject. After any exception, including a timeout or a parse failure, it receives what = -1
 * with no object.
 */
package com.taltator.mqedt.bmfw;

import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.control.WebService;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 功能：便民服务WebService
 */
public class BMFWWebService extends WebService {

    /**
     * 地理位置范围半径
     */
    private static final int RADIUS = 1000;

    public BMFWWebService(Handler handler) {
        super(handler);
    }

    /**
     * 获取服务信息
     *
     * @param CSCID       服务类型
     * @param longitude   当前经度
     * @param latitude    当前纬度
     */
    public void getService(int CSCID, double longitude, double latitude) {

        final String method = "GetConvenienceServicesList";
        String url = SERVICE_BMFW;

        SoapObject request = new SoapObject("http://tempuri.org/", method);
        // Coordinates are sent as text, e.g. 116.4 as "116.4", while the service type and the
        // fixed radius of 1000 go as integers.
        request.addProperty("CSCID", CSCID);
        request.addProperty("longitude", String.valueOf(longitude));
        request.addProperty("latitude", String.valueOf(latitude));
        request.addProperty("range", RADIUS);

        SoapSerializationEnvelope envelope = getEnvelope(request);

        try {
            HttpTransportSE ht = new HttpTransportSE(url, 10000);
            ht.call("http://tempuri.org/" + method, envelope);
            String result = envelope.getResponse().toString();
            JSONObject resultObject = getJsonBody(result);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = resultObject;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -1;
            handler.sendMessage(msg);
        }
    }
}
