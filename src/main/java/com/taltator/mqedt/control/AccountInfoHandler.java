/*
 * Handles results posted by the account web service for three operations, chosen by msg.what:
 * uploading a new head picture, editing nickname and phone, and downloading a head picture. Each
 * reads msg.arg1 as a status, takes the JSON or Bitmap from msg.obj, updates the current User from
 * Launcher, closes the progress dialog, shows a toast and, on success, starts
 * AccountUserInfoActivity again from the stored context. The what and arg1 constants must equal
 * those the sender uses.
 */
package com.taltator.mqedt.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.load.FileCache;
import com.taltator.mqedt.view.AccountUpdateActivity;
import com.taltator.mqedt.view.AccountUserInfoActivity;
import com.zennera.android.api.log.TZLog;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：AccountUserInfoActivity界面访问网络获取到json数据后，用来处理这些数据
 */
class AccountInfoHandler extends Handler {
    /**
     * Message kinds carried in msg.what; MODIFY_HEAD and MODIFY_USER_INFO match the values
     * AccountInfoWebService sends.
     */
    private static final int MODIFY_HEAD = 0;
    private static final int MODIFY_USER_INFO = 1;
    private static final int DOWNLOAD_HEAD = 2;

    //可映射数据库的数据状态码
    private static final int ERR = 1;
    private static final int OK = 0;
    //和网络相关的异常
    private static final int ERR_NET = -1;


    /**
     * Refreshed from Launcher on every message, so updates go to whichever user is logged in when
     * the reply arrives.
     */
    private User user;
    /**
     * Supplies the thumbnail directory where downloaded head pictures are saved.
     */
    private FileCache fileCache = new FileCache();
    /**
     * Used to start AccountUserInfoActivity after a successful update.
     */
    private Context context;

    AccountInfoHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        user = Launcher.getNowUser();
        switch (msg.what) {
            case MODIFY_HEAD: // 更新头像，获取图片状态码
                updateHeadPortrait(msg);
                break;
            case MODIFY_USER_INFO: //更新资料，获取资料状态码
                updateUserInfo(msg);
                break;
            case DOWNLOAD_HEAD: // 下载头像，获取图片状态码
                downloadHeadPortrait(msg);
                break;
            default:
                break;
        }
    }

    private void downloadHeadPortrait(Message msg) {
        switch (msg.arg1) {
            case OK:     //图片下载成功
                User user = Launcher.getNowUser();
                Bitmap bitmap = (Bitmap) msg.obj;
                String url = msg.getData().getString("URL"); //传递头像的地址
                TZLog.e("downloadHeadPortrait", "url == " + url);
                // A null bitmap changes nothing and shows nothing, even though arg1 is OK.
                if (bitmap != null) {
                    if (url != null) {
                        // The server path becomes a flat file name: "Attachments/Head/a.jpg" turns
                        // into "Attachments_Head_a.jpg" and then "Head_a.jpg", which is saved in
                        // the thumbnail directory.
                        url = url.replace("/", "_");
                    } else {
                        url = null;
                    }
                    if (url != null) {
                        url = url.replace("Attachments_", "");
                    } else {
                        url = null;
                    }
                    String path = new StringBuilder().append(fileCache.getThumbDir().getPath())
                            .append("/").append(url).toString();
                    TZLog.e("downloadHeadPortrait", "path = = = " + path);
                    File bitmapfile = AccountUpdateActivity.saveBitmap(path, bitmap, 75);
                    // Here the saved local file path is stored as the head path, whereas
                    // updateHeadPortrait stores the server's Path value.
                    user.setHeadPath(bitmapfile.getPath());
                    Intent intent = new Intent(context, AccountUserInfoActivity.class);
                    context.startActivity(intent);
                }
                break;
            // ERR is dropped silently: no toast and no change to any dialog.
            case ERR:    //原图像服务中不存在
                break;
            case ERR_NET:    //网络异常
            // ERR_NET and any unknown status share the network-error toast.
            default:
                TZToastTool.essential("网络异常！下载头像失败");
                break;
        }
    }

    /**
     * On an OK reply, success needs both ErrorCount 0 and a non-empty Path; Path is then stored as
     * the user's head path and the info screen is started again. Every other outcome closes the
     * dialog and shows a failure toast, except ERR, which does nothing.
     */
    private void updateHeadPortrait(Message msg) {
        switch (msg.arg1) {
            case OK:     //网络联通
                try {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // getInt and getString throw JSONException when a key is missing, so an
                    // incomplete reply lands in the catch with the generic error toast.
                    int errorCount = jsonObject.getInt("ErrorCount");
                    String picName = jsonObject.getString("Path");
                    if (errorCount == 0) {
                        if (!TextUtils.isEmpty(picName)) {
                            // closeDialog is reached statically through AccountUserInfoActivity,
                            // since this handler holds only a Context.
                            AccountUserInfoActivity.closeDialog();
                            TZToastTool.essential("恭喜您，头像修改成功！");
                            user.setHeadPath(picName);
                            Intent intent = new Intent(context, AccountUserInfoActivity.class);
                            context.startActivity(intent);
                        } else {
                            AccountUserInfoActivity.closeDialog();
                            TZToastTool.essential("抱歉，头像修改失败！");
                        }
                    } else {
                        AccountUserInfoActivity.closeDialog();
                        TZToastTool.essential("抱歉，头像修改失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AccountUserInfoActivity.closeDialog();
                    TZToastTool.essential("出现异常，请稍后重新尝试");
                }
                break;
            case ERR:   //图片上传异常
                break;
            case ERR_NET:    //网络异常
            default:
                AccountUserInfoActivity.closeDialog();
                TZToastTool.essential("网络异常！\n请稍后重新尝试");
                break;
        }
    }

    /**
     * Status 1 with ErrorCount 0 is success; Status -2 means the phone number is already bound;
     * any other value is a plain failure. The nickname and phone come from the message's Bundle,
     * filled in by the sender, and are copied into the User only after the server confirms.
     */
    private void updateUserInfo(Message msg) {
        switch (msg.arg1) {
            case OK:      //网络联通
                try {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    int isSuccess = jsonObject.getInt("Status");
                    int errorCount = jsonObject.getInt("ErrorCount");
                    String nickName = msg.getData().getString("nickName");
                    String phone = msg.getData().getString("phone");
                    if (errorCount == 0) {
                        if (1 == isSuccess) {
                            DialogUtil.close();
                            TZToastTool.essential("恭喜您，资料编辑成功！");
                            // Empty values are skipped, so a partial edit keeps the user's other
                            // stored field.
                            if (!TextUtils.isEmpty(nickName)) {
                                user.setNickName(nickName);
                            }
                            if (!TextUtils.isEmpty(phone)) {
                                user.setPhoneNum(phone);
                            }
                            // The restart is posted on this handler with a 1500 ms delay, so the
                            // success toast appears before AccountUserInfoActivity starts.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(context, AccountUserInfoActivity.class);
                                    context.startActivity(intent);
                                }
                            }, 1500);
                        } else if (-2 == isSuccess) {
                            DialogUtil.close();
                            TZToastTool.essential("资料编辑失败，该手机号码已被绑定");
                        } else {
                            DialogUtil.close();
                            TZToastTool.essential("抱歉，资料编辑失败！");
                        }
                    } else {
                        DialogUtil.close();
                        TZToastTool.essential("抱歉，资料编辑失败！");
                    }
                } catch (JSONException e) {
                    // Unlike the head upload, errors here are shown with TZToastTool.debug rather
                    // than essential.
                    DialogUtil.close();
                    TZToastTool.debug("出现异常，请稍后重新尝试");
                }
                break;
            case ERR:   //资料编辑异常
                break;
            case ERR_NET:    //网络异常
            default:
                DialogUtil.close();
                TZToastTool.debug("网络异常！\n请稍后重新尝试");
                break;
        }
    }
}
