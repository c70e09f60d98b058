/*
 * Shows one task's details and lets the user rate it with stars and write an evaluation. init
 * reads taskID and state from the intent and starts a background getTaskInfo call on a
 * DJZRWebService built with this activity's handler. The handler's HANDLER_GET_EVALUATE_INFO
 * branch builds a DJZRTaskInfo and calls initContent to fill the views. submitEvaluate checks the
 * score and text, then sends a DJZREvaluationSubmit on a new thread and shows a dialog that cannot
 * be cancelled. The HANDLER_SUBMIT_EVALUATE branch closes that dialog, shows a toast, and on
 * success returns to the task list; the star listener, the check and the submit all share
 * subScore.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CameraListener2;
import com.taltator.mqedt.control.DJZRWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.DJZREvaluationSubmit;
import com.taltator.mqedt.model.DJZRTaskInfo;
import com.taltator.mqedt.model.PhotoBox;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.widget.NoSignLineEditText;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 任务评价详情界面
 */
public class DJZREvaluateDetailActivity extends ICCActivity implements View.OnClickListener {

    /**
     * Set again from Launcher.getNowUser on each onResume; submitEvaluate reads its user ID.
     */
    private User user;
    /**
     * Comes from the intent extras and defaults to 0; it is sent with getTaskInfo together with
     * state.
     */
    private int taskID;
    private int state;
    private TextView tvNoPhoto;
    private NoSignLineEditText etTaskName;
    private NoSignLineEditText etTaskDemand;
    private NoSignLineEditText etTaskLog;
    private TextView tvTaskLog;
    private TextView accContent;
    private NoSignLineEditText etEvaluateContent;
    private TextView btnSubmit;
    private ImageView ivPhoto1;
    private ImageView ivPhoto2;
    private ImageView ivPhoto3;
    private ImageView ivPhoto4;
    /**
     * Gets each PhotoBox that initContent fills with a photo path; it is only ever added to.
     */
    private List<PhotoBox> photoBoxs = new ArrayList<>();
    private DJZRTaskInfo task;
    private DJZRWebService webService;
    /**
     * Static, so every instance shares it; closeDialog dismisses it and sets it back to null.
     */
    private static AlertDialog alertDialog; // 正在提交对话框
    private PhotoBox pb1;
    private PhotoBox pb2;
    private PhotoBox pb3;
    private PhotoBox pb4;
    /**
     * Number of star views set up in initView, and also the starting score.
     */
    private static final  int bestScore = 5;//最高评分
    /**
     * Current star score, from 0 to bestScore; 0 makes isEnable reject the submit.
     */
    int subScore;
    LinearLayout llFile;
    LinearLayout evalActScoreLayout;
    private TextView etProcessUsername;
    private TextView etProcessTime;

