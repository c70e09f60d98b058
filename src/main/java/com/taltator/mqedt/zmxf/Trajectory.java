/*
 * Holds one trail record parsed from a JSON object and formats its fields for display. The
 * constructor copies only the keys that are present and then turns both times from seconds into
 * milliseconds. The string getters format those millisecond times through TimeConverter and turn
 * the duration seconds into hours or whole minutes. TrailFragment uses these strings to fill each
 * row and the route detail extras.
 */
package com.taltator.mqedt.zmxf;

import com.taltator.mqedt.util.TimeConverter;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Trajectory {

    //            "HonorDuration"	"上岗总时长"
    //            "SportsDistance"	"运动距离"
    //            "TaskID"	"关联的任务ID"
    //            "TaskName"	"任务名称"
    //            "StartTime"	"记录开始时间"
    //            "EndTime"	"记录结束时间"

    private int taskID;
    private String taskName;
    /**
     * Holds milliseconds once the constructor finishes, and so does endTime; the setters store
     * their value unchanged.
     */
    private long startTime;
    private long endTime;
    /**
     * Holds seconds, as the division by 60 and by 3600 in the getters shows.
     */
    private long honourDuration;
    private int sportDistance;

    /**
     * A missing key leaves its field at 0, or null for the task name. A key that is present but
     * holds a value of the wrong type makes getInt or getLong throw JSONException.
     */
    public Trajectory(JSONObject json) throws JSONException {
        if (json.has("TaskID"))
            taskID = json.getInt("TaskID");
        if (json.has("TaskName"))
            taskName = json.getString("TaskName");
        if (json.has("StartTime"))
            startTime = json.getLong("StartTime");
        if (json.has("EndTime"))
            endTime = json.getLong("EndTime");
        if (json.has("HonorDuration"))
            honourDuration = json.getLong("HonorDuration");
        if (json.has("SportsDistance"))
            sportDistance = json.getInt("SportsDistance");

        // The JSON times are in seconds; for example, a StartTime of 1500 becomes 1500000 ms, and
        // a missing time stays 0.
        startTime *= 1000;
        endTime *= 1000;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStrStartTime() {
        return TimeConverter.SDF_TIME.format(new Date(startTime));
    }

    public String getStartDate() {
        return TimeConverter.date2Str(startTime, "yyyy年MM月dd日");
    }

    public String getStartDateTime() {
        return TimeConverter.date2Str(startTime, "yyyy年MM月dd日 HH:mm");
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {

        return endTime;
    }

    public String getStrEndTime() {
        return TimeConverter.SDF_TIME.format(new Date(endTime));
    }

    public String getEndDateTime() {
        return TimeConverter.date2Str(endTime, "yyyy年MM月dd日 HH:mm");
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getHonourDuration() {

        return honourDuration;
    }

    /**
     * For example, 5400 seconds gives 1.50.
     */
    public String getHonourDurationHours() {
        double honourHours = honourDuration / 3600d;
        return String.format("%.2f", honourHours);
    }

    /**
     * Rounds up to whole minutes with a floor of 1: 90 seconds gives 1.5, which becomes 2, and 0
     * seconds gives "1" rather than "0".
     */
    public String getHonourDurationMinutes() {
        double honourMinutes = honourDuration / 60d;
        int t = (int) Math.ceil(honourMinutes);
        return t > 0 ? String.format("%d", t) : String.format("1");
    }

    public void setHonourDuration(long honourDuration) {
        this.honourDuration = honourDuration;
    }

    public int getSportDistance() {
        return sportDistance;
    }

    public void setSportDistance(int sportDistance) {
        this.sportDistance = sportDistance;
    }

    @Override
    public String toString() {
        return "Trajectory{" +
                "taskID=" + taskID +
                ", taskName='" + taskName + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", honourDuration=" + honourDuration +
                ", sportDistance=" + sportDistance +
                '}';
    }
}
