/*
 * Collects a new task: contact phone, contact name, community, address, content and up to three
 * photos. It then sends them on a ZMXFThread. The community list comes from the local database for
 * the stored street ID, and a pick is made in ItemSelectedActivity, whose result returns under
 * request code 200. A logged-in user's region, phone and name prefill the form.
 * ZMXFWebService.create registers this fragment as the listener, and its cleanData callback
 * empties the content fields and photos.
 */
package com.taltator.mqedt.zmxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.view.ItemSelectedActivity;
import com.taltator.mqedt.widget.LoadingDialog;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TasksSubmitFragment extends ICCFragment implements
        View.OnClickListener, ZMXFHandler.Listener {
    private View view;
    private List<String> photoPaths = new ArrayList<String>();
    private int typeID;
    private EditText etPhone;
    private EditText etRegion;
    private EditText etContact;
    private EditText etAddress;
    private EditText etTaskContent;
    /**
     * Zero means no community chosen yet, which isEnable rejects.
     */
    private int regionID = 0;
    private List<ArrayAdapterItem> regionItems;
    private TZPhotoBoxGroup photoBoxGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_task_submit3, container, false);
        init();
        return view;
    }

    private void init() {
        initIntent();
        initTitle();
        initPhotoBox();
        initView();
    }

    private void initIntent() {
        typeID = getActivity().getIntent().getIntExtra("taskTypeID", 0);
    }

    private void initTitle() {
        TextView tvLeft = (TextView) view.findViewById(R.id.tvLeft);
        ((TextView) view.findViewById(R.id.tvRight)).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("提交心愿");
        tvLeft.setOnClickListener(this);
    }

    private void initView() {
        etPhone = (EditText) view.findViewById(R.id.etPhone);
        etRegion = (EditText) view.findViewById(R.id.etRegion);
        etContact = (EditText) view.findViewById(R.id.etContact);
        etAddress = (EditText) view.findViewById(R.id.etAddress);
        etTaskContent = (EditText) view.findViewById(R.id.etTaskContent);

        TextView tvSubmit = (TextView) view.findViewById(R.id.btnSubmit);

        // With no input type, the keyboard stays closed and a tap opens the community picker
        // instead.
        etRegion.setInputType(InputType.TYPE_NULL);
        etRegion.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        regionItems = new ArrayList<ArrayAdapterItem>();
        List<Region> dbRegions = XUtilDB.getInstance().getRegions(SaveStreetID.getInstence().loadStreetID());
        for (Region region : dbRegions) {
            regionItems.add(new ArrayAdapterItem(region));
        }


        if (!Launcher.isGuest()) {
            User user = Launcher.getNowUser();
            Region region = user.getRegion();
            String phoneNum = user.getPhoneNum();
            if (region != null) {
                regionID = region.getRegionID();
                etRegion.setText(region.getRegionName());
            }
            // "未填写" is stored in place of a missing number, so it is not copied into the field.
            if (!phoneNum.equals("未填写")) {
                etPhone.setText(phoneNum);
            }
            etContact.setText(user.getName());
        }

    }

    private void initPhotoBox() {
        photoBoxGroup = (TZPhotoBoxGroup) view.findViewById(R.id.pbg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; the region case then falls through to the photo
        // group so it can check its own request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                    ArrayAdapterItem item = (ArrayAdapterItem) data
                            .getSerializableExtra("item");
                    regionID = item.getIntID();
                    etRegion.setText(item.toString());
            }
            photoBoxGroup.onActivityResult(getActivity(), requestCode, resultCode,
                    data);

        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etRegion:
                Intent intent2 = new Intent(getActivity(), ItemSelectedActivity.class);
                intent2.putExtra("toClass", getActivity().getClass());
                intent2.putExtra("index", 1);
                // The region list is passed whole as a Serializable extra, and the chosen
                // ArrayAdapterItem comes back under "item".
                intent2.putExtra("items", (Serializable) regionItems);
                intent2.putExtra("title", "选择所在社区");
                startActivityForResult(intent2, 200);
                break;
            case R.id.btnSubmit:
                // Guests are stopped before any photo paths are read or any thread starts.
                if (Launcher.isGuest() == true) {
                    TZToastTool.essential("请先登录！");
                    break;
                }
                photoPaths = photoBoxGroup
                        .getPaths();
                if (this.isEnable()) {
                    // Registers this fragment before the thread starts, so the reply can reach the
                    // listener methods below.
                    ZMXFWebService.create(getActivity(), this);
                    new ZMXFThread(typeID, etPhone.getText().toString(),
                            etTaskContent.getText().toString(), regionID,
                            etContact.getText().toString(), etAddress.getText()
                            .toString(), photoPaths).start();
                    LoadingDialog.showDialog(getActivity());

                }
                break;
            case R.id.tvLeft:
                Intent intent = new Intent(getActivity(), ZMXFActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private boolean isEnable() {
        boolean isEnable = true;
        // Checks run in order and only the first failure shows a toast: a 7-digit "1234567" fails
        // on length even if no community is chosen.
        if (etPhone.getText().toString().length() < 8) {
            isEnable = false;
            showToast("请确认联系号码是否填写正确！");
        } else if (regionID == 0) {
            isEnable = false;
            showToast("请选择所在社区！");
        }

        return isEnable;
    }

    private void showToast(String info) {
        TZToastTool.essential(info);
    }

    /**
     * Empties only the address, the content and the three photo boxes; phone, contact and
     * community stay for the next submission.
     */
    public void clean() {
        etAddress.setText(null);
        etTaskContent.setText(null);
        photoBoxGroup.get(2).deletePhoto();
        photoBoxGroup.get(1).deletePhoto();
        photoBoxGroup.get(0).deletePhoto();
    }

    @Override
    public void getTaskDetail() {
    }

    @Override
    public void cleanData() {
        clean();
    }


}
