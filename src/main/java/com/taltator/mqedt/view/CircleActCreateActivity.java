/*
 * Collects a new circle activity's name, type, description, end time and one to three photos,
 * checks them, and sends them on a worker thread through CircleWebService, whose reply comes back
 * to createCircleActHandler. Type and end time are chosen in separate screens started for result.
 * onActivityResult stores the chosen type ID and end time, and hands other results to the photo
 * box group. Photos are read from the group only when the create button is pressed. On a success
 * status the screen broadcasts an intent whose action is the "from" extra, then finishes.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.CircleActType;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.PhotoTools;
import com.taltator.mqedt.util.UnitConverter;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建活动界面
 */
public class CircleActCreateActivity extends ICCActivity implements View.OnClickListener {

    //常量-请求码
    private static final int REQUEST_CODE = 100;                        //活动类型选择界面
    private static final int REQUEST_TIME = 200;                        //时间选择界面

    //自定义变量
    private int userID;                                                 //用户ID
    private int circleID;                                               //圈子ID
    /**
     * Zero means no type has been picked yet; the create check rejects zero.
     */
    private int actTypeID;                                              //活动类型
    /**
     * Boxed so that null can mean no end time has been picked; the create check rejects null.
     */
    private Long endTime;                                               //活动结束时间
    private TZPhotoBoxGroup photoBoxGroup;                              //拍照或从相册选择照片
    private List<ArrayAdapterItem> actTypeItems;
    private TextView actName, actType, actIntr, actFinishTime;          //活动名称、类型、介绍、结束时间
    private Button actCreate;                                           //确定创建
    /**
     * Filled on the UI thread when create is pressed and read afterwards by CreateCircleActThread.
     */
    String sActName, sActContent;                                       //活动名称和介绍
    /**
     * Comma-joined base64 strings, one per photo in path order; empty when there is no usable
     * photo set.
     */
    String sActPhoto;                                                   //上传的图片
    String from;                                                        //上一个Activity

    //图片相关变量
    List<String> photoPaths;                                            //照片路径集合

    //圈子服务
    private CircleWebService mCircleWebService;

    /**
     * The empty photo string and type ID 0 act as the "not filled in" markers that the create
     * check looks for.
     */
    public CircleActCreateActivity() {
        this.sActPhoto = "";
        this.actTypeID = 0;
        this.photoPaths = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化布局界面
        setContentView(R.layout.activity_circle_act_create);
        // Runs after setContentView so that every findViewById call in init finds the inflated
        // views.
        init();
    }

    /**
     * 初始化操作
     */
    private void init() {
        // initView must run before the listener setup below, because actType, actFinishTime and
        // actCreate are assigned there. createCircleActHandler is a field initializer, so it
        // already exists when the service is built.
        initTitle();
        initIntent();
        initView();
        initPhotoBox();

        //用户ID
        this.userID = Launcher.getNowUser().getUserID();

        //创建活动服务
        this.mCircleWebService = new CircleWebService(createCircleActHandler);

        //活动类型选择
        this.actTypeItems = CircleActType.getArrayAdapterItem();
        // TYPE_NULL keeps the soft keyboard from opening, so a tap on this field only opens the
        // picker screen.
        this.actType.setInputType(InputType.TYPE_NULL);
        this.actType.setOnClickListener(this);

        //活动结束时间选择
        this.actFinishTime.setInputType(InputType.TYPE_NULL);
        this.actFinishTime.setOnClickListener(this);

        //确定创建
        this.actCreate.setOnClickListener(this);
    }

    /**
     * 图片容器组件
     */
    private void initPhotoBox() {
        this.photoBoxGroup = (TZPhotoBoxGroup) findViewById(R.id.pbg);
    }

    /**
     * 界面控件初始化
     */
    private void initView() {
        this.actName = (TextView) findViewById(R.id.activity_name);
        this.actType = (TextView) findViewById(R.id.activity_type);
        this.actIntr = (TextView) findViewById(R.id.activity_introduction);
        this.actFinishTime = (TextView) findViewById(R.id.activityFinishTime);
        this.actCreate = (Button) findViewById(R.id.activity_create);
    }

