/*
 * Form for creating an assigned task from a name, a type, a commend text, a start time and an end
 * time. The type and both times come from picker activities started for result, and
 * onActivityResult stores their values in fields. The create button validates those fields, shows
 * a blocking dialog and sends the request through DJZRWebService on a worker thread. The service
 * reports through handler, which closes the dialog, shows the outcome in a toast and finishes the
 * screen on success.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.DJZRWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.util.SaveStreetID;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建交办任务
 */

public class DJZRCATaskActivity extends ICCActivity implements View.OnClickListener {

    private int userID;
    private int streetID;
    private String name;
    private String resTypeID;
    private String commend;
    /**
     * Boxed Long, so null can mean no time has been picked yet, while 0 means the picker reply had
     * no "second" value.
     */
    private Long startTime;
    private Long endTime;
    private Intent resTypeIntent;
    private Intent timeIntent;
    /**
     * Holds the ids chosen last time and is sent back to the type picker as its default selection;
     * it is empty until the first pick.
     */
    private ArrayList<Integer> defaultItemIDList;
    private DJZRWebService webService;
    private AlertDialog alertDialog;

    private TextView backText;
    private TextView titleText;
    private TextView lisText;

    private EditText nameText;
    private EditText resTypeText;
    private EditText commendText;
    private EditText startTimeText;
    private EditText endTimeText;
    private Button createButton;

    /**
     * onActivityResult routes results by these request codes: REQ_TYPE is checked directly, and
     * every other code goes to setTime.
     */
    private static final int REQ_TYPE = 100;
    private static final int REQ_START_TIME = 200;
    private static final int REQ_END_TIME = 300;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_djzr_create_assigned_task);
        init();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // info stays empty when Status is neither 1 nor -1 or the reply cannot be read, and in
            // that case no toast appears.
            String info = "";
            switch (msg.arg1) {
                // arg1 0 reports a server error and 1 carries a JSONObject reply; any other value
                // is treated as a network failure.
                case 0:
                    info = "服务器异常！\n请稍后重新尝试";
                    break;
                case 1:
                    try {
                        int status = ((JSONObject) msg.obj).getInt("Status");
                        switch (status) {
                            case 1:
                                info = "恭喜你，交办任务创建成功！";
                                closeDialog();
                                // On success the dialog is closed and the activity finishes;
                                // closeDialog below still runs a second time.
                                finish();
                                break;
                            case -1:
                                info = "对不起，交办任务创建失败！";
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    info = "网络异常！\n请稍后重新尝试";
                    break;
            }
            // Runs for every outcome, so the dialog opened in createAssignedTask is dismissed
            // whenever a reply arrives.
            closeDialog();
            if (!info.equals("")) {
                TZToastTool.essential(info);
            }
        }
    };

    private void init() {
        initParameter();
        initView();
        setView();
    }

    private void initParameter() {
        userID = Launcher.getNowUser().getUserID();
        streetID = SaveStreetID.getInstence().loadStreetID();

        defaultItemIDList = new ArrayList<Integer>();

        resTypeIntent = new Intent(this , DJZRResTypeActivity.class);
        timeIntent = new Intent(this, DateTimePickerActivity.class);

        webService = new DJZRWebService(handler);

    }

    private void initView() {
        backText = (TextView) findViewById(R.id.tvLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        lisText = (TextView) findViewById(R.id.tvRight);

        nameText = (EditText) findViewById(R.id.name);
        resTypeText = (EditText) findViewById(R.id.resType);
        commendText = (EditText) findViewById(R.id.commend);
        startTimeText = (EditText) findViewById(R.id.startTime);
        endTimeText = (EditText) findViewById(R.id.endTime);
        createButton = (Button) findViewById(R.id.create);

    }

    private void setView() {
        backText.setOnClickListener(this);
        titleText.setText("创建交办任务");
        lisText.setVisibility(View.INVISIBLE);

        resTypeText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        createButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                finish();
                break;
            case R.id.resType:
                resTypeIntent.putIntegerArrayListExtra("defaultItemIDList",defaultItemIDList);
                startActivityForResult(resTypeIntent, REQ_TYPE);
                break;
            case R.id.startTime:
                timeIntent.putExtra("title", "开始时间");
                // The same timeIntent serves both pickers, so title and dateTime are overwritten
                // on each open; startTime is still null before the first pick.
                timeIntent.putExtra("dateTime", startTime);
                startActivityForResult(timeIntent, REQ_START_TIME);
                break;
            case R.id.endTime:
                timeIntent.putExtra("title", "结束时间");
                timeIntent.putExtra("dateTime", endTime);
                startActivityForResult(timeIntent, REQ_END_TIME);
                break;
            case R.id.create:
                createAssignedTask();
                break;
            default:
                break;
        }
    }

    private void createAssignedTask() {
        name = nameText.getText().toString();
        commend = commendText.getText().toString();

        // The null checks come first so the numeric comparisons below never unbox a null Long.
        if (name.isEmpty() || resTypeID == null || commend.isEmpty() || startTime == null || endTime == null){
            TZToastTool.essential("对不起，请完整填写！");
            return;
        }
        // A time of 0 means the picker reply had no "second" value. An end before the start, such
        // as start 1000 and end 900, is rejected, while equal times pass.
        if (startTime == 0 || endTime == 0 || endTime < startTime){
            TZToastTool.essential("开始/结束时间有误！");
            return;
        }
        // The dialog cannot be cancelled, so the user waits until handler calls closeDialog.
        openDialog();

        // The service call runs through ThreadTool so the UI thread is not held while waiting for
        // the reply; the fields it reads were set just above.
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                webService.createAssignedTask(name,resTypeID,commend,startTime,endTime,userID,streetID);
            }
        });
    }

    private void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("活动创建中...请稍等");
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, so earlier choices are kept.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_TYPE) {
                //设置任务类别
                setResType(data);
            } else {
                //设置时间
                setTime(requestCode, data);
            }
        }
    }

    private void setResType(Intent data) {
        defaultItemIDList = data.getIntegerArrayListExtra("itemIDList");
        // Turns the list's text into a comma-separated id string: ids 3 and 5 print as "[3, 5]",
        // and removing the brackets and spaces leaves "3,5".
        resTypeID = defaultItemIDList.toString().replaceFirst("\\[","").replaceFirst("]","").replace(" ","");
        resTypeText.setText(data.getStringExtra("itemNames"));
    }

    private void setTime(int requestCode, Intent data){
        EditText timeEditText = null;
        // getLongExtra returns 0 when "second" is absent, and createAssignedTask then rejects that
        // time.
        Long time = data.getLongExtra("second",0L);
        switch (requestCode) {
            case REQ_START_TIME:
                timeEditText = startTimeText;
                startTime = time;
                break;
            case REQ_END_TIME:
                timeEditText = endTimeText;
                endTime = time;
                break;
            default:
                break;
        }
        assert timeEditText != null;
        // The field shows the picker's "SDateTime" text, while the numeric "second" value is what
        // the request sends.
        timeEditText.setText(data.getStringExtra("SDateTime"));
    }



}
