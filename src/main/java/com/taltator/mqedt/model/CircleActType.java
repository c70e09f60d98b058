/*
 * Fixes the circle activity types as enum constants, each with a numeric id, a display name and an
 * icon resource, and exposes them as tag items for list widgets. getActType maps a server id back
 * to a constant, and getArrayAdapterItem wraps every constant, in declaration order, for an
 * adapter.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public enum CircleActType implements Serializable, LinearLayoutItem {
    TYPE1(1, "党员活动", R.drawable.ico_all_activity), TYPE2(2, "社区活动", R.drawable.ico_all_activity);

    private int ActTypeID;
    private String ActTypeName;
    private int ActTypeIco;

    private CircleActType(int ActTypeID, String ActTypeName, int ActTypeIco) {

        this.ActTypeID = ActTypeID;
        this.ActTypeName = ActTypeName;
        this.ActTypeIco = ActTypeIco;
    }

    public int getActTypeID() {
        return ActTypeID;
    }

    /**
     * The setters change the one shared constant, so a change is seen everywhere the type is used.
     */
    public void setActTypeID(int ActTypeID) {
        this.ActTypeID = ActTypeID;
    }

    public String getActTypeName() {
        return ActTypeName;
    }

    public void setActTypeName(String ActTypeName) {
        this.ActTypeName = ActTypeName;
    }

    public int getActTypeIco() {
        return ActTypeIco;
    }

    public void setActTypeIco(int ActTypeIco) {
        this.ActTypeIco = ActTypeIco;
    }

    /**
     * Searches values() linearly. For example, 2 gives TYPE2, while an unknown id such as 3 gives
     * null, so callers must check the result.
     */
    public static CircleActType getActType(int typeID) {
        for (CircleActType ActType : CircleActType.values()) {
            if (ActType.getActTypeID() == typeID)
                return ActType;
        }
        return null;
    }

    public static List<ArrayAdapterItem> getArrayAdapterItem() {
        List<ArrayAdapterItem> arrayAdapterItems = new ArrayList<>();
        for (CircleActType type : CircleActType.values()) {
            ArrayAdapterItem item = new ArrayAdapterItem(type);
            arrayAdapterItems.add(item);
        }
        return arrayAdapterItems;
    }

    @Override
    public String getTag() {
        return getActTypeName();
    }

    @Override
    public int getTagID() {
        return getActTypeID();
    }
}
