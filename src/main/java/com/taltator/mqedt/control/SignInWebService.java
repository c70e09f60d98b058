/*
 * Sends a sign-in request for one user to the home page service and posts the result to the
 * Handler given at construction. The Message has what fixed at 2 and arg1 1 with the parsed JSON,
 * or arg1 -1 after any exception.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Title: SignInWebService
 */

public class SignInWebService  extends WebService {

    public SignInWebService(Handler handler) {
        super(handler);
    }

    public void getSignIn(int userID) {
        //固定命名空间
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "SignIn";
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("UserID", userID);

        //调用工具类，封装Soap协议信息，调用WebService 方法需要
        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        // The endpoint is built on each call rather than stored, from getWebServiceUrl() plus the
        // home page service path.
        HttpTransportSE httpTransportSE = new HttpTransportSE(getWebServiceUrl()+"HomePageService.asmx", 10000);
        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            JSONObject jsonObject = getJsonBody(soapResult);
            // Printed after parsing, so a reply that getJsonBody rejects is never written out.
            System.err.println(soapResult);
            Message msg = new Message();
            msg.what =  2;
            msg.arg1 = 1;
            msg.obj = jsonObject;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }
}
