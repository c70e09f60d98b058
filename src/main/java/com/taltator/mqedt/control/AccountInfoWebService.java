/*
 * Sends account edits to UserHeadService.asmx as SOAP calls and reports each result to a handler
 * as a Message. The shared instance is made once by create with an AccountInfoHandler and is
 * reached through getInstance. Each upload method builds its request, calls the service
 * synchronously with a 10000 ms timeout and turns the response into JSON with getJsonBody. It then
 * sends what MODIFY_HEAD or MODIFY_USER_INFO with arg1 OK, or with ERR_NET on any exception.
 */
package com.taltator.mqedt.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.util.UnitConverter;

import java.io.File;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 功能：和账户模块相关的网络请求
 */
public class AccountInfoWebService extends WebService {

    /**
     * Built once when the class loads, from whatever getWebServiceUrl returns at that moment.
     */
    private static final String URL = WebService.getWebServiceUrl() + "UserHeadService.asmx";
    /**
     * These values must match AccountInfoHandler's constants, since that handler dispatches on
     * what and arg1.
     */
    private static final int MODIFY_HEAD = 0;
    private static final int MODIFY_USER_INFO = 1;
    private static final int OK = 0;
    private static final int ERR_NET = -1;
    private static AccountInfoWebService accountInfoWebService;

    public AccountInfoWebService(Handler handler) {
        super(handler);
    }

    /**
     * 获取AccountInfoWebService的实例
     */
    public static AccountInfoWebService getInstance() {
        // Returns null until create has been called.
        return accountInfoWebService;
    }

    public static void create(Context context) {
        // Later calls keep the first instance, so its handler keeps the Context passed on the
        // first call.
        if (accountInfoWebService == null) {
            accountInfoWebService = new AccountInfoWebService(new AccountInfoHandler(context));
        }
    }

    /**
     * 上传头像
     *
     * @param userID
     * @param picture
     */
    public void uploadHeadPortrait(int userID, File picture) {
        SoapObject headObject = new SoapObject("http://tempuri.org/", "ModifyHead");
        String base64Pic = null;
        // A null picture sends a null photo property; otherwise the file's bytes are sent as
        // Base64 text.
        if (picture != null) {
            base64Pic = UnitConverter.byte2base64(UnitConverter.file2byte(picture));
        }
        headObject.addProperty("UserID", userID);
        headObject.addProperty("photo", base64Pic);
        SoapSerializationEnvelope headEnvelope = getEnvelope(headObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        Message msg;
        try {
            //WebService服务的路径为：命名空间+WebService方法名
            httpTransportSE.call("http://tempuri.org/ModifyHead", headEnvelope);

            // getResponse throws on a SOAP fault, which, like a network error, ends in the catch
            // and is reported as ERR_NET.
            String xmlResponse = headEnvelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(xmlResponse);
            msg = new Message();
            msg.what = MODIFY_HEAD;
            msg.arg1 = OK;
            msg.obj = jsonObject;
            // The JSON is delivered without checks; AccountInfoHandler decides success from its
            // ErrorCount and Path keys.
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = MODIFY_HEAD;
            msg.arg1 = ERR_NET;
            handler.sendMessage(msg);
        }
    }

    /**
     * 更新昵称和电话号码
     *
     * @param userID
     * @param nickName
     * @param phone
     */
    public void uploadInformation(int userID, String nickName, String phone) {
        // Blocks the calling thread for the whole round trip, as uploadHeadPortrait does.
        SoapObject userObject = new SoapObject("http://tempuri.org/", "ModifyUserInformaction");
        userObject.addProperty("UserID", userID);
        userObject.addProperty("NickName", nickName);
        userObject.addProperty("Phone", phone);
        SoapSerializationEnvelope userEnvelope = getEnvelope(userObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        Message msg;
        try {
            //WebService服务的路径为：命名空间+WebService方法名
            httpTransportSE.call("http://tempuri.org/ModifyUserInformaction", userEnvelope);

            String xmlResponse = userEnvelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(xmlResponse);
            msg = new Message();
            msg.what = MODIFY_USER_INFO;
            msg.arg1 = OK;
            msg.obj = jsonObject;
            // The submitted values travel with the reply, so the handler can copy them into the
            // User only after the server accepts them.
            Bundle bundle = new Bundle();
            bundle.putString("nickName", nickName);
            bundle.putString("phone", phone);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure message carries no Bundle, so the handler reads nickname and phone only
            // on OK.
            msg = new Message();
            msg.what = MODIFY_USER_INFO;
            msg.arg1 = ERR_NET;
            handler.sendMessage(msg);
        }
    }

}
