/*
 * Asks UpgradeVersionService.asmx for the newest version and sends the reply JSON to the handler
 * with arg1 = 1, or arg1 = 0 without obj when the call or parsing throws; VersionHandler acts only
 * on arg1 = 1.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class VersionWebService extends WebService {
    private static final String URL = getWebServiceUrl() + "UpgradeVersionService.asmx";

    public VersionWebService(Handler handler) {
        super(handler);
    }

    /**
     * Blocks up to 10000 ms on the network, so on Android it has to run off the main thread.
     */
    public void update() {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetNewVersion");
        SoapSerializationEnvelope envelope = getEnvelope(request);

        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/GetNewVersion", envelope);//调用
            String resultDate = envelope.getResponse().toString();

            JSONObject jsonObject = getJsonBody(resultDate);
            Message message = new Message();
            message.arg1 = 1;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.arg1 = 0;
            handler.sendMessage(message);
        }
    }
}
