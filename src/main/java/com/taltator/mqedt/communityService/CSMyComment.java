/*
 * Builds one of the user's own service ratings from a JSON object. Each known key is copied into a
 * field, and any absent key leaves the default of 0 or null. A JSONException from a value of the
 * wrong type is printed and ends parsing, so only the fields read before it are set.
 */
package com.taltator.mqedt.communityService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论实体
 */
public class CSMyComment {

    /**
     * The comment list shows this value as a star count.
     */
    private int score;
    private int serviceID;
    private String content;
    private String serviceName;
    private String url;
    private String orderNo;
    private long time;

    public CSMyComment(JSONObject obj) {
        try {
            if (obj.has("Score")) {
                score = obj.getInt("Score");
            }
            if (obj.has("CServiceID")) {
                serviceID = obj.getInt("CServiceID");
            }
            if (obj.has("EvaluationContent")) {
                content = obj.getString("EvaluationContent");
            }
            if (obj.has("CServiceName")) {
                serviceName = obj.getString("CServiceName");
            }
            if (obj.has("UrlForPhone")) {
                url = obj.getString("UrlForPhone");
            }
            if (obj.has("OrderNO")) {
                orderNo = obj.getString("OrderNO");
            }
            if (obj.has("EvaluationTime")) {
                // EvaluationTime comes in seconds and is stored in milliseconds, e.g. 60 becomes
                // 60000.
                time = obj.getLong("EvaluationTime") * 1000;
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getServiceID() {
        return serviceID;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getUrl() {
        return url;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
