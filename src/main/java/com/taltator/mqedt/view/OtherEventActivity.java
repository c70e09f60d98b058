/*
 * Provides a form for reporting an event whose type ID and name arrive in the intent. The user
 * enters a name and a description; submit checks both and sends them with typeID through
 * EventWebService on a new thread, behind a non-cancelable dialog. The service answers on the
 * handler through msg.what. The handler closes the dialog, shows a toast and finishes the page on
 * success.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.EventWebService;
import com.zennera.android.api.log.TZToastTool;

public class OtherEventActivity extends ICCActivity implements View.OnClickListener {
    // 事件类型
    private int        typeID = 1;
    private String     typeName;

    private EditText   etEventName;
    private EditText   etContent;    // 事件描述

    /** 事件上报网络服务 */
    public EventWebService webService;

    /** 消息处理器 */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            closeDialog();
            String info;
            // msg.what 1 is success and closes the page; 0 (EventWebService's failure) is a network
            // error; any other value shows a generic message.
            switch (msg.what) {
                case 1:
                    info = "上报成功！";
                    finish();
                    break;
                case 0:
                    info = "网络错误！请稍后重试";
                    break;
                default:
                    info = "未知错误";
                    break;
            }

            TZToastTool.essential(info);
            // Handler's own handleMessage is called after the result has been handled.
            super.handleMessage(msg);
        }

    };

    /** 加载框 */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_event);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化
     */
    private void init() {
        // 获取传过来的参数
        Intent intent = getIntent();
        typeID = intent.getIntExtra("typeID", 1);
        // Without this extra, typeName is null and TextView shows an empty title.
        typeName = intent.getStringExtra("typeName");

        webService = new EventWebService(handler);
        
        initForm();
        initTitle();
    }
    
    private void initTitle() {
        TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
        TextView tvRight = (TextView) findViewById(R.id.tvRight);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        
        // tvRight is hidden but still gets the listener; onClick has no case for it, so a click
        // would fall through to default.
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setText(typeName);
        tvRight.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
    }
    
    private void initForm() {

        TextView tvSubmit = (TextView) findViewById(R.id.btnSubmit);
        etContent = (EditText) findViewById(R.id.etEventContent);
        etEventName = (EditText) findViewById(R.id.etEventName);

        tvSubmit.setOnClickListener(this);
    }


    /**
     * 报送(上传)事件
     *
     */
    public void submitEvent() {

        if (isEnable()) {
            // The untrimmed texts are sent, although isEnable checked the trimmed ones, so leading
            // and trailing spaces go out as typed.
            final String CONTENT = etContent.getText().toString();
            final String NAME = etEventName.getText().toString();

            // submitEvent runs on the main thread from onClick, and the reply is handled on the
            // main thread too. So showDialog, called just after start, always finishes before the
            // handler tries to close the dialog.
            new Thread() {
                @Override
                public void run() {
                    webService.submitOtherEvent(NAME, CONTENT, typeID);
                }
            }.start();

            showDialog();
        }
    }

    // 是否可以提交
    private boolean isEnable() {
        // The description is checked before the name, and only the first empty field is reported.
        // For example, when both are empty only the description prompt appears.
        boolean enable = false;

        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            TZToastTool.essential("请输入描述");
        } else {
            String name = etEventName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                TZToastTool.essential("请输入姓名");
            } else {
                enable = true;
            }
        }

        return enable;
    }

    /**
     * 等待
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("案卷提交中...请耐心等待");
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 取消等待
     */
    private void closeDialog() {
        // The null check covers a reply that arrives when no dialog has been created.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSubmit:
                submitEvent();
                break;

            case R.id.tvLeft:
                finish();
                break;

            default:
                break;
        }
    }
}
