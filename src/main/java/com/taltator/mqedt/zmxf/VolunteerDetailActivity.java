/*
 * Shows one volunteer task's details and lets the signed-in user apply, cancel, start or end it,
 * with a paged comment list and a like counter. Each network call runs on a short-lived background
 * thread through mZMXFWebService, which is built around the `handler` field. Results come back as
 * Messages: `what` picks a handleX method on the UI thread and arg1 signals success. handleDetail
 * stores isApply, taskStatusID and isSigned, and these fields decide both the apply button's label
 * (setViewHandler) and what tapping it does (setShowOrHidden). Check-in happens in
 * VolunteerSignActivity, and onActivityResult turns its result into a label change and possibly a
 * broadcast that starts the location service.
 */
package com.taltator.mqedt.zmxf;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.Share;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.PioneerService;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.databinding.ActivityVolunteerDetailBinding;
import com.taltator.mqedt.model.ICCServer;
import com.taltator.mqedt.model.LoveTask;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.util.UnitConverter;
import com.taltator.mqedt.view.CircleActAlbulmPreviewActivity;
import com.taltator.mqedt.widget.StickyLayout;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements five listener interfaces. ZMXFHandler.Listener supplies getTaskDetail and cleanData.
 * Both the swipe layout and the XListView call the single onRefresh, and StickyLayout asks
 * giveUpTouchEvent and getIsRefresh whether to let the list scroll or allow swipe-to-refresh.
 */
