/*
 * Handles taps on a photo slot. If the PhotoBox is in browse mode, the tap opens
 * CircleActAlbulmPreviewActivity for that box's image file with no transition animation. Otherwise
 * it shows a two-item chooser that starts the EasyImage gallery or camera from the fragment. The
 * camera's request code is num + weight and the gallery's is that plus 10: num 2 gives 2 for the
 * camera and 12 for the gallery.
 */
package com.taltator.mqedt.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taltator.mqedt.model.PhotoBox;
import com.taltator.mqedt.view.CircleActAlbulmPreviewActivity;

import pl.aprilapps.easyphotopicker.EasyImage;

public class CameraListenerForFragment implements View.OnClickListener{

    Activity activity;
    Fragment fragment;
    PhotoBox pbox;
    int num;
    int weight=0;
    public CameraListenerForFragment(Fragment f, int n, PhotoBox p){
        this.fragment=f;
        // The activity is read once here, so the fragment must already be attached when the
        // listener is built, or getActivity() gives null.
        this.activity=fragment.getActivity();
        this.num=n;
        this.pbox=p;
    }
    public void openCamera(){
        EasyImage.openCamera(fragment, num + weight);
    }
    public void openAlbum(){
        EasyImage.openGallery(fragment, num + weight + 10);
    }

    @Override
    public void onClick(View v) {
        // Browse mode shows the existing image; any other state lets the user pick a new one.
        if(pbox.isBrowse()){
            Intent intentPre = new Intent(activity, CircleActAlbulmPreviewActivity.class);
            int[] loc = new int[2];
            pbox.getThumbIv().getLocationOnScreen(loc);
            intentPre.putExtra("path", pbox.getImageFilePath());
            activity.startActivity(intentPre);
            activity.overridePendingTransition(0,0);
        }else {

            CharSequence[] items = { "相册", "拍照" };
            AlertDialog dlg = new AlertDialog.Builder(activity).setTitle("选择照片来源").setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Index 0 is the first entry in items (the gallery), and any other index opens
                    // the camera.
                    if (item == 0) {
                        openAlbum();
                    }
                    else {
                        openCamera();
                    }
                }
            }).create();
            dlg.show();
        }
    }





}
