/*
 * Calls the score service endpoint and reports each reply through a Handler, using the same
 * Message shape as the other web services: arg1 1 with the parsed JSON in obj, or -1 after any
 * exception. A single shared instance is kept in a static field; create builds it once with a
 * ScoreMessageHandler, and getInstance returns it. Each request blocks until the reply arrives or
 * the ten-second timeout expires.
 */
package com.taltator.mqedt.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Title: ScoreMessageWebService
 */

public class ScoreMessageWebService extends WebService {

    /**
     * Static, so the endpoint is fixed when the class is first loaded.
     */
    private static final String URL = getWebServiceUrl() + "MyScoresService.asmx";

    /**
     * Holds the instance built by create. It stays null until create runs, so getInstance returns
     * null before then.
     */
    private static ScoreMessageWebService scoreMessageWebService;

    public ScoreMessageWebService(Handler handler) {
        super(handler);
    }

    public static ScoreMessageWebService getInstance() {
        return scoreMessageWebService;
    }

    /**
     * Only the first call builds the instance. Later calls, even with a different Context, keep
     * the handler and Context from the first call.
     */
    public static void create(Context context) {
        if (scoreMessageWebService == null) {
            scoreMessageWebService = new ScoreMessageWebService(new ScoreMessageHandler(context));
        }
    }

    /**
     * When the instance comes from create, this success Message goes to ScoreMessageHandler, which
     * reads RegisteNum, TotalScores and ScoreLogs from obj.
     */
    public void getScoreMessage(int userID) {
        //固定命名空间
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "GetMyScoresMessage";
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("UserID", userID);

        //调用工具类，封装Soap协议信息，调用WebService 方法需要
        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            JSONObject jsonMessage = getJsonBody(soapResult);

            Message message = new Message();
            message.arg1 = 1;
            message.obj = jsonMessage;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    /**
     * @param scoreTypeID 积分类型ID
     */
    public void getStudyScoreHistory(int scoreTypeID, int userID, int skipNumber, int takeNumber) {
        //固定命名空间
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "GetScoreLogsBySSID";
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        // scoreTypeID is sent under the name SSID.
        soapObject.addProperty("SSID", scoreTypeID);
        soapObject.addProperty("UserID", userID);
        soapObject.addProperty("SkipNumber", skipNumber);
        soapObject.addProperty("TakeNumber", takeNumber);

        // skipNumber 0 gives arg2 1; any later offset gives arg2 0.
        boolean isRefresh = skipNumber == 0;
        //调用工具类，封装Soap协议信息，调用WebService 方法需要
        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            JSONObject jsonHistory = getJsonBody(soapResult);

            Message message = new Message();
            message.arg1 = 1;
            message.arg2 = isRefresh ? 1 : 0;
            message.obj = jsonHistory;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }
}
