/*
 * Wraps two SOAP calls to CirclesService.asmx and reports each result to the Handler given to the
 * constructor. Each method builds a request, makes a blocking call with a 10-second timeout, turns
 * the response into JSON through getJsonBody and posts one Message. Because the calls block, they
 * have to run off the UI thread. msg.what is 1 for getPhotos and 2 for deletePhotos. arg1 is 1 on
 * success and 0 on failure, and obj holds the JSON only on success.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CircleAlbumWebService extends WebService {



    /**
     * The URL is fixed once, when the class is initialised, from whatever getWebServiceUrl()
     * returns at that moment.
     */
    private static final String URL = getWebServiceUrl() + "CirclesService.asmx";

    public CircleAlbumWebService(Handler handler) {
        super(handler);
    }

    public void getPhotos(int caID) {
        SoapObject request = new SoapObject(
                "http://tempuri.org/", "GetPhotos");
        request.addProperty("CAID", caID);
        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            // The timeout is in milliseconds, so this allows 10 seconds.
            HttpTransportSE ht = new HttpTransportSE(URL, 10000);
            ht.call("http://tempuri.org/GetPhotos", envelope);
            String result = envelope.getResponse().toString();
            JSONObject dataJson = getJsonBody(result);
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 1;
            msg.obj = dataJson;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }
    }

    public void deletePhotos(int caid, int attachID) {
        SoapObject request = new SoapObject(
                "http://tempuri.org/", "DeletePhotos");
        request.addProperty("CAID", caid);
        request.addProperty("AttachID", attachID);
        // The request is sent under the current user's ID, so Launcher.getNowUser() must return a
        // user before this method is called.
        request.addProperty("UserID", Launcher.getNowUser().getUserID());
        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            HttpTransportSE ht = new HttpTransportSE(URL, 10000);
            ht.call("http://tempuri.org/DeletePhotos", envelope);
            String result = envelope.getResponse().toString();
            JSONObject dataJson = getJsonBody(result);
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 1;
            // attachID goes back in arg2 on both outcomes, so the receiver knows which photo the
            // reply refers to.
            msg.arg2 = attachID;
            msg.obj = dataJson;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 0;
            msg.arg2 = attachID;
            handler.sendMessage(msg);
        }
    }




}
