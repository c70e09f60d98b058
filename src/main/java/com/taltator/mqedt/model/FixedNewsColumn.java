/*
 * Fills the inherited id, title, description and attachPath fields from a news column JSON object;
 * if a key is missing, reading stops there with a printed stack trace and the remaining fields
 * keep their defaults.
 */
package com.taltator.mqedt.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻栏目
 *
 */
public class FixedNewsColumn extends GVItem {

    public FixedNewsColumn() {
    }

    public FixedNewsColumn(JSONObject jsonObject) {
        try {
            id = jsonObject.getInt("NCID");
            title = jsonObject.getString("NCTittle");
            description = jsonObject.getString("NCDescription");
            attachPath = jsonObject.getString("NCAttachPath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
