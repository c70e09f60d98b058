/*
 * Shows one task passed in the launching intent and lets the current user apply for it, cancel,
 * finish it or leave. init reads the intent into the static task, index and flag, binds the task's
 * fields and photos, and calls setShowOrHidden. That method picks the visible action buttons from
 * the apply state and task status, then writes the task back into the list fragment chosen by
 * flag. Button clicks open dialogs that start background threads. Later updates come in through
 * the static setters, whose view changes are skipped once onDestroy has cleared the views.
 */
package com.taltator.mqedt.loverelay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.taltator.mqedt.model.LoveTask;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.DialogUtil;

import java.util.List;

/**
 * Screen state lives in static fields so the static setters below can update it without an
 * instance. They refer to the task and views of the most recently created instance; the views
 * are cleared when that instance is destroyed.
 */
public class TasksDetailActivity extends Activity implements View.OnClickListener {

    private static LoveTask task;// 当前任务
    /**
     * Current user captured in init; immediatelyApplyClick checks its authentication flag before
     * allowing an application.
     */
    private User user;
    private static int index = 0;// 任务在列表中的位置
    /**
     * Chooses which list receives the updated task in setShowOrHidden: 0 sends it to
     * TasksAllFragment2, any other value to TasksMyselfFragment2; read from the intent with
     * default 0.
     */
    private static int flag;

