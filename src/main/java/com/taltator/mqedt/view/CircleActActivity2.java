/*
 * Shows the detail screen for one circle activity, built from a CircleAct passed in the launching
 * intent: header image, title, creation time, a thumbnail strip, the text, and a three-tab pager
 * for participants, comments and scores. Setup in init runs in a fixed order because each step
 * reads fields the step before it sets. Network calls run on short-lived threads that call
 * CircleWebService, which replies through circleHandler, and image downloads reply through
 * imageHandler, so all view updates happen on the main thread. Sign-up, comment and score checks
 * each show a non-cancelable progress dialog until the matching result method closes it. A
 * broadcast receiver fetches the tab counts again when another screen announces a change.
 */
package com.taltator.mqedt.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.SamplePagerAdapter;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.CircleAct;
import com.taltator.mqedt.util.PhotoTools;
import com.taltator.mqedt.util.UnitConverter;
import com.zennera.android.api.base.TZAppCompatActivity;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：活动详情Activity
 */
public class CircleActActivity2 extends TZAppCompatActivity implements OnClickListener {

    Toolbar toolbar;
    TextView tvLeft;
    TextView tvTitle;
    TextView tvRight;
    TabLayout tableLayout;
    ViewPager vpCircle;

    /**
     * Built in initView from listFragment and tabTitles; circleActStatistics edits tabTitles and
     * then asks this adapter to refresh.
     */
    private SamplePagerAdapter fAdapter;

    // 将里面的参数传到适配器中
    List<Fragment> listFragment;

    /**
     * Set to this activity in initView, so anything that uses it (popup inflation, new ImageViews,
     * intents) must run after initView.
     */
    private Context mContext;

    private CircleAct mCircleAct = null;

