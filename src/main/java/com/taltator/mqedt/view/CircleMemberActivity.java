/*
 * Shows one circle member's avatar, name and role, and lets the viewer grant or revoke that
 * member's admin authorization or kick them out of the circle. initIntent must run first because
 * the title, views and data setup all read the name and circler it loads. Each network request
 * runs on its own worker thread through CircleWebService. That service is built with handler, so
 * replies come back as Messages whose what tag picks authorize or kickout on the main thread. The
 * avatar loads from a local cache, or a download thread posts the saved file to imageHandler.
 * currentAuthorized holds the shown authorization state and decides which request the next tap
 * sends.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.Circler;
import com.taltator.mqedt.util.PhotoTools;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:圈子成员Activity
 */
public class CircleMemberActivity extends ICCActivity implements View.OnClickListener {
    /** 网络的标识 */
    private final int CIRCLE_MEMBER_AUDIT = 1, CIRCLE_MEMBER_KICKOUT = 2;
    /** 授权(cancelAuthorize授权变量) */
    private final int authorize = 2, cancelAuthorize = 3;
    
    private ImageView circlerImage;
    private TextView nameTextView, authorityTextView, authorityStatusTextView;
    private RelativeLayout authorityLayout, kickLayout;
    /**
     * authority is the shown member's role code and currentAuthority is the viewer's; the kick
     * check treats a lower number as a higher rank.
     */
    private int authority, currentAuthority, circleID;
    private PhotoTools pt;
    /**
     * currentAuthorized always holds one of the creater, authorized or unauthorized strings, and
     * onClick compares against them by value.
     */
    private String imgePath, name, currentAuthorized = "";// 当前授权与否
    private Circler circler;
    private CircleWebService mCircleWebService;
    
