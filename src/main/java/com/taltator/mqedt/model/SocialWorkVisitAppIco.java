/*
 * Describes one icon entry: a title resolved from a string resource, an image resource ID stored
 * in the inherited imageID, a target class and an optional id.
 */
package com.taltator.mqedt.model;

import com.zennera.android.api.base.TZApplication;

public class SocialWorkVisitAppIco extends SocialWorkerVisitGVItem {


    private int image;
    private int nameID;

    private Class toClass;
    private int id;

    /**
     * Resolves nameID to text through the application resources at construction; the nameID and
     * image fields are not set here, so their getters return 0 unless their setters are called.
     */
    public SocialWorkVisitAppIco(Class toClass, int nameID, int imageID){
        this.title = TZApplication.getInstance().getResources().getString(nameID);
        this.imageID = imageID;
        this.toClass= toClass;
    }
    public SocialWorkVisitAppIco(Class toClass, int nameID, int imageID,int id){
        this.title = TZApplication.getInstance().getResources().getString(nameID);
        this.imageID = imageID;
        this.toClass= toClass;
        this.id=id;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getNameID() {
        return nameID;
    }

    public void setNameID(int nameID) {
        this.nameID = nameID;
    }

    public SocialWorkVisitAppIco(){
    }

    public Class getToClass() {
        return toClass;
    }

    public void setToClass(Class toClass) {
        this.toClass = toClass;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
