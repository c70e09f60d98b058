/*
 * Shows and edits the verification part of a property case: a content field, a name field, a phone
 * field and two photo boxes, all filled from mfile.verify. onCreateView builds the view once, with
 * initPB before setData, because setData reads both photo boxes by index. Picked images come back
 * through onActivityResult, and the delete callback records the server IDs of removed photos in
 * delPhotos. toMap gathers the fields, the deleted IDs and the new photos as Base64 for
 * submission, and isEnable checks that same map before a submit goes ahead.
 */
package com.taltator.mqedt.nhwy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.CameraListenerForFragment;
import com.taltator.mqedt.control.DelPhotoListener;
import com.taltator.mqedt.model.PhotoBox;
import com.taltator.mqedt.util.UnitConverter;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * 核实情况展示页
 */
@SuppressLint("ValidFragment")
public class NHWYFileDetailVerifyFragment extends NHWYBaseFragment implements DelPhotoListener.ImpDelCallBack {

    private static final int RESULT_WEIGHT = 550;
    /**
     * Always holds exactly two boxes after initPB, at index 0 and 1, and that index is the one
     * used by the camera listeners and the delete callback.
     */
    private List<PhotoBox> photoBoxs = new ArrayList<>();
    /**
     * IDs from the verify photo map whose photos were deleted; toMap sends them as the
     * comma-joined VerifyAFMID value.
     */
    private Set<Integer> delPhotos = new HashSet<>();
    private View mainView;
    private EditText etDVContent;
    private EditText etDVName;
    private EditText etDVPhone;
    private TextView submit;          //提交按钮

    /**
     * Views handed to setEditEnable when the case state is below 3; the photo and delete icons are
     * added later by initPB.
     */
    private List<View> list = new ArrayList<>();    //只读控件集合

    public NHWYFileDetailVerifyFragment(String tag, NHWYFile file) {
        super(tag, file);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps initPB from running again, which would add a third and
        // fourth photo box and duplicate the entries in list.
        if (this.mainView != null)
            return mainView;
        setIsInit(true);        //设置fragment状态对flag进行修改
        mainView = inflater.inflate(R.layout.fragment_nhwy_filedetail_endcase, container, false);
        etDVContent = (EditText) mainView.findViewById(R.id.etContent);
        etDVName = (EditText) mainView.findViewById(R.id.etName);
        etDVPhone = (EditText) mainView.findViewById(R.id.etPhone);
        // The submit button is looked up in the host activity's layout, not in this fragment's
        // view.
        submit = (TextView) getActivity().findViewById(R.id.btnSubmit);
        if (mfile.getState() == 4 || mfile.getState() == 5) {
            etDVContent.setHint("");
            etDVName.setHint("");
            etDVPhone.setHint("");
        }
        list.add(etDVContent);
        list.add(etDVName);
        list.add(etDVPhone);
        initPB(mainView);
        setData();
        return mainView;
    }

    private void setData() {
        if (mfile != null) {
            // States 0 to 2 pass the read-only list to setEditEnable; the fields are still filled
            // with the stored values below.
            if (mfile.getState() < 3) {
                setEditEnable(list);
            }
            setTVText(etDVContent, mfile.verify.content);
            setTVText(etDVName, mfile.verify.name);
            setTVText(etDVPhone, mfile.verify.phone);
            if (mfile.verify.path != null) {
                // Stops at whichever is shorter, the stored paths or the two boxes, so a third
                // stored path is ignored.
                for (int i = 0; i < mfile.verify.path.size() && i < photoBoxs.size(); i++) {
                    photoBoxs.get(i).setImageFile(mfile.verify.path.valueAt(i));
                }
                // Once box 0 shows a stored photo, box 1 is opened so that a second photo can be
                // added; this mirrors the pick handling in onActivityResult.
                if (photoBoxs.get(0).isBrowse() && !photoBoxs.get(1).isBrowse()) {
                    photoBoxs.get(1).allow();
                }
            }
        }
    }

