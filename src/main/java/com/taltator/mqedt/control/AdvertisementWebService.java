/*
 * Requests advertisements for the saved region from HomePageService.asmx, either for the news
 * column or for the apply section, and posts the result to the handler given to the constructor.
 * Both methods block until the SOAP call ends. Both send what 1, with arg1 1 and the response body
 * as JSON on success, or arg1 -1 and no object on any exception, so the receiver cannot tell the
 * two requests apart from the message alone.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.util.SaveStreetID;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AdvertisementWebService extends WebService{
    public AdvertisementWebService(Handler handler) {
        super(handler);
    }

    /**
     * ADTypeID is added as an XML attribute on the request element, while RegionID, loaded from
     * SaveStreetID, goes in as a child parameter.
     */
    public void getNewsAdvertisements(int adTypeID){
        SoapObject soapObject = new SoapObject("http://tempuri.org/","GetAdvertisementsOfNewsColumnByRegion");
        soapObject.addAttribute("ADTypeID", adTypeID);
        soapObject.addProperty("RegionID", SaveStreetID.getInstence().loadStreetID());
        SoapSerializationEnvelope soapEnvelope = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(getWebServiceUrl() + "HomePageService.asmx",10000);
        Message msg;
        try {
            httpTransportSE.call("http://tempuri.org/GetAdvertisementsOfNewsColumnByRegion",soapEnvelope);
            String xmlResponse = soapEnvelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(xmlResponse);
            msg = new Message();
            // what 1 is also used by getAppAdvertisements.
            msg.what = 1;
            msg.arg1 = 1;
            msg.obj = jsonObject;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = 1;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    public void getAppAdvertisements(int adTypeID){
        // Same request shape and message codes as getNewsAdvertisements; only the service method
        // differs.
        SoapObject soapObject = new SoapObject("http://tempuri.org/","GetAdvertisementsOfApplyByRegion");
        soapObject.addAttribute("ADTypeID", adTypeID);
        soapObject.addProperty("RegionID", SaveStreetID.getInstence().loadStreetID());
        SoapSerializationEnvelope soapEnvelope = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(getWebServiceUrl() + "HomePageService.asmx",10000);
        Message msg;
        try {
            httpTransportSE.call("http://tempuri.org/GetAdvertisementsOfApplyByRegion",soapEnvelope);
            String xmlResponse = soapEnvelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(xmlResponse);
            msg = new Message();
            msg.what = 1;
            msg.arg1 = 1;
            msg.obj = jsonObject;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = 1;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

}
