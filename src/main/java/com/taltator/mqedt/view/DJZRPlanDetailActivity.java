/*
 * Shows one party-building task plan: its fields, up to four photos, a log box for submitting the
 * plan, and a page of evaluations filtered by type. The task and list kind come from the launching
 * Intent, then init fills the screen in a fixed order. Both network calls run on worker threads
 * through DJZRWebService, which is built with the handler. The handler reads `what`, `arg1`,
 * `arg2` and `obj` to close the submit dialog, or to fill the evaluation list for the type still
 * selected. The `etID` field, set by the radio buttons, links the request thread, the handler's
 * stale-reply check and the "more" screen.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.DJZRPlanListAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CameraListener2;
import com.taltator.mqedt.control.DJZRWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.DJZRPlanEvaluation;
import com.taltator.mqedt.model.DJZRPlanSubmit;
import com.taltator.mqedt.model.DJZRTaskInfo;
import com.taltator.mqedt.model.PhotoBox;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.NoSignLineEditText;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * 党建专题-任务计划-详情
 */
public class DJZRPlanDetailActivity extends ICCActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private DJZRWebService webService;

    /**
     * Read by initContent, both worker threads and onClick, so initIntent must fill it before any
     * of those run.
     */
    private DJZRTaskInfo task;// 当前的任务
    private User user;

    private NoSignLineEditText etTaskName;//执行任务名字
    private NoSignLineEditText etTaskDemand;//任务要求
    private NoSignLineEditText etTaskLog;//执行日志
    private TextView btnSubmit;
    private TextView tvNoPhoto;
    private TextView tvListNoData;
    private TextView etTaskNo;
    private TextView etTaskType;
    private TextView etTaskFrom;
    private TextView etEndTime;
    private RadioButton rbSelf;
    private RadioButton rbDqdb;
    private RadioButton rbYbs;
    private RadioButton rbTotal;
    private Button tvMove;
    private ImageView ivPhoto1;
    private ImageView ivPhoto2;
    private ImageView ivPhoto3;
    private ImageView ivPhoto4;
    /**
     * Holds one of the ESTI_TYPE_* values; a radio change sets it before the fetch thread reads
     * it.
     */
    private int etID; //全部时为4
    /**
     * Sum of the four per-type counts from the task, computed in initContent. It stands in for the
     * server total when the "all" filter is on.
     */
    private int mEvalutationAllCount; //评论总数量
    /**
     * Rows requested per fetch. More than this many evaluations of a type also makes the "more"
     * button visible.
     */
    private final static int PAGESIZE = 5;

    /**
     * 评论类型
     */
    public static final int ESTI_TYPE_SELF = 0;// 自评
    public static final int ESTI_TYPE_REPRESENTATIVE = 1;// 党群代表打分
    public static final int ESTI_TYPE_LEADER = 2;// 一把手点评
    public static final int ESTI_TYPE_GENERAL = 3;// 评价
    public static final int ESTI_TYPE_ALL = 4; //全部

    private ListView lvEstimateList;
    private int taskType;

    private PhotoBox pb1;
    private PhotoBox pb2;
    private PhotoBox pb3;
    private PhotoBox pb4;
    /**
     * Index order matters: onActivityResult uses the picker's type as an index here, so box i must
     * sit at position i, matching CameraListener2's index.
     */
    private List<PhotoBox> photoBoxs = new ArrayList<PhotoBox>();

    /**
     * Static, so it is shared by every instance of this activity; closeDialog clears it so a
     * second close does nothing.
     */
    private static AlertDialog alertDialog;
    public static final int HANDLER_SUBMIT_PLAN = 0x01;
    public static final int HANDLER_ESTI_LIST = 0x02;
    private DJZRPlanListAdapter mAdapter;


    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * and the UI updates below run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Default text, kept unless the reply says success.
            String info = "网络异常！请稍后重试";
            switch (msg.what) {
                case HANDLER_SUBMIT_PLAN:
                    closeDialog();
                    switch (msg.arg1) {
                        case 1:
                            info = "提交成功！";
                            break;
                        default:
                            break;
                    }
                    // Whatever arg1 was, the toast is shown. Only arg1 == 1 changes the text to
                    // success, opens the task list and finishes this screen.
                    TZToastTool.essential(info);
                    if (msg.arg1 != 1) {
                        break;
                    }
                    Intent intent = new Intent(DJZRPlanDetailActivity.this, DJZRTaskListActivity.class);
                    intent.putExtra("actNameID", taskType == DJZRTaskListFragment.TASK ? R.string.djzr_grid_scheduled_task : R.string.djzr_grid_assigned_task);
                    startActivity(intent);
                    finish();

                    break;
                case HANDLER_ESTI_LIST:
                    switch (msg.arg1) {
                        case -1:
                            TZToastTool.essential("网络异常！请稍后重试");
                            break;
                        case 1:
                            // Drops replies for a type that is no longer selected. Example: the
                            // user taps rbSelf (etID 0) and then rbAll (etID 4); a late reply with
                            // arg2 = 0 is ignored, so the list is not overwritten.
                            if (msg.arg2 != etID) {
                                break;
                            }
                            JSONArray jsonArray = null;
                            JSONObject json = null;
                            int length = 0;
                            DJZRPlanEvaluation eval;
                            List<DJZRPlanEvaluation> list = new ArrayList<>();
                            try {
                                jsonArray = (JSONArray) msg.obj;
                                length = jsonArray.length();
                                for(int i = 0; i < length; i++){
                                    json = jsonArray.getJSONObject(i);
                                    eval = new DJZRPlanEvaluation(json);
                                    // Skips entries that `contains` finds, which relies on
                                    // DJZRPlanEvaluation's equality.
                                    if(!list.contains(eval)){
                                        list.add(eval);
                                    }
                                }

                                // 当前评论类型的评论数量
                                int evaluationCount = 0;
                                switch (msg.arg2) {
                                    case ESTI_TYPE_SELF:
                                        evaluationCount = task.getEvaluateCount().getSelfRatingCount();
                                        break;
                                    case ESTI_TYPE_REPRESENTATIVE:
                                        evaluationCount = task.getEvaluateCount().getRepresentativeCount();
                                        break;
                                    case ESTI_TYPE_LEADER:
                                        evaluationCount = task.getEvaluateCount().getLeadersCount();
                                        break;
                                    case ESTI_TYPE_GENERAL:
                                        evaluationCount = task.getEvaluateCount().getGeneralCommentCount();
                                        break;
                                    case ESTI_TYPE_ALL:
                                        evaluationCount = mEvalutationAllCount;
                                        break;
                                }

                                // The layout is chosen from the task's stored count, not from the
                                // rows received. Example: 7 self ratings show the list plus the
                                // "more" button; 3 show only the list; 0 show the no-data text.
                                if (evaluationCount == 0) {
                                    tvListNoData.setVisibility(View.VISIBLE);
                                    tvMove.setVisibility(View.GONE);
                                    lvEstimateList.setVisibility(View.GONE);
                                } else if (evaluationCount > PAGESIZE) {
                                    loadEvaluations(list);
                                    tvMove.setVisibility(View.VISIBLE);
                                    lvEstimateList.setVisibility(View.VISIBLE);
                                    tvListNoData.setVisibility(View.GONE);
                                } else {
                                    /** 加载ListView */
                                    loadEvaluations(list);
                                    lvEstimateList.setVisibility(View.VISIBLE);
                                    tvListNoData.setVisibility(View.GONE);
                                    tvMove.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 创建一个获取评论的线程
     */
    private class GetListEvaluation extends Thread {
        @Override
        public void run() {
            // Reads etID when the thread runs and asks for the first page (offset 0, PAGESIZE
            // rows) of that type.
            webService.getPlanEstimateList(task.getTaskID(), etID, 0, PAGESIZE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_djzr_task_detail);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
        System.runFinalization();
        // Refreshed on every resume; submitPlan reads its user ID.
        user = Launcher.getNowUser();
    }

    /**
     * 初始化,父方法
     */
    private void init() {
        // The order matters: webService and task must exist before initView, because initView
        // starts the first fetch. initPhoto must run before initContent, which reuses pb1 to pb4.
        webService = new DJZRWebService(handler);
        initIntent();
        initTitle();
        initPhoto();
        initView();
        initContent();
    }

    /**
     * 初始化View
     */
    private void initView() {
        etTaskName = (NoSignLineEditText) findViewById(R.id.etTaskName);
        etTaskDemand = (NoSignLineEditText) findViewById(R.id.etTaskDemand);
        etTaskLog = (NoSignLineEditText) findViewById(R.id.etTaskLog);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        tvNoPhoto = (TextView) findViewById(R.id.tvNoPhoto);
        tvListNoData = (TextView) findViewById(R.id.tvListNoData);

        etTaskNo = (TextView) findViewById(R.id.etTaskNo);
        etTaskType = (TextView) findViewById(R.id.etTaskType);
        etTaskFrom = (TextView) findViewById(R.id.etTaskFrom);
        etEndTime = (TextView) findViewById(R.id.etEndTime);
        RadioGroup rgEstimateType = (RadioGroup) findViewById(R.id.taskEstimateSelector);
        rbSelf = (RadioButton) findViewById(R.id.rbSelf);
        rbDqdb = (RadioButton) findViewById(R.id.rbDqdb);
        rbYbs = (RadioButton) findViewById(R.id.rbYbs);
        rbTotal = (RadioButton) findViewById(R.id.rbTotal);
        tvMove = (Button) findViewById(R.id.tvMove);
        lvEstimateList = (ListView) findViewById(R.id.lvEstimateList);
        // Starts with an empty list; loadEvaluations later swaps in each fetched page.
        mAdapter = new DJZRPlanListAdapter(DJZRPlanDetailActivity.this,new ArrayList<DJZRPlanEvaluation>());
        lvEstimateList  .setAdapter(mAdapter);
        etTaskName.setEnabled(false);
        etTaskDemand.setEnabled(false);
        //默认显示全部
        rgEstimateType.check(R.id.rbAll);
        estimateCheckedChanged(R.id.rbAll);
        rgEstimateType.setOnCheckedChangeListener(this);
        btnSubmit.setOnClickListener(this);
        tvMove.setOnClickListener(this);

    }

    /**
     * 初始化ImageView
     */
    private void initPhoto() {
        ivPhoto1 = (ImageView) findViewById(R.id.ivPhoto1);
        ivPhoto2 = (ImageView) findViewById(R.id.ivPhoto2);
        ivPhoto3 = (ImageView) findViewById(R.id.ivPhoto3);
        ivPhoto4 = (ImageView) findViewById(R.id.ivPhoto4);

        ImageView ivDel1 = (ImageView) findViewById(R.id.ivDel1);
        ImageView ivDel2 = (ImageView) findViewById(R.id.ivDel2);
        ImageView ivDel3 = (ImageView) findViewById(R.id.ivDel3);
        ImageView ivDel4 = (ImageView) findViewById(R.id.ivDel4);

        // Each box pairs a photo view with its delete icon. All four start out accepting photos.
        pb1 = new PhotoBox(this, ivPhoto1, ivDel1);
        pb2 = new PhotoBox(this, ivPhoto2, ivDel2);
        pb3 = new PhotoBox(this, ivPhoto3, ivDel3);
        pb4 = new PhotoBox(this, ivPhoto4, ivDel4);

        // The index passed here comes back through the picker as `type`, which selects the box in
        // photoBoxs.
        ivPhoto1.setOnClickListener(new CameraListener2(this, 0, pb1));
        ivPhoto2.setOnClickListener(new CameraListener2(this, 1, pb2));
        ivPhoto3.setOnClickListener(new CameraListener2(this, 2, pb3));
        ivPhoto4.setOnClickListener(new CameraListener2(this, 3, pb4));
        photoBoxs.add(pb1);
        photoBoxs.add(pb2);
        photoBoxs.add(pb3);
        photoBoxs.add(pb4);
        pb1.allow();
        pb2.allow();
        pb3.allow();
        pb4.allow();
    }

    /**
     * 初始化控件的内容
     */
    private void initContent() {
        etTaskNo.setText(task.getTaskNo());
        etTaskType.setText(task.getTaskType());
        etTaskFrom.setText(task.getTaskFrom());
        // The stored end time is in seconds, so it is scaled to milliseconds. Example: 1700000000
        // becomes 1700000000000L before formatting as yyyy-MM-dd.
        etEndTime.setText(TimeConverter.date2Str(task.getEndTime() * 1000L, "yyyy-MM-dd"));
        mEvalutationAllCount = task.getEvaluateCount().getSelfRatingCount()
                + task.getEvaluateCount().getRepresentativeCount()
                + task.getEvaluateCount().getLeadersCount()
                + task.getEvaluateCount().getGeneralCommentCount();
        etTaskName.setText(task.getTaskName());
        etTaskDemand.setText(task.getTaskContent());
        // Only four buttons get counts; rbTotal shows the general-comment count, and rbAll gets
        // none.
        setEstimateCount(task.getEvaluateCount().getSelfRatingCount(),
                task.getEvaluateCount().getRepresentativeCount(),
                task.getEvaluateCount().getLeadersCount(), task.getEvaluateCount().getGeneralCommentCount());
        //不显示提交button
        if (taskType == DJZRTaskListFragment.MY_TASK) {
            btnSubmit.setVisibility(View.GONE);
        }

        //不是新任务，则在此设置显示状态
        if (task.getTaskState() > 1) {
            etTaskLog.setText(task.getProcessContent());
            etTaskLog.setEnabled(false);
            btnSubmit.setVisibility(View.GONE);
            ivPhoto1.setVisibility(View.GONE);
            ivPhoto2.setVisibility(View.GONE);
            ivPhoto3.setVisibility(View.GONE);
            ivPhoto4.setVisibility(View.GONE);

            int length = task.getPhotoPaths().size();
            // No photos hides the whole table and shows the no-photo text. One or two photos hide
            // the second half of the table.
            if (length == 0) {
                findViewById(R.id.tablePhoto).setVisibility(View.GONE);
                tvNoPhoto.setVisibility(View.VISIBLE);
            } else if (length < 3) {
                findViewById(R.id.halfTable).setVisibility(View.GONE);
            }
            PhotoBox pb = null;
            ImageView ivPhoto = null;
            // Rebuilt to hold only the boxes filled below, so its size matches the stored photos,
            // up to four.
            photoBoxs.clear();
            // Paths 0 to 3 fill pb1 to pb4 in order. A path past the fourth fills no box and
            // leaves the no-photo text showing.
            for (int i = 0; i < length; i++) {
                tvNoPhoto.setVisibility(View.GONE);

                switch (i) {
                    case 0:
                        pb = pb1;
                        ivPhoto = ivPhoto1;
                        break;
                    case 1:
                        pb = pb2;
                        ivPhoto = ivPhoto2;
                        break;
                    case 2:
                        pb = pb3;
                        ivPhoto = ivPhoto3;
                        break;
                    case 3:
                        pb = pb4;
                        ivPhoto = ivPhoto4;
                        break;
                    default:
                        tvNoPhoto.setVisibility(View.VISIBLE);
                        continue;
                }
                pb.setImageFile(task.getPhotoPaths().get(i));
                // The box becomes view-only, while the click listener is still set with the same
                // index.
                pb.onlyRead();
                ivPhoto.setVisibility(View.VISIBLE);
                ivPhoto.setOnClickListener(new CameraListener2(this, i, pb));
                photoBoxs.add(pb);
            }
        }
    }

    /**
     * 设置评论数据
     */
    private void setEstimateCount(int selfCount, int representativeCount, int leaderCount, int generalCount) {
        // Each label is the type name, a line break, then the count in brackets. Example: 3 self
        // ratings show the name and "(3)" on a second line.
        rbSelf.setText(String.format("%s\n%s", getResources().getString(R.string.radio_estimate_self), "(" + selfCount + ")"));
        rbDqdb.setText(String.format("%s\n%s", getResources().getString(R.string.radio_estimate_dqdb), "(" + representativeCount + ")"));
        rbYbs.setText(String.format("%s\n%s", getResources().getString(R.string.radio_estimate_ybs), "(" + leaderCount + ")"));
        rbTotal.setText(String.format("%s\n%s", getResources().getString(R.string.radio_estimate_all), "(" + generalCount + ")"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are passed on to EasyImage; cancelled or failed picks are
        // ignored.
        if (resultCode == RESULT_OK) {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                }

                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    //Handle the image
                    if (type >= 10) {
                        type = type - 10;
                    }
                    photoBoxs.get(type).addPhoto(imageFile);
                    // Adding a photo to box i unlocks box i + 1 unless that box is browsing, so
                    // boxes open one by one; box 3 unlocks nothing.
                    if (type == 0 && !photoBoxs.get(1).isBrowse()) {
                        photoBoxs.get(1).allow();
                    }
                    if (type == 1 && !photoBoxs.get(2).isBrowse()) {
                        photoBoxs.get(2).allow();
                    }
                    if (type == 2 && !photoBoxs.get(3).isBrowse()) {
                        photoBoxs.get(3).allow();
                    }

                }
            });
        }
    }

    /**
     * 提交任务计划
     */
    public void submitPlan() {
        // Nothing is sent and no dialog opens when the trimmed log is empty.
        if (isEnable()) {
            int userID = user.getUserID();
            List<String> photoPaths = new ArrayList<>();
            // One path per box in photoBoxs, in box order, whatever each box holds.
            for (PhotoBox pb : photoBoxs) {
                photoPaths.add(pb.getImageFilePath());
            }
            int taskID = task.getTaskID();
            String taskLog = etTaskLog.getText().toString();
            DJZRPlanSubmit taskSubmit = new DJZRPlanSubmit(userID, taskID, taskLog, photoPaths);

            // The network call runs on its own thread. The dialog that opens next is closed by the
            // handler when the HANDLER_SUBMIT_PLAN reply arrives.
            new SubmitPlan(taskSubmit).start();
            showDialog();
        }
    }

    /**
     * True only if the trimmed log text is not empty; otherwise it shows a prompt toast and
     * returns false.
     */
    private boolean isEnable() {
        boolean isEnable = true;
        String taskLog = etTaskLog.getText().toString().trim();
        if (TextUtils.isEmpty(taskLog)) {
            TZToastTool.essential("请输入执行日志");
            isEnable = false;
        }
        return isEnable;
    }

    /**
     * 显示提交等待框
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("正在提交中...请耐心等待");
        // Not cancelable, so the user waits for the handler's reply or for onDestroy to close it.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 关闭提交等待框
     */
    public static void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * 初始化Intent
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are read once. A missing taskType falls back to 0, and the rest of the
            // screen reads `task` without checking it.
            task = (DJZRTaskInfo) intent.getSerializableExtra("task");
            taskType = intent.getIntExtra("taskType", 0);
        }
    }

    /**
     * 初始化Title
     */
    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvList = (TextView) findViewById(R.id.tvRight);
        tvTitle.setText(R.string.tv_tasksDetails_title);
        // Made invisible rather than gone, so it still takes its space in the title bar.
        tvList.setVisibility(View.INVISIBLE);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int rid = v.getId();
        switch (rid) {
            case R.id.btnSubmit:
                submitPlan();
                break;
            case R.id.tvMove:
                // The full list screen gets the task ID, the current filter and the whole count
                // object, so it can page past the first PAGESIZE rows.
                Intent intent = new Intent(this, DJZRPlanEvaluateListActivity.class);
                intent.putExtra("taskID", task.getTaskID());
                intent.putExtra("etID", etID);
                intent.putExtra("count", task.getEvaluateCount());
                startActivity(intent);
                break;
            case R.id.tvLeft:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 创建一个提交计划的线程
     *
     */
    private class SubmitPlan extends Thread {
        /**
         * Built on the main thread before start(), so the worker only reads data that is already
         * fixed.
         */
        private DJZRPlanSubmit taskSubmit;

        public SubmitPlan(DJZRPlanSubmit taskSubmit) {
            this.taskSubmit = taskSubmit;
        }

        @Override
        public void run() {
            webService.submitTaskPlan(taskSubmit);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the static dialog, so it does not outlive this screen if the activity ends during
        // a submit.
        closeDialog();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Called for each change the user makes; the first load comes from initView instead.
        estimateCheckedChanged(checkedId);
    }

    /**
     * 加载评论的ListView
     *
     * @param evaluations 评论列表
     */
    protected void loadEvaluations(List<DJZRPlanEvaluation> evaluations) {
        // Swaps the adapter's data for the new page rather than adding to it.
        mAdapter.setList(evaluations);

    }

    /**
     * 评论类型切换事件
     *
     * @param checkedId 点击了哪个按钮的ID
     */
    private void estimateCheckedChanged(int checkedId) {
        switch (checkedId) {
            case R.id.rbAll:
                System.err.println("你选择了全部");
                // etID values are the ESTI_TYPE_* constants, so the handler and the list screen
                // can read them as types.
                etID = ESTI_TYPE_ALL;
                break;
            case R.id.rbSelf:
                System.err.println("你选择了自评");
                etID = ESTI_TYPE_SELF;
                break;
            case R.id.rbDqdb:
                System.err.println("你选择了党群代表");
                etID = ESTI_TYPE_REPRESENTATIVE;
                break;
            case R.id.rbYbs:
                System.err.println("你选择了一把手");
                etID = ESTI_TYPE_LEADER;
                break;
            case R.id.rbTotal:
                System.err.println("你选择了总评");
                etID = ESTI_TYPE_GENERAL;
                break;

            // An unknown ID keeps the previous etID, but the fetch below still runs for it.
            default:
                break;
        }
        // Each switch starts a new thread with no cancelling; older replies are filtered out by
        // the arg2 check in the handler.
        new GetListEvaluation().start();
    }
}