    /**
     * 参数获取
     */
    private void initIntent() {
        Intent intent = this.getIntent();
        this.circleID = intent.getIntExtra("circleID", 0);
        this.from = intent.getStringExtra("from");
    }

    /**
     * 界面标题栏
     */
    private void initTitle() {
        TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvRight = (TextView) findViewById(R.id.tvRight);

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setText("新建活动");
        tvRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 触屏事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When a finger lifts outside the photo box group while it is waiting to delete, the
        // pending delete is cancelled. The event is still passed to super, so the tapped view
        // handles it as usual.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                //点击取消删除
                if (!this.isRangeOfView(this.photoBoxGroup, ev) && this.photoBoxGroup.isReadyDelete()) {
                    this.photoBoxGroup.cancelDelete();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 范围点击
     */
    private boolean isRangeOfView(View view, MotionEvent ev) {
        // Example: a view at screen position (100, 200) with size 50x40 counts raw touches with x
        // from 100 to 150 and y from 200 to 240 as inside.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // The edges count as inside. The touch's screen coordinates are compared directly against the
        // view's on-screen position.
        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择活动类型
            case R.id.activity_type:
                // The type list and its title go to the picker; the chosen item comes back in
                // onActivityResult under REQUEST_CODE.
                Intent actTypeIntent = new Intent(this, ItemSelectedActivity.class);
                actTypeIntent.putExtra("toClass", this.getClass());
                actTypeIntent.putExtra("index", 1);
                actTypeIntent.putExtra("items", (Serializable) this.actTypeItems);
                actTypeIntent.putExtra("title", "选择活动类型");
                startActivityForResult(actTypeIntent, this.REQUEST_CODE);
                break;
            //选择时间控件
            case R.id.activityFinishTime:
                Intent finishTimeIntent = new Intent(this, DateTimePickerActivity.class);
                finishTimeIntent.putExtra("title", "结束时间");
                // Passes the current end time to the picker; on the first open this is still null.
                finishTimeIntent.putExtra("dateTime", endTime);
                startActivityForResult(finishTimeIntent, this.REQUEST_TIME);
                break;
            //创建活动事件
            case R.id.activity_create:
                // The progress dialog opens before validation, so the failure branch below must
                // close it again. On the success branch the handler closes it.
                DialogUtil.showDialog(this, "活动创建中...请稍等");
                this.sActName = actName.getText().toString();
                this.sActContent = actIntr.getText().toString();

                // Re-read from the photo box group on every press, so photos removed since the
                // last press are left out.
                this.photoPaths = this.photoBoxGroup.getPaths();
                this.sActPhoto = "";
                PhotoTools photoTools = new PhotoTools();

                //转换图片并返回上传到服务器的图片信息
                switch (this.photoPaths.size()) {
                    // Each photo is decoded through PhotoTools with 600 and 800, saved back with
                    // its own path and 90, and the saved file's bytes are base64-encoded. A count
                    // of zero or more than three matches no case, so sActPhoto stays empty and the
                    // check below fails.
                    case 3:
                        String path1 = this.photoPaths.get(0);
                        String path2 = this.photoPaths.get(1);
                        String path3 = this.photoPaths.get(2);

                        Bitmap bitmap1 = photoTools.convertToBitmap(path1, 600, 800, false);
                        File file1 = photoTools.saveBitmap(bitmap1, new File(path1), 90);
                        Bitmap bitmap2 = photoTools.convertToBitmap(path2, 600, 800, false);
                        File file2 = photoTools.saveBitmap(bitmap2, new File(path2), 90);
                        Bitmap bitmap3 = photoTools.convertToBitmap(path3, 600, 800, false);
                        File file3 = photoTools.saveBitmap(bitmap3, new File(path3), 90);

                        this.sActPhoto = String.format("%s,%s,%s", UnitConverter.byte2base64(UnitConverter.file2byte(file1)),
                                UnitConverter.byte2base64(UnitConverter.file2byte(file2)), UnitConverter.byte2base64(UnitConverter.file2byte(file3)));
                        break;
                    // Reuses the variables declared under case 3, because the cases share one
                    // switch scope.
                    case 2:
                        path1 = this.photoPaths.get(0);
                        path2 = this.photoPaths.get(1);

                        bitmap1 = photoTools.convertToBitmap(path1, 600, 800, false);
                        file1 = photoTools.saveBitmap(bitmap1, new File(path1), 90);
                        bitmap2 = photoTools.convertToBitmap(path2, 600, 800, false);
                        file2 = photoTools.saveBitmap(bitmap2, new File(path2), 90);

                        this.sActPhoto = String.format("%s,%s", UnitConverter.byte2base64(UnitConverter.file2byte(file1)),
                                UnitConverter.byte2base64(UnitConverter.file2byte(file2)));
                        break;
                    case 1:
                        path1 = this.photoPaths.get(0);

                        bitmap1 = photoTools.convertToBitmap(path1, 600, 800, false);
                        file1 = photoTools.saveBitmap(bitmap1, new File(path1), 90);

                        this.sActPhoto = UnitConverter.byte2base64(UnitConverter.file2byte(file1));
                        break;
                }

                //验证合法性
                if (this.sActName.isEmpty() || this.actTypeID == 0 || this.sActContent.isEmpty() || this.sActPhoto.isEmpty() || this.endTime == null) {
                    DialogUtil.close();
                    TZToastTool.essential("请完整填写！");
                } else {
                    //开线程创建活动
                    new CreateCircleActThread().start();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.REQUEST_CODE) {
                ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
                // The item's int ID becomes the type ID, and the displayed name is looked up from
                // that ID.
                this.actTypeID = item.getIntID();
                this.actType.setText(CircleActType.getActType(this.actTypeID).getActTypeName());
            } else {
                // A time result is stored and is also forwarded to the photo box group. Any other
                // request code goes only to the photo box group.
                if (requestCode == this.REQUEST_TIME) {
                    setTime(requestCode, data);
                }
                this.photoBoxGroup.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }

    /**
     * 设置时间
     */
    private void setTime(int requestCode, Intent data) {
        TextView timeText = null;
        // The "second" extra is stored as the end time in milliseconds. If the extra is missing it
        // becomes 0, not null.
        Long millisecond = data.getLongExtra("second", 0);
        switch (requestCode) {
            case REQUEST_TIME:
                timeText = this.actFinishTime;
                this.endTime = millisecond;
                break;
        }
        // setTime is only called with REQUEST_TIME, so timeText has been assigned by this point.
        assert timeText != null;
        timeText.setText(data.getStringExtra("SDateTime"));
    }

    /**
     * 发送广播
     */
    private void broadCast() {
        Intent i = new Intent();
        // The broadcast action is the "from" string this screen was started with, so a receiver
        // registered for that action is told that an activity was created.
        i.setAction(CircleActCreateActivity.this.from);
        CircleActCreateActivity.this.sendBroadcast(i);
    }

    /**
     * 线程-创建活动
     */
    private class CreateCircleActThread extends Thread {
        @Override
        public void run() {
            // Sends the values captured on the UI thread when create was pressed.
            mCircleWebService.createCircleActivity(userID, circleID, sActName, actTypeID, sActContent, sActPhoto, endTime);
        }
    }

    //#################################################### 接口回调信息 ##################################################################
    /**
     * 处理活动创建结果
     */
    @SuppressLint("HandlerLeak")
    private Handler createCircleActHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String info = "";
            // arg1 1 means a server reply arrived; any other value is shown as a network error. A
            // reply without an int "Status" leaves info empty, so no toast appears, but the dialog
            // is still closed.
            switch (msg.arg1) {
                case 1:
                    try {
                        JSONObject obj = (JSONObject) msg.obj;
                        int status = obj.getInt("Status");

                        // Only status 1 broadcasts and closes the screen; any other status keeps
                        // the form open so the user can try again.
                        if (status == 1) {
                            DialogUtil.close();
                            broadCast();
                            finish();
                            info = "您的活动已创建成功！";
                        } else {
                            info = "您的活动创建失败，请稍后尝试";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    info = "网络异常！\n请稍后重新尝试";
                    break;
            }
            // Closes the progress dialog on every path, including after a JSON error.
            DialogUtil.close();
            if (!info.equals("")) {
                TZToastTool.essential(info);
            }
        }
    };
}
