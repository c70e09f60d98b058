/*
 * Runs one SOAP call off the main thread and reports the result back on it. The constructor builds
 * the request for soapMethod in NAMESPACE from the optional pairs and wraps it in a SOAP 1.1
 * envelope. doInBackground posts it to url and keeps the response's "Body" as JSON, and
 * onPostExecute then calls exactly one of the listener's two callbacks, passing soapMethod so a
 * shared listener can tell calls apart.
 */
package com.taltator.mqedt.communityService;

import android.os.AsyncTask;

import com.taltator.mqedt.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 功能：WebService解析
 */
public class SoapAsyncTask extends AsyncTask {
    public static String NAMESPACE = "http://tempuri.org/";
    /**
     * Timeout in milliseconds handed to HttpTransportSE; it is read when each task runs, so
     * changing it affects tasks started afterwards.
     */
    public static int TIME_OUT = 10000;
    SoapObject soapObject;
    SoapSerializationEnvelope envelope;
    OnSoapTaskListener listener;
    String soapMethod;
    String url;
    JSONObject responseJson;

    public interface OnSoapTaskListener {
        void onSoapResponse(JSONObject response, String soapMethod);

        void onSoapError(String soapMethod);
    }

    public SoapAsyncTask(OnSoapTaskListener listener, HashMap<String, Object> pairs, String webUrl, String soapMethod) {
        this.url = webUrl;
        this.soapMethod = soapMethod;
        this.listener = listener;
        soapObject = new SoapObject(NAMESPACE, soapMethod);
        // A null map sends the method with no parameters; otherwise properties are added in the
        // HashMap's iteration order.
        if (pairs != null) {
            for (Map.Entry<String, Object> entry : pairs.entrySet()) {
                soapObject.addProperty(entry.getKey(), entry.getValue());
            }
        }
        envelope = getEnvelope(soapObject);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        boolean isSuccess;
        try {
            HttpTransportSE transSE = new HttpTransportSE(url, TIME_OUT);
            // The SOAP action is the namespace followed directly by the method name, which is why
            // NAMESPACE ends with a slash.
            transSE.call(NAMESPACE + soapMethod, envelope);
            String string = envelope.getResponse().toString();
            responseJson = JsonUtil.getJsonObject((JsonUtil.newJsonObject(string)), "Body");
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    protected void onPostExecute(Object result) {
        boolean isSuccess = (boolean) result;
        if (isSuccess) {
            listener.onSoapResponse(responseJson, soapMethod);
        } else {
            listener.onSoapError(soapMethod);
        }
    }

    protected SoapSerializationEnvelope getEnvelope(SoapObject soapObject) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 encode the request the way ASP.NET services expect, with
        // namespace-qualified parameters.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);
        return envelope;
    }
}
