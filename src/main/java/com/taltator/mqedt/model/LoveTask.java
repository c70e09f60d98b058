/*
 * Models one task record, filled either from constructor arguments or from a server JSON object,
 * and offers accessors plus a few text formatters for display. The main JSON constructor converts
 * second based times to milliseconds, resolves the region through XUtilDB.findRegion, records the
 * ID from Launcher.getNowUser() and derives withPhoto and the photo path list from the Path key.
 * Type and status ints are turned into TaskType and TaskStatus values through their lookup
 * methods. Identity rests on taskID alone, and the getters for address, phone and contacts
 * substitute a placeholder for null.
 */
package com.taltator.mqedt.model;

import android.content.Context;

import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.loverelay.TaskType;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.util.XUtilDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱心接力
 *
 */
public class LoveTask implements Serializable {

    /**
     * Server side numeric key; it is the only field used by equals and hashCode.
     */
    private int taskID;
    // 爱心接力编号
    private String taskNO;
    // 爱心接力内容
    private String content;
    // 爱心接力名称
    private String tasksName;
    // 爱心接力类型id
    private TaskType taskType;
    // 状态id
    private TaskStatus taskStatus;
    // 任务开始日期
    private long startDate;
    // 任务截止日期
    private long endTime;
    // 人数限制
    private int requirePeople;
    // 当前人数
    private int currentPeople;
    // 已报名用户
    private List<User> alreadyApply;
    // 完成可获得的积分
    private int scoreBonusPoint;
    // 从当前定位到爱心接力地点的距离数值
    private int distance;
    /**
     * address, phone and contacts stay null unless supplied; their getters then return a fixed
     * placeholder text rather than null.
     */
    private String address;
    private String phone;
    private String contacts;
    /**
     * Both this and updateTime hold milliseconds after parsing by the main JSON constructor; the
     * second JSON constructor sets neither, so they stay 0.
     */
    private long releaseTime;
    private long updateTime;
    //当前用户是否参与该爱心接力
    private int isApply;
    private int userId;
    private Region region;
    /**
     * Filled by parsePhotoPaths only when the JSON has a Path key; otherwise it stays null, so
     * callers of getPhotoPaths must allow for null.
     */
    private List<String> photoPaths;
    /**
     * 0 or 1; the main JSON constructor sets 1 when Path is present and does not read as the text
     * null.
     */
    private int withPhoto = 0;
    /**
     * Left at 0.0 when the JSON value is missing or null, and never set by the second JSON
     * constructor.
     */
    private double longitude;
    private double latitude;
    /**
     * 签到码.
     */
    private String signCode;
    /**
     * 点击数量.
     */
    private int clickCount;
    /**
     * 当前用户是否签到过
     */
    private int isSigned;

    public LoveTask() {}

    /**
     * Maps typeId and stateId through TaskType.getTaskType and TaskStatus.getTaskState; taskNO,
     * the name, release and update times and the photo fields stay unset.
     */
    public LoveTask(int taskID, int typeId, int stateId, String taskContent, int distance, long startDate,
            long endTime, int requirePeople, int currentPeople,
            int scoreBonusPoint, List<User> alreadyApply,
            Region region, String address, String phone, String contacts,int isApply) {
        super();
        this.taskID = taskID;
        this.taskType = TaskType.getTaskType(typeId);
        this.taskStatus = TaskStatus.getTaskState(stateId);
        this.content = taskContent;
        this.distance = distance;
        this.startDate = startDate;
        this.endTime = endTime;
        this.requirePeople = requirePeople;
        this.currentPeople = currentPeople;
        this.scoreBonusPoint = scoreBonusPoint;
        this.alreadyApply = alreadyApply;
        this.region = region;
        this.address = address;
        this.phone = phone;
        this.contacts = contacts;
        this.isApply= isApply;
    }

    /**
     * Sets only the ID, content, type, distance and status; all times and counts stay 0.
     */
    public LoveTask(int taskID, int creatTime, String content, TaskType type,
            int distance, TaskStatus taskStatus) {
        super();
        this.taskID = taskID;
        this.content = content;
        this.taskType = type;
        this.distance = distance;
        this.taskStatus = taskStatus;
    }

    /**
     * Unlike the first constructor, this takes ready TaskType and TaskStatus values and a release
     * time, but leaves distance at 0.
     */
    public LoveTask(int taskID, String name, TaskType taskType, TaskStatus taskStatus,
            String taskContent, int requirePeople,int currentPeople, int scoreBonusPoint, Region region,
            String address, String phone, String contacts,int isApply,
            long startDate,long endTime, long releaseTime) {
        super();
        this.taskID = taskID;
        this.tasksName = name;
        this.taskType = taskType;
        this.taskStatus = taskStatus;
        this.content = taskContent;
        this.requirePeople = requirePeople;
        this.currentPeople = currentPeople;
        this.scoreBonusPoint = scoreBonusPoint;
        this.region = region;
        this.address = address;
        this.phone = phone;
        this.contacts = contacts;
        this.isApply = isApply;
        this.startDate = startDate;
        this.endTime = endTime;
        this.releaseTime = releaseTime;
    }