    /**
     * These views are static so setShowOrHidden and setCurrentPeople can reach them without an
     * instance; init assigns them and onDestroy nulls them.
     */
    private static TextView immediatelyApply;
    private static TextView cancelApply;
    private static TextView overApply;
    private static TextView auditApply;
    private static TextView sendedApply;
    private static TextView backApply;
    private static TextView currentPeople;
    private static TableRow tr_address;
    private static TableRow tr_phone;
    private static TableRow tr_contacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tasks_detail2_3);

        init();
    }

    @Override
    protected void onDestroy() {
        // Clears the static views only when they still belong to this instance; if a newer detail
        // screen has since run init, its views stay set so the static setters keep working for it.
        if (currentPeople == this.findViewById(R.id.tv_current_people)) {
            immediatelyApply = null;
            cancelApply = null;
            overApply = null;
            auditApply = null;
            sendedApply = null;
            backApply = null;
            currentPeople = null;
            tr_address = null;
            tr_phone = null;
            tr_contacts = null;
        }
        super.onDestroy();
    }


    private void initIntent() {
        Intent intent = this.getIntent();
        // Missing extras give a null task, which skips all field binding below, and index 0 and
        // flag 0.
        task = (LoveTask) intent.getSerializableExtra("task");
        index = intent.getIntExtra("index", 0);
        flag = intent.getIntExtra("flag", 0);
    }

    @SuppressLint("SimpleDateFormat")
    private void init() {
        // Must run first, because everything below reads the static task, index and flag it sets.
        initIntent();
        user = Launcher.getNowUser();
        TextView taskNO = (TextView) this.findViewById(R.id.tv_tasksNO);
        TextView taskType = (TextView) this.findViewById(R.id.tv_tasksType);
        TextView taskStartDate = (TextView) this.findViewById(R.id.tvStartDate);
        TextView taskEndDate = (TextView) this.findViewById(R.id.tvEndDate);
        TextView requirePeople = (TextView) this.findViewById(R.id.tv_require_people);
        currentPeople = (TextView) this.findViewById(R.id.tv_current_people);
        TextView presentStatus = (TextView) this.findViewById(R.id.tv_present_status);
        TextView taskCotent2 = (TextView) this.findViewById(R.id.tvContent);
        TextView tvRegion2 = (TextView) this.findViewById(R.id.tvRegion);
        TextView tvStatuName2 = (TextView) this.findViewById(R.id.tvStatuName);
        TextView scoreBonusPoint = (TextView) this.findViewById(R.id.tv_score_bonusPoint);
        TextView address = (TextView) this.findViewById(R.id.tv_address);
        TextView phone = (TextView) this.findViewById(R.id.tv_phone);
        TextView contacts = (TextView) this.findViewById(R.id.tv_contacts);
        immediatelyApply = (TextView) this.findViewById(R.id.tv_immediately_apply);
        cancelApply = (TextView) this.findViewById(R.id.tv_cancel_apply);
        overApply = (TextView) this.findViewById(R.id.tv_over_apply);
        auditApply = (TextView) this.findViewById(R.id.tv_audit_apply);
        sendedApply = (TextView) this.findViewById(R.id.tv_sended_apply);
        backApply = (TextView) this.findViewById(R.id.tv_back_apply);
        tr_address = (TableRow) this.findViewById(R.id.tr_address);
        tr_phone = (TableRow) this.findViewById(R.id.tr_phone);
        tr_contacts = (TableRow) this.findViewById(R.id.tr_contacts);
        LinearLayout photoLayout = (LinearLayout) findViewById(R.id.svContent);
        ImageView ivAddLeft = (ImageView) findViewById(R.id.ivLoverelayPhotoLeft);
        ImageView ivAddMiddle = (ImageView) findViewById(R.id.ivLoverelayPhotoMiddle);
        ImageView ivAddRight = (ImageView) findViewById(R.id.ivLoverelayPhotoRight);
        // With the background removed and FIT_XY scaling, each loaded photo is stretched to fill
        // its slot with nothing drawn behind it.
        ivAddLeft.setBackground(null);
        ivAddMiddle.setBackground(null);
        ivAddRight.setBackground(null);
        ivAddLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        ivAddMiddle.setScaleType(ImageView.ScaleType.FIT_XY);
        ivAddRight.setScaleType(ImageView.ScaleType.FIT_XY);

        if (task != null) {
            taskNO.setText(String.valueOf(task.getTaskNO()));
            taskType.setText(task.getTaskType().getTaskTypeName());
            taskStartDate.setText(task.getStartDateTime());
            taskEndDate.setText(task.getEndDateTime());
            // e.g. a task needing 5 people shows "5人"; the current count uses the same format
            // through concat.
            requirePeople.setText(String.format("%d人", task.getRequirePeople()));
            currentPeople.setText(String.valueOf(task.getCurrentPeople()).concat("人"));
            presentStatus.setText(task.getTaskStatus().getStateName());
            scoreBonusPoint.setText(String.format("%d", task.getScoreBonusPoint()));
            phone.setText(task.getPhone());
            contacts.setText(task.getContacts());
            address.setText(task.getAddress());

            taskCotent2.setText(task.getContent());
            tvRegion2.setText(task.getRegion().getRegionName());
            tvStatuName2.setText(task.getTaskStatus().getStateName());
            // Runs before the photo check, so buttons and contact rows are set even when the photo
            // strip is then hidden.
            setShowOrHidden(task.getIsApply(), task.getTaskStatus().getStatusID());
            int photoNum = task.getPhotoPaths().size();
            // A first path equal to the literal text "null" marks a task without photos and hides
            // the whole photo strip.
            if (task.getPhotoPaths().get(0).equals("null")) {
                photoLayout.setVisibility(View.GONE);
            } else {
                // With no break statements the cases fall through: 3 paths fill right, middle and
                // left, 2 fill middle and left, 1 fills only left, and any other count loads
                // nothing. Each URL is the picture base URL followed by the stored path.
                switch (photoNum) {
                    case 3:
                        Glide.with(this).load(WebService.getPicUrl() + task.getPhotoPaths().get(2)).into(ivAddRight);
                    case 2:
                        Glide.with(this).load(WebService.getPicUrl() + task.getPhotoPaths().get(1)).into(ivAddMiddle);
                    case 1:
                        Glide.with(this).load(WebService.getPicUrl() + task.getPhotoPaths().get(0)).into(ivAddLeft);
                }
            }
        }
        // The audit and sent buttons get no listener, so they only display state.
        immediatelyApply.setOnClickListener(this);
        cancelApply.setOnClickListener(this);
        overApply.setOnClickListener(this);
        backApply.setOnClickListener(this);

        TextView tvBack = (TextView) this.findViewById(R.id.tvBack);
        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setText("任务详情");
        tvBack.setOnClickListener(this);


    }

    /**
     * 当前人数
     */
    public static void setCurrentPeople(int num){
        // Returns without effect before any init or after onDestroy has cleared the views;
        // otherwise e.g. num 5 shows "5人".
        if (currentPeople == null) {
            return;
        }
        currentPeople.setText(String.valueOf(num).concat("人"));
    }

    /**
     * 详细地址，电话，联系人是否显示
     *
     * @param isApply 是否已报名
     */
    public static void setShowOrHidden(int isApply, int taskStatusID) {

        // View changes run only while a detail screen's views are set; the task update and list
        // write-back at the end run either way. Contact rows show for any nonzero isApply and hide
        // for 0.
        if (tr_address != null) {
        // 详细地址，电话，联系人是否显示
        if (isApply != 0) {
            tr_address.setVisibility(View.VISIBLE);
            tr_phone.setVisibility(View.VISIBLE);
            tr_contacts.setVisibility(View.VISIBLE);
        } else {
            tr_address.setVisibility(View.GONE);
            tr_phone.setVisibility(View.GONE);
            tr_contacts.setVisibility(View.GONE);
        }
        // Branches are tested in order, so isApply 2 or 3 wins over any status. E.g. isApply 1
        // with status 2 falls past six branches and shows only the finish button. A pair matching
        // no branch, such as isApply 0 with status 7, leaves every button as it was.
        if (2 == isApply) {
            immediatelyApply.setVisibility(View.GONE);
            cancelApply.setVisibility(View.GONE);
            overApply.setVisibility(View.GONE);
            auditApply.setVisibility(View.VISIBLE);
            sendedApply.setVisibility(View.GONE);
            backApply.setVisibility(View.GONE);
        } else if (3 == isApply) {
            immediatelyApply.setVisibility(View.GONE);
            cancelApply.setVisibility(View.GONE);
            overApply.setVisibility(View.GONE);
            auditApply.setVisibility(View.GONE);
            sendedApply.setVisibility(View.VISIBLE);
            backApply.setVisibility(View.GONE);
        } else if (4 == taskStatusID || 5 == taskStatusID || 6 == taskStatusID) {
            immediatelyApply.setVisibility(View.GONE);
            cancelApply.setVisibility(View.GONE);
            overApply.setVisibility(View.GONE);
            auditApply.setVisibility(View.GONE);
            sendedApply.setVisibility(View.GONE);
            backApply.setVisibility(View.VISIBLE);
        } else if (isApply == 0 && 1 == taskStatusID) {
            immediatelyApply.setVisibility(View.VISIBLE);
            cancelApply.setVisibility(View.GONE);
            overApply.setVisibility(View.GONE);
            auditApply.setVisibility(View.GONE);
            sendedApply.setVisibility(View.GONE);
            backApply.setVisibility(View.GONE);
        } else if (isApply == 0 && (2 == taskStatusID || 3 == taskStatusID)) {
            immediatelyApply.setVisibility(View.GONE);
            cancelApply.setVisibility(View.GONE);
            overApply.setVisibility(View.GONE);
            auditApply.setVisibility(View.GONE);
            sendedApply.setVisibility(View.GONE);
            backApply.setVisibility(View.VISIBLE);
        } else if (1 == isApply && 1 == taskStatusID) {
            immediatelyApply.setVisibility(View.GONE);
            cancelApply.setVisibility(View.VISIBLE);
            overApply.setVisibility(View.VISIBLE);
            auditApply.setVisibility(View.GONE);
            sendedApply.setVisibility(View.GONE);
            backApply.setVisibility(View.GONE);
        }else if (1 == isApply && 2 == taskStatusID){
            immediatelyApply.setVisibility(View.GONE);
            cancelApply.setVisibility(View.GONE);
            overApply.setVisibility(View.VISIBLE);
            auditApply.setVisibility(View.GONE);
            sendedApply.setVisibility(View.GONE);
            backApply.setVisibility(View.GONE);
        }else if (1 == isApply && 3 == taskStatusID){
            immediatelyApply.setVisibility(View.GONE);
            cancelApply.setVisibility(View.GONE);
            overApply.setVisibility(View.GONE);
            auditApply.setVisibility(View.VISIBLE);
            sendedApply.setVisibility(View.GONE);
            backApply.setVisibility(View.GONE);
        }
        }
        // Stores the new apply state on the shared task and puts it at index in the chosen list,
        // so the list reflects the change when shown again.
        task.setIsApply(isApply);
        if (flag == 0) {
            TasksAllFragment2.setTask(index, task);
        }
        else {
            TasksMyselfFragment2.setTask(index, task);
        }


    }

    @Override
    public void onClick(View v) {
        // Both the title-bar back text and the back button lead to backClick.
        switch (v.getId()) {
            case R.id.tvBack:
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
            case R.id.tv_back_apply:
                backClick();
                break;
        }
    }

    /**
     * 立即报名
     */
    public void immediatelyApplyClick() {
        // Called before the authentication check, so it runs even when the dialog below stops the
        // application.
        TaskWebService.create(this);
        // An authentication flag of 0 only shows an informational dialog; no request is sent.
        if (user.getIsAuthentication() == 0) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("温馨提示");
            alertDialog.setMessage("账户未实名认证无法报名\n 请先进行账户实名认证！");
            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        } else {
            DialogUtil.showDialog(this, "处理中，请稍后...");
            // Passes the task's current isApply, which is 0 whenever setShowOrHidden shows this
            // button. cancelApplyClick starts the same thread type, and its button is shown only
            // for isApply 1.
            new ApplyTaskThread(task.getTaskID(), task.getIsApply(), Launcher.getNowUser().getUserID(), index, 0).start();
        }
    }

    /**
     * 取消报名
     */
    public void cancelApplyClick() {
        // Nothing is sent unless the user confirms; the positive button shows the progress dialog
        // and then starts the thread with the task's current apply state.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage("是否取消报名？");
        alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtil.showDialog(TasksDetailActivity.this, "处理中，请稍后...");
                TaskWebService.create(TasksDetailActivity.this);
                new ApplyTaskThread(task.getTaskID(), task.getIsApply(), Launcher.getNowUser().getUserID(), index, 0).start();
            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * 完成此项任务
     */
    private void overApplyClick() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage("确定要做完吗");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtil.showDialog(TasksDetailActivity.this, "处理中，请稍后...");
                TaskWebService.create(TasksDetailActivity.this);
                // Only the task and user IDs are passed; unlike the apply and cancel paths, no
                // list index goes with the request.
                new FinishTaskThread(task.getTaskID(), Launcher.getNowUser().getUserID()).start();
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    public void backClick() {
        // Starts the task list screen; this activity is not finished here.
        Intent intent = new Intent(this, TasksActivity.class);
        startActivity(intent);
    }

    /**
     * Writes the user names, each followed by a space, into the given view, e.g. names A and B
     * give "A B ". A null or empty list shows "暂无". The static fields are not touched.
     */
    public static void setUserList(List<User> userList, TextView apply) {
        if (userList != null) {
            if (userList.size() != 0) {
                String population = "";
                for (User user : userList) {
                    population = population + user.getUserName() + " ";
                }
                apply.setText(population);
            } else {
                apply.setText("暂无");
            }
        } else {
            apply.setText("暂无");
        }
    }

}
