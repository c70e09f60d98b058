/*
 * Holds one task record parsed from a server JSON object, with plain getters and setters for later
 * edits. The JSON constructor reads required keys directly and optional ones only when present and
 * non-null, either filling a text default or leaving the field null. Parsing stops at the first
 * JSONException, which is printed and swallowed, so each field after a missing required key keeps
 * its Java default (0, 0L or null). The picture list is split from one comma-separated string, and
 * the evaluation counts come from a nested object.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 督察督办任务信息封装类
 */
public class DJZRTaskInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int taskID;//     任务ID
    private int userID;//        任务执行人ID
    private String userName;//      任务执行人姓名
    private String rtName;// 任务执行人的组织机构名称
    private String taskName;//      任务名称
    private String taskContent;//        任务内容
    private int taskState;//     任务状态
    private long startTime;//    计划开始时间
    private long endTime;//      计划结束时间
    private String processContent;//    处理情况
    private List<String> photoPaths;//      图片路径
    private String evaluationContent;//  点评内容
    private int score;//  评价等级编号

    private DJZRPlanEvaluateCount evaluateCount;//  评价数量实体
    private String processTime;//处理时间
    private String taskNo;//任务编号
    private String taskFrom;//来源名称
    private String taskType;//任务类型名称

    private String url;//文件路径
    private String fileName;//文件名称，包括后缀；如：a.jpg

    public DJZRTaskInfo() {
    }

    /**
     * Keys are read in the order below. If "Score" is absent, getInt throws, so evaluateCount,
     * processTime, taskNo, taskFrom, taskType, url and fileName stay null while everything read
     * before it is kept. isNull is true both for a missing key and for a JSON null.
     */
    public DJZRTaskInfo(JSONObject json) {
        try {
            this.taskID = json.getInt("TaskID");
            this.userID = json.getInt("UserID");
            this.userName = json.getString("UserName");
            this.rtName = json.getString("RTName");
            this.taskName = json.getString("TaskName");
            this.taskContent = json.getString("TaskContent");
            this.taskState = json.getInt("TaskState");
            this.startTime = json.getLong("StartTime");
            this.endTime = json.getLong("EndTime");
            // "无" replaces a missing or null value, so processContent is non-null once parsing
            // reaches this point; evaluationContent below follows the same rule.
            if (!json.isNull("ProcessContent")) {
                this.processContent = json.getString("ProcessContent");
            } else {
                this.processContent = "无";
            }
            // The list is created before the PicPaths check, so an absent key gives an empty list
            // rather than null. "a.jpg,b.jpg" gives two entries, while an empty string gives one
            // empty entry because String.split returns the whole input when nothing matches.
            photoPaths = new ArrayList<String>();
            String[] arrPath;
            if (!json.isNull("PicPaths")) {
                arrPath = json.getString("PicPaths").split(",");
                for (int i = 0; i < arrPath.length; i++) {
                    photoPaths.add(arrPath[i]);
                }
            }
            if (!json.isNull("EvaluationContent")) {
                this.evaluationContent = json.getString("EvaluationContent");
            } else {
                this.evaluationContent = "无";
            }
            // Required: a missing or null Score throws here, since getInt cannot read JSON null.
            this.score = json.getInt("Score");

            // Required nested object; getJSONObject throws if it is absent or not an object,
            // leaving every field below unset.
            this.evaluateCount = new DJZRPlanEvaluateCount(json.getJSONObject("DataStatistics"));
            this.processTime = json.getString("ProcessTime");

            // The optional keys from here on stay null when missing or null, so callers must
            // handle a null task number, source, type, url and file name.
            if (!json.isNull("TasksNO")) {
                this.taskNo = json.getString("TasksNO");
            }
            if (!json.isNull("TaskSource")) {
                this.taskFrom = json.getString("TaskSource");
            }
            if (!json.isNull("TaskType")) {
                this.taskType = json.getString("TaskType");
            }

            // 附件文件路径及文件名（可选）
            if (!json.isNull("File")) {
                this.url = json.getString("File");
            }

            if (!json.isNull("FileName")) {
                this.fileName = json.getString("FileName");
            }

        } catch (JSONException e) {
            // Only the stack trace is printed; the object is still returned partly filled, and
            // nothing on it shows that parsing failed.
            e.printStackTrace();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRtName() {
        return rtName;
    }

    public void setRtName(String rtName) {
        this.rtName = rtName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getProcessContent() {
        return processContent;
    }

    public void setProcessContent(String processContent) {
        this.processContent = processContent;
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    public String getEvaluationContent() {
        return evaluationContent;
    }

    public void setEvaluationContent(String evaluationContent) {
        this.evaluationContent = evaluationContent;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public DJZRPlanEvaluateCount getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(DJZRPlanEvaluateCount evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public String getProcessTime() {
        return processTime;
    }

    public void setProcessTime(String processTime) {
        this.processTime = processTime;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getTaskFrom() {
        return taskFrom;
    }

    public void setTaskFrom(String taskFrom) {
        this.taskFrom = taskFrom;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * photoPaths and fileName are not included in this text.
     */
    @Override
    public String toString() {
        return "DJZRTask [taskID=" + taskID + ", userID=" + userID + ", userName=" + userName + ", rtName=" + rtName
                + ", taskName=" + taskName + ", taskContent=" + taskContent + ", taskState=" + taskState
                + ", startTime=" + startTime + ", endTime=" + endTime + ", processContent=" + processContent
                + ", evaluationContent=" + evaluationContent + ", score=" + score + ", estiCount="
                + evaluateCount + ", processTime=" + processTime + ", taskNo=" + taskNo + ", taskFrom="
                + taskFrom + ", taskType=" + taskType + ", url=" + url + "]";
    }


}
