/*
 * Maps upload status IDs -1 to 2 to a color resource and a label. find looks a constant up by that
 * ID.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.R;

public enum UploadState{

    STATE1(R.color.state_red,0,"未上传"),
    STATE2(R.color.state_yellow,1,"上传中"),
    STATE3(R.color.state_green,2,"已上传"),
    STATE0(R.color.state_red,-1,"失败");

    public int colorID;
    public int id;
    public String name;

    UploadState(int colorID,int id,String name){
        this.colorID = colorID;
        this.id = id;
        this.name = name;
    }

    /**
     * Scans the constants in declaration order and returns the first whose id matches. For
     * example, find(1) gives STATE2, and any ID other than -1, 0, 1 or 2 gives null.
     */
    public static UploadState find(int stateID){
        for (UploadState enumObj : UploadState.values()) {
            if(enumObj.id == stateID)
                return enumObj;
        }
        return null;
    }

}