    /**
     * Required keys are read with get methods, so a missing one throws JSONException out of the
     * constructor; optional keys are guarded by isNull, which is true both for an absent key and
     * for a JSON null.
     */
    public LoveTask(JSONObject json) throws JSONException {
        XUtilDB helper = XUtilDB.getInstance();
        taskID = json.getInt("TaskID");
        taskNO = json.getString("TaskNO");
        taskType = TaskType.getTaskType(json.getInt("TaskTypeID"));
        releaseTime  = json.getLong("CreateTime");
        startDate = json.getLong("StartTime");
        endTime = json.getLong("EndTime");
        updateTime = json.getLong("UpdateTime");
        // The four times arrive as seconds and are scaled here to milliseconds for Date, e.g.
        // 1600000000 becomes 1600000000000.
        releaseTime *= 1000;
        startDate *= 1000;
        endTime *= 1000;
        updateTime *= 1000;
        requirePeople = json.getInt("Amount");
        currentPeople = json.getInt("CurrentAmount");
        scoreBonusPoint = json.getInt("Award");
        content = json.getString("TaskContent");
        taskStatus = TaskStatus.getTaskState(json.getInt("TaskState"));
        if (!json.isNull("Address")){
            address = json.getString("Address");
        }
        if (!json.isNull("phone")){
            phone = json.getString("phone");
        }
        if (!json.isNull("contacts")){
            contacts = json.getString("contacts");
        }
        // Falls back to region 24 when regionID is absent or JSON null, so findRegion is always
        // called with some ID.
        int regionID = 24;
        if (!json.isNull("regionID")) {
            regionID = json.getInt("regionID");
        }
        region = helper.findRegion(regionID);
        // Distance and IsApply are required, unlike the optional keys around them.
        distance = json.getInt("Distance");
        isApply= json.getInt("IsApply");
        // Taken from Launcher.getNowUser() at the moment the task is parsed, not from the JSON.
        userId = Launcher.getNowUser().getUserID();
        // has() is used rather than isNull(), so a Path key is processed even when its value is
        // null; withPhoto is 0 when the value reads as the text null and 1 otherwise.
        if ( json.has("Path") ) {
            if(json.getString("Path").equals("null")){
                withPhoto = 0 ;
            } else {
                withPhoto = 1 ;
            }
            // Parsed whatever withPhoto became, so a present Path always yields a non-null list.
            photoPaths = parsePhotoPaths(json.getString("Path"));
        }
        if (!json.isNull("Longitude")){
            longitude = json.getDouble("Longitude");
        }
        if (!json.isNull("Latitude")){
            latitude = json.getDouble("Latitude");
        }
        // SignCode, TaskName, ClickCount and IsSigned are optional, so payloads without them leave
        // the name null and the counters 0.
        if ( !json.isNull("SignCode") ) {
            signCode = json.getString("SignCode");
        }
        if ( !json.isNull("TaskName") ) {
            tasksName = json.getString("TaskName");
        }
        if ( !json.isNull("ClickCount") ) {
            clickCount = json.getInt("ClickCount");
        }
        if ( !json.isNull("IsSigned") ) {
            isSigned = json.getInt("IsSigned");
        }
    }

