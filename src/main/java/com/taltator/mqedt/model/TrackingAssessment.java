/*
 * Holds four assessment texts for one tracking record, together with a user ID, a record ID and a
 * type. Equality and hashing look only at the four texts, so two records that differ only in
 * userID, id or type count as equal and collapse into one entry in a HashSet or HashMap.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;
import java.util.Objects;

public class TrackingAssessment implements Serializable {

    /**
     * Set only by the seven-argument constructor; this class has no getter or setter for it.
     */
    private int userID;
    private int id;
    private String residentAss;
    private String socialWorkerAss;
    private String cgkAss;
    private String groupLeaderAss;
    /**
     * Settable through both constructors and setType, but left out of equals and hashCode.
     */
    private int type;

    public TrackingAssessment() {
    }

    public TrackingAssessment(int userID, int id, String residentAss, String socialWorkerAss, String cgkAss, String groupLeaderAss, int type) {
        this.userID = userID;
        this.id = id;
        this.residentAss = residentAss;
        this.socialWorkerAss = socialWorkerAss;
        this.cgkAss = cgkAss;
        this.groupLeaderAss = groupLeaderAss;
        this.type = type;
    }

    /**
     * Leaves userID and id at their default value of 0.
     */
    public TrackingAssessment(String residentAss, String socialWorkerAss, String cgkAss, String groupLeaderAss, int type) {
        this.residentAss = residentAss;
        this.socialWorkerAss = socialWorkerAss;
        this.cgkAss = cgkAss;
        this.groupLeaderAss = groupLeaderAss;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResidentAss() {
        return residentAss;
    }

    public void setResidentAss(String residentAss) {
        this.residentAss = residentAss;
    }

    public String getSocialWorkerAss() {
        return socialWorkerAss;
    }

    public void setSocialWorkerAss(String socialWorkerAss) {
        this.socialWorkerAss = socialWorkerAss;
    }

    public String getCgkAss() {
        return cgkAss;
    }

    public void setCgkAss(String cgkAss) {
        this.cgkAss = cgkAss;
    }

    public String getGroupLeaderAss() {
        return groupLeaderAss;
    }

    public void setGroupLeaderAss(String groupLeaderAss) {
        this.groupLeaderAss = groupLeaderAss;
    }

    /**
     * Compares the four texts with Objects.equals, which treats two nulls as equal. For example,
     * records with ids 3 and 5 but identical texts return true here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TrackingAssessment that = (TrackingAssessment) o;
        return Objects.equals(residentAss, that.residentAss) &&
                Objects.equals(socialWorkerAss, that.socialWorkerAss) &&
                Objects.equals(cgkAss, that.cgkAss) &&
                Objects.equals(groupLeaderAss, that.groupLeaderAss);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal records hash alike; a field added
     * to one method must be added to the other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(residentAss, socialWorkerAss, cgkAss, groupLeaderAss);
    }
}
