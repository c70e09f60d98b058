/*
 * Holds four evaluation totals for a plan, one per kind of evaluator, filled from a server JSON
 * object or set one by one. toString gives a one-line dump of all four counts.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DJZRPlanEvaluateCount implements Serializable {
    private static final long serialVersionUID = 1L;
    /**自评数量*/
    private int selfRatingCount;
    /**代表评数量*/
    private int representativeCount;
    /**领导评数量*/
    private int leadersCount;
    /**大家评数量*/
    private int generalCommentCount;

    public DJZRPlanEvaluateCount() {
    }

    public DJZRPlanEvaluateCount(JSONObject jsonObject) {
        // The keys are read in order and each is required. A missing or non-numeric value throws
        // JSONException, which is only logged, so that count and every later one stay 0. For
        // example, without RepresentativeCount only selfRatingCount is filled.
        try {
            selfRatingCount = jsonObject.getInt("SelfRatingCount");
            representativeCount = jsonObject.getInt("RepresentativeCount");
            leadersCount = jsonObject.getInt("LeadersCount");
            generalCommentCount = jsonObject.getInt("GeneralCommentCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSelfRatingCount() {
        return selfRatingCount;
    }

    public void setSelfRatingCount(int selfRatingCount) {
        this.selfRatingCount = selfRatingCount;
    }

    public int getRepresentativeCount() {
        return representativeCount;
    }

    public void setRepresentativeCount(int representativeCount) {
        this.representativeCount = representativeCount;
    }

    public int getLeadersCount() {
        return leadersCount;
    }

    public void setLeadersCount(int leadersCount) {
        this.leadersCount = leadersCount;
    }

    public int getGeneralCommentCount() {
        return generalCommentCount;
    }

    public void setGeneralCommentCount(int generalCommentCount) {
        this.generalCommentCount = generalCommentCount;
    }

    @Override
    public String toString() {
        // The label reads DJZRPlanEstimateCount rather than the class name, so searches of this
        // output must use that text.
        return "DJZRPlanEstimateCount [selfRatingCount=" + selfRatingCount
                + ", representativeCount=" + representativeCount
                + ", leadersCount=" + leadersCount + ", generalCommentCount="
                + generalCommentCount + "]";
    }
}