    /**
     * 初始化照片盒子
     */
    private void initPB(View mainView) {
        ImageView ivPhoto1 = (ImageView) mainView.findViewById(R.id.ivPhoto1);
        ImageView ivPhoto2 = (ImageView) mainView.findViewById(R.id.ivPhoto2);
        ImageView ivDel1 = (ImageView) mainView.findViewById(R.id.ivDel1);
        ImageView ivDel2 = (ImageView) mainView.findViewById(R.id.ivDel2);
        PhotoBox pb1 = new PhotoBox(getContext(), ivPhoto1, ivDel1, 0, this);
        PhotoBox pb2 = new PhotoBox(getContext(), ivPhoto2, ivDel2, 1, this);
        // Tapping a photo starts the camera only when the state is above 2; otherwise the boxes
        // only display.
        if (mfile.getState() > 2) {
            ivPhoto1.setOnClickListener(new CameraListenerForFragment(this, 0, pb1));
            ivPhoto2.setOnClickListener(new CameraListenerForFragment(this, 1, pb2));
        }
        // Box 1 starts invalid and is enabled only after box 0 holds a photo.
        pb1.allow();
        pb2.invalid();
        photoBoxs.add(pb1);
        photoBoxs.add(pb2);
        list.add(ivDel1);
        list.add(ivDel2);
        list.add(ivPhoto1);
        list.add(ivPhoto2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                }

                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    // The request carries the box index plus 10; for example, type 11 becomes box
                    // 1, while 0 or 1 is used unchanged.
                    if (type >= 10) //去掉偏移量10，还原为照片框下标
                        type -= 10;
                    photoBoxs.get(type).addPhoto(imageFile);
                    if (type == 0 && !photoBoxs.get(1).isBrowse())
                        photoBoxs.get(1).allow();
                }
            });
        }
    }

    @Override
    public ArrayMap<String, Object> toMap() {
        ArrayMap<String, Object> map = null;
        // Returns null when the state is 2 or lower or the content field is empty, and isEnable
        // treats null as missing content.
        if (mfile.getState() > 2 && getString(etDVContent).length() > 0) {
            map = new ArrayMap<>();
            map.put("VerifySituation", getString(etDVContent));
            map.put("VerifyName", getString(etDVName).trim());
            map.put("VerifyPhone", getString(etDVPhone).trim());
            // An explicit null key is still put, so the server always receives VerifyAFMID.
            if (delPhotos.size() == 0)
                map.put("VerifyAFMID", null);
            else {
                // Set.toString gives text such as "[3, 7]", and stripping the brackets leaves "3,
                // 7"; the IDs follow HashSet iteration order and keep the space after each comma.
                String str = delPhotos.toString();
                if (str.length() > 0) {
                    str = str.replace("[", "").replace("]", "");
                    map.put("VerifyAFMID", str);
                }
            }
            map.put("Path", getNewPhoto());
        }
        return map;
    }

    @Override
    public boolean isEnable() {
        // Content made only of spaces passes toMap's length check, so the trimmed check below is
        // what rejects it.
        ArrayMap<String, Object> map = toMap();
        boolean result = false;
        if (map == null) {
            TZToastTool.essential("请填写核实情况");
        } else {
            if (map.containsKey("VerifySituation")) {
                String verifySituation = map.get("VerifySituation").toString().trim();
                if (TextUtils.isEmpty(verifySituation)) {
                    TZToastTool.essential("请填写核实情况");
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * 获取新照片
     */
    private String getNewPhoto() {
        // Encodes each existing box file as Base64 and joins them with commas, with no leading
        // comma; if only box 1 has a file, the result is that file's encoding alone.
        String photoStr = "";
        String delimiter = "";
        for (int i = 0; i < photoBoxs.size(); i++) {
            File file = photoBoxs.get(i).getImageFile();
            if (file != null && file.exists()) {
                if (photoStr.length() != 0)
                    delimiter = ",";
                else
                    delimiter = "";
                photoStr += delimiter
                        + UnitConverter.byte2base64(UnitConverter.file2byte(file));
            }
        }
        return photoStr;
    }

    /**
     * 删除返回
     */
    @Override
    public void beforeForDel(int i) {
    }

    /**
     * 删除返回
     */
    @Override
    public void afterForDel(int i) {
        // The box index is used as a position in the verify photo map, and an index at or past the
        // map's size adds no ID.
        ArrayMap<String, String> map = mfile.getVerifyPhotoPathMap();
        if (i < map.size()) {
            String id = map.keyAt(i);
            delPhotos.add(Integer.valueOf(id));
        }
    }
}