public class VolunteerDetailActivity extends ICCActivity implements View.OnClickListener,ZMXFHandler.Listener,XListView.IXListViewListener,StickyLayout.OnGiveUpTouchEventListener,SwipeRefreshLayout.OnRefreshListener {
    /**
     * Message `what` codes and sign-result statuses live in separate spaces, so VOLUNTEER_DETAIL
     * and SIGN_SUCCESS can share the value 1 without clashing.
     */
    private final static int VOLUNTEER_DETAIL = 1;
    private final static int SIGN_SUCCESS = 1;
    private final static int ALREADY_SIGN = -1;
    private final static int ACTIVITY_ALREADY_END=-2;
    /**
     * Comment page size. setData compares each received page against it to decide whether
     * load-more stays enabled.
     */
    private final static int TAKE_NUMBER=10;
    /**
     * Request code for VolunteerSignActivity; onActivityResult ignores any other code.
     */
    private final static int REQUEST=10;
    // 发表评论
    private final static int SUBMIT_COMMENT = 2;
    // 志愿者评论列表
    private final static int GET_COMMENT_LIST = 3;
    // 获取点击数
    private final static int GET_CLICK_COUNT = 4;
    /**
     * Base of the share link; onClick appends taskID directly with %s%d, so a task ID of 42 gives
     * this base followed immediately by 42.
     */
    private static final String shareUrl = ICCServer.local("http://203.0.113.10:8084/BeautifulPioneer/BeautifulPioneer_web/");
    private ActivityVolunteerDetailBinding binding;
    private ZMXFWebService mZMXFWebService;
    private LoveTask task;
    /**
     * The code treats 0 as not applied, 1 as applied and 2 as under review, as set by handleDetail
     * from the server's IsApply.
     */
    private int isApply;
    /**
     * Server task state, 1 to 6. setViewHandler maps it to a label and setShowOrHidden to an
     * action.
     */
    private int taskStatusID;
    private TextView taskType;
    private TextView tvCommentCount;
    private TextView tvClickCount;
    private TextView tvApply;
    private LinearLayout llApply;
    private TableRow trAddress;
    private TableRow trPhone;
    private TableRow trContacts;
    private Handler mOpenKeyboardHandler;
    private StickyLayout mStickyLayout;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Taken from the launching intent (0 if absent) and sent with every request and broadcast for
     * this screen.
     */
    private int taskID;
    private PopupWindow mPopupWindow;
    private XListView mXListView;
    View popupWindow;
    /**
     * Same list object the adapter was built with; setData mutates it in place so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<VolunteerComment> volunteerComments;
    private TZCommonAdapter volunteerCommListAdapter;
    private String commentContent;
    private EditText etCommentContent;
    /**
     * Built once in initIntent and reused for every start-service broadcast, carrying this task's
     * ID.
     */
    private Intent startLocIntent ;
    /**
     * Server's IsSigned flag; 1 makes setViewHandler show the end-activity label even when the
     * location service is not running.
     */
    private int isSigned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_detail);
        // The binding call inflates the layout again and replaces the content, so every view found
        // afterwards, and those driven through binding, belong to this second hierarchy.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_volunteer_detail);
        init();
    }

    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvRight = (TextView) findViewById(R.id.tvRight);
        // The share icon goes on the right of tvRight, and its text is cleared so only the icon
        // shows.
        setDrawable(tvRight, ResourcesCompat.getDrawable(getResources(), R.drawable.ico_share, null));
        tvRight.setText("");
        tvTitle.setText("活动详情");
        tvRight.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    private void setDrawable(TextView textView, Drawable drawable) {
        // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
        // first, here 25x24 dp converted to pixels.
        drawable.setBounds(0, 0, UnitConverter.dip2px(25), UnitConverter.dip2px(24));
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    private void init() {
        // Order matters: initListView assigns swipeLayout before it is used below, initPopupWindow
        // creates the keyboard handler, and the web service must exist before getDetail and
        // onRefresh start threads.
        initTitle();
        initPopupWindow();
        initListView();
        mZMXFWebService = new ZMXFWebService(handler);
        taskType = (TextView) findViewById(R.id.tvTasksType);
        tvApply = (TextView) findViewById(R.id.tvApply);
        tvCommentCount = (TextView) findViewById(R.id.tvCommentCount);
        tvClickCount = (TextView) findViewById(R.id.tvClickCount);
        llApply = (LinearLayout) findViewById(R.id.llApply);
        LinearLayout llClick = (LinearLayout) findViewById(R.id.llClick);
        LinearLayout llComment = (LinearLayout) findViewById(R.id.llComment);
        trAddress = (TableRow) findViewById(R.id.tr_address);
        trPhone = (TableRow) findViewById(R.id.tr_phone);
        trContacts = (TableRow) findViewById(R.id.tr_contacts);
        // 设置监听器
        swipeLayout.setOnRefreshListener(this);
        // 设置下拉多少距离后触发刷新
        swipeLayout.setDistanceToTriggerSync(100);
        // 设置进度条颜色（会循环显示）
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.primary_dark));
        llApply.setOnClickListener(this);
        llComment.setOnClickListener(this);
        llClick.setOnClickListener(this);
        // taskID must be read from the intent before any request goes out.
        initIntent();
        getDetail();
        // onRefresh requests the detail again and loads the first comment page at offset 0.
        onRefresh();
    }

    /**
     * Does nothing for a null task. Otherwise it fills the bound fields, a fixed type label, the
     * like count as "(n)" and the photos.
     */
    private void initData(LoveTask task) {
        if (task != null) {
            binding.setTask(task);
            taskType.setText("先锋义工");
            tvClickCount.setText(String.format(Locale.CHINA, "(%d)", task.getClickCount()));
            initImage(task);
        }
    }

    private void initImage(LoveTask task) {
        final LinearLayout photoLayout = (LinearLayout) findViewById(R.id.llPhoto);
        ImageView ivAddLeft = (ImageView) findViewById(R.id.ivPhotoLeft);
        ImageView ivAddMiddle = (ImageView) findViewById(R.id.ivPhotoMiddle);
        ImageView ivAddRight = (ImageView) findViewById(R.id.ivPhotoRight);
        // Clearing the placeholder backgrounds and using FIT_XY makes each loaded image fill its
        // view exactly.
        ivAddLeft.setBackground(null);
        ivAddMiddle.setBackground(null);
        ivAddRight.setBackground(null);
        ivAddLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        ivAddMiddle.setScaleType(ImageView.ScaleType.FIT_XY);
        ivAddRight.setScaleType(ImageView.ScaleType.FIT_XY);
        int photoNum = task.getPhotoPaths().size();
        // A first path equal to the literal text "null" means the task has no photos, so the whole
        // photo row is hidden.
        if (task.getPhotoPaths().get(0).equals("null")) {
            photoLayout.setVisibility(View.GONE);
        } else {
            // Cases fall through deliberately: 3 photos fill right, middle and left, and 2 photos
            // fill middle then left. Any other count loads none.
            switch (photoNum) {
                case 3:
                    setPhoto(task, 2, ivAddRight);
                case 2:
                    setPhoto(task, 1, ivAddMiddle);
                case 1:
                    setPhoto(task, 0, ivAddLeft);
                    break;
                default:
                    break;
            }
        }
    }

    private void setPhoto(LoveTask task, int num, ImageView v) {
        // Full URL is the picture server base plus the stored relative path, captured for the
        // preview click below.
        final String url=WebService.getPicUrl() + task.getPhotoPaths().get(num);
        Glide.with(this).load(url).into(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VolunteerDetailActivity.this, CircleActAlbulmPreviewActivity.class);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                intent.putExtra("imageUrl", url);
                startActivity(intent);
                // Zero animation resources make the preview open with no transition.
                overridePendingTransition(0, 0);
            }
        });
    }

    private void initIntent() {
        // A missing extra yields 0, which is then sent to the server as the task ID.
        taskID = getIntent().getIntExtra("taskID", 0);
        startLocIntent = new Intent();
        startLocIntent.putExtra("taskID", taskID);
        // Custom broadcast action; the receiver that starts the location service reads taskID from
        // this intent.
        startLocIntent.setAction("BIND_START_PIONEER_SERVICE");
    }

    private void initListView() {
        // swipeLayout and mStickyLayout are assigned here, which is why init calls this before
        // configuring the swipe layout.
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mStickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
        mStickyLayout.setOnGiveUpTouchEventListener(this);
        mXListView = (XListView) findViewById(R.id.xList);
        volunteerComments = new ArrayList<>();
        mXListView.setAdapter(volunteerCommListAdapter = new TZCommonAdapter<VolunteerComment>
                (this, volunteerComments, R.layout.item_list3) {
            @Override
            public void convert(TZViewHolder holder, VolunteerComment volunteerComment, int position) {
                // Each row shows commenter name, formatted time, text and an 80x80 avatar from the
                // picture server, with a default image until it loads.
                holder.setText(R.id.name, volunteerComment.getUserName());
                holder.setText(R.id.time, volunteerComment.getCommentTimeTimeStr());
                holder.setText(R.id.content, volunteerComment.getContent());
                holder.setImage(R.id.ivCircleImage, WebService.getPicUrl() + volunteerComment.getUserHeader()
                        , R.drawable.ico_rank_picture, 80, 80);
            }
        });
        // Load-more stays off until setData receives a full page of TAKE_NUMBER comments.
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
    }

    /**
     * Decides the apply button's action from taskStatusID and isApply. State 1 applies or cancels.
     * State 2 starts or ends the activity only for users who applied. Any other state does
     * nothing.
     */
    public void setShowOrHidden() {
        if (1 == taskStatusID) {
            switch (isApply) {
                case 0:
                    immediatelyApplyClick();
                    break;
                case 1:
                    cancelApplyClick();
                    break;
                default:
                    break;
            }
        } else if (2 == taskStatusID) {
            switch (isApply) {
                case 0:
                    TZToastTool.essential("您未报名，无法开始");
                    break;
                case 1:
                    // The button's current label acts as the start/end state, so the exact strings
                    // set in setViewHandler and onActivityResult must match these comparisons.
                    if(tvApply.getText().toString().equals("结束活动")){
                        overApplyClick();
                    }else if (tvApply.getText().toString().equals("开始活动")) {
                        // Only one activity may run at a time, so a running location service
                        // blocks starting this one.
                        if (PioneerService.isServiceWork()) {
                            TZToastTool.essential("您当前正在参加义工活动，不能同时开始两个活动！");
                            return;
                        }

                        // The sign screen gets the task's coordinates and sign code, and its
                        // result returns through onActivityResult under REQUEST.
                        Intent intent = new Intent(this, VolunteerSignActivity.class);
                        intent.putExtra("taskID", taskID);
                        intent.putExtra("longitude", task.getLongitude());
                        intent.putExtra("latitude", task.getLatitude());
                        intent.putExtra("signCode", task.getSignCode());
                        intent.putExtra("taskName", task.getTasksName());
                        startActivityForResult(intent, REQUEST);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llApply:
                // Guests cannot apply or start; they only get a login prompt.
                if (Launcher.isGuest()) {
                    TZToastTool.essential("请先登录！");
                } else {
                    setShowOrHidden();
                }
                break;
            case R.id.llComment:
                showPopupWindow();
                break;
            case R.id.llClick:
                getClickCount();
                break;
            case R.id.tvLeft:
                finish();
                break;
            case R.id.tvRight:
                // task stays null until the first successful detail response, so sharing before
                // then does nothing.
                if (task!=null){
                    new Share().share(this,task.getTasksName(),
                            String.format("我在最美先锋报名参加了“%s”义工活动。", task.getTasksName()),"",
                            String.format("%s%d",shareUrl,taskID));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the comment popup: shows it anchored to the bottom of the root view and raises the
     * keyboard, or dismisses it if already open.
     */
    private void showPopupWindow() {
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation((View) findViewById(R.id.rlVolunteer), Gravity.BOTTOM, 0, 0);
            // Posting with delay 0 runs the keyboard toggle after the current click has finished,
            // once the popup is attached.
            openKeyboard(mOpenKeyboardHandler, 0);
        } else {
            mPopupWindow.dismiss();
        }
    }

    // 开启软键盘
    private void openKeyboard(Handler mHandler, int delay) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the current keyboard state rather than forcing it open.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, delay);
    }

    /**
     * Builds the comment popup. It is focusable so its EditText can take input and dismissable by
     * outside touches. INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the keyboard push it up.
     */
    private void initPopupWindowView() {
        popupWindow = View.inflate(this, R.layout.activity_volunteer_detail_comment, null);
        mPopupWindow = new PopupWindow(popupWindow);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.circleActCommentLayoutAnimation);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Created on the thread running onCreate, so keyboard runnables posted to it run on the UI
        // thread.
        mOpenKeyboardHandler = new Handler();
        etCommentContent = (EditText) popupWindow.findViewById(R.id.etCommentContent);
    }

    private void initPopupWindow() {
        initPopupWindowView();
        TextView tvClean = (TextView) popupWindow.findViewById(R.id.tvClean);
        TextView tvSubmit = (TextView) popupWindow.findViewById(R.id.tvCommentSubmit);
        tvClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the popup; the typed text stays for the next opening.
                mPopupWindow.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in a field because the background thread in submitComment reads it. Only
                // an empty string is rejected.
                commentContent = etCommentContent.getText().toString();
                if (commentContent.isEmpty()) {
                    TZToastTool.essential("请先填写评论内容再发表，谢谢！");
                } else {
                    // The progress dialog opened here is closed by handleSubmitComment whatever
                    // the outcome.
                    DialogUtil.showDialog(VolunteerDetailActivity.this, "评论提交中...请等待");
                    submitComment();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the sign screen with RESULT_OK are handled. Missing extras read as 0
        // and match no branch.
        if (requestCode == REQUEST && resultCode == RESULT_OK) {
            int status = data.getIntExtra("Status", 0);
            // A new check-in switches the button to end and always broadcasts the service start.
            // An earlier check-in does the same but starts the service only if it is not already
            // running.
            if (status == SIGN_SUCCESS) {
                tvApply.setText("结束活动");
                //发送广播启动服务
                sendBroadcast(startLocIntent);
            } else if (status == ALREADY_SIGN) {
                tvApply.setText("结束活动");
                if(!PioneerService.isServiceWork()){
                    sendBroadcast(startLocIntent);
                }
                TZToastTool.essential("已签到");
            } else if (status == ACTIVITY_ALREADY_END) {
                tvApply.setText("审核中");
                llApply.setEnabled(false);
            }
            // State is checked separately from Status; -1 overrides any label set above with under
            // review and a toast that the end time has passed.
            int state = data.getIntExtra("State", 0);
            if (state == -1) {
                tvApply.setText("审核中");
                llApply.setEnabled(false);
                TZToastTool.essential("活动结束时间已到");
            }

        }
    }

    /**
     * Address, phone and contact rows show for any nonzero isApply (applied or under review) and
     * hide for 0.
     */
    private void update(int isApply) {
        int i;
        if (isApply != 0) {
            i = View.VISIBLE;
        } else {
            i = View.GONE;
        }
        trAddress.setVisibility(i);
        trPhone.setVisibility(i);
        trContacts.setVisibility(i);
    }

    /**
     * Reached from setShowOrHidden when isApply is 0. Users whose real-name authentication flag is
     * 0 only see a notice; others get a progress dialog and an ApplyThread.
     */
    public void immediatelyApplyClick() {
        ZMXFWebService.create(this, VolunteerDetailActivity.this);
        if (Launcher.getNowUser().getIsAuthentication() == 0) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    VolunteerDetailActivity.this);
            alertDialog.setTitle("温馨提示");
            alertDialog.setMessage("账户未实名认证无法报名\n 请先进行账户实名认证！");
            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        } else {
            DialogUtil.showDialog(this, "数据加载中...请耐心等待");
            // Apply and cancel build ApplyThread with the same arguments; on the paths from
            // setShowOrHidden, isApply is 0 here and 1 in cancelApplyClickTask.
            ApplyThread thread = new ApplyThread(taskID, isApply, Launcher.getNowUser().getUserID());
            thread.start();
        }
    }

    /**
     * Asks for confirmation first; only the positive button shows progress and sends the cancel
     * request.
     */
    public void cancelApplyClick() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                VolunteerDetailActivity.this);
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage("是否取消报名？");
        alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DialogUtil.showDialog(VolunteerDetailActivity.this, "数据加载中...请耐心等待");
                cancelApplyClickTask();
            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    private void cancelApplyClickTask() {
        ZMXFWebService.create(this, VolunteerDetailActivity.this);
        ApplyThread thread = new ApplyThread(taskID, isApply, Launcher.getNowUser().getUserID());
        thread.start();
    }

    /**
     * ZMXFHandler.Listener callback that re-requests the task detail.
     */
    @Override
    public void getTaskDetail() {
        getDetail();
    }

    @Override
    public void cleanData() {
    }

    /**
     * After confirmation, the location service is stopped by broadcast and the finish request is
     * sent. The button switches to under review and is disabled at once, without waiting for the
     * server.
     */
    private void overApplyClick() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                VolunteerDetailActivity.this);
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage("是否要结束活动？");
        alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DialogUtil.showDialog(VolunteerDetailActivity.this, "数据加载中...请耐心等待");
                Intent stopLocIntent = new Intent();
                stopLocIntent.setAction("BIND_STOP_PIONEER_SERVICE");
                sendBroadcast(stopLocIntent);
                finishThread();
                tvApply.setText("审核中");
                llApply.setEnabled(false);
            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    private void finishThread() {
        ZMXFWebService.create(this, VolunteerDetailActivity.this);
        FinishThread thread = new FinishThread(taskID, Launcher.getNowUser().getUserID());
        thread.start();
    }

    /**
     * Sends the like request off the UI thread; the reply reaches handleClick via GET_CLICK_COUNT.
     */
    private void getClickCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mZMXFWebService.getVolunteerClickCount(GET_CLICK_COUNT, taskID, Launcher.getNowUser().getUserID());
            }
        }).start();
    }

    /**
     * Sends commentContent as it was when submit was tapped; the reply reaches
     * handleSubmitComment.
     */
    private void submitComment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mZMXFWebService.submitComment(SUBMIT_COMMENT, taskID, Launcher.getNowUser().getUserID(), commentContent);
            }
        }).start();
    }

    /**
     * Requests the task detail; the reply reaches handleDetail via VOLUNTEER_DETAIL.
     */
    private void getDetail() {
        new Thread(new Runnable() {
            public void run() {
                mZMXFWebService.getVolunteerDetail(VOLUNTEER_DETAIL, taskID, Launcher.getNowUser().getUserID());
            }
        }).start();
    }

    /**
     * Merges a page of comments. isRefresh 1 replaces the list and stamps the refresh time. Any
     * other value appends entries not already present by contains, so duplicates depend on
     * VolunteerComment's equals.
     */
    public void setData(List<VolunteerComment> list, int isRefresh) {
        if (isRefresh == 1) {
            volunteerComments.clear();
            volunteerComments.addAll(list);
            mXListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
        } else {
            for (VolunteerComment volunteerComment : list) {
                if (!volunteerComments.contains(volunteerComment)) {
                    volunteerComments.add(volunteerComment);
                }
            }
        }
        // A full page implies more may exist: 10 received enables load-more, 7 or 0 disables it.
        if (TAKE_NUMBER == list.size()) {
            mXListView.setPullLoadEnable(true);
        } else {
            mXListView.setPullLoadEnable(false);
        }
        volunteerCommListAdapter.notifyDataSetChanged();
    }

    private class GetVolunteerCommListNextThread extends Thread {
        @Override
        public void run() {
            // Offset is the number of comments already shown, e.g. 20 loaded asks for items 20 to
            // 29.
            mZMXFWebService.getVolunteerCommListNext(GET_COMMENT_LIST, taskID, volunteerComments.size(), TAKE_NUMBER);
        }
    }

    private class RefreshVolunteerCommListThread extends Thread {
        @Override
        public void run() {
            // Always restarts from offset 0 for a fresh first page.
            mZMXFWebService.getVolunteerCommListNext(GET_COMMENT_LIST, taskID, 0, TAKE_NUMBER);
        }
    }

    /**
     * Shared by the swipe layout, the XListView pull header and a successful comment; reloads both
     * the detail and the first comment page.
     */
    @Override
    public void onRefresh() {
        getDetail();
        new RefreshVolunteerCommListThread().start();
    }

    @Override
    public void onLoadMore() {
        new GetVolunteerCommListNextThread().start();
    }

    /**
     * Stops both header and footer indicators, since the response does not say which one started
     * it.
     */
    private void stopLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }

    /**
     * Sets the apply button label from task state and apply status. Combinations not listed leave
     * the label as it was, and nothing here re-enables llApply.
     */
    private void setViewHandler(int taskStatusID, int isApply) {
        // TaskState=1 且 IsApply = 0 我来报名
        if (1 == taskStatusID && isApply == 0) {
            tvApply.setText("我来报名");
        } else if (1 == taskStatusID && isApply == 1) {
            tvApply.setText("取消报名");
        } else if (2 == taskStatusID && isApply == 0) {
            tvApply.setText("开始活动");
        } else if (2 == taskStatusID && isApply == 1) {
            tvApply.setText("开始活动");
            // In state 2 and applied, the label becomes end if the server reports a check-in or
            // the running service belongs to this task. The start broadcast goes out only when no
            // service is running.
            if (isSigned==1||(PioneerService.isServiceWork()&&PioneerService.isTaskID(taskID))) {
                //如果当前为志愿者服务开启状态
                tvApply.setText("结束活动");
                //发送广播启动服务
                if(!PioneerService.isServiceWork()){
                    sendBroadcast(startLocIntent);
                }
            }
        }
        // TaskState=2 且 IsApply = 2 审核中
        else if (2 == taskStatusID && isApply == 2) {
            tvApply.setText("审核中");
            llApply.setEnabled(false);
        }
        // TaskState=3 审核中
        else if (3 == taskStatusID) {
            // State 3 shows under review but leaves the button enabled; a tap then matches no
            // branch in setShowOrHidden.
            tvApply.setText("审核中");
        }
        // TaskState=4、5、6 已结束
        else if (4 == taskStatusID || 5 == taskStatusID || 6 == taskStatusID) {
            tvApply.setText("已结束");
        }
    }

    /**
     * arg1 1 means a response body arrived. Status fields are stored before the label is set, and
     * the LoveTask is built after, so setShowOrHidden sees both once this returns.
     */
    public void handleDetail(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case 1:
                try {
                    JSONObject body = (JSONObject) msg.obj;
                    JSONObject jsonObject = body.getJSONObject("Task");
                    isApply = jsonObject.getInt("IsApply");
                    taskStatusID = jsonObject.getInt("TaskState");
                    isSigned=jsonObject.getInt("IsSigned");
                    setViewHandler(taskStatusID, isApply);
                    task = new LoveTask(jsonObject);
                    update(isApply);
                    initData(task);
                } catch (Exception e) {
                    e.printStackTrace();
                    info = "服务器异常！\n请稍后重新尝试";
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        // The swipe spinner stops on every outcome, including network errors.
        swipeLayout.setRefreshing(false);
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

    /**
     * arg1 0 is a server error, 1 a body with comments and a total count, anything else a network
     * error. arg2 is passed to setData as the refresh flag.
     */
    public void handleCommentList(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case 0:// 服务器异常
                info = "服务器异常！\n请稍后重新尝试";
                break;
            case 1:
                JSONObject body;
                try {
                    body = (JSONObject) msg.obj;
                    JSONArray jsonList = body.getJSONArray("VolunteerComments");
                    int count = body.getInt("CommentCount");
                    tvCommentCount.setText(String.format(Locale.CHINA, "(%d)", count));
                    int size = jsonList.length();
                    // This local list shadows the field; setData merges it into the adapter's
                    // list.
                    List<VolunteerComment> volunteerComments = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        VolunteerComment volunteerComment = new VolunteerComment(jsonList.getJSONObject(i));
                        volunteerComments.add(volunteerComment);
                    }
                    setData(volunteerComments, msg.arg2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        // Load indicators stop on every outcome.
        stopLoad();
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

    public void handleSubmitComment(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case 1:
                try {
                    JSONObject jb = (JSONObject) msg.obj;
                    int status = jb.getInt("Status");
                    // On success the comments are reloaded, the input cleared and the popup
                    // closed. A non-1 Status keeps the text for a retry.
                    if (status == 1) {
                        info = "恭喜你，当前评论发表成功！";
                        onRefresh();
                        etCommentContent.setText("");
                        mPopupWindow.dismiss();
                    } else {
                        info = "对不起，当前评论发表失败，请重新发表！";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        // Closes the progress dialog opened when the comment was submitted.
        DialogUtil.close();
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

    public void handleClick(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case 1:
                try {
                    JSONObject jb = (JSONObject) msg.obj;
                    int status = jb.getInt("Status");
                    // ClickActivityCount is read before Status is checked, so a body without it
                    // goes to the catch and shows no toast, even for -1 or 0.
                    int count = jb.getInt("ClickActivityCount");
                    if (status == 1) {
                        info = "恭喜你，点赞成功";
                        tvClickCount.setText(String.format(Locale.CHINA, "(%d)", count));
                    } else if (status == -1) {
                        info = "已点赞，不能重复点赞！";
                    } else if (status == 0) {
                        info = "服务器提交失败";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        DialogUtil.close();
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

    /**
     * Returns true only while the list's first visible position is 0, i.e. scrolled to the top,
     * and false once scrolled down.
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        if (mXListView.getFirstVisiblePosition() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Enables swipe-to-refresh only when told refreshing is allowed; the return value is always
     * false.
     */
    @Override
    public boolean getIsRefresh(boolean isRefresh) {
        if (isRefresh) {
            swipeLayout.setEnabled(true);
        } else {
            swipeLayout.setEnabled(false);
        }
        return false;
    }

    /**
     * Field initializers run during construction, before onCreate, so this handler exists when
     * init passes it to ZMXFWebService. It is bound to the constructing thread's looper. Each
     * `what` maps to one handler method, and unknown codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VOLUNTEER_DETAIL:
                    handleDetail(msg);
                    break;
                case SUBMIT_COMMENT:
                    handleSubmitComment(msg);
                    break;
                case GET_COMMENT_LIST:
                    handleCommentList(msg);
                    break;
                case GET_CLICK_COUNT:
                    handleClick(msg);
                    break;
                default:
                    break;
            }
        }
    };
}
