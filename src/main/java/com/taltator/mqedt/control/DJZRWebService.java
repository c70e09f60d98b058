/*
 * Client for the PartyBuildingService SOAP endpoint, covering tasks, task handling, evaluations,
 * debriefings, assigned tasks and rankings. Each public method builds a SoapObject in the
 * tempuri.org namespace, wraps it with getEnvelope, makes a blocking HttpTransportSE call with the
 * matching SOAPAction, parses the response text with getJsonBody and posts a Message to the
 * inherited handler. arg1 is 1 when the call and parsing succeed and -1 when anything inside the
 * try block throws, so receivers must check arg1 before reading obj. What goes into what, arg2 and
 * obj differs per method and is noted where it is set.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.model.DJZRDebriefing;
import com.taltator.mqedt.model.DJZREvaluationSubmit;
import com.taltator.mqedt.model.DJZRPlanSubmit;
import com.taltator.mqedt.util.UnitConverter;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DJZRWebService extends WebService {

    /**
     * Built once at class load from getWebServiceUrl, so every operation below shares this single
     * endpoint.
     */
    private final static String URL = getWebServiceUrl() + "PartyBuildingService.asmx";

    /**
     * Replies from every method go to this Handler through the inherited handler field; the class
     * keeps no other per-instance state.
     */
    public DJZRWebService(Handler handler) {
        super(handler);
    }

    /**
     * 获取任务详情
     *
     * @param msgWhat  消息名
     * @param taskID   任务ID
     * @param taskType 任务类型
     * @param state    任务状态
     */
    public void getTaskInfo(int msgWhat, int taskID, int taskType, int state) {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetTaskDetail");
        // The user comes from Launcher.getNowUser() rather than from a parameter, as in
        // getPlanEstimateList and getRankBySecretary.
        request.addProperty("UserID", Launcher.getNowUser().getUserID());
        request.addProperty("TaskID", taskID);
        request.addProperty("TaskType", taskType);
        request.addProperty("State", state);

        SoapSerializationEnvelope envelope = getEnvelope(request);

        HttpTransportSE httpTransport;
        // A single Message is created before the call and sent on both paths, so the what chosen
        // below applies to the failure reply as well.
        final Message msg = new Message();

        // Only task types 1 and 3 set what to msgWhat; for any other type what keeps its default
        // 0, e.g. taskType 2 yields a reply with what 0.
        switch (taskType){
            case 1:
                msg.what = msgWhat;
                break;
            case 3:
                msg.what = msgWhat;
                break;
        }


        try {
            // The timeout is in milliseconds: 100000 here is 100 s, against 10000 and 150000 in
            // some later methods.
            httpTransport = new HttpTransportSE(URL, 100000);
            httpTransport.call("http://tempuri.org/GetTaskDetail", envelope);

            String json = envelope.getResponse().toString();
            JSONObject res = getJsonBody(json);
            msg.arg1 = 1;
            // Only the PartyTask object is forwarded; if that key is absent getJSONObject throws,
            // and the catch overwrites the arg1 of 1 set just above with -1.
            msg.obj = res.getJSONObject("PartyTask");
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }


    /**
     * 提交简报
     *
     * @param defiefing 简报对象
     */
    public void submitDefiefing(DJZRDebriefing defiefing) {
        SoapObject request = new SoapObject("http://tempuri.org/", "SumbitDebriefing"); // 创建SoapObject对象
        request.addProperty("DName", defiefing.getName());
        request.addProperty("DContent", defiefing.getContent());
        // Both times go through integer division by 1000 before sending, so 90500 becomes 90 and
        // the remainder is dropped.
        request.addProperty("StartTime", defiefing.getStartTime()/1000L);
        request.addProperty("EndTime", defiefing.getEndTime()/1000L);
        request.addProperty("UserID", defiefing.getUserID());
        request.addProperty("RegionID", defiefing.getRegionID());
        // The list must have at least four entries, one per photo slot, with null marking an empty
        // slot; a shorter list throws at get before the try, so the caller gets the exception and
        // no Message is posted.
        List<String> photoPaths = defiefing.getPhotoPaths();
        String path1 = photoPaths.get(0);
        String path2 = photoPaths.get(1);
        String path3 = photoPaths.get(2);
        String path4 = photoPaths.get(3);

        // 添加照片信息
        // 将照片路径转换成字节流
        String PicList = "";
        if(path1 != null){
            // Each non-null path is turned into bytes by file2byte, encoded by byte2base64 and
            // appended; the comma goes in only when PicList already holds a photo, so slots 1 and
            // 3 filled with A and C give "A,C" without a leading or trailing comma.
            PicList = UnitConverter.byte2base64(UnitConverter.file2byte(new File(path1)));
        }
        if(path2 != null){
            if(PicList != ""){
                PicList = PicList + ",";
            }
            PicList = PicList + UnitConverter.byte2base64(UnitConverter.file2byte(new File(path2)));
        }
        if(path3 != null){
            if(PicList != ""){
                PicList = PicList + ",";
            }
            PicList = PicList + UnitConverter.byte2base64(UnitConverter.file2byte(new File(path3)));
        }
        if(path4 !=null){
            if(PicList != ""){
                PicList = PicList + ",";
            }
            PicList = PicList + UnitConverter.byte2base64(UnitConverter.file2byte(new File(path4)));
        }

        request.addProperty("PicList",PicList);

        SoapSerializationEnvelope envelope = getEnvelope(request);

        HttpTransportSE httpTransport;
        Message msg;

        try {
            httpTransport = new HttpTransportSE(URL, 100000);
            httpTransport.call("http://tempuri.org/SumbitDebriefing", envelope);
            String json = envelope.getResponse().toString();
            JSONObject res = getJsonBody(json);
            msg = new Message();
            // what is 1 and obj is the whole parsed body.
            msg.what = 1;
            msg.arg1 = 1;
            msg.obj = res;
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = 1;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }

    }

    /**
     * 提交任务处理
     * @param plan    处理方案
     */
    public void submitTaskPlan(DJZRPlanSubmit plan) {
        SoapObject request = new SoapObject("http://tempuri.org/", "HandleTask");

        request.addProperty("UserID", plan.getUserID());
        request.addProperty("TaskID", plan.getTaskID());
        request.addProperty("ProcessContent", plan.getTaskLog());
        // 添加照片信息
        // 将照片路径转换成字节流
        String PicList = "";
        // Same four-slot precondition as submitDefiefing; here the list is fetched from the plan
        // once per slot.
        String path1 = plan.getPhotoPaths().get(0);
        String path2 = plan.getPhotoPaths().get(1);
        String path3 = plan.getPhotoPaths().get(2);
        String path4 = plan.getPhotoPaths().get(3);
        if(path1 != null){
            String p1 = UnitConverter.byte2base64(UnitConverter.file2byte(new File(path1)));
            // Here every photo is followed by a comma and the final one is removed afterwards,
            // instead of checking before each append.
            PicList = PicList + p1 + ",";
        }
        if(path2 != null){
            String p2 = UnitConverter.byte2base64(UnitConverter.file2byte(new File(path2)));
            PicList = PicList + p2 + ",";

        }
        if(path3 != null){
            String p3 = UnitConverter.byte2base64(UnitConverter.file2byte(new File(path3)));
            PicList = PicList + p3 + ",";

        }
        if(path4 !=null){
            String p4 = UnitConverter.byte2base64(UnitConverter.file2byte(new File(path4)));
            PicList = PicList + p4 + ",";
        }
        // 去掉末尾多余的逗号
        if(!"".equals(PicList)){
            // With photos A and B, PicList is "A,B," and dropping the last character gives "A,B";
            // the emptiness check matters because substring(0, -1) on an empty string would throw
            // StringIndexOutOfBoundsException.
            PicList = PicList.substring(0, PicList.length() - 1);
        }


        request.addProperty("PicList",PicList);
        SoapSerializationEnvelope envelope = getEnvelope(request);

        HttpTransportSE httpTransport;
        Message msg;

        try {
            httpTransport = new HttpTransportSE(URL, 100000);
            httpTransport.call("http://tempuri.org/HandleTask", envelope);
            String json = envelope.getResponse().toString();
            JSONObject res = getJsonBody(json);
            msg = new Message();
            msg.what = 1;
            msg.arg1 = 1;
            // obj is the integer Status field boxed as an Integer; a body without Status throws
            // here and the catch posts a fresh failure Message.
            msg.obj = res.getInt("Status");
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = 1;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取任务处理评论
     * @param taskID   任务id
     * @param etID     tab标识
     * @param skipNumber 跳过多少条数据
     * @param pageSize   取多少条数据
     */
    public void getPlanEstimateList(int taskID,final int etID,int skipNumber,int pageSize){
        SoapObject request = new SoapObject("http://tempuri.org/", "GetEvaluationLogs");
        request.addProperty("UserID",Launcher.getNowUser().getUserID());
        request.addProperty("TaskID", taskID);
        request.addProperty("ETID",etID);
        request.addProperty("SkipNumber",skipNumber);
        request.addProperty("TakeNumber",pageSize);

        SoapSerializationEnvelope envelope = getEnvelope(request);

        HttpTransportSE httpTransport;
        Message msg;

        try {
            // 150000 ms, the longest timeout in this class.
            httpTransport = new HttpTransportSE(URL, 150000);
            httpTransport.call("http://tempuri.org/GetEvaluationLogs", envelope);

            String json = envelope.getResponse().toString();
            JSONObject res = getJsonBody(json);
            msg = new Message();
            JSONArray jsonArray = res.getJSONArray("EvaluationLogs");
            msg.what = 2;
            msg.arg1 = 1;
            // arg2 repeats etID on success and on failure, so the receiver can match even a failed
            // reply to its tab.
            msg.arg2=etID;
            // obj is the EvaluationLogs JSONArray, not the whole body; a missing key lands in the
            // catch.
            msg.obj = jsonArray;
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = 2;
            msg.arg2=etID;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }


    /**
     * 提交任务评估
     * @param eva   任务评估
     */
    public void submitTaskEvaluation(DJZREvaluationSubmit eva) {
        SoapObject request = new SoapObject("http://tempuri.org/", "EvaluateTask");
        request.addProperty("UserID", eva.getUserID());
        request.addProperty("TaskID", eva.getTaskID());
        request.addProperty("EvaluationContent",eva.getEvaluationContent());
        request.addProperty("Score", eva.getScore());

        SoapSerializationEnvelope envelope = getEnvelope(request);

        HttpTransportSE httpTransport;
        Message msg;

        try {
            httpTransport = new HttpTransportSE(URL, 100000);
            httpTransport.call("http://tempuri.org/EvaluateTask", envelope);
            String json = envelope.getResponse().toString();

            JSONObject res = getJsonBody(json);
            msg = new Message();
            msg.what = 1;
            msg.arg1 = 1;
            // As in submitTaskPlan, what is 1 and obj is the boxed Status integer.
            msg.obj = res.getInt("Status");
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = 1;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取任务相关信息
     *
     * @param userID    用户ID
     */
    public void getTaskMsgCount(int userID) {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetDataStatisticsOfTask");
        request.addProperty("UserID", userID);

        SoapSerializationEnvelope envelope = getEnvelope(request);
        HttpTransportSE httpTransport;
        Message msg;

        try {
            // Uses a 10000 ms (10 s) timeout; what is never set, so the reply carries what 0, and
            // obj is the whole parsed body.
            httpTransport = new HttpTransportSE(URL, 10000);
            httpTransport.call("http://tempuri.org/GetDataStatisticsOfTask", envelope);
            // 获取返回数据
            String json = envelope.getResponse().toString();

            JSONObject res = getJsonBody(json);

            msg = new Message();
            msg.arg1 = 1;
            msg.obj = res;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }

    }

    /**
     * 获取任务列表
     *
     * @param msgWhat   消息名
     * @param taskType  任务类型
     * @param taskState 任务状态
     * @param userID    用户ID
     * @param i         跳过多少条数据
     * @param count     取多少条数据
     */
    public void getTaskList(int msgWhat, int taskType, int taskState, int userID, int i, int count) {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetTasks");
        request.addProperty("TaskType", taskType);
        request.addProperty("State", taskState);
        request.addProperty("UserID", userID);
        request.addProperty("SkipNumber", i);
        request.addProperty("TakeNumber", count);

        SoapSerializationEnvelope envelope = getEnvelope(request);
        HttpTransportSE httpTransport;
        Message msg;
        // A skip of 0 marks a first-page load: arg2 becomes 1 for it and 0 for later pages, e.g. i
        // = 20 gives 0; the failure Message leaves arg2 at its default 0.
        final boolean isRefresh = (i == 0);
        try {
            httpTransport = new HttpTransportSE(URL, 10000);
            httpTransport.call("http://tempuri.org/GetTasks", envelope);
            // 获取返回数据
            String json = envelope.getResponse().toString();
            // The raw response text is printed to standard error before parsing.
            System.err.print(json);
            JSONObject res = getJsonBody(json);
            msg = new Message();
            msg.what = msgWhat;
            msg.arg1 = 1;
            msg.arg2 = isRefresh ? 1 : 0;
            msg.obj = res;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = msgWhat;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }

    }

    /**
     * 获取简报列表
     *
     * @param i         跳过多少条数据
     * @param count     取多少条数据
     */
    public void getDebriefings(int userID, int i, int count) {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetDebriefings");
        request.addProperty("UserID", userID);
        request.addProperty("SkipNumber", i);
        request.addProperty("TakeNumber", count);

        SoapSerializationEnvelope envelope = getEnvelope(request);
        HttpTransportSE httpTransport;
        Message msg;
        // Same first-page flag in arg2 as getTaskList, but what is not set and stays 0.
        final boolean isRefresh = (i == 0);
        try {
            httpTransport = new HttpTransportSE(URL, 10000);
            httpTransport.call("http://tempuri.org/GetDebriefings", envelope);
            // 获取返回数据
            String json = envelope.getResponse().toString();
            System.err.print(json);
            JSONObject res = getJsonBody(json);
            msg = new Message();

            msg.arg1 = 1;
            msg.arg2 = isRefresh ? 1 : 0;
            msg.obj = res;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }

    }

    /**
     * 获取简报详情
     *
     * @param userID    用户ID
     * @param DID       简报ID
     */
    public void getDebriefingDetail(int userID, int DID) {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetDebriefingDetail");
        request.addProperty("UserID", userID);
        request.addProperty("DID", DID);

        SoapSerializationEnvelope envelope = getEnvelope(request);
        HttpTransportSE httpTransport;
        Message msg;
        try {
            httpTransport = new HttpTransportSE(URL, 10000);
            httpTransport.call("http://tempuri.org/GetDebriefingDetail", envelope);
            // 获取返回数据
            String json = envelope.getResponse().toString();
            System.err.print(json);
            JSONObject res = getJsonBody(json);
            msg = new Message();

            msg.arg1 = 1;
            // obj is only the Debriefing object and what stays 0; a missing key lands in the
            // catch.
            msg.obj = res.getJSONObject("Debriefing");
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 提交指派任务
     *
     * @param subject   任务名称
     * @param resTypeID 资源类型
     * @param commend   任务内容
     * @param startTime 开始时间
     * @param endTime   截至时间
     * @param userID    当前用户ID
     * @param streetID  街道（镇）ID
     */
    public void createAssignedTask(String subject, String resTypeID, String commend, Long startTime, Long endTime, int userID, int streetID) {
        SoapObject request = new SoapObject("http://tempuri.org/", "SumbitAssignedTask");

        request.addProperty("TaskName", subject);
        request.addProperty("RTID", resTypeID);
        request.addProperty("TaskContent", commend);
        // startTime and endTime are sent as given, without the division by 1000 that
        // submitDefiefing applies.
        request.addProperty("StartTime", startTime);
        request.addProperty("EndTime", endTime);
        request.addProperty("UserID", userID);
        request.addProperty("RegionID", streetID);


        SoapSerializationEnvelope envelope = getEnvelope(request);

        HttpTransportSE httpTransport;
        Message msg;
        try {
            httpTransport = new HttpTransportSE(URL, 10000);
            httpTransport.call("http://tempuri.org/SumbitAssignedTask", envelope);
            // 获取返回数据
            String json = envelope.getResponse().toString();
            JSONObject res = getJsonBody(json);
            msg = new Message();
            // what is not set here, so success and failure replies both carry what 0 and differ
            // only in arg1.
            msg.arg1 = 1;
            msg.obj = res;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }

    }

    /**
     * 获取负责人排名
     * @param i      跳过多少条数据
     * @param count  取多少条数据
     * @param gw     资源类型
     * @param date   月份
     */
    public void getRankBySecretary(int i, int count, String gw,String date) {

        SoapObject request = new SoapObject("http://tempuri.org/", "GetResponsiblePersonRank");
        request.addProperty("UserID", Launcher.getNowUser().getUserID());
        request.addProperty("SkipNumber",i);
        request.addProperty("TakeNumber",count);
        request.addProperty("RTID",gw);
        request.addProperty("Month",date);

        SoapSerializationEnvelope envelope = getEnvelope(request);

        HttpTransportSE httpTransport ;
        Message msg;
        try {
            httpTransport = new HttpTransportSE(URL, 10000);
            httpTransport.call("http://tempuri.org/GetResponsiblePersonRank", envelope);

            String json = envelope.getResponse().toString();

            JSONObject res = getJsonBody(json);
            msg = new Message();
            // what carries the skip count i rather than a fixed id, e.g. a request with i = 0
            // replies with what 0 and one with i = 20 replies with what 20, on both paths.
            msg.what=i;
            msg.arg1 = 1;
            msg.obj = res;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what=i;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }

    }

}
