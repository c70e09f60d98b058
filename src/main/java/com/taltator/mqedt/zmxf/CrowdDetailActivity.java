/*
 * Shows the details of one crowd task, with the action buttons that fit the user's apply state and
 * the task status. onCreate reads taskID and the type text from the intent and binds the layout,
 * and getDetail then asks webService, built around handler, for the detail on a worker thread.
 * handler passes each Message it receives to handleDetail, which fills the views. Apply, cancel
 * and finish clicks confirm where needed, show a loading dialog and start ApplyThread or
 * FinishThread. The ZMXFHandler.Listener callback getTaskDetail runs getDetail again.
 */
package com.taltator.mqedt.zmxf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.databinding.ActivityCrowdDetailBinding;
import com.taltator.mqedt.model.LoveTask;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.DialogUtil;
import com.zennera.android.api.log.TZToastTool;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 任务详情界面的Activity
 */
public class CrowdDetailActivity extends Activity implements View.OnClickListener, ZMXFHandler.Listener {
    private TextView taskNO;
    private TextView taskType;
    private TextView tvCurrentPeople;
    private TextView immediatelyApply;
    private TextView cancelApply;
    private TextView overApply;
    private TextView auditApply;
    private TextView sendApply;
    private TextView backApply;
    private TableRow trAddress;
    private TableRow trPhone;
    private TableRow trContacts;

    private ActivityCrowdDetailBinding binding;
    private User user;

    private int taskID;
    private String taskTypeText;
    private int isApply;
    private ZMXFWebService webService;
    /**
     * Created as a field while the activity is being built on the main thread, with no looper
     * argument, so it binds to the main looper and handleDetail may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleDetail(msg);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_detail);

        // The bound layout replaces the one set just above, and init's findViewById calls run
        // against it; binding.setTask later fills its bound fields.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_crowd_detail);
        init();
    }

    @SuppressLint("SimpleDateFormat")
    private void init() {
        initIntent();
        initTitle();
        initView();
        // Cached only for the authentication check in immediatelyApplyClick, while the user IDs
        // sent to the server are read from Launcher again at each call.
        user = Launcher.getNowUser();

        // Must exist before getDetail, because its worker thread calls this instance.
        webService = new ZMXFWebService(handler);

        getDetail();
    }

    private void initTitle() {
        final TextView tvBack = findViewById(R.id.tvBack);
        TextView tvTitle = findViewById(R.id.tvTitle);

        tvTitle.setText("任务详情");

        tvBack.setOnClickListener(this);
    }

    /**
     * 从上个页面获取需要传过来的相应数据，
     * 为Task加载详细数据项做准备
     */
    private void initIntent() {
        Intent intent = getIntent();
        // A missing taskID defaults to 0; a missing "str" extra leaves taskTypeText null, and
        // backClick then picks type 1.
        taskID = intent.getIntExtra("taskID", 0);
        taskTypeText = intent.getStringExtra("str");
    }

    private void initView() {
        taskNO = findViewById(R.id.tv_tasksNO);
        taskType = findViewById(R.id.tv_tasksType);
        tvCurrentPeople = findViewById(R.id.tv_current_people);
        immediatelyApply = findViewById(R.id.tv_immediately_apply);
        cancelApply = findViewById(R.id.tv_cancel_apply);
        overApply = findViewById(R.id.tv_over_apply);
        auditApply = findViewById(R.id.tv_audit_apply);
        sendApply = findViewById(R.id.tv_sended_apply);
        backApply = findViewById(R.id.tv_back_apply);

        trAddress = findViewById(R.id.tr_address);
        trPhone = findViewById(R.id.tr_phone);
        trContacts = findViewById(R.id.tr_contacts);

        immediatelyApply.setOnClickListener(this);
        cancelApply.setOnClickListener(this);
        overApply.setOnClickListener(this);
        backApply.setOnClickListener(this);

    }


