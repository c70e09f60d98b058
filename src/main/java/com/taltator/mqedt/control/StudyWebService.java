/*
 * Calls StudyBankService.asmx for book lists, reading records, QR code submission, news and
 * rankings, each sending the reply JSON to the Handler given at construction. Every method blocks
 * for at most 10000 ms on HttpTransportSE, then sends a Message with arg1 = 1 and the JSONObject
 * as obj, or arg1 = -1 without obj when anything throws. Paged calls set arg2 to 1 when SkipNumber
 * is 0 and to 0 otherwise, so the handler can tell a first page from a later one. Methods taking a
 * method argument copy it into what.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class StudyWebService extends WebService {
    /**
     * An instance field, so the URL is built again for each StudyWebService created.
     */
    private final String URL = getWebServiceUrl() + "StudyBankService.asmx";

    public StudyWebService(Handler handler) {
        super(handler);
    }

    //读书银行中的图书列表
    public void getStudyBookList(int userID, int skipNumber, int takeNumber) {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetBooks");
        request.addProperty("UserID", userID);
        request.addProperty("SkipNumber", skipNumber);
        request.addProperty("TakeNumber", takeNumber);

        SoapSerializationEnvelope envelope = getEnvelope(request);
        // Computed before the call, e.g. skipNumber 0 gives 1 and skipNumber 10 gives 0; failure
        // messages leave arg2 at 0.
        int refresh = skipNumber == 0 ? 1 : 0;
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/GetBooks", envelope);//调用

            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);

            // what is not set, so this reply arrives with what = 0.
            Message message = new Message();
            message.arg1 = 1;
            message.arg2 = refresh;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    //读书银行中的图书查阅记录列表
    public void getStudyBookRecordList(int method, int userID, int skipNumber, int takeNumber) {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetLearningTimes");
        request.addProperty("UserID", userID);
        request.addProperty("SkipNumber", skipNumber);
        request.addProperty("TakeNumber", takeNumber);

        SoapSerializationEnvelope envelope = getEnvelope(request);
        int refresh = skipNumber == 0 ? 1 : 0;
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/GetLearningTimes", envelope);//调用

            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);

            Message message = new Message();
            // The method argument is never sent to the server; it only labels the success and
            // failure messages through what.
            message.what = method;
            message.arg1 = 1;
            message.arg2 = refresh;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = method;
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    //提交扫描到的二维码
    public void GetStudyBookRecordCaptureResult(int method, int userID, String result) {
        SoapObject request = new SoapObject("http://tempuri.org/", "SumbitLearnRecords");
        request.addProperty("UserID", userID);
        // The scanned QR text goes up unchanged with the user ID; there is no refresh flag since
        // nothing here is paged.
        request.addProperty("QRCode", result);
        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/SumbitLearnRecords", envelope);//调用
            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);

            Message message = new Message();
            message.what = method;
            message.arg1 = 1;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = method;
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    //获取新闻动态的列表
    public void getStudyNewsList(int skipNumber, int takeNumber) {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetNewsStations");
        request.addProperty("SkipNumber", skipNumber);
        request.addProperty("TakeNumber", takeNumber);
        SoapSerializationEnvelope envelope = getEnvelope(request);
        int refresh = skipNumber == 0 ? 1 : 0;
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/GetNewsStations", envelope);//调用

            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);

            // As in getStudyBookList, what stays 0 here on both paths.
            Message message = new Message();
            message.arg1 = 1;
            message.arg2 = refresh;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    //刷新的学习时长统计
    public void getStudyHoursRank(int method, int userID) {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetUserRankingDetail");
        request.addProperty("UserID", userID);
        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/GetUserRankingDetail", envelope);//调用

            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);

            // The success message carries method in what, but the failure message below sets only
            // arg1 = -1, so it arrives with what = 0.
            Message message = new Message();
            message.what = method;
            message.arg1 = 1;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    //刷新的用户积分统计的总列表
    public void getStudyScoreRankList(int method, int skipNumber, int takeNumber) {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetUserRankingList");
        request.addProperty("SkipNumber", skipNumber);
        request.addProperty("TakeNumber", takeNumber);

        SoapSerializationEnvelope envelope = getEnvelope(request);
        // Same refresh rule as the other paged calls, and what carries method on both paths.
        int refresh = skipNumber == 0 ? 1 : 0;
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/GetUserRankingList", envelope);//调用

            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);

            Message message = new Message();
            message.what = method;
            message.arg1 = 1;
            message.arg2 = refresh;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = method;
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }
}
