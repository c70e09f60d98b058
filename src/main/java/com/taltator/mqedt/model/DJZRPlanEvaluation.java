/*
 * Holds one evaluation of a plan: who wrote it, its type, text, score and time, filled from a
 * server JSON object or through setters. The time is stored in milliseconds and formatted on
 * demand by getEvaluationTimeStr.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DJZRPlanEvaluation implements Serializable {
    private static final long serialVersionUID = 1L;

    /**评价ID*/
    private int etiID;
    /**用户姓名*/
    private String userName;
    /**类型*/
    private int type;
    /**评价内容*/
    private String evaluationContent;
    /**分数*/
    private int score;
    /**评价时间*/
    private long evaluationTime;

    public DJZRPlanEvaluation() {
    }

    public DJZRPlanEvaluation(JSONObject jsonObject) {
        try {
            // The id comes from the key ETLID. All six keys are required and read in order; the
            // first missing one throws JSONException, which is only logged, so that field and
            // every later one keep their defaults.
            etiID = jsonObject.getInt("ETLID");
            userName = jsonObject.getString("UserName");
            type = jsonObject.getInt("Type");
            evaluationContent = jsonObject.getString("EvaluationContent");
            score = jsonObject.getInt("Score");
            // Seconds from the server, multiplied by 1000, give milliseconds; for example, 60
            // becomes 60000.
            evaluationTime = jsonObject.getLong("EvaluationTime") * 1000;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getEtiID() {
        return etiID;
    }

    public void setEtiID(int etiID) {
        this.etiID = etiID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public long getEvaluationTime() {
        return evaluationTime;
    }

    public String getEvaluationTimeStr() {
        // Uses TimeConverter's single-argument format, not the explicit pattern used for
        // debriefing times.
        return TimeConverter.date2Str(evaluationTime);
    }

    public void setEvaluationTime(long evaluationTime) {
        this.evaluationTime = evaluationTime;
    }

    @Override
    public String toString() {
        // Labelled DJZRPlanEstimate rather than the class name.
        return "DJZRPlanEstimate [etiID=" + etiID + ", userName=" + userName
                + ", type=" + type + ", evaluationContent="
                + evaluationContent + ", score=" + score + ", evaluationTime="
                + evaluationTime + "]";
    }
}
