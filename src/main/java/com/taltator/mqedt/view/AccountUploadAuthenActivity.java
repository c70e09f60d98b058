/*
 * Collects verification data: photos held by a TZPhotoBoxGroup, a description and an address. It
 * reuses the activity_my_event layout, setting its title and hints in code. On submit, isEnable
 * checks the photos and both texts, then an Event is built and uploaded on a new thread through
 * EventWebService.uploadAuthen while a dialog shows. Photo results returned through
 * onActivityResult are passed to the photo group.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.EventWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.model.LongLat;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.widget.NoSignLineEditText;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import java.util.Date;
import java.util.List;

public class AccountUploadAuthenActivity extends ICCActivity {

    @Bind(R.id.tvLeft)
    TextView tvLeft;
    @Bind(R.id.tvRight)
    TextView tvRight;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.etEventContent)
    NoSignLineEditText etEventContent;
    @Bind(R.id.etEventAddress)
    NoSignLineEditText etEventAddress;
    @Bind(R.id.btnSubmit)
    TextView btnSubmit;
    @Bind(R.id.tvPhotoTitle)
    TextView tvPhotoTitle;
    @Bind(R.id.pbg)
    TZPhotoBoxGroup pbg;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind so the bound ids exist.
        setContentView(R.layout.activity_my_event);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is re-read on each resume, so a submit uses the user current at the last
        // resume.
        user = Launcher.getNowUser();
    }

    private void init() {
        // 初始化窗体数据
        initForm();
        // 初始化标题栏
        initTitle();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setText("认证");
    }

    /**
     * 初始化窗体数据
     */
    private void initForm() {
        tvPhotoTitle.setText("证件/人像信息采集");
        etEventContent.setHint("请填写姓名、身份证号码、联系电话");
        etEventAddress.setHint("请填写户籍所在地或现居住地地址");
    }

    /**
     * 提交事件
     *
     */
    public void submitEvent() {
        if (isEnable()) {
            // One timestamp fills both date arguments of the Event.
            long eventDate = new Date().getTime();
            int userID = user.getUserID();
            List<String> photoPaths = pbg.getPaths();
            String content = etEventContent.getText().toString();
            String address = etEventAddress.getText().toString();
            // The text is sent untrimmed, although isEnable checked a trimmed copy.
            final Event event = new Event(eventDate, eventDate, content,
                    address, new LongLat(0, 0, 0), photoPaths, userID, null);
            EventWebService.create(this);
            // The upload runs on a new raw Thread, and the dialog is shown right after the thread
            // starts.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    EventWebService.getInstance().uploadAuthen(event);
                }
            }).start();
            DialogUtil.showDialog(this, "认证信息提交中...请耐心等待");
        }
    }

    /**
     * Photos are checked first, then the description, then the address, and only the first failure
     * is reported.
     */
    private boolean isEnable() {
        boolean enable = false;
        if (!pbg.check(1)) {
            TZToastTool.essential("请拍摄相关证件凭据, 以配合后续工作");
        } else {
            String text = etEventContent.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                TZToastTool.essential("请输入描述");
            } else {
                String text2 = etEventAddress.getText().toString().trim();
                if (TextUtils.isEmpty(text2)) {
                    TZToastTool.essential("请输入地址");
                } else {
                    enable = true;
                }
            }
        }
        return enable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the photo group, so a cancelled capture leaves it
        // unchanged.
        if (resultCode == RESULT_OK) {
            pbg.onActivityResult(this, requestCode, resultCode, data);

        }
    }

    @OnClick({R.id.tvLeft, R.id.btnSubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            // Submit runs the validation and upload.
            case R.id.btnSubmit:
                // 提交事件
                submitEvent();
                break;
            case R.id.tvLeft:
                finish();
                break;

        }
    }
}