    private CircleWebService mCircleWebService;
    /**
     * Receives CircleWebService results, and msg.what is the request code passed to the service.
     * These codes (1 to 4) reuse the numbers of imageHandler's codes, which works only because
     * each set goes to its own handler. It is created while the activity is constructed, so it is
     * bound to the main looper.
     */
    private Handler circleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CIRCLE_ACT_SIGN:
                    circleActSign(msg);
                    break;
                case CIRCLE_ACT_COMM:
                    cirlceActComm(msg);
                    break;
                case CIRCLE_ACT_EVAL:
                    circleActEvaluate(msg);
                    break;
                case CIRCLE_ACT_STATISTICS:
                    circleActStatistics(msg);
                    break;
                default:
                    break;
            }
        }
    };
    /*
     * imageHandler是从子线程中获取Bitmap对象的关键
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 1 targets the circle header image and a what of 2 targets the thumbnail at
            // child index arg1; any other code leaves imageView null and the message is dropped.
            ImageView imageView = null;
            switch (msg.what) {
                case CIRCLE_IMAGE:
                    imageView = mCircleImage;
                    break;
                case CIRCLE_ACT_PHOTO:
                    imageView = (ImageView) mCircleActPhotoLayout.getChildAt(msg.arg1);
                    break;
                default:
                    break;
            }
            if (imageView != null) {
                // msg.obj is the cache file written by SetImageViewThread, and the bitmap is
                // decoded from that path here on the main thread.
                imageView.setImageBitmap(pt.getBitmapFromPath(((File) msg.obj).getAbsolutePath()));
            }
        }
    };
    /**
     * Created in initData; it looks up and writes the image cache and decodes bitmaps from files.
     */
    private PhotoTools pt;
    // 标志请求码
    private final static int CIRCLE_IMAGE = 1;// 请求圈子图像
    private final static int CIRCLE_ACT_PHOTO = 2;// 请求活动图片
    private final static int CIRCLE_ACT_SIGN = 1;// 报名活动标记
    private final static int CIRCLE_ACT_COMM = 2;// 发表评论标记
    private final static int CIRCLE_ACT_EVAL = 3; // 查看活动是否已经评价
    private final static int CIRCLE_ACT_STATISTICS = 4; // 获取活动统计数据
    /**
     * Values of getIsComMemOfAuthority that unlock the manage button in initSetView.
     */
    private final static int MASTER = 1;// 社长
    private final static int ADMINISTRATORS = 2;// 管理者

    private String mCircleActName;
    private int mCircleActID;
    private int userID;
    private int mIsComMemOfAuthority;
    // 视图控件变量
    private ImageView mCircleImage;
    private TextView mCircleTitleTextView;
    private TextView mCircleCreateTimeTextView;
    private LinearLayout mCircleActPhotoLayout;
    private TextView mCircleActTitleTextView;
    private TextView mCircleActContentTextView;
    private LinearLayout mCircleActSign;
    private LinearLayout mCircleActComment;
    private LinearLayout mCircleActEvaluate;
    private LinearLayout mCircleActAlbum;
    /**
     * Delay in milliseconds that openPopupWindow uses both for the first attempt and for each
     * retry.
     */
    private static final int detchTime = 5;
    // 自定义Layout参数(目前就单个参数提出来，所以不用单独写个类)
    private int marginDefault = UnitConverter.dip2px(10f); // 首张图片距离左边的距离
    private int circleActPhotoLength = UnitConverter.dip2px(65f);// 缩略图尺寸
    /**
     * Built in initLayoutParams. The strip gets a 10dp top margin, the first thumbnail no margin,
     * and each later thumbnail a 10dp left margin, so three 65dp thumbnails sit 10dp apart.
     */
    private LinearLayout.LayoutParams photoLayoutParams;
    private LinearLayout.LayoutParams imageLayoutParams;
    private LinearLayout.LayoutParams imageLayoutDefaultParams;
    /**
     * Read from the isComment extra; when true, the comment popup opens by itself once the layout
     * has a size.
     */
    private boolean isComment;
    // 评论时使用的变量
    private Handler mOpenKeyboardHandler;
    private EditText commentContentText;
    private PopupWindow mPopupWindow;
    /**
     * Copied from the edit box on submit and read by commentCircleActThread when it runs.
     */
    private String commentContent;
    /**
     * Only the latest progress dialog is kept, and closeDialog dismisses this one.
     */
    private AlertDialog alertDialog;

    /**
     * Starts with the three plain tab names and is rebuilt with counts appended when statistics
     * arrive.
     */
    private List<String> tabTitles = new ArrayList<String>();
    CircleActParticipateFrg circleActParticipateFrg = new CircleActParticipateFrg();
    CircleActCommentFrg circleActCommentFrg = new CircleActCommentFrg();
    CircleActEvalActListFrg circleActEvalActListFrg = new CircleActEvalActListFrg();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_circle);
        init();

    }

    /**
     * Order matters. initData runs first because later steps read mCircleAct and pt. initView sets
     * mContext before initPopuptWindow inflates with it. The popup must exist before the auto-open
     * path or showPopupWindow uses it.
     */
    private void init() {
        initData();
        initLayoutParams();
        initView();
        initPopuptWindow();
        // 该活动页面是否弹出评论视图
        if (isComment) {
            // A fresh main-thread handler polls until the root view has been measured, so the
            // popup is not shown before there is a laid-out anchor.
            openPopupWindow(new Handler(), detchTime);
        }
        initSetView();
    }

    /**
     * Runs last, once views and data are ready: it fills the screen, starts the first statistics
     * request and wires the click targets.
     */
    private void initSetView() {
        tvTitle.setText(mCircleActName);
        if (MASTER == mIsComMemOfAuthority || ADMINISTRATORS == mIsComMemOfAuthority) {
            tvRight.setText("管理");
            tvRight.setOnClickListener(this);
        } else {
            tvRight.setVisibility(View.INVISIBLE);
        }
        setCircleImageView();
        setCircleActView();
        // 请求活动的统计数据
        new GetCircleActStatisticsThread().start();

        tvLeft.setOnClickListener(this);
        mCircleActSign.setOnClickListener(this);
        mCircleActComment.setOnClickListener(this);
        mCircleActEvaluate.setOnClickListener(this);
        mCircleActAlbum.setOnClickListener(this);
    }

    // 填充信息
    private void setCircleActView() {
        // 设置标题
        mCircleTitleTextView.setText(mCircleAct.getCircleName());
        // 设置活动创建的时间
        mCircleCreateTimeTextView.setText(mCircleAct.getcreateTimeTimeStr());

        // 设置图片
        String[] pathArray = mCircleAct.getPathArray();
        // An empty path array leaves the strip untouched with its layout defaults.
        int pathArrayLength = pathArray.length;
        if (pathArrayLength > 0) {
            // 活动图片布局
            mCircleActPhotoLayout.setLayoutParams(photoLayoutParams);
            // Each child is added at index i, so a later download result carrying i in arg1 finds
            // the same ImageView through getChildAt.
            for (int i = 0; i < pathArrayLength; i++) {
                ImageView childImageView = new ImageView(mContext);
                childImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (i == 0) {
                    mCircleActPhotoLayout.addView(childImageView, i, imageLayoutDefaultParams);
                } else {
                    mCircleActPhotoLayout.addView(childImageView, i, imageLayoutParams);
                }

                // Backslashes in the server path become forward slashes, e.g. a\b.jpg becomes
                // a/b.jpg, so the cache lookup and the download URL use the same key.
                String imgePath = pathArray[i].replace("\\", "/");
                // A cached file is decoded at once; otherwise a worker downloads the image and
                // imageHandler fills this child later.
                File file = pt.getCache(imgePath);
                if (file != null && file.exists()) {
                    childImageView.setImageBitmap(pt.getBitmapFromPath(file.getAbsolutePath()));
                } else {
                    // 设置活动的图片
                    new SetImageViewThread(CIRCLE_ACT_PHOTO, imgePath, i).start();
                }
            }

        }
        mCircleActTitleTextView.setText(mCircleAct.getTitle());

        // Text longer than 500 characters scrolls inside the TextView; null content skips this
        // check.
        if (mCircleAct.getContent() != null && mCircleAct.getContent().length() > 500) {
            mCircleActContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        mCircleActContentTextView.setText(mCircleAct.getContent());

    }

    /**
     * 填充圈子头像图片(onCreate方法完成加载图片)
     */
    private void setCircleImageView() {
        String cirlceImgePath = mCircleAct.getCircleSmallPath();

        // The path is compared with the literal text "null", which means no circle image, and the
        // header then keeps its layout default.
        if (!"null".equals(cirlceImgePath)) {
            cirlceImgePath = cirlceImgePath.replace("\\", "/");
            File file = pt.getCache(cirlceImgePath);

            if (file != null && file.exists()) {
                mCircleImage.setImageBitmap(pt.getBitmapFromPath(file.getAbsolutePath()));
            } else {
                // 设置圈子的图片
                new SetImageViewThread(CIRCLE_IMAGE, cirlceImgePath, 0).start();
            }
        }
    }

    /**
     * Looks up every view this activity touches and builds the tab pager; it must run before any
     * view is filled.
     */
    private void initView() {
        mContext = this;
        toolbar = (Toolbar) findViewById(R.id.idToolbar);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tableLayout = (TabLayout) findViewById(R.id.tabCircle);
        vpCircle = (ViewPager) findViewById(R.id.vpCircle);

        listFragment = new ArrayList<>();
        listFragment.add(circleActParticipateFrg);
        listFragment.add(circleActCommentFrg);
        listFragment.add(circleActEvalActListFrg);

        tabTitles.add("参与");
        tabTitles.add("评论");
        tabTitles.add("打分");

        for (int i = 0; i < tableLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tableLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(fAdapter.getTabView(i));
            }
        }
        // The adapter receives listFragment and tabTitles, whose orders match: participants,
        // comments, scores.
        fAdapter = new SamplePagerAdapter(this, getSupportFragmentManager(), listFragment, tabTitles);
        tableLayout.setupWithViewPager(vpCircle);
        vpCircle.setAdapter(fAdapter);

        mCircleImage = (ImageView) findViewById(R.id.circle_image);
        mCircleTitleTextView = (TextView) findViewById(R.id.circle_title);
        mCircleCreateTimeTextView = (TextView) findViewById(R.id.circle_act_createTime);
        mCircleActPhotoLayout = (LinearLayout) findViewById(R.id.circle_act_photo);
        mCircleActTitleTextView = (TextView) findViewById(R.id.circle_act_title);
        mCircleActContentTextView = (TextView) findViewById(R.id.circle_act_content);
        View mOperateBarTopLine = findViewById(R.id.operate_bar_top_line1);

        mCircleActSign = (LinearLayout) findViewById(R.id.circle_act_sign);
        mCircleActComment = (LinearLayout) findViewById(R.id.circle_act_comment);
        mCircleActEvaluate = (LinearLayout) findViewById(R.id.circle_act_evaluate);
        mCircleActAlbum = (LinearLayout) findViewById(R.id.circle_act_album);

        mOperateBarTopLine.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the three LayoutParams from dp sizes that were converted to pixels when the fields
     * were initialized.
     */
    private void initLayoutParams() {
        photoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        photoLayoutParams.setMargins(0, marginDefault, 0, 0);

        imageLayoutDefaultParams = new LinearLayout.LayoutParams(circleActPhotoLength, circleActPhotoLength);
        imageLayoutParams = new LinearLayout.LayoutParams(circleActPhotoLength, circleActPhotoLength);
        imageLayoutParams.setMargins(marginDefault, 0, 0, 0);
    }

    /**
     * Requires a serializable CircleAct under "circleAct" in the launching intent, because every
     * later step reads it without a null check. It also registers the receiver that onDestroy
     * unregisters, so each activity instance pairs one register with one unregister.
     */
    private void initData() {
        Intent intent = getIntent();
        mCircleAct = (CircleAct) intent.getSerializableExtra("circleAct");
        isComment = intent.getBooleanExtra("isComment", false);

        mCircleActID = mCircleAct.getId();
        mCircleActName = mCircleAct.getTitle();
        mIsComMemOfAuthority = mCircleAct.getIsComMemOfAuthority();

        // The current user's id, sent with the sign-up, comment and score requests.
        userID = Launcher.getNowUser().getUserID();
        pt = new PhotoTools();
        // The service is given circleHandler, so all of its replies come back through that
        // handler.
        mCircleWebService = new CircleWebService(circleHandler);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CircleActActivity");
        registerReceiver(mBroadcastReceiver, intentFilter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                this.finish();
                break;
            // Reachable only for masters and administrators, because initSetView hides this button
            // for everyone else and sets no listener on it.
            case R.id.tvRight:
                Intent intent = new Intent(mContext, CircleActEvalCirclerActivity.class);
                intent.putExtra("circleActID", mCircleActID);
                startActivity(intent);
                break;
            // 报名
            case R.id.circle_act_sign:
                // Guests get a toast and no request is made; otherwise the worker starts and the
                // blocking dialog opens, and circleActSign later closes it.
                if (Launcher.isGuest()) {
                    showInfo("您还未登录，请先登录！");
                } else {
                    new ApplyCircleActThread().start();
                    openDialog(CIRCLE_ACT_SIGN);
                }
                break;
            // 评论
            case R.id.circle_act_comment:
                // Toggles the popup: it opens if hidden and closes if shown.
                showPopupWindow();
                break;
            // 评价
            case R.id.circle_act_evaluate:
                if (Launcher.isGuest()) {
                    showInfo("您还未登录，请先登录！");
                } else {
                    new isEvalCircleActThread().start();
                    openDialog(CIRCLE_ACT_EVAL);
                }
                break;
            // 相册
            case R.id.circle_act_album:
                Intent intent1 = new Intent(CircleActActivity2.this, CircleActAlbumActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("circleAct", mCircleAct);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the comment popup once; later calls to showPopupWindow only show or dismiss this
     * same window.
     */
    private void initPopuptWindow() {

        View popupWindow = LayoutInflater.from(mContext).inflate(R.layout.activity_circle_act_comment, null);
        mPopupWindow = new PopupWindow(popupWindow);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A fully transparent background is set along with outside-touchable, so a touch outside
        // the popup dismisses it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        // 设置弹出/消失动画
        mPopupWindow.setAnimationStyle(R.style.circleActCommentLayoutAnimation);
        // Lets the keyboard appear with the popup and resizes the window around it, so the input
        // field stays visible.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mOpenKeyboardHandler = new Handler();
        commentContentText = (EditText) popupWindow.findViewById(R.id.activity_commemnt_content);
        Button cleanButton = (Button) popupWindow.findViewById(R.id.activity_commemnt_clean);
        Button submitButton = (Button) popupWindow.findViewById(R.id.activity_commemnt_submit);

        cleanButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                commentContentText.setText("");
            }

        });

        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text is rejected locally; non-empty text is stored in commentContent
                // before the worker starts, so the thread reads this value.
                commentContent = commentContentText.getText().toString();
                if (commentContent.isEmpty()) {
                    showInfo("请先填写评论内容再发表，谢谢！");
                } else {
                    new commentCircleActThread().start();
                    openDialog(CIRCLE_ACT_COMM);
                }

            }

        });
    }

    // 延迟自动弹出(等活动的其他控件加载完成后再执行)
    private void openPopupWindow(Handler mHandler, int delay) {
        // Each run checks whether R.id.main has been measured. If it has not, the same runnable
        // posts itself again after detchTime ms, e.g. 5, 10, then 15 ms after the first try, until
        // width and height are both positive.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.main);
                if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                    showPopupWindow();
                    // 移除消息机制
                    mHandler.removeCallbacks(this);
                } else {
                    mHandler.postDelayed(this, detchTime);
                }
            }
        }, delay);
    }

    /**
     * Works as a toggle: the popup stays open until a second call, a touch outside it, or a
     * successful comment closes it.
     */
    private void showPopupWindow() {
        // 判断是否正在显示
        if (!mPopupWindow.isShowing()) {
            // 显示窗口
            mPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
            // The keyboard toggle is posted rather than run inline, so it runs after the current
            // main-thread work that shows the popup.
            openKeyboard(mOpenKeyboardHandler, 0);
        } else {
            mPopupWindow.dismiss();
        }

    }

    private void openKeyboard(Handler mHandler, int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it opens the keyboard only when it
                // is currently hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, delay);
    }

    /**
     * The user cannot cancel this dialog; it stays until closeDialog runs from the result method
     * for the same request. An unknown method code produces a dialog with no message.
     */
    private void openDialog(int method) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (method) {
            case CIRCLE_ACT_SIGN:
                builder.setMessage("活动报名中...请稍等");
                break;
            case CIRCLE_ACT_COMM:
                builder.setMessage("评论提交中...请稍等");
                break;
            case CIRCLE_ACT_EVAL:
                builder.setMessage("查看是否已经打分...请稍等");
                break;
            default:
                break;
        }
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * 报名活动返回消息
     */
    private void circleActSign(Message msg) {
        // The three result methods share one protocol: arg1 of 0 means a server error, 1 means obj
        // holds the reply JSONObject, and any other value means a network error. Here Status -3
        // means already signed up, -2 means the activity has ended, -1 means not a member and 1
        // means success. Other statuses and JSON errors leave info empty, so only the dialog
        // closes.
        String info = "";
        switch (msg.arg1) {
            case 0:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            case 1:
                try {
                    int status = ((JSONObject) msg.obj).getInt("Status");
                    switch (status) {
                        case -3:
                            info = "对不起，您已报名！";
                            break;
                        case -2:
                            info = "对不起，活动已结束！";
                            break;
                        case -1:
                            info = "对不起，您为非圈友，活动无法报名！";
                            break;
                        case 1:
                            info = "恭喜你，报名成功！";
                            // On success, a broadcast tells the participant list screen so it can
                            // refresh.
                            sendBroadcast("CircleActParticipaterActivity");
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
        closeDialog();
        if (!info.equals("")) {
            showInfo(info);
        }
    }

    /**
     * 发表评论返回消息
     */
    private void cirlceActComm(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case 0:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            case 1:
                try {
                    // CommentTime is multiplied by 1000; a 0 stays 0 and marks failure, and any
                    // nonzero time means the comment was saved.
                    Long commentTime = ((JSONObject) msg.obj).getLong("CommentTime") * 1000;
                    if (commentTime == 0) {
                        info = "对不起，当前评论发表失败，请重新发表！";
                    } else {
                        info = "恭喜你，当前评论发表成功！";
                        // Clears the draft, then showPopupWindow closes the popup, which is open
                        // while a comment is being submitted.
                        commentContentText.setText("");
                        showPopupWindow();
                        sendBroadcast("CircleActCommentActivity");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        closeDialog();
        if (!info.equals("")) {
            showInfo(info);
        }
    }

    /**
     * 跳转至打分界面
     */
    private void circleActEvaluate(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case 0:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            case 1:
                try {
                    // Status 0 means the user has not scored yet, so the scoring screen opens with
                    // arg2 as the activity id; Status 1 means the user has already scored.
                    int status = ((JSONObject) msg.obj).getInt("Status");
                    switch (status) {
                        case 0:
                            Intent intent = new Intent(mContext, CircleActEvalActActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("circleActID", msg.arg2);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                            break;
                        case 1:
                            info = "对不起，您已经评价过活动，无法重复评价！";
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
        closeDialog();
        if (!info.equals("")) {
            showInfo(info);
        }
    }

    /**
     * Fills the tab titles with counts. Unlike the other result methods, it neither opens nor
     * closes a dialog, because the statistics request never shows one.
     */
    private void circleActStatistics(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case 0:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            case 1:
                try {
                    JSONObject body = (JSONObject) msg.obj;
                    String participaterCount = body.getString("JoinMemberCount");
                    String commentCount = body.getString("CommentedActivityCount");
                    String evalActCount = body.getString("EvaluatedActivityCount");

                    // Rebuilt in tab order, e.g. a JoinMemberCount of "12" makes the first title
                    // 参与12.
                    tabTitles.clear();

                    tabTitles.add("参与".concat(participaterCount));
                    tabTitles.add("评论".concat(commentCount));
                    tabTitles.add("打分".concat(evalActCount));

                    fAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        if (!info.equals("")) {
            showInfo(info);
        }
    }

    /**
     * Sends a broadcast that carries only an action; the action string names the receiving screen.
     */
    private void sendBroadcast(String toActivity) {
        Intent intent = new Intent();
        intent.setAction(toActivity);
        sendBroadcast(intent);
    }

    /**
     * 活动报名
     * 
     */
    private class ApplyCircleActThread extends Thread {

        @Override
        public void run() {
            // Runs off the main thread, and the service reports under CIRCLE_ACT_SIGN through
            // circleHandler.
            mCircleWebService.applyCircleActivity(CIRCLE_ACT_SIGN, mCircleActID, userID);
        }
    }

    /**
     * 活动评论
     * 
     */
    private class commentCircleActThread extends Thread {

        @Override
        public void run() {
            // Reads commentContent when it runs; the submit button sets it just before start.
            mCircleWebService.commentCircleAct(CIRCLE_ACT_COMM, mCircleActID, userID, commentContent);
        }
    }

    /**
     * 活动评价
     * 
     */
    private class isEvalCircleActThread extends Thread {

        @Override
        public void run() {
            mCircleWebService.isEvalCircleActivity(CIRCLE_ACT_EVAL, mCircleActID, userID);
        }
    }

    /**
     * 获取圈子活动参与评论评价数量
     * 
     */
    private class GetCircleActStatisticsThread extends Thread {

        @Override
        public void run() {
            // Started from initSetView and again on each CircleActActivity broadcast; the reply
            // goes to circleActStatistics.
            mCircleWebService.getCircleActStatistics(CIRCLE_ACT_STATISTICS, mCircleActID);
        }
    }

    /**
     * 圈子活动图片、圈子图标
     * 
     */
    private class SetImageViewThread extends Thread {
        /**
         * The what code for imageHandler: 1 for the header image, 2 for a thumbnail.
         */
        private int imageType;
        private String imgePath;
        /**
         * Thumbnail position in the strip; ignored for the header image.
         */
        private int childIndex;

        SetImageViewThread(int imageType, String imgePath, int childIndex) {
            this.imageType = imageType;
            this.imgePath = imgePath;
            this.childIndex = childIndex;
        }

        @Override
        public void run() {
            URL url = null;
            if (imgePath != null) {
                try {
                    // The full URL is the picture base URL from WebService followed by the trimmed
                    // relative path.
                    url = new URL(WebService.getPicUrl() + imgePath.trim());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = pt.getBitMap(url);

                // Only a successful download is saved to the cache and posted; a failed one leaves
                // the view empty and is not retried.
                if (bitmap != null) {
                    File bitmapfile = pt.saveBitmap(bitmap, url);
                    Message msg = new Message();
                    msg.what = imageType;
                    msg.arg1 = childIndex;
                    msg.obj = bitmapfile;
                    imageHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 收到广播后重新获取活动统计数据
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with the action CircleActActivity triggers a fresh count request.
            if (intent.getAction().equals("CircleActActivity")) {
                new GetCircleActStatisticsThread().start();
            }
        }
    };

    private void showInfo(String info) {
        TZToastTool.essential(info);
    }
}