    /**
     * Unlike the other JSON constructor, times are read as ints, then scaled to milliseconds.
     * Address and regionID are required here, so a missing key throws instead of falling back.
     */
    public LoveTask(JSONObject json,Context context,int flag) throws JSONException {
        XUtilDB helper = XUtilDB.getInstance();
        // Only a subset of fields is filled: taskNO, releaseTime, updateTime, distance, userId,
        // coordinates, withPhoto, the task name and the sign fields keep their defaults.
        taskID = json.getInt("TaskID");
        // Multiplying by 1000L makes the product long; with an int 1000, 1600000000 * 1000 would
        // overflow before the assignment.
        startDate = json.getInt("StartTime") * 1000L;
        endTime = json.getInt("EndTime") * 1000L;
        address = json.getString("Address");
        requirePeople = json.getInt("Amount");
        currentPeople = json.getInt("CurrentAmount");
        scoreBonusPoint = json.getInt("Award");
        content = json.getString("TaskContent");
        taskStatus = TaskStatus.getTaskState(json.getInt("TaskState"));
        taskType = TaskType.getTaskType(json.getInt("TaskTypeID"));
        if (!json.isNull("phone")){
            phone = json.getString("phone");
        }
        if (!json.isNull("contacts")){
            contacts = json.getString("contacts");
        }
        region = helper.findRegion(json.getInt("regionID"));
        isApply= json.getInt("IsApply");
        // A present Path is parsed into photoPaths, but withPhoto stays 0 whatever its value.
        if ( json.has("Path") ) {
            photoPaths = parsePhotoPaths(json.getString("Path"));
        }
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getSignCode() {
        return signCode;
    }

    public void setSignCode(String signCode) {
        this.signCode = signCode;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public String getTaskNO() {
        return taskNO;
    }

    public void setTaskNO(String taskNO) {
        this.taskNO = taskNO;
    }

    /**
     * Returns the same field as getTaskContent; setContent and setTaskContent likewise write one
     * field.
     */
    public String getContent() {		return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTasksName() {
        return tasksName;
    }

    public void setTasksName(String tasksName) {
        this.tasksName = tasksName;
    }

    public String getTaskContent() {
        return content;
    }

    public void setTaskContent(String taskContent) {
        this.content = taskContent;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getRequirePeople() {
        return requirePeople;
    }

    /**
     * Formats the limit with the suffix 人, e.g. 12 becomes "12人"; Locale.CHINA fixes the digit
     * format.
     */
    public String getRequirePeopleStr(){
        return String.format(Locale.CHINA, "%d人", requirePeople);
    }

    public void setRequirePeople(int requirePeople) {
        this.requirePeople = requirePeople;
    }

    public int getCurrentPeople() {
        return currentPeople;
    }

    public String getCurrentPeopleStr() {
        return String.format(Locale.CHINA, "%d人", currentPeople);
    }

    public void setCurrentPeople(int currentPeople) {
        this.currentPeople = currentPeople;
    }

    public int getScoreBonusPoint() {
        return scoreBonusPoint;
    }

    public void setScoreBonusPoint(int scoreBonusPoint) {
        this.scoreBonusPoint = scoreBonusPoint;
    }

    /**
     * Returns the placeholder 暂无 instead of null, so a caller checking for a missing address must
     * compare against that text; getPhone and getContacts do the same.
     */
    public String getAddress() {
        return address == null ? "暂无" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone == null ? "暂无" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContacts() {
        return contacts == null ? "暂无" : contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public List<User> getAlreadyApply() {
        return alreadyApply;
    }

    public void setAlreadyApply(List<User> alreadyApply) {
        this.alreadyApply = alreadyApply;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Uses TimeConverter.SDF_DATE, while getStartDateTime and getEndDateTime use
     * TimeConverter.SDF, so the two kinds of getter can give differently detailed text for the
     * same time.
     */
    public String getStartDateStr() {
        return TimeConverter.SDF_DATE.format(new Date(startDate));
    }

    public long getStartDate() {
        return startDate;
    }

    public String getStartDateTime() {
        return TimeConverter.SDF.format(new Date(startDate));
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public String getEndDateTime() {
        return TimeConverter.SDF.format(new Date(endTime));
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {		return endTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getIsApply() {
        return isApply;
    }

    public void setIsApply(int isApply) {
        this.isApply= isApply;
    }

    public int getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(int isSigned) {
        this.isSigned = isSigned;
    }

    /**
     * The hash depends only on taskID, matching equals: for taskID 7 it is 31 * 1 + 7 = 38.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + taskID;
        return result;
    }

    /**
     * Two tasks with the same taskID are equal even when every other field differs, so a freshly
     * parsed copy matches the old one in list or set lookups.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        LoveTask other = (LoveTask) obj;
        if (taskID != other.taskID) {
            return false;
        }
        return true;
    }

    /**
     * Shows the ID, name, type, status, content and distance only.
     */
    public String toString() {
        return "LoveTask [taskID=" + taskID + ", tasksName=" + tasksName + ", taskType=" + taskType + ", taskStatus="
                + taskStatus + ", content=" + content + ","
                + "distance=" + distance + "]";
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    /**
     * Reports 1 only after the main JSON constructor saw a Path not reading as null, or after
     * setWithPhoto; it is not recomputed from photoPaths.
     */
    public int getWithPhoto() {
        return withPhoto;
    }

    public void setWithPhoto(int withPhoto) {
        this.withPhoto = withPhoto;
    }

    /**
     * Splits on commas and trims each piece, e.g. "a.jpg, b.jpg" gives [a.jpg, b.jpg].
     * String.split drops trailing empty pieces, so "a,b," gives two entries, while an empty string
     * gives one empty entry; a null argument throws NullPointerException.
     */
    public List<String> parsePhotoPaths(String paths) {
        List<String> photoUris = new ArrayList<>();
        String[] s = paths.split(",");
        if (s != null && s.length > 0) {
            for (int i = 0; i < s.length; i++) {
                photoUris.add(s[i].trim());
            }
        }
        return photoUris;
    }
}
