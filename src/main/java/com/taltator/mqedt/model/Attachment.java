/*
 * Holds one attachment as an id plus a picture path. It is built either directly or from a server
 * JSON record, whose relative path is joined to the server's picture root. Equality and hashing
 * both use the id and the path together, null-safe on the path.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.control.WebService;

import org.json.JSONObject;

public class Attachment {

    private int attachID;
    private String path;

    public Attachment(int attachID, String path) {

        this.attachID = attachID;
        this.path = path;
    }

    /**
     * 服务器json数据解释
     * @param jsonObject
     */
    public Attachment(JSONObject jsonObject) {

        // A missing key or failed read is only logged, leaving the fields at 0 or null.
        try {
            attachID = jsonObject.getInt("AttachID");
            // Prepending the picture root turns the relative JSON path into a full location; the
            // other constructor stores its path as given.
            path = WebService.server.getPictureRoot()+jsonObject.getString("Path");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAttachID() {
        return attachID;
    }

    public void setAttachID(int attachID) {
        this.attachID = attachID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Attachment that = (Attachment) o;

        if (attachID != that.attachID) return false;
        return !(path != null ? !path.equals(that.path) : that.path != null);

    }

    @Override
    public int hashCode() {
        int result = attachID;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }
}
