/*
 * Builds the editable form for a file's reported problem: component, repair and community pickers,
 * content and address fields, and two photo slots. onCreateView wires the views, initData starts
 * background fetches whose JSON replies come back through handler to fill the picker lists, and
 * setData copies the file's stored values in. Picker and camera results return through
 * onActivityResult, and afterForDel records which stored photos were removed. toMap then gathers
 * IDs, text, deleted photo IDs and base64 photos for submission, after isEnable has checked the
 * address.
 */
package com.taltator.mqedt.nhwy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.PhotoBox;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.model.TVSelected;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.UnitConverter;
import com.taltator.mqedt.util.XUtilDB;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

@SuppressLint("ValidFragment")
public class NHWYFileDetailCommitFragment extends NHWYBaseFragment implements DelPhotoListener.ImpDelCallBack {


    private TVSelected tvsComTypes;
    private TVSelected tvsRepTypes;
    private TVSelected tvsRegions;
    /**
     * The three pickers in request-code order, so tvses[requestCode % 10] is the picker a result
     * belongs to: 200 maps to the component picker, 201 to repair, 202 to region.
     */
    private TVSelected[] tvses;
    XUtilDB helper;
    public static final int RESULT_COM = 200;
    public static final int RESULT_REP = 201;
    public static final int RESULT_REGION = 202;
    private static final int RESULT_WEIGHT = 250;
    public static final int HANDLE_COM = 2000;
    public static final int HANDLE_REP = 2001;
    private EditText etCon;
    private EditText etAdd;
    private View mainView;
    private NHWYWebService webService;
    private List<PhotoBox> photoBoxs = new ArrayList<>();
    /**
     * Photo IDs the user removed, collected by afterForDel and sent as the AFMID list.
     */
    private List<Integer> delPhotos = new ArrayList<>();
    private List<View> list = new ArrayList<>();

