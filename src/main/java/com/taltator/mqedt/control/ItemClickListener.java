/*
 * Callback that receives the AppIco of the item that was clicked.
 */
package com.taltator.mqedt.control;

import com.taltator.mqedt.model.AppIco;

public interface ItemClickListener {
	public void itemClicked(AppIco appIco);
}
