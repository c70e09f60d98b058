package com.zennera.android.api.widget.photo;

/**
 * Package-private, so only this package implements it; receives old and new id.
 */
interface PhotoBoxChangeListener{

	/**
	 * id change
	 * @param oldID
	 * @param newID
	 */
	void change(int oldID,int newID);
}
