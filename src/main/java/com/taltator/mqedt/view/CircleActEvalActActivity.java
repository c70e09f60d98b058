/*
 * Lets the user rate a circle activity with one to five stars plus written text, and sends the
 * rating on a worker thread through CircleWebService. The score starts at 4, matching the four
 * stars drawn as checked, and each star tap updates both the score and the star images. The server
 * reply comes back to handler, which maps its status to a toast. Status 1 also broadcasts to
 * "CircleActActivity" and closes the screen.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.zennera.android.api.log.TZToastTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动评分
 */
public class CircleActEvalActActivity extends Activity implements View.OnClickListener {

    private int userID;
    private int circleActID;
    /**
     * Holds values 1 to 5; it starts at 4 to match the four checked stars built in initView.
     */
    private int evalActScore;
    private LinearLayout evalActScoreLayout;            //评分星级布局
    private EditText evalActContent;                    //评价内容
    private String sEvalActContent;                     //评价内容
    private Button submitButton;                        //提交按钮

    //圈子服务
    private CircleWebService mCircleWebService;

    public CircleActEvalActActivity() {
        this.evalActScore = 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_act_eval_act);
        this.init();
    }

    /**
     * 初始化操作
     */
    private void init() {
        initTitle();
        initIntent();
        initView();

        //用户ID
        this.userID = Launcher.getNowUser().getUserID();

        //创建圈子服务
        this.mCircleWebService = new CircleWebService(handler);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        this.evalActContent = (EditText) findViewById(R.id.activity_evaluate_content);
        this.evalActScoreLayout = (LinearLayout) findViewById(R.id.activity_eval_act_score);
        // A weight of 1.0 on every star makes the five stars share the row width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f);
        // Stars are added in order at index i, so the child index equals the star position; the
        // tap listeners rely on this when they call getChildAt.
        for (int i = 0; i < 5; i++) {
            final int position = i;
            ImageView imageView = new ImageView(this);
            // The first four stars start checked, in line with the default score of 4.
            if (i < 4) {
                imageView.setImageResource(R.drawable.star_checked);
            } else {
                imageView.setImageResource(R.drawable.star_default);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            this.evalActScoreLayout.addView(imageView, i, layoutParams);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping the third star (position 2) sets the score to 3, checks
                    // children 0 to 2 and clears children 3 and 4.
                    evalActScore = position + 1;

                    for (int j = 0; j <= position; j++) {
                        ImageView imageView1 = (ImageView) evalActScoreLayout.getChildAt(j);
                        imageView1.setImageResource(R.drawable.star_checked);
                    }

                    for (int k = position + 1; k < 5; k++) {
                        ImageView imageView1 = (ImageView) evalActScoreLayout.getChildAt(k);
                        imageView1.setImageResource(R.drawable.star_default);
                    }
                }
            });
        }

        this.submitButton = (Button) findViewById(R.id.activity_eval_act_submit);
        this.submitButton.setOnClickListener(this);
    }

    /**
     * 初始化参数
     */
    private void initIntent() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent.
        this.circleActID = intent.getIntExtra("circleActID", 0);
    }

    /**
     * 初始化标题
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
        tvTitle.setText("活动打分");
        tvRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交活动评分
            case R.id.activity_eval_act_submit:
                this.sEvalActContent = this.evalActContent.getText().toString();

                //验证提交信息合法性
                if (this.sEvalActContent.isEmpty()) {
                    TZToastTool.essential("对不起，请完整填写后提交！");
                } else {
                    //开启线程提交打分
                    EvalCircleActThread evalCircleActThread = new EvalCircleActThread();
                    // The web call runs off the UI thread; its result arrives in handler.
                    evalCircleActThread.start();
                }
                break;
        }
    }

    /**
     * 发送广播
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        // The extra tells receivers of the "CircleActActivity" action which screen sent the
        // broadcast.
        intent.putExtra("from", "CircleActEvalActActivity");
        intent.setAction("CircleActActivity");
        this.sendBroadcast(intent);
    }

    /**
     * 线程：用户活动评分
     */
    private class EvalCircleActThread extends Thread {
        @Override
        public void run() {
            mCircleWebService.evalCircleActivity(circleActID, userID, sEvalActContent, evalActScore);
        }
    }

    //#################################################### 接口回调信息 ##################################################################
    /**
     * 处理活动评分结果
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String info = "";
            // arg1 1 means a server reply arrived; any other value is shown as a network error.
            switch (msg.arg1) {
                case 1:
                    try {
                        JSONObject obj = (JSONObject) msg.obj;
                        int status = obj.getInt("Status");

                        // Status -1 means the user is not a circle member, -2 means not
                        // registered, and 1 means success. Any other status leaves info empty, so
                        // no toast is shown and the screen stays open.
                        switch (status) {
                            case -1:
                                info = "对不起，您为非圈友，无法评价活动！";
                                break;
                            case -2:
                                info = "对不起，您还未报名！";
                                break;
                            case 1:
                                info = "恭喜你，评价活动成功！";
                                sendBroadcast();
                                finish();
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
            // An empty message, from an unknown status or a JSON error, produces no toast.
            if (!info.equals("")) {
                TZToastTool.essential(info);
            }
        }
    };
}
