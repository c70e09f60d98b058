/*
 * Represents a shop item both as a row of the Goods table, through xUtils column annotations, and
 * as an object parsed from server JSON. The JSON constructor multiplies the three time values by
 * 1000 so they are stored as milliseconds, which is what the date string getters hand to Date
 * before formatting with TimeConverter.SDF_DATE. The remaining members are plain accessors over
 * the ten stored fields.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商城商品
 *
 */
@Table(name = "Goods")
public class Goods {
    @Column(name = "goodsID")
    private int goodsID;
    @Column(name = "goodsName")
    private String goodsName;
    @Column(name = "imgPath")
    private String imgPath;
    @Column(name = "startTime")
    private long startTime;
    @Column(name = "endTime")
    private long endTime;
    @Column(name = "updateTime")
    private long updateTime;
    @Column(name = "goodsContent")
    private String goodsContent;
    @Column(name = "activityCoentent")
    private String activityContent;
    @Column(name = "coin")
    private int coin ;
    @Column(name = "isOnLine")
    private boolean isOnLine;

    public Goods(){}

    public Goods(int goodsID, String goodsName, String imgPath, long startTime,
            long endTime, long updateTime, String goodsContent,
            String activityContent, int coin, boolean isOnLine) {
        super();
        this.goodsID = goodsID;
        this.goodsName = goodsName;
        this.imgPath = imgPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.updateTime = updateTime;
        this.goodsContent = goodsContent;
        this.activityContent = activityContent;
        this.coin = coin;
        this.isOnLine = isOnLine;
    }

    /**
     * Reads the keys in a fixed order inside one try block; a missing or mistyped key throws, the
     * stack trace is printed and construction still succeeds, leaving every later field at its
     * default (0, null or false) while earlier fields keep their parsed values.
     */
    public Goods(JSONObject json){
        try{
            this.goodsID = json.getInt("GoodsID");
            this.goodsName = json.getString("GoodsName");
            this.imgPath = json.getString("AttachPath");
            // The server values are taken as seconds, e.g. StartTime 1600000000 becomes
            // 1600000000000 milliseconds; getLong returns a long, so the product is computed in
            // long.
            this.startTime = json.getLong("StartTime") * 1000;
            this.endTime = json.getLong("EndTime") * 1000;
            this.updateTime = json.getLong("UpdateTime") * 1000;
            this.goodsContent = json.getString("GoodsContent");
            this.activityContent = json.getString("ActivityeContent");
            this.coin = json.getInt("Coin");
            this.isOnLine = json.getBoolean("IsOnline");
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    public int getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(int goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * Despite its name, this is the setter for the value returned by getImgPath.
     */
    public void setImgFile(String imgPath ) {
        this.imgPath = imgPath;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Formats the stored milliseconds as a date only string; a Goods built with the empty
     * constructor formats 0, the moment of the Unix epoch.
     */
    public String getStartTimeStr(){
        return TimeConverter.SDF_DATE.format(new Date(startTime));
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEndTimeStr() {
        return TimeConverter.SDF_DATE.format(new Date(endTime));
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean isOnLine) {
        this.isOnLine = isOnLine;
    }

    /**
     * Lists only the ID, name, times in milliseconds and coin count; content, image path, update
     * time and online flag are left out.
     */
    @Override
    public String toString() {
        return "Goods [goodsID=" + goodsID + ", goodsName=" + goodsName + ", startTime=" + startTime
                + ", endTime=" + endTime + ", coin=" + coin + "]";
    }

}
