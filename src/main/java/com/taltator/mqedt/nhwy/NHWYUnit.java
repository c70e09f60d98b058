/*
 * Builds a construction unit from one JSON object of the GetUnit reply, and sets the inherited id
 * and val so that the unit can appear as an adapter item showing its name.
 */
package com.taltator.mqedt.nhwy;

import com.taltator.mqedt.model.ArrayAdapterItem;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NHWYUnit extends ArrayAdapterItem implements Serializable {

    private String name;            //单位名称
    private String number;          //单位编号
    private Date createTime;        //创建时间
    private String regionName;      //小区名称（社区名称）
    private String contactName;     //联系人
    private String contactPhone;    //联系电话

    public NHWYUnit(JSONObject json) {
        try {
            // The numeric UnitsID is stored as a string in the inherited id.
            id = json.getInt("UnitsID") + "";
            name = json.getString("UnitName");
            val = name;
            number = json.getString("UnitNO");
            // CreateTime is taken as seconds and multiplied by 1000 for Date; for example, 1 gives
            // 1000 ms after the epoch.
            createTime = new Date(json.getLong("CreateTime") * 1000L);
            regionName = json.getString("CommunityName");
            contactName = json.getString("Name");
            contactPhone = json.getString("UnitsPhone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }
}