    private void getDetail() {
        // The network call runs off the main thread, and its result comes back only through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                webService.getVolunteerDetail(1, taskID, Launcher.getNowUser().getUserID());
            }
        }).start();
    }

    /**
     * arg1 == 1 means the reply carries data, and any other value shows the network error toast. A
     * parse failure inside case 1 is logged and shows a load error toast.
     */
    public void handleDetail(Message msg) {
        // An empty string means no error, and any other text is shown once as a toast at the end.
        String errorInfo = "";

        switch (msg.arg1) {
            case 1:
                JSONObject jsonObject;
                try {
                    JSONObject result = (JSONObject) msg.obj;
                    jsonObject = result.getJSONObject("Task");
                    LoveTask task = new LoveTask(jsonObject);
                    // Stored in the field because the apply and cancel clicks send this value with
                    // ApplyThread.
                    isApply = jsonObject.getInt("IsApply");
                    int taskStatusID = jsonObject.getInt("TaskState");
                    int people = jsonObject.getInt("CurrentAmount");
                    // Order matters: initData calls setShowOrHidden with the LoveTask's own
                    // values, and the call below applies it again with the raw JSON values, so the
                    // JSON values decide the final buttons.
                    setCurrentPeople(people);
                    initData(task);
                    setShowOrHidden(isApply, taskStatusID);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorInfo = "数据加载失败！\n请稍后重新尝试";
                }
                break;
            default:
                errorInfo = "网络异常！\n请稍后重新尝试";
        }

        if (!errorInfo.equals("")) {
            TZToastTool.essential(errorInfo);
        }
    }

    /**
     * 初始化View中参数
     */
    private void initData(LoveTask task) {
        taskNO.setText(String.valueOf(task.getTaskNO()));
        taskType.setText(taskTypeText);
        binding.setTask(task);

        //设置显示报名或报名按钮
        setShowOrHidden(task.getIsApply(), task.getTaskStatus().getStatusID());

        initImage(task);
    }

    private void initImage(LoveTask task) {
        LinearLayout photoLayout = findViewById(R.id.svContent);
        ImageView ivAddLeft = findViewById(R.id.ivLoverelayPhotoLeft);
        ImageView ivAddMiddle = findViewById(R.id.ivLoverelayPhotoMiddle);
        ImageView ivAddRight = findViewById(R.id.ivLoverelayPhotoRight);
        // Backgrounds are cleared and FIT_XY is set before loading, so each photo stretches to
        // fill its view.
        ivAddLeft.setBackground(null);
        ivAddMiddle.setBackground(null);
        ivAddRight.setBackground(null);
        ivAddLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        ivAddMiddle.setScaleType(ImageView.ScaleType.FIT_XY);
        ivAddRight.setScaleType(ImageView.ScaleType.FIT_XY);
        int photoNum = task.getPhotoPaths().size();

        // A first path equal to the literal string "null" hides the whole photo strip. An empty
        // list throws here, and handleDetail catches that, logs it and shows an error toast.
        if (task.getPhotoPaths().get(0).equals("null")) {
            photoLayout.setVisibility(View.GONE);
        } else {
            // Cases fall through. With 3 paths the right, middle and left views load indices 2, 1
            // and 0; with 2 paths the middle and left views load 1 and 0; with 4 or more paths
            // none load, because default only breaks.
            switch (photoNum) {
                case 3:
                    setPhoto(task, 2, ivAddRight);
                case 2:
                    setPhoto(task, 1, ivAddMiddle);
                case 1:
                    setPhoto(task, 0, ivAddLeft);
                default:
                    break;
            }
        }
    }

    private void setPhoto(LoveTask task, int num, ImageView imageView) {
        // Each stored path is appended to the server's picture base URL before Glide loads it, and
        // the request is tied to this activity.
        Glide.with(this).load(WebService.getPicUrl() + task.getPhotoPaths().get(num)).into(imageView);
    }

    public void setCurrentPeople(int num) {
        // Locale.CHINA fixes the number formatting, so 12 becomes "12人".
        tvCurrentPeople.setText(String.format(Locale.CHINA, "%d人", num));
    }

    /**
     * 设置显示地址、联系人、联系电话
     * @param isApply
     */
    private void update(int isApply) {
        // Any nonzero isApply shows the address, phone and contact rows, and 0 hides them.
        int num = (isApply != 0) ? View.VISIBLE : View.GONE;

        trAddress.setVisibility(num);
        trPhone.setVisibility(num);
        trContacts.setVisibility(num);
    }


    /**
     * 设置这几个View的显示与不显示
     */
    private void setVisible(int vImmediately, int vCancel, int vOver, int vAudit, int vSend, int vBack) {
        immediatelyApply.setVisibility(vImmediately);
        cancelApply.setVisibility(vCancel);
        overApply.setVisibility(vOver);
        auditApply.setVisibility(vAudit);
        sendApply.setVisibility(vSend);
        backApply.setVisibility(vBack);
    }

    /**
     * 根据报名和任务状况来选择显示哪个或隐藏哪个View组件
     * @param isApply
     * @param taskStatusID
     */
    public void setShowOrHidden(int isApply, int taskStatusID) {
        update(isApply);

        // isApply 2 or 3 decides the buttons whatever the task status; after that, statuses 4 to 6
        // show only the back button, and only then are the isApply 0 and 1 cases used.
        if (2 == isApply) {
            setVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        } else if (3 == isApply) {
            setVisible(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        } else if (4 == taskStatusID || 5 == taskStatusID || 6 == taskStatusID) {
            setVisible(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
        } else {
            // Pairs not matched below, such as isApply 0 with status 7, leave every button as it
            // was. For example, isApply 1 with status 2 shows only the finish button, and isApply
            // 0 with status 1 shows only the apply button.
            if (isApply == 0) {
                if (1 == taskStatusID) {
                    setVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                } else if (2 == taskStatusID || 3 == taskStatusID) {
                    setVisible(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                }
            } else if (1 == isApply) {
                switch (taskStatusID) {
                    case 1:
                        setVisible(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                        break;
                    case 2:
                        setVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                        break;
                    case 3:
                        setVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }



    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
            // The title back view and the back button share one handler.
            case R.id.tv_back_apply:
                backClick();
                break;
            case R.id.tv_immediately_apply:
                immediatelyApplyClick();
                break;
            case R.id.tv_cancel_apply:
                cancelApplyClick();
                break;
            case R.id.tv_over_apply:
                overApplyClick();
                break;
            default:
                break;
        }
    }

    public void immediatelyApplyClick() {
        ZMXFWebService.create(this, this);

        // A user with IsAuthentication 0 only gets an explanatory dialog, and no request is sent.
        if (user.getIsAuthentication() == 0) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle("温馨提示");
            alertDialog.setMessage("账户未实名认证无法报名\n 请先进行账户实名认证！");
            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        } else {
            DialogUtil.showDialog(CrowdDetailActivity.this, "数据加载中...请耐心等待");
            // The current isApply goes with the request, and cancelApplyClickTask sends the same
            // field through the same thread class.
            Thread thread = new ApplyThread(taskID, isApply, Launcher.getNowUser().getUserID());
            thread.start();
        }
    }


    public void cancelApplyClick() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage("确定要撤销报名吗?");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading dialog appears before the request thread starts.
                DialogUtil.showDialog(CrowdDetailActivity.this,"数据加载中...请耐心等待");
                cancelApplyClickTask();
            }
        });

        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    private void cancelApplyClickTask() {
        ZMXFWebService.create(this, this);
        Thread thread = new ApplyThread(taskID, isApply, Launcher.getNowUser().getUserID());
        thread.start();
    }

    private void overApplyClick() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage("确定要做完吗?");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtil.showDialog(CrowdDetailActivity.this,"数据加载中...请耐心等待");
                finishThread();
            }
        });

        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    private void finishThread() {
        ZMXFWebService.create(this,this);
        // Unlike ApplyThread, the finish request carries no apply flag, only the task and user.
        Thread thread = new FinishThread(taskID, Launcher.getNowUser().getUserID());
        thread.start();
    }

    public void backClick() {
        Intent intent = new Intent(this, CommonwealCrowdActivity.class);
        // Returns to the list with taskTypeID 3 only when the type text is exactly 微心愿 and 1
        // otherwise; a null taskTypeText gives 1 because equals is called on the literal.
        intent.putExtra("taskTypeID", "微心愿".equals(taskTypeText) ? 3 : 1);

        startActivity(intent);
        // Finishing keeps this detail screen off the back stack once the list has been started
        // again.
        finish();
    }


    @Override
    public void cleanData() {
    }

    @Override
    public void getTaskDetail() {
        getDetail();
    }

}