    public NHWYFileDetailCommitFragment(String title, NHWYFile mfile) {
        super(title, mfile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept; returning the cached view on later calls avoids
        // rebuilding the pickers, repeating the network fetches and adding the same views to list
        // again.
        if (mainView != null) {
            return mainView;
        } else {
            mainView = inflater.inflate(R.layout.fragment_nhwy_filedetail_commit, container, false);
            View indComType = mainView.findViewById(R.id.indComType);
            View indRepType = mainView.findViewById(R.id.indRepType);
            View indRegion = mainView.findViewById(R.id.indRegion);
            setIsInit(true);
            TextView tvComTypeTitle = (TextView) indComType.findViewById(R.id.tvTitle);
            TextView tvComType = (TextView) indComType.findViewById(R.id.tvValue);
            TextView tvRepTypeTitle = (TextView) indRepType.findViewById(R.id.tvTitle);
            TextView tvRepType = (TextView) indRepType.findViewById(R.id.tvValue);
            TextView tvRegionTitle = (TextView) indRegion.findViewById(R.id.tvTitle);
            TextView tvRegion = (TextView) indRegion.findViewById(R.id.tvValue);
            tvComTypeTitle.setText("部件类型");
            tvRepTypeTitle.setText("报修类型");
            tvRegionTitle.setText("所在社区");
            tvsComTypes = new TVSelected(getActivity(), indComType, tvComType, "请选择部件类型", RESULT_COM, mfile.getAAIComponent(), mfile.getState());
            tvsRepTypes = new TVSelected(getActivity(), indRepType, tvRepType, "请选择报修类型", RESULT_REP, mfile.getAAIRepair(), mfile.getState());
            tvsRegions = new TVSelected(getActivity(), indRegion, tvRegion, "请选择社区类型", RESULT_REGION, mfile.getAAIRegion(), mfile.getState());
            tvses = new TVSelected[]{tvsComTypes, tvsRepTypes, tvsRegions};
            etCon = (EditText) mainView.findViewById(R.id.etEventContent);
            etAdd = (EditText) mainView.findViewById(R.id.etEventAdress);
            // At state 5 the placeholder hints are cleared, so empty fields show blank.
            if (mfile.getState() == 5) {
                etCon.setHint("");
                etAdd.setHint("");
            }
            list.add(tvComType);
            list.add(tvRepType);
            list.add(tvRegion);
            list.add(etCon);
            list.add(etAdd);
            list.add(tvsComTypes.textView);
            list.add(tvsRepTypes.textView);
            list.add(tvsRegions.textView);
            // Order matters: initData reads tvsComTypes and tvsRegions built above, and setData
            // reads both photo boxes, which only exist after initPB.
            initData();
            initPB(mainView);
            setData();
            return mainView;
        }
    }

    private void initPB(View mainview) {
        ImageView ivPhoto1 = (ImageView) mainview.findViewById(R.id.ivPhoto1);
        ImageView ivPhoto2 = (ImageView) mainview.findViewById(R.id.ivPhoto2);
        ImageView ivDel1 = (ImageView) mainview.findViewById(R.id.ivDel1);
        ImageView ivDel2 = (ImageView) mainview.findViewById(R.id.ivDel2);
        // Each box gets its slot index, 0 or 1, and this fragment as its deletion callback.
        PhotoBox pb1 = new PhotoBox(getContext(), ivPhoto1, ivDel1, 0, this);
        PhotoBox pb2 = new PhotoBox(getContext(), ivPhoto2, ivDel2, 1, this);
        ivPhoto1.setOnClickListener(new CameraListenerForFragment(this, 0, pb1));
        ivPhoto2.setOnClickListener(new CameraListenerForFragment(this, 1, pb2));
        // Only pb1 is allowed at first; pb2 gets allow() once the first slot holds an image, in
        // setData or in onImagePicked.
        pb1.allow();
        photoBoxs.add(pb1);
        photoBoxs.add(pb2);
        list.add(ivDel1);
        list.add(ivDel2);
        list.add(ivPhoto1);
        list.add(ivPhoto2);
    }

    private void initData() {
        // The service is given handler, which was created with the fragment and so handles its
        // messages on that thread, while the fetches below run on worker threads.
        webService = new NHWYWebService(handler);
        helper = XUtilDB.getInstance();
        //开启线程获取部件类型
        new Thread() {
            @Override
            public void run() {
                webService.getComponentType(HANDLE_COM);
            }
        }.start();
        new Thread() {
            @Override
            public void run() {
                // Repair types depend on the chosen component, so this fetch passes the component
                // picker's current selection ID.
                webService.getReqType(tvsComTypes.selectedItem.getIntID(), HANDLE_REP);
            }
        }.start();
        // Regions come synchronously from the local database, filtered by the saved street ID, and
        // replace whatever items the region picker held.
        List<Region> dbRegions = helper.getRegions(SaveStreetID.getInstence().loadStreetID());
        tvsRegions.items.clear();
        for (Region region : dbRegions) {
            tvsRegions.items.add(new ArrayAdapterItem(region));
        }
    }

    private void setData() {
        if (mfile != null) {
            setTVText(etCon, mfile.getContent());
            setTVText(etAdd, mfile.getAddress());
            setTVText(tvsComTypes.textView, mfile.getComponentName());
            setTVText(tvsRepTypes.textView, mfile.getRepairName());
            setTVText(tvsRegions.textView, mfile.getRegionName());
            tvsComTypes.setID(mfile.getComponentID());
            tvsRepTypes.setID(mfile.getRepairID());
            tvsRegions.setID(mfile.getRegionID());
            // Stored photo paths fill the slots in order and stop at the shorter of the two lists;
            // with three paths only the first two are shown.
            for (int i = 0; i < mfile.getPhotoPaths().size() && i < photoBoxs.size(); i++)
                photoBoxs.get(i).setImageFile(mfile.getPhotoPaths().get(i));
            // If the first slot got a stored image and the second did not, the second slot is
            // opened for a new photo.
            if (photoBoxs.get(0).isBrowse() && !photoBoxs.get(1).isBrowse())
                photoBoxs.get(1).allow();
            setWatcher(etCon, "FileContent");
            setWatcher(etAdd, "Address");
        }
    }

    //处理选择项和拍照返回的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            // Any successful code up to 210 is treated as a picker result with index = requestCode
            // % 10, e.g. 201 gives 1, the repair picker; larger codes go to the image picker.
            if (requestCode <= RESULT_COM + 10) {
                int index = requestCode % 10;
                select(data, index);
                // Changing the component invalidates the repair choice, so index 0 clears the
                // repair picker and refetches repair types for the new component; other indexes
                // need nothing more.
                switch (index) {
                    case 0:
                        tvsRepTypes.clear();
                        new Thread() {
                            @Override
                            public void run() {
                                webService.getReqType(tvsComTypes.selectedItem.getIntID(), HANDLE_REP);
                            }
                        }.start();
                        break;
                }
            } else {
                EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                    }

                    @Override
                    public void onImagePicked(File imagesFile, EasyImage.ImageSource source, int type) {
                        // A type of 10 or more is reduced by 10 to get the slot index, e.g. 11
                        // becomes slot 1.
                        if (type >= 10)
                            type -= 10;
                        photoBoxs.get(type).addPhoto(imagesFile);
                        // Filling slot 0 opens slot 1 if it is still empty.
                        if (type == 0 && !photoBoxs.get(1).isBrowse())
                            photoBoxs.get(1).allow();
                    }
                });
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String info = "";
            // arg1 carries the outcome: 0 is a server error, 1 a JSON array body, anything else a
            // network error; only the two error cases show a toast.
            switch (msg.arg1) {
                case 0:
                    info = "服务器异常！\n请稍后重新尝试";
                    break;
                case 1:
                    try {
                        String nameJson = "ComponentsName", idJson = "ComponentID";
                        // what picks the JSON keys: HANDLE_REP reads repair names and IDs, and any
                        // other value fills the component picker.
                        if (msg.what == HANDLE_REP) {
                            nameJson = "RepairsName";
                            idJson = "RepairsID";
                        }
                        ArrayList<ArrayAdapterItem> list = new ArrayList<>();
                        JSONArray body = (JSONArray) msg.obj;
                        for (int i = 0; i < body.length(); i++) {
                            JSONObject obj = body.getJSONObject(i);
                            String name = obj.getString(nameJson);
                            int id = obj.getInt(idJson);
                            ArrayAdapterItem rep = new ArrayAdapterItem(id, name);
                            list.add(rep);
                        }
                        // Items are replaced only after the whole array parses; a bad entry throws
                        // into the catch below and leaves the old items in place.
                        if (msg.what == HANDLE_REP) {
                            tvsRepTypes.items.clear();
                            tvsRepTypes.items.addAll(list);
                        } else {
                            tvsComTypes.items.clear();
                            tvsComTypes.items.addAll(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    info = "网络异常！\n请稍后尝试";
            }
            if (!info.equals(""))
                TZToastTool.essential(info);
        }
    };

    private void select(Intent data, int index) {
        // Indexes past the three pickers are ignored, e.g. code 205 gives index 5 and selects
        // nothing.
        if (index < tvses.length) {
            ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
            tvses[index].select(item);
        }
    }

    @Override
    public ArrayMap<String, Object> toMap() {
        // Fills the inherited map; the Address and FileContent keys match those passed to
        // setWatcher in setData.
        map.put("RepairsID", tvsRepTypes.getID());
        map.put("ComponentID", tvsComTypes.getID());
        map.put("RegionID", tvsRegions.getID());
        // AFMID is null when nothing was deleted, otherwise the list's toString without brackets,
        // e.g. [3, 7] becomes "3, 7", keeping the space after each comma.
        if (delPhotos.size() == 0)
            map.put("AFMID", null);
        else {
            String str = delPhotos.toString();
            str = str.replace("[", "");
            str = str.replace("]", "");
            map.put("AFMID", str);
        }
        map.put("Address", getString(etAdd).trim());
        map.put("FileContent", getString(etCon).trim());
        map.put("Path", getNewPhoto());
        return map;
    }

    @Override
    public boolean isEnable() {
        ArrayMap<String, Object> map = toMap();
        String address;
        // Only the address is required; toMap here always puts it, so a blank address shows a
        // toast, focuses the field and blocks submission.
        if (map.containsKey("Address")) {
            address = map.get("Address").toString().trim();
            if (TextUtils.isEmpty(address)) {

                TZToastTool.essential("请填写详细户址");
                etAdd.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the base64 of each slot's image file that exists on disk with commas, skipping empty
     * slots; returns an empty string when no slot has a file.
     */
    private String getNewPhoto() {
        String photoStr = "";
        for (int i = 0; i < photoBoxs.size(); i++) {
            File file = photoBoxs.get(i).getImageFile();
            if (file != null && file.exists()) {
                if (photoStr.length() != 0) photoStr += ",";
                photoStr += UnitConverter.byte2base64(UnitConverter.file2byte(file));
            }
        }
        return photoStr;
    }

    @Override
    public void beforeForDel(int parent) {

    }

    /**
     * Slot i maps to the i-th key of the file's stored photo map, parsed as an integer ID; slots
     * beyond the stored photos add nothing, and a non-numeric key would throw
     * NumberFormatException.
     */
    @Override
    public void afterForDel(int i) {
        ArrayMap<String, String> map = mfile.getPhotoPathMap();
        if (i < map.size()) {
            String id = map.keyAt(i);
            delPhotos.add(Integer.valueOf(id));
        }
    }
}
