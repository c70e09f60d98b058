/*
 * Issues the staff-event SOAP operations of SGBLService.asmx and reports each outcome as a Message
 * to one shared Handler. Each method builds a SoapObject, wraps it with the inherited getEnvelope,
 * and blocks on HttpTransportSE.call. It then turns the response text into a JSONObject through
 * getJsonBody and sends it. Message.what mostly tells which operation finished, and arg1 gives the
 * outcome: 1 for a usable reply, 0 when the reply carries an ErrorCode or lacks the expected
 * field, and -1 or -5 when the call or parsing throws. create must run before getInstance returns
 * anything but null.
 */
package com.taltator.mqedt.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.util.SaveStreetID;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class StaffEventWebService extends WebService {
    /**
     * Shared instance; it stays null until create is called, and later create calls keep the first
     * instance and its handler.
     */
    private static StaffEventWebService staffEventWebService;
    /**
     * Built once when the class loads, from the base URL the parent class returns plus this
     * service's file name.
     */
    private final static String URL = getWebServiceUrl() + "SGBLService.asmx";

    /**
     * Public, so instances with other handlers can exist beside the one create makes.
     */
    public StaffEventWebService(Handler handler) {
        super(handler);
    }

    /**
     * Returns null until create has run.
     */
    public static StaffEventWebService getInstance() {
        return staffEventWebService;
    }

    /**
     * Only the first call builds the instance, so only the Context given then reaches the
     * StaffEventHandler; Contexts passed later are ignored.
     */
    public static void create(Context context) {
        if (staffEventWebService == null) {
            staffEventWebService = new StaffEventWebService(new StaffEventHandler(context));
        }
    }

    //获取事件业务分类
    public void getEventBizClass() {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetEventBizClass");
        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            // Waits up to 100000 ms, ten times the 10000 ms used by the event-handling calls
            // below.
            HttpTransportSE transport = new HttpTransportSE(URL,100000);
            transport.call("http://tempuri.org/GetEventBizClass", envelope);//调用
            // Any exception from the call, from getResponse or from getJsonBody goes to the catch
            // and yields arg1 = -1 with no obj.
            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);

            Message message = new Message();
            // what is not set here, so this reply arrives with what = 0.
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

    //获取网格员的网格号
    public void getGridNums(int regionID) {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetGridNOs");
        // RegionID is sent as an int; success and failure both use what = 8, so the handler can
        // match either to this request.
        request.addProperty("RegionID",regionID);
        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,100000);
            transport.call("http://tempuri.org/GetGridNOs", envelope);//调用
            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);

            Message message = new Message();
            message.arg1 = 1;
            message.what = 8;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 8;
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    //网格员处理事件
    public void getEventHandleWithGridNum(String eventNum, int processModeID, String gridNum, String processContent) {
        SoapObject request = new SoapObject("http://tempuri.org/", "EventHandleAddGridNO");
        request.addProperty("EventNO", eventNum);
        // Launcher.getNowUser() is read outside the try, so any exception from it reaches the
        // caller instead of becoming a message.
        request.addProperty("UserID", Launcher.getNowUser().getUserID());
        request.addProperty("ProcessModeID", processModeID);
        // ProcessMethodID is fixed at 1 in this grid-number variant, while getEventHandle takes it
        // as a parameter.
        request.addProperty("ProcessMethodID", 1);
        request.addProperty("GridNO",gridNum);
        request.addProperty("ProcessContent", processContent);

        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/EventHandleAddGridNO", envelope);//调用

            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);
            int eptID;
            try {
                // A non-null ErrorCode is turned into an exception so it joins the missing-EPTID
                // case in the inner catch, which reports arg1 = 0; a null body also lands there,
                // since isNull is called inside this try.
                if (!jsonObject.isNull("ErrorCode"))
                    throw new Exception();
                eptID = jsonObject.getInt("EPTID");
            } catch (Exception e) {
                e.printStackTrace();

                Message message = new Message();
                message.what = 0;
                message.arg1 = 0;
                message.obj = eventNum;
                handler.sendMessage(message);
                // Returning here keeps the success message below from also being sent.
                return;
            }

            Message message = new Message();
            message.what = 0;
            message.arg1 = 1;
            // EPTID from the reply goes in arg2, and obj holds the event number in every outcome,
            // so the handler can tell which event a result belongs to.
            message.arg2 = eptID;
            message.obj = eventNum;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 0;
            // arg1 = -1 marks a transport or parse failure, kept apart from the server-side
            // rejection (arg1 = 0) above.
            message.arg1 = -1;
            message.obj = eventNum;
            handler.sendMessage(message);
        }
    }

    //普通处理事件
    public void getEventHandle(String eventNO, int processModeID, int processMethodID, String processContent) {
        SoapObject request = new SoapObject("http://tempuri.org/", "EventHandle");
        // A zero mode or method ID is replaced by 1, e.g. getEventHandle(no, 0, 3, text) sends
        // ProcessModeID 1 and ProcessMethodID 3.
        if (processModeID == 0)
            processModeID = 1;
        if (processMethodID == 0)
            processMethodID = 1;
        request.addProperty("EventNO", eventNO);
        request.addProperty("UserID", Launcher.getNowUser().getUserID());
        request.addProperty("ProcessModeID", processModeID);
        request.addProperty("ProcessMethodID", processMethodID);
        request.addProperty("ProcessContent", processContent);

        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/EventHandle", envelope);//调用

            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);
            // Reply handling matches the grid-number variant: what = 0, arg1 of 1, 0 or -1, EPTID
            // in arg2 on success and the event number in obj.
            int eptID;
            try {
                if (!jsonObject.isNull("ErrorCode"))
                    throw new Exception();
                eptID = jsonObject.getInt("EPTID");
            } catch (Exception e) {
                e.printStackTrace();

                Message message = new Message();
                message.what = 0;
                message.arg1 = 0;
                message.obj = eventNO;
                handler.sendMessage(message);
                return;
            }

            Message message = new Message();
            message.what = 0;
            message.arg1 = 1;
            message.arg2 = eptID;
            message.obj = eventNO;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 0;
            message.arg1 = -1;
            message.obj = eventNO;
            handler.sendMessage(message);
        }
    }

    //普通事件上报板块
    public void getEventHandlePA(String eventNO, String processContent, String contact, String contactPhone, String mainTypePAID,
                                 String subTypePAID, int pressID, String gridNum, String gridAccount, String gridPassword) {
        // Sends the event text with contact data, type IDs, a press ID, the grid number and the
        // grid account name and password given by the caller.
        SoapObject request = new SoapObject("http://tempuri.org/", "EventHandleFor365ByGrid");
        request.addProperty("EventNO", eventNO);
        request.addProperty("UserID", Launcher.getNowUser().getUserID());
        request.addProperty("ProcessContent", processContent);
        request.addProperty("OCallName", contact);
        request.addProperty("OContactTel", contactPhone);
        request.addProperty("OTYPE", mainTypePAID);
        request.addProperty("OTYPELIST", subTypePAID);
        // pressID is the only int among these fields; both type IDs go as strings.
        request.addProperty("OREPORTTYPE", pressID);
        request.addProperty("GirdNO", gridNum);
        request.addProperty("UserName", gridAccount);
        request.addProperty("UserPassword", gridPassword);

        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/EventHandleFor365ByGrid", envelope);//调用

            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);
            int status = 0;
            try {
                if (!jsonObject.isNull("ErrorCode"))
                    throw new Exception();
                 // Status from the reply is passed on unchanged in arg2; a missing Status throws
                 // inside this try and gives arg1 = 0.
                 status = jsonObject.getInt("Status");
            } catch (Exception e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = 7;
                message.arg1 = 0;
                message.obj = eventNO;
                handler.sendMessage(message);
                return;
            }

            Message message = new Message();
            message.what = 7;
            message.arg1 = 1;
            message.arg2 = status;
            message.obj = eventNO;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 7;
            // This call reports a transport or parse failure as -5, not -1, so the handler for
            // what = 7 has to test for -5.
            message.arg1 = -5;
            message.obj = eventNO;
            handler.sendMessage(message);
        }
    }

    //获取市网格员账号密码
    public void getEventHandleFor365GetAccount(int communityNum) {
        SoapObject request = new SoapObject("http://tempuri.org/", "EventHandleFor365GetAccount");
        // CommunityNum is sent as an int, and the whole reply JSON goes to the handler under what
        // = 10 with no field checks here.
        request.addProperty("CommunityNum", communityNum);
        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,100000);
            transport.call("http://tempuri.org/EventHandleFor365GetAccount", envelope);//调用
            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);

            Message message = new Message();
            message.arg1 = 1;
            message.what = 10;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 10;
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    //提交事件内容和地址
    public void getEventHandleForContent(String eventNO, String content, String address) {
        SoapObject request = new SoapObject("http://tempuri.org/", "EventHandleForContent");
        // Property names here are lower-case, unlike the other operations of this service.
        request.addProperty("eventNO", eventNO);
        request.addProperty("content", content);
        request.addProperty("address", address);

        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/EventHandleForContent", envelope);//调用

            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);
            int status = 0;
            try {
                // Outcome codes mirror getEventHandlePA but under what = 9: 1 with Status in arg2,
                // 0 for an ErrorCode, null body or missing Status, and -5 when the call throws.
                if (!jsonObject.isNull("ErrorCode"))
                    throw new Exception();
                status = jsonObject.getInt("Status");
            } catch (Exception e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = 9;
                message.arg1 = 0;
                message.obj = eventNO;
                handler.sendMessage(message);
                return;
            }

            Message message = new Message();
            message.what = 9;
            message.arg1 = 1;
            message.arg2 = status;
            message.obj = eventNO;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 9;
            message.arg1 = -5;
            // obj keeps the event number on failure too.
            message.obj = eventNO;
            handler.sendMessage(message);
        }
    }

    //刷新事件列表
    public void getStaffEvents(long lastTime) {
        SoapObject request = new SoapObject("http://tempuri.org/", "MyEvent");
        request.addProperty("UserID", Launcher.getNowUser().getUserID());
        // LastTime is sent as a long; the reply is delivered under what = 2 and waits up to 100000
        // ms.
        request.addProperty("LastTime",lastTime);

        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,100000);
            transport.call("http://tempuri.org/MyEvent", envelope);//调用
            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);

            Message message = new Message();
            message.what = 2;
            message.arg1 = 1;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 2;
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    //获取下一页
    public void getNextStaffEvents(int skip) {
        SoapObject request = new SoapObject("http://tempuri.org/", "PullDownMyEvent");
        request.addProperty("UserID", Launcher.getNowUser().getUserID());
        // LastTime is always 0 for paging; only SkipNumber moves through the list.
        request.addProperty("LastTime", 0);
        request.addProperty("SkipNumber", skip);
        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/PullDownMyEvent", envelope);//调用
            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);

            Message message = new Message();
            // Skip 0 means a first page and is reported as what = 4, any other skip as what = 3,
            // e.g. skip 20 gives 3; the catch uses the same mapping, so failures reach the same
            // branch.
            if (skip == 0)
                message.what = 4;
            else
                message.what = 3;
            message.arg1 = 1;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            if (skip == 0)
                message.what = 4;
            else
                message.what = 3;//下一页
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    //获取网格界内我的职责
    public void getNextMyDuty(int skip) {
        SoapObject request = new SoapObject("http://tempuri.org/", "PullDownMyDutyByRegion");
        request.addProperty("UserID", Launcher.getNowUser().getUserID());
        request.addProperty("LastTime", 0);
        request.addProperty("SkipNumber", skip);
        // The region comes from the street ID stored through SaveStreetID at call time, not from a
        // parameter.
        int streetID = SaveStreetID.getInstence().loadStreetID();
        request.addProperty("RegionID",streetID);
        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            HttpTransportSE transport = new HttpTransportSE(URL,10000);
            transport.call("http://tempuri.org/PullDownMyDutyByRegion", envelope);//调用
            String resultDate = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(resultDate);

            Message message = new Message();
            // Same mapping as getNextStaffEvents, but 6 for the first page and 5 for later pages.
            if (skip == 0)
                message.what = 6;
            else
                message.what = 5;
            message.arg1 = 1;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            if (skip == 0)
                message.what = 6;
            else
                message.what = 5;//下一页
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

}