    public static final int HANDLER_GET_EVALUATE_INFO = 0;
    public static final int HANDLER_SUBMIT_EVALUATE = 1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Error text shown unless a branch below replaces it.
            String info = "网络异常！请稍后重试";
            switch (msg.what) {
                case HANDLER_GET_EVALUATE_INFO:
                    switch (msg.arg1) {
                        // arg1 == 1 marks a good reply, with the task JSON in obj; any other value
                        // only shows the error toast.
                        case 1:
                            JSONObject json = (JSONObject)msg.obj;
                            task = new DJZRTaskInfo(json);
                            initContent();
                            break;
                        default:
                            TZToastTool.essential(info);
                            break;
                    }
                    break;
                // The dialog is closed whether or not the submit worked. Only arg1 == 1 replaces
                // the default network-error text and goes back to the task list.
                case HANDLER_SUBMIT_EVALUATE:
                    closeDialog();
                    switch (msg.arg1) {
                        case 1:
                            info = "提交成功！";
                            break;
                        default:
                            break;
                    }
                    TZToastTool.essential(info);
                    if (msg.arg1 != 1) {
                        break;
                    }
                    // Only reached on success: opens the evaluate task list with its title
                    // resource and closes this screen.
                    Intent intent = new Intent(DJZREvaluateDetailActivity.this, DJZRTaskListActivity.class);
                    intent.putExtra("actNameID", R.string.djzr_grid_evaluate_task);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_djzr_evaluate_detail);
        init();
    }
    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
        System.runFinalization();
        user = Launcher.getNowUser();
    }

    /**
     * initIntent must run before the background task starts, because that task reads taskID and
     * state.
     */
    private void init() {
        findViewById(R.id.layoutProcessTime).setVisibility(View.GONE);
        webService = new DJZRWebService(handler);
        initIntent();
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                webService.getTaskInfo(
                        HANDLER_GET_EVALUATE_INFO,
                        taskID,
                        3,
                        state);
            }
        });
        initTitle();
        initView();
    }

    private void initView() {
        etProcessUsername = (TextView) findViewById(R.id.etProcessUsername);
        etProcessTime = (TextView) findViewById(R.id.etProcessTime);
        tvNoPhoto = (TextView) findViewById(R.id.tvNoPhoto);
        etTaskName = (NoSignLineEditText) findViewById(R.id.etTaskName);
        etTaskDemand = (NoSignLineEditText) findViewById(R.id.etTaskDemand);
        etTaskLog = (NoSignLineEditText) findViewById(R.id.etTaskLog);
        etEvaluateContent = (NoSignLineEditText) findViewById(R.id.etEvaluateTitle);
        tvTaskLog = (TextView) findViewById(R.id.tvTaskLog);
        accContent = (TextView) findViewById(R.id.accContent) ;
        ivPhoto1 = (ImageView) findViewById(R.id.ivPhoto1);
        ivPhoto2 = (ImageView) findViewById(R.id.ivPhoto2);
        ivPhoto3 = (ImageView) findViewById(R.id.ivPhoto3);
        ivPhoto4 = (ImageView) findViewById(R.id.ivPhoto4);
        ImageView ivDel1 = (ImageView) findViewById(R.id.ivDel1);
        ImageView ivDel2 = (ImageView) findViewById(R.id.ivDel2);
        ImageView ivDel3 = (ImageView) findViewById(R.id.ivDel3);
        ImageView ivDel4 = (ImageView) findViewById(R.id.ivDel4);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        evalActScoreLayout = (LinearLayout)findViewById(R.id.activity_eval_act_score);
        llFile = (LinearLayout)findViewById(R.id.indFile);


        etTaskName.setEnabled(false);
        etTaskDemand.setEnabled(false);
        etTaskLog.setEnabled(false);

        pb1 = new PhotoBox(this, ivPhoto1, ivDel1);
        pb2 = new PhotoBox(this, ivPhoto2, ivDel2);
        pb3 = new PhotoBox(this, ivPhoto3, ivDel3);
        pb4 = new PhotoBox(this, ivPhoto4, ivDel4);

        ivPhoto1.setVisibility(View.GONE);
        ivPhoto2.setVisibility(View.GONE);
        ivPhoto3.setVisibility(View.GONE);
        ivPhoto4.setVisibility(View.GONE);

        // All stars start checked and subScore is 5, so a user who taps no star submits the top
        // score. The loop needs at least bestScore ImageView children in the layout.
        subScore = bestScore;//提供默认分数
        for (int i = 0; i<bestScore; i++) {
            ImageView ivStar = (ImageView) evalActScoreLayout.getChildAt(i);
            ivStar.setImageResource(R.drawable.star_checked);
            ivStar.setOnClickListener(new MyStarOnClick());
        }

        btnSubmit.setOnClickListener(this);
    }

    private void initContent() {
        // Puts the user name in bold, then five non-breaking spaces, then getRtName; Html.fromHtml
        // renders the markup.
        String username = "<b>" + task.getUserName() + "</b>" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + task.getRtName();
        etProcessUsername.setText(Html.fromHtml(username));
        etProcessTime.setText(task.getProcessTime());
        etTaskName.setText(task.getTaskName());
        etTaskDemand.setText(task.getTaskContent());
        //判断任务是不是述职评议
        if(task.getTaskType().equals("述职评议")){
            llFile.setVisibility(View.VISIBLE);
            //隐藏执行日志
            etTaskLog.setVisibility(View.GONE);
            etTaskLog.setVisibility(View.GONE);
            tvTaskLog.setVisibility(View.GONE);
            // The file name is trimmed and underlined; url is captured as a final local so the
            // click listener can pass it to VisitActivity.
            accContent.setText(task.getFileName().trim());
            accContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);    //下划线
            accContent.getPaint().setAntiAlias(true);
            final String url = task.getUrl();
            accContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DJZREvaluateDetailActivity.this, VisitActivity.class);
                    intent.putExtra("title","述职评议");
                    intent.putExtra("from","Briefing");
                    intent.putExtra("URL", url);
                    startActivity(intent);
                }
            });

        }else{
            etTaskLog.setText(task.getProcessContent());

            // With no paths the photo table is hidden and the no-photo text shown; with 1 or 2
            // paths only the view halfTable is hidden.
            int length = task.getPhotoPaths().size();
            //图片的显示
            if (length == 0) {
                findViewById(R.id.tablePhoto).setVisibility(View.GONE);
                tvNoPhoto.setVisibility(View.VISIBLE);
            } else if(length < 3){
                findViewById(R.id.halfTable).setVisibility(View.GONE);
            }
            PhotoBox pb = null;
            ImageView ivPhoto = null;
            // Only four boxes exist. For example, with 5 paths, indices 0 to 3 fill pb1 to pb4,
            // and index 4 hits default, which shows tvNoPhoto and skips that path.
            for (int i = 0; i< length; i++) {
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
                pb.onlyRead();
                ivPhoto.setVisibility(View.VISIBLE);
                // Each photo gets its own index and box, so a tap opens the matching image.
                ivPhoto.setOnClickListener(new CameraListener2(this, i, pb));
                photoBoxs.add(pb);
            }
        }
        //评价内容
        if (task.getTaskState() == 5) {
            etEvaluateContent.setText(task.getEvaluationContent());
            etEvaluateContent.setEnabled(false);
            btnSubmit.setVisibility(View.GONE);

            int score = task.getScore();
            //显示评分
            for (int i = 0; i < evalActScoreLayout.getChildCount(); i++) {
                ImageView ivStar = (ImageView) evalActScoreLayout.getChildAt(i);
                ivStar.setOnClickListener(null);
                if (i < score) {
                    ivStar.setImageResource(R.drawable.star_checked);
                } else {
                    ivStar.setImageResource(R.drawable.star_default);
                }
            }
        }

    }

    public void submitEvaluate() {
        // Stops if the check fails, or if the task reply has not arrived yet and task is still
        // null.
        if (!isEnable() || task == null) {
            return;
        }
        int userID = user.getUserID();
        int taskID = task.getTaskID();
        String evaluationContent = etEvaluateContent.getText().toString();
        // subScore is copied here, so star taps after this point do not change what is sent.
        final DJZREvaluationSubmit taskSubmit = new DJZREvaluationSubmit(userID, taskID, evaluationContent, subScore);

        // The network call runs off the main thread; its result comes back through the
        // HANDLER_SUBMIT_EVALUATE branch.
        new Thread(){
            @Override
            public void run() {
                webService.submitTaskEvaluation(taskSubmit);
            }
        }.start();


        // The dialog cannot be cancelled, so it stays up until the handler branch or onDestroy
        // closes it.
        showDialog();
    }

    /**
     * Checks the score before the text, so at most one toast appears; text made only of spaces
     * counts as empty after trim.
     */
    private boolean isEnable() {
        boolean result = false;
        String etStr= etEvaluateContent.getText().toString().trim(); // 评价内容
        if (subScore ==0){
            TZToastTool.essential("请评价分数");
        }else{
            if (TextUtils.isEmpty(etStr)) {
                TZToastTool.essential("请填写评价内容");
            } else {
                result = true;
            }
        }

        return result;
    }

    private void showDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this); // 显示请稍等对话框
        dialog.setMessage("正在提交中...请耐心等待");
        dialog.setCancelable(false);
        alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Does nothing when no dialog is open, so the handler and onDestroy can both call it.
     */
    public static void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Missing extras leave taskID and state at 0.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            taskID =  intent.getIntExtra("taskID", 0);
            state =  intent.getIntExtra("state", 0);
        }
    }

    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvList = (TextView) findViewById(R.id.tvRight);
        // 初始化表头
        tvTitle.setText(R.string.tv_evaluationDetails_title);
        tvList.setVisibility(View.INVISIBLE);
        // The left title view closes the screen through the shared onClick.
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int rid = v.getId();
        switch (rid) {
            case R.id.tvLeft:
                finish();
                break;
            case R.id.btnSubmit:
                submitEvaluate();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the score from the star's tag, and lowers it by one when the star matching the current
     * score is tapped again.
     */
    class MyStarOnClick implements View.OnClickListener{


        @Override
        public void onClick(final View view) {
            // Clears every star first, so only the stars for the new score are checked again
            // below.
            for (int i = 0; i<evalActScoreLayout.getChildCount(); i++){
                (( ImageView)evalActScoreLayout.getChildAt(i)).setImageResource(R.drawable.star_default);

            }

            ImageView ivStar =  (ImageView)view;
            // Each star's tag must be its index from 0 as a numeric string, or parseInt throws.
            String strTag = (String)ivStar.getTag();
            int tag = Integer.parseInt(strTag) +1;//星星序号从0开始，加一即为所点分数
            // Example: with subScore 3, tapping tag "3" gives 4, so stars 0 to 3 are checked and
            // the score is 4. Tapping tag "2" gives 3, which equals the score, so it drops to 2
            // and stars 0 and 1 are checked. Tapping the first star at score 1 gives 0, which
            // leaves all stars clear.
            if(subScore != tag){
                for(int i = 0; i< tag; i++){
                    ImageView ivCheck = ( ImageView)evalActScoreLayout.getChildAt(i);
                    ivCheck.setImageResource(R.drawable.star_checked);
                }
                subScore = tag ; //记录分数
            }else {
                tag = tag -1;
                for(int i = 0; i< tag; i++){
                    ImageView ivCheck = ( ImageView)evalActScoreLayout.getChildAt(i);
                    ivCheck.setImageResource(R.drawable.star_checked);
                }
                subScore = tag ; //记录分数
            }


        }
    }
    @Override
    protected void onDestroy() {
        // Dismisses any open submit dialog before the activity is destroyed.
        closeDialog();
        super.onDestroy();
    }

}
