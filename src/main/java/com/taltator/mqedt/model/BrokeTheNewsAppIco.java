/*
 * Describes one icon entry in a grid: a title looked up from a string resource at construction, an
 * image resource id and a target class, partly stored in fields inherited from BrokeTheNewsGVItem.
 */
package com.taltator.mqedt.model;

import com.zennera.android.api.base.TZApplication;

public class BrokeTheNewsAppIco extends BrokeTheNewsGVItem {
    public BrokeTheNewsAppIco(Class toClass, int titleResId, int imageSrcRecId, int id) {
        // The text is resolved once through the application instance, so the stored title does not
        // follow later resource changes.
        title = TZApplication.getInstance().getResources().getString(titleResId);
        imageID = imageSrcRecId;
        this.toClass = toClass;
        this.id=id;
    }

    private int image;
    private int nameID;
    private  Class toClass;
    private int id;

    /**
     * Leaves id at 0. The image and nameID fields are set by no constructor, only through their
     * setters.
     */
    public BrokeTheNewsAppIco(Class toClass, int titleResId, int imageSrcRecId) {
        title = TZApplication.getInstance().getResources().getString(titleResId);
        imageID = imageSrcRecId;
        this.toClass = toClass;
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

    public BrokeTheNewsAppIco() {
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
