/*
 * Holds one user's place in a ranking: id, name, rank, a fractional score and a header image path,
 * read from a server JSON object or set through setters.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DJZRRank implements Serializable {
    private static final long serialVersionUID = 1L;
    /**用户ID*/
    private int userID;
    /**用户姓名*/
    private String name;
    /**排名*/
    private int rank;
    /**得分*/
    private double score;
    /**头像路径*/
    private String handURL;

    public DJZRRank() {}

    public DJZRRank(JSONObject jsonObject) {
        // Every key is required and read in order. A failure is only logged, leaving that field
        // and all later ones at 0 or null. The image path comes from the key UserHeader.
        try {
            userID = jsonObject.getInt("UserID");
            name = jsonObject.getString("Name");
            rank = jsonObject.getInt("Rank");
            score = jsonObject.getDouble("Score");
            handURL = jsonObject.getString("UserHeader");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getScore() {
        return score;
    }

    /**
     * The int argument widens to the stored double; for example, 7 is stored as 7.0.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getHandURL() {
        return handURL;
    }

    public void setHandURL(String handURL) {
        this.handURL = handURL;
    }

    /**
     * Two ranks are equal when userID, rank, name and handURL all match, with null equal to null.
     * Score takes no part, and hashCode below uses the same four fields so the two stay
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DJZRRank djzrRank = (DJZRRank) o;

        return userID == djzrRank.userID && rank == djzrRank.rank && !(name != null ? !name.equals(djzrRank.name) : djzrRank.name != null) && !(handURL != null ? !handURL.equals(djzrRank.handURL) : djzrRank.handURL != null);

    }

    @Override
    public int hashCode() {
        int result = userID;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + rank;
        result = 31 * result + (handURL != null ? handURL.hashCode() : 0);
        return result;
    }
}
