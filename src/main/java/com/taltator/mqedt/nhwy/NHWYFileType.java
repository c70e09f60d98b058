/*
 * Holds one row of the case-type menu: a label plus left and right icons. initFileTypeList builds
 * the rows in the order of the names array, so a row's position matches its index there.
 */
package com.taltator.mqedt.nhwy;

import com.taltator.mqedt.R;

import java.util.ArrayList;
import java.util.List;

public class NHWYFileType {
    /**
     * The order is fixed because callers receive rows by position.
     */
    private static final String[] names = {"全部案卷", "待审批案卷", "待派单案卷", "待结案案卷", "已完成案卷"};
    private String fileType;
    private int leftImage = R.drawable.ico_rczf;
    private int rightImage = R.drawable.ico_go;

    public NHWYFileType(String fieldType) {
        this.fileType = fieldType;
    }

    /**
     * Returns a raw List, so callers must cast each element to NHWYFileType.
     */
    public static List initFileTypeList() {
        List list = new ArrayList<NHWYFileType>();
        for (int i = 0; i < names.length; i++) {
            NHWYFileType ft = new NHWYFileType(names[i]);
            list.add(ft);
        }
        return list;
    }

    public int getLeftImage() {
        return leftImage;
    }

    public void setLeftImage(int leftImage) {
        this.leftImage = leftImage;
    }

    public int getRightImage() {
        return rightImage;
    }

    public void setRightImage(int rightImage) {
        this.rightImage = rightImage;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