    private static final String creater = "（圈主）", administrator = "（管理员）", circleMember = "（普通圈友）";// 圈子角色
    private static final String authorized = "已授权", unauthorized = "未授权";// 授权与否
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_member);
        init();
    }
    
    /**
     * mCircleWebService is created before any click handler can start a request thread that uses
     * it.
     */
    private void init() {
        initIntent();
        initTitle();
        initView();
        initData();
        mCircleWebService = new CircleWebService(handler);
    }
    
    private void initData() {
        pt = new PhotoTools();
        // The head image field is compared with the literal text "null", not a null reference.
        // Backslashes become forward slashes, so the same path works for the cache lookup and the
        // download URL.
        if (!"null".equals(circler.getHeadImage())) {
            imgePath = circler.getHeadImage().replace("\\", "/");
            // 得到缓存文件。
            File file = pt.getCache(imgePath);
            if (file != null && file.exists()) {// 判断是否有缓存
                // 加载本地缓存图片
                circlerImage.setImageBitmap(pt.getBitmapFromPath(file
                        .getAbsolutePath()));
            } else {
                // With no cached file the download runs off the main thread, and the result is
                // applied through imageHandler.
                new SetImageViewThread(imgePath).start();
            }
        }
        nameTextView.setText(Html.fromHtml(name));
        authorityTextView.setText(circler.getAuthorityName());
        authority = circler.getAuthority();
        // Maps the role code to the status text: 1 shows the creator label, 2 shows authorized,
        // and any other value, e.g. 3, shows unauthorized.
        switch (authority) {
            case 1:
                currentAuthorized = creater;
                break;
            case 2:
                currentAuthorized = authorized;
                break;
            default:
                currentAuthorized = unauthorized;
                break;
        }
        authorityStatusTextView.setText(currentAuthorized);
    }
    
    private void initView() {
        circlerImage = (ImageView) findViewById(R.id.image);
        nameTextView = (TextView) findViewById(R.id.name);
        authorityTextView = (TextView) findViewById(R.id.authority);
        authorityLayout = (RelativeLayout) findViewById(R.id.authorize);
        kickLayout = (RelativeLayout) findViewById(R.id.kickout);
        authorityStatusTextView = (TextView) findViewById(R.id.authorize_status);
        authorityLayout.setOnClickListener(this);
        kickLayout.setOnClickListener(this);
    }
    
    private void initTitle() {
        TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvRight = (TextView) findViewById(R.id.tvRight);
        tvLeft.setOnClickListener(this);
        tvTitle.setText(Html.fromHtml(name));
        tvRight.setVisibility(View.INVISIBLE);        
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Missing int extras fall back to 0, including circleID, which is then sent as-is in every
        // request.
        currentAuthority = intent.getIntExtra("currentAuthority", 0);
        circleID = intent.getIntExtra("circleID", 0);
        name = intent.getStringExtra("circlerName");
        // circler must be present because initData dereferences it straight away.
        circler = (Circler) intent.getSerializableExtra("circler");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authorize:
                // Only a viewer with code 1 may toggle, and never on a member whose code is also
                // 1. When currentAuthorized holds the creator label, neither branch matches and
                // the tap does nothing.
                if (1 == currentAuthority && 1 != authority) {
                    if (currentAuthorized.equals(authorized)) {
                        new cancelAuthorizeThread().start();
                    } else if (currentAuthorized.equals(unauthorized)) {
                        new authorizeThread().start();
                    }
                } else {
                    TZToastTool.essential("对不起，您无权进行授权或取消授权！");
                }
                break;
            case R.id.kickout:
                // Example: a viewer with code 2 and a member with code 3 gets the confirm dialog;
                // with equal codes of 2 and 2, only the refusal toast shows.
                if (currentAuthority < authority) {
                    dialogShowOKCancel();
                } else {
                    TZToastTool.essential("对不起，您无权踢出圈友！");
                }
                break;
            case R.id.tvLeft:
                finish();
                break;
            default:
                break;
        }
    }

    private void dialogShowOKCancel() {
        new AlertDialog.Builder(this)
                .setTitle("踢出圈子")
                .setMessage("确定踢出该成员吗？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The kick request starts only after the user confirms in the
                                // dialog.
                                new kickoutThread().start();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    class cancelAuthorizeThread extends Thread {
        @Override
        public void run() {
            // CIRCLE_MEMBER_AUDIT routes the reply to authorize(), which checks msg.arg2 against
            // these same authorize/cancelAuthorize constants to know which outcome to show.
            mCircleWebService.auditApplication(CIRCLE_MEMBER_AUDIT,
                    circleID, circler.getId(), cancelAuthorize);
        }
    }

    class authorizeThread extends Thread {
        @Override
        public void run() {
            mCircleWebService.auditApplication(CIRCLE_MEMBER_AUDIT,
                    circleID, circler.getId(), authorize);
        }
    }

    class kickoutThread extends Thread {
        @Override
        @SuppressLint("HandlerLeak")
        public void run() {
            // Here the member id comes before circleID, the reverse order of auditApplication.
            mCircleWebService.applyOrQuitCircle(CIRCLE_MEMBER_KICKOUT, circler.getId(),
                    circleID, 1);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the tag each thread passed to CircleWebService.
            switch (msg.what) {
                case CIRCLE_MEMBER_AUDIT:
                    authorize(msg);
                    break;
                case CIRCLE_MEMBER_KICKOUT:
                    kickout(msg);
                    break;
                default:
                    break;
            }
        }
    };
    
    private void authorize(Message msg) {
        String info = "";
        // arg1 equal to 1 means a JSON body arrived; any other value shows the network-error
        // toast.
        switch (msg.arg1) {
            case 1:
                JSONObject body = (JSONObject) msg.obj;
                // If "Status" is missing or unreadable, status stays 0 and the failure message is
                // shown.
                int status = 0;
                try {
                    status = body.getInt("Status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status == 1) {
                    switch (msg.arg2) {
                        case authorize:
                            info = "恭喜你，该成员已经授权为管理员，操作成功！";
                            // Both the role text and currentAuthorized change, so the next tap on
                            // the row sends the opposite request.
                            authorityTextView.setText(administrator);
                            currentAuthorized = authorized;
                            break;
                        case cancelAuthorize:
                            info = "恭喜你，该成员已经取消授权为管理员，操作成功！";
                            authorityTextView.setText(circleMember);
                            currentAuthorized = unauthorized;
                            break;
                        default:
                            break;
                    }
                    authorityStatusTextView.setText(currentAuthorized);
                } else {
                    info = "对不起，操作失败，请重新操作";
                }
                break;
            default:
                info = "网络异常！\n请稍后重新尝试";
                break;
        }
        // info stays empty when the status is 1 but arg2 matches neither operation; in that case
        // no toast appears.
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }
    
    private void kickout(Message msg) {
        String info = "";
        switch (msg.arg1) {
            case 1:
                try {
                    int status = ((JSONObject) msg.obj).getInt("Status");
                    // 2 means the kick succeeded and the screen closes. -1, -5 and -6 each get
                    // their own message. Any other status, or a JSONException, leaves info empty,
                    // so no toast appears.
                    switch (status) {
                        case -1:
                            info = "当前成员未加入圈子，踢出圈子失败！";
                            break;
                        case 2:
                            info = "恭喜您，当前成员已经成功被踢出当前圈子！";
                            finish();
                            break;
                        case -5:
                            info = "对不起，您没有权限踢出圈子成员！";
                            break;
                        case -6:
                            info = "对不起，当前用户为非圈友，无法踢出！";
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
        if (!info.equals("")) {
            TZToastTool.essential(info);
        }
    }

    /**
     * The handler is created during field setup on the activity's thread, so the bitmap is set on
     * the UI thread even though the download ran elsewhere.
     */
    @SuppressLint("HandlerLeak")
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 用下载后的缓存文件刷新头像
            circlerImage.setImageBitmap(pt.getBitmapFromPath(((File) msg.obj)
                    .getAbsolutePath()));
        }
    };
    
    private class SetImageViewThread extends Thread {
        /** image的路径 */
        private String imgePath;
        
        public SetImageViewThread(String imgePath) {
            this.imgePath = imgePath;
        }
        
        @Override
        public void run() {
            URL url = null;
            // A null path skips the whole download. Only a non-null bitmap is saved to the cache
            // and posted, so a failed download leaves the current image unchanged.
            if (imgePath != null) {
                try {
                    // The full address is the WebService.getPicUrl() prefix followed by the
                    // trimmed relative path.
                    url = new URL(WebService.getPicUrl() + imgePath.trim());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = pt.getBitMap(url);
                if (bitmap != null) {
                    // Saving under the URL is meant to let a later initData find the file through
                    // getCache instead of downloading it again.
                    File bitmapfile = pt.saveBitmap(bitmap, url);
                    Message msg = new Message();
                    msg.obj = bitmapfile;
                    imageHandler.sendMessage(msg);
                }
            }
        }
    }
}
