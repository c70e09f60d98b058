/*
 * Each listener serves one photo box. The box's isBrowse state picks preview or capture, and num
 * plus weight sets the request type that EasyImage reports back, which identifies the box in the
 * result.
 */
package com.taltator.mqedt.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.taltator.mqedt.model.PhotoBox;
import com.taltator.mqedt.view.CircleActAlbulmPreviewActivity;

import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * 照片框点击：有照片时预览，否则选择相册或拍照；结果由所属窗口的onActivityResult交给EasyImage，
 * 类型为照片框序号（相册再加10）。
 */
public class CameraListener2 implements View.OnClickListener {

	Activity activity;
	PhotoBox pbox;
	int num;
	int weight = 0;

	public CameraListener2(Activity a, int n, PhotoBox p) {
		this.activity = a;
		this.num = n;
		this.pbox = p;
	}

	public void openCamera() {
		// The camera type is num + weight; with weight 0, box 2 asks for type 2.
		EasyImage.openCamera(activity, num + weight);
	}

	public void openAlbum() {
		// The album type adds 10, so with weight 0 box 2 asks for type 12, and results from the
		// two sources differ.
		EasyImage.openGallery(activity, num + weight + 10);
	}

	@Override
	public void onClick(View v) {
		if (pbox.isBrowse()) {
			Intent intentPre = new Intent(activity, CircleActAlbulmPreviewActivity.class);
			intentPre.putExtra("path", pbox.getImageFilePath());
			activity.startActivity(intentPre);
			// Zero animations make the preview open without a transition.
			activity.overridePendingTransition(0, 0);
		} else {
			CharSequence[] items = { "相册", "拍照" };
			AlertDialog dlg = new AlertDialog.Builder(activity).setTitle("选择照片来源").setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Item 0 is the album and item 1 the camera, matching the order of the items
					// array.
					if (item == 0) {
						openAlbum();
					} else {
						openCamera();
					}
				}
			}).create();
			dlg.show();
		}
	}
}
