/*
 * Long-press listener that switches its PhotoBox into delete-ready mode and returns true to
 * consume the long press.
 */
package com.taltator.mqedt.control;

import android.view.View;

import com.taltator.mqedt.model.PhotoBox;

public class DelPhotoLongListener implements View.OnLongClickListener {
    private PhotoBox photoBox;

    public DelPhotoLongListener(PhotoBox photoBox) {

        this.photoBox = photoBox;
    }

    @Override
    public boolean onLongClick(View v) {
        photoBox.readyDelete();
        return true;
    }
}
