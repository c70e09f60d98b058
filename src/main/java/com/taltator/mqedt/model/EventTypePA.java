/*
 * Holds one event type row of the PA365Types table through xUtils column annotations, with an ID,
 * a parent ID and a display name. It can be built empty for the database, from an
 * ArrayAdapterItem, or from three strings. Equality and hashing look only at the type ID and
 * parent ID, so two records that differ only in name are equal and collapse into one entry of a
 * hash set.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PA365Types")
public class EventTypePA implements Serializable {
    @Column(name = "eventTypeID")
    private String typeID;
    @Column(name = "parentID")
    private String parentID;
    @Column(name = "eventTypeName")
    private String typeName;

    public EventTypePA() {
    }

    /**
     * Copies the item's ID and parent ID and takes the name from the item's toString(), so the
     * stored name is whatever text the item displays.
     */
    public EventTypePA(ArrayAdapterItem item) {
        this.typeID = item.getID();
        this.parentID = item.getParentID();
        this.typeName = item.toString();
    }

    public EventTypePA(String typeID, String parentID,String typeName){
        this.typeID = typeID;
        this.parentID = parentID;
        this.typeName = typeName;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Combines parentID and then typeID with multiplier 31, a null field counting as 0, using the
     * same two fields that equals compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((parentID == null) ? 0 : parentID.hashCode());
        result = prime * result + ((typeID == null) ? 0 : typeID.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        EventTypePA other = (EventTypePA) obj;
        if (parentID == null) {
            if (other.parentID != null)
                return false;
        } else if (!parentID.equals(other.parentID))
            return false;
        if (typeID == null) {
            if (other.typeID != null)
                return false;
        } else if (!typeID.equals(other.typeID))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "EventType [typeID=" + typeID + ", parentID=" + parentID + ", typeName=" + typeName + "]";
    }
}
