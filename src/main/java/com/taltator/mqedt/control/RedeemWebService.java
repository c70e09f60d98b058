/*
 * Calls the RedeemPointsService SOAP operations for a user's wealth, redeemable goods, coin
 * redemption and redemption history. Each method blocks until the server replies or the 10-second
 * timeout expires, then sends one Message to the handler given at construction. what names the
 * request: 0 for wealth, 1 for redeem, 2 or 3 for the first or a later goods page, 4 or 5 for the
 * first or a later history page. arg1 is 1 with the parsed JSON in obj on success, and -1 with no
 * obj on any exception. The user ID comes from Launcher at call time.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 兑换
 *
 */
public class RedeemWebService extends WebService {
    /**
     * 地址
     */
    private static final String URL = getWebServiceUrl() + "RedeemPointsService.asmx";

    public RedeemWebService(Handler handler) {
        super(handler);
    }

    /**
     * 查询该用户金币,GetUserWealth
     */
    public void getUserWealth() {
        // The try also covers the Launcher user lookup, so a failure there is reported as arg1 -1
        // rather than thrown.
        try {
            String methodName = "GetUserWealth";
            SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);
            soapObject.addProperty("userID", Launcher.getNowUser().getUserID());
            SoapSerializationEnvelope envelope = getEnvelope(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
            httpTransportSE.call("http://tempuri.org/" + methodName, envelope);
            String json = envelope.getResponse().toString();
            JSONObject mJsonObj = getJsonBody(json);
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 1;
            msg.obj = mJsonObj;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 下拉可兑换商品 PullDownGoodsByRegion 街道ID
     */
    public void getPullDownGoods(int streetID, int skip) {
        int what;
        // A skip of 0 is treated as the first page (what 2); any other value, for example 20, is
        // treated as a later page (what 3).
        if (skip == 0) {
            what = 2;
        } else {
            what = 3;
        }
        try {
            String methodName = "PullDownGoodsByRegion";
            SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);
            soapObject.addProperty("RegionID", streetID);
            // lastTime is always sent as 0; only SkipNumber varies between calls.
            soapObject.addProperty("lastTime", 0);
            soapObject.addProperty("SkipNumber", skip);
            SoapSerializationEnvelope envelope = getEnvelope(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
            httpTransportSE.call("http://tempuri.org/" + methodName, envelope);
            String json = envelope.getResponse().toString();
            // Prints the raw response before parsing, so it is visible even when getJsonBody
            // fails.
            System.err.println("json" + json);
            JSONObject mJsonObj = getJsonBody(json);
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = 1;
            msg.obj = mJsonObj;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 兑换金币 RedeemCoins
     *
     * @param message arg1 为商品ID
     */
    public void redeemCoins(Message message) {
        try {
            // Only arg1 of the caller's Message is read; a new Message carries the result.
            System.err.println("goodsID" + message.arg1);
            String methodName = "RedeemCoins";
            SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);
            soapObject.addProperty("goodsID", message.arg1);
            soapObject.addProperty("userID", Launcher.getNowUser().getUserID());
            SoapSerializationEnvelope envelope = getEnvelope(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
            httpTransportSE.call("http://tempuri.org/" + methodName, envelope);
            String json = envelope.getResponse().toString();
            JSONObject mJsonObj = getJsonBody(json);
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 1;
            msg.obj = mJsonObj;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 下拉 兑换历史记录 PullDownCoinRecords
     */
    public void getPullDownRedeemHistories(int skip) {
        int what;
        // A skip of 0 gives what 4 and any other skip gives what 5, so the handler can tell a
        // first page from a later one.
        if (skip == 0) {
            what = 4;
        } else {
            what = 5;
        }
        try {
            String methodName = "PullDownCoinRecords";
            SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);
            soapObject.addProperty("UserID", Launcher.getNowUser().getUserID());
            // LastTime is always sent as 0.
            soapObject.addProperty("LastTime", 0);
            soapObject.addProperty("SkipNumber", skip);
            SoapSerializationEnvelope envelope = getEnvelope(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
            httpTransportSE.call("http://tempuri.org/" + methodName, envelope);
            String json = envelope.getResponse().toString();
            JSONObject mJsonObj = getJsonBody(json);
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = 1;
            msg.obj = mJsonObj;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    public Handler getHandler() {
        return handler;
    }
}
