/*
 * Maps one handler record to the Handles table through xUtils annotations, with handleID as a
 * primary key the database does not generate, so callers must set it before saving. Records are
 * built empty for the database, from an ArrayAdapterItem, or from explicit values. Equality
 * compares handleID and parentID only; name, description, region and output ID do not count.
 */
package com.taltator.mqedt.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 办理人
 *
 */
@Table(name = "Handles")
public class Handle {

    @Column(name = "outputID")
    private int outputID;
    @Column(autoGen = false, isId = true, name = "handleID")
    private int handleID;
    @Column(name = "parentID")
    private int parentID;
    @Column(name = "handleName")
    private String handleName;
    @Column(name = "description")
    private String description;
    @Column(name = "regionID")
    private int regionID;


    public Handle() {

    }

    /**
     * Takes the numeric ID and parent ID from the item and its toString() text as the name;
     * description, regionID and outputID stay at their defaults of null and 0.
     */
    public Handle(ArrayAdapterItem item) {

        this.handleID = item.getIntID();
        this.parentID = item.getIntParentID();
        this.handleName = item.toString();
    }

    /**
     * outputID and regionID are not set here and stay 0 until their setters are called.
     */
    public Handle(int handleID, int parentID, String handleName,String description) {
        this.handleID = handleID;
        this.parentID = parentID;
        this.handleName = handleName;
        this.description = description;
    }

    public int getHandleID() {
        return handleID;
    }

    public String getHandleName() {
        return handleName;
    }

    public void setHandleName(String regionName) {
        this.handleName = regionName;
    }

    public int getParentID() {
        return parentID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHandleID(int handleID) {
        this.handleID = handleID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public int getRegionID() {
        return regionID;
    }

    public void setRegionID(int regionID) {
        this.regionID = regionID;
    }

    public int getOutputID() {
        return outputID;
    }

    public void setOutputID(int outputID) {
        this.outputID = outputID;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (handleID ^ (handleID >>> 32));
        result = prime * result + (int) (parentID ^ (parentID >>> 32));
        return result;
    }

    /**
     * Two handlers under different parents with the same handleID are unequal, e.g. (5, 1) and (5,
     * 2).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Handle other = (Handle) obj;
        if (handleID != other.handleID)
            return false;
        if (parentID != other.parentID)
            return false;
        return true;
    }


}
