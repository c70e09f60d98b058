/*
 * Defines what a layout entry must supply: a tag text and its numeric ID.
 */
package com.taltator.mqedt.model;

public interface LinearLayoutItem {

    public String getTag();

    public int getTagID();
}
