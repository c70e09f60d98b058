/*
 * Describes one row of a fixed menu list: a title plus a left and a right drawable, which default
 * to the same two icons for every row. initFileTypeList creates one FileType per entry of the
 * static names array, keeping the array order, so the list always has five rows.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.R;

import java.util.ArrayList;
import java.util.List;

public class FileType {
    private static final String[] names = {"全部案卷", "待审批案卷", "待派单案卷", "待结案案卷", "待评价案卷"};
    private int leftImage = R.drawable.ico_rczf;
    private int rightImage = R.drawable.ico_go;

    //标题名称
    private String fileType;

    public FileType(String fileType) {
        super();
        this.fileType = fileType;
    }

    public static List initFileTypeList(){
        List list = new ArrayList();
        for(int i=0;i<names.length;i++){
            FileType ft = new FileType(names[i]);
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
