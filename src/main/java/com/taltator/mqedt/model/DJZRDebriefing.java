/*
 * Models a debriefing record with a name, content, start and end times, user and region ids, and a
 * list of photo paths. It is built either from a server JSON object, whose times are in seconds
 * and whose photo paths arrive as one comma-separated string, or from form input whose times are
 * formatted text. Times are kept as epoch milliseconds and turned back into the same Chinese
 * date-time pattern by the Str getters. parsePhotoPaths and listToStr convert between the list and
 * the comma-separated forms.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DJZRDebriefing implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String content;
    private long startTime;
    private long endTime;

    private int userID;
    private int regionID;
    private List<String> photoPaths;
    private int DID;
    private long createTime;
    private String month;
    private String url;
    private String rpName;
    private   int NDO;

    public DJZRDebriefing() {
    }

    public DJZRDebriefing(JSONObject jsonObject) {
        // Name, content and both times are read first and throw if absent. Such a failure is only
        // logged and skips every later optional key, leaving those fields at 0 or null. The
        // optional keys are tested with has(), so their absence is not an error.
        try {
            name = jsonObject.getString("DName");
            content = jsonObject.getString("DContent");
            // The server sends seconds, and multiplying by 1000 gives milliseconds; for example,
            // 1500 becomes 1500000.
            startTime = jsonObject.getLong("StartTime") * 1000;
            endTime = jsonObject.getLong("EndTime") * 1000;
            if (jsonObject.has("UserID"))
                userID = jsonObject.getInt("UserID");
            if (jsonObject.has("RegionID"))
                regionID = jsonObject.getInt("RegionID");
            if (jsonObject.has("Path"))
                photoPaths = parsePhotoPaths(jsonObject.getString("Path"));
            if (jsonObject.has("DID"))
                DID=jsonObject.getInt("DID");
            if (jsonObject.has("Month"))
                month=jsonObject.getString("Month");
            if (jsonObject.has("File"))
                 url=jsonObject.getString("File");
            if (jsonObject.has("RPName"))
                rpName=jsonObject.getString("RPName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DJZRDebriefing(String name, String content, String startTime, String endTime, int userID, int regionID, List<String> photoPaths) {
        this.name = name;
        this.content = content;
        // The text must follow this exact pattern, the same one the Str getters print, so values
        // round-trip at minute precision.
        this.startTime = TimeConverter.str2Date(startTime, "yyyy年MM月dd日 HH时mm分").getTime();
        this.endTime = TimeConverter.str2Date(endTime, "yyyy年MM月dd日 HH时mm分").getTime();
        this.userID = userID;
        this.regionID = regionID;
        this.photoPaths = photoPaths;
    }

    public String getRpName() {
        return rpName;
    }

    public void setRpName(String rpName) {
        this.rpName = rpName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getDID() {
        return DID;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStartTimeStr() {
        return TimeConverter.date2Str(startTime, "yyyy年MM月dd日 HH时mm分");
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getEndTimeStr() {
        return TimeConverter.date2Str(endTime, "yyyy年MM月dd日 HH时mm分");
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getRegionID() {
        return regionID;
    }

    public void setRegionID(int regionID) {
        this.regionID = regionID;
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    /**
     * Splits on commas: "a,b" gives [a, b], a string without a comma gives a one-element list, and
     * null gives an empty list. String.split drops trailing empty pieces, so "a,b," also gives [a,
     * b].
     */
    public static List<String> parsePhotoPaths(String photoPaths) {
        List<String> resultSrc = new ArrayList<>();

        if (photoPaths != null) {
            if (photoPaths.contains(",")) {
                String[] res_srcs = photoPaths.split(",");
                for (int i = 0; i < res_srcs.length; i++) {
                    resultSrc.add(res_srcs[i]);
                }
            } else {
                resultSrc.add(photoPaths);
            }
        }
        return resultSrc;
    }

    /**
     * Works as the inverse of parsePhotoPaths, joining with commas and adding no trailing comma;
     * for example, [a, b, c] gives "a,b,c". An empty list returns the initial empty result, and a
     * null list throws NullPointerException at size().
     */
    public String listToStr(List<String> list) {
        String ss = "";
        if (list.size() == 1)
            ss = list.get(0);
        else if (list.size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                if (i != list.size() - 1) {
                    ss += list.get(i) + ",";
                } else {
                    ss += list.get(i);
                }
            }
        }
        return ss;
    }
}
