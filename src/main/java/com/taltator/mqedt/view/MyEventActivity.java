/*
 * Runs a screen for reporting an event with text, photos and two voice slots, then saving and
 * sending it. Layout views are bound by ButterKnife in onCreate, and taps go through
 * onViewClicked, which submits, records, plays or deletes by view id. A recording arrives through
 * fileListen, which fills slot one or two and sets isVoice1/isVoice2 and filePath1/filePath2;
 * those fields later decide whether a slot tap plays or records and what submitEvent stores. One
 * RecodeManager field is shared by both slots for playback and file deletion, and stopPlay clears
 * it when the screen pauses, gets a back key or is destroyed.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.EventWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.RecodeManager;
import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.model.ICCServer;
import com.taltator.mqedt.model.LongLat;
import com.taltator.mqedt.thread.EventThread;
import com.taltator.mqedt.util.PlayAudio;
import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.widget.NoSignLineEditText;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import java.io.File;
import java.util.Date;
import java.util.List;

public class MyEventActivity extends ICCActivity {

    /**
     * Tags passed to RecordDialog and returned through fileListen to pick which of the two voice
     * slots a recording fills.
     */
    private final static int VOICE1 = 1;
    private final static int VOICE2 = 2;

    @Bind(R.id.pbg)
    TZPhotoBoxGroup pbg;
    @Bind(R.id.tvLeft)
    TextView tvLeft;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.tvRight)
    TextView tvRight;
    @Bind(R.id.ivDelVoice1)
    ImageView ivDelVoice1;
    @Bind(R.id.rlVoice1)
    RelativeLayout rlVoice1;
    @Bind(R.id.ivDelVoice2)
    ImageView ivDelVoice2;
    @Bind(R.id.rlVoice2)
    RelativeLayout rlVoice2;
    @Bind(R.id.btnSubmit)
    Button btnSubmit;
    @Bind(R.id.etEventContent)
    NoSignLineEditText etEventContent;
    @Bind(R.id.etEventAddress)
    NoSignLineEditText etEventAddress;
    @Bind(R.id.ivVoice1)
    ImageView ivVoice1;
    @Bind(R.id.ivVoice2)
    ImageView ivVoice2;
    @Bind(R.id.tvPhotoTip)
    TextView tvPhotoTip;
    @Bind(R.id.tvVoiceTip)
    TextView tvVoiceTip;
    @Bind(R.id.btnRecord1)
    TextView btnRecord1;
    @Bind(R.id.btnRecord2)
    TextView btnRecord2;
    @Bind(R.id.tvVoiceLong1)
    TextView tvVoiceLong1;
    @Bind(R.id.tvVoiceLong2)
    TextView tvVoiceLong2;

    private String content, address;
    private File filePath1, filePath2;
    /**
     * Static so the static closeDialog can reach it without an instance; it holds the dialog of
     * the latest submit and is shared by every instance of this activity.
     */
    private static AlertDialog alertDialog;
    /**
     * True once the slot has a recording file; turns a slot tap from recording into playback and
     * lets a long press show the delete icon.
     */
    boolean isVoice1 = false, isVoice2 = false;
    RecordDialog recordDialog;
    private PlayAudio playAudio;
    /**
     * The one player shared by both slots; null when none is set up, and reset to null by stopPlay
     * and deleteRecordFile.
     */
    RecodeManager recodeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_event);
        // Binding must come before init, since initForm and initTitle use the bound views.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        playAudio = new PlayAudio();
        initForm();
        initTitle();
    }

    private void initTitle() {
        tvTitle.setText("一般问题");
        tvRight.setText("帮助");
    }

    private void initForm() {

        tvPhotoTip.setVisibility(View.VISIBLE);
        tvVoiceTip.setVisibility(View.VISIBLE);

        // A long press shows the slot's delete icon only if that slot holds a recording; returning
        // true consumes the gesture so the slot's plain click handler does not also run.
        rlVoice1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isVoice1)
                    ivDelVoice1.setVisibility(View.VISIBLE);
                return true;
            }
        });

        rlVoice2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isVoice2)
                    ivDelVoice2.setVisibility(View.VISIBLE);

                return true;
            }
        });
    }


    /**
     * Builds an Event from the form and hands it on for sending. The current time is used for both
     * time arguments, the LongLat is fixed at (0.0, 0.0, 0), and the photo paths come from pbg.
     */
    public void submitEvent() {

        long time = new Date().getTime();
        int userId = Launcher.getNowUser().getUserID();
        List<String> filelist = pbg.getPaths();
        String path1 = null, path2 = null;
        if (filePath1 != null)
            path1 = filePath1.getPath();
        if (filePath2 != null)
            path2 = filePath2.getPath();

        // Text is trimmed, so a field of only spaces counts as empty in isEnable. The condition
        // below short-circuits, so isEnable runs only when neither slot has a recording; a submit
        // with a recording shows no toast and may carry empty content and address.
        content = etEventContent.getText().toString().trim();
        address = etEventAddress.getText().toString().trim();

        //有录音时无需文字校验
        if (path1 != null || path2 != null || isEnable()) {

            //创建事件对象，并将该对象保存到数据库
            Event event = new Event(time, time, content, address, new LongLat(0.0, 0.0, 0), filelist, path1, path2, userId, null);
            // The event is saved before the service is created and the thread started, so it is
            // already stored when sending begins.
            XUtilDB.getInstance().saveOrUpdateEvents(event);

            //启动事件发送服务
            EventWebService.create(this);

            // The thread gets the saved event and is started without being kept, so nothing in
            // this class joins or stops it.
            EventThread eventThread = new EventThread(event);
            eventThread.start();
            // Not cancelable, so it stays up until closeDialog() is called or the activity is
            // destroyed.
            showDialog();
        }
    }

    /**
     * Toasts the first problem found: both fields empty, then content empty, then address empty.
     * Returns true only when both are non-empty; e.g. content "x" with an empty address toasts the
     * address message and returns false.
     */
    private boolean isEnable() {

        boolean isEnable = false;

        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(address))
            TZToastTool.essential("请通过录音或文字描述上报内容");
        else if (TextUtils.isEmpty(content))
            TZToastTool.essential("请填写事件内容");
        else if (TextUtils.isEmpty(address))
            TZToastTool.essential("请填写事件地址");
        else
            isEnable = true;

        return isEnable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pbg receives every activity result; requestCode is not filtered here.
        pbg.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Receives a finished recording for the tag given to setFileListen. A null or missing file
     * only shows a toast and leaves the slot unchanged; tags other than VOICE1 and VOICE2 are
     * ignored.
     */
    private RecordDialog.FileListen fileListen = new RecordDialog.FileListen() {
        @Override
        public void file(int recordTag, File path, int longTime) {

            if (path == null) {
                TZToastTool.essential("录音文件为空");
                return;
            }

            if (!path.exists()) {
                TZToastTool.essential("录音文件不存在");
                return;
            }
            switch (recordTag) {
                case VOICE1:
                    btnRecord1.setVisibility(View.GONE);
                    ivVoice1.setVisibility(View.VISIBLE);
                    tvVoiceLong1.setVisibility(View.VISIBLE);
                    // The label shows 120 minus longTime, e.g. longTime 30 gives "90s".
                    tvVoiceLong1.setText(String.format("%ds", 120 - longTime));
                    filePath1 = path;
                    isVoice1 = true;
                    break;
                case VOICE2:
                    btnRecord2.setVisibility(View.GONE);
                    ivVoice2.setVisibility(View.VISIBLE);
                    tvVoiceLong2.setVisibility(View.VISIBLE);
                    tvVoiceLong2.setText(String.format("%ds", 120 - longTime));
                    filePath2 = path;
                    isVoice2 = true;
                    break;
            }
        }
    };

    @OnClick({R.id.btnSubmit, R.id.ivDelVoice1, R.id.rlVoice1, R.id.ivDelVoice2, R.id.rlVoice2, R.id.tvLeft, R.id.tvRight})
    public void onViewClicked(View view) {
        // Handles every click bound in the ViewBinder; other ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.btnSubmit:
                submitEvent();
                break;
            case R.id.rlVoice1:

                // With a recording, a tap toggles playback: if the shared manager is playing,
                // whichever slot it plays is stopped; otherwise a new manager plays filePath1 and
                // the icon animates. So tapping slot one while slot two plays stops slot two
                // without starting slot one.
                if (isVoice1) {

                    if (recodeManager != null) {

                        if (recodeManager.ismIsPlay()) {
                            stopPlay();
                        } else {
                            recodeManager = new RecodeManager(this, filePath1);
                            recodeManager.playRecord();
                            playAudio.playAudioAnimation(ivVoice1, recodeManager);
                        }

                    } else {
                        recodeManager = new RecodeManager(this, filePath1);
                        recodeManager.playRecord();
                        playAudio.playAudioAnimation(ivVoice1, recodeManager);
                    }

                } else {
                    // Without a recording, playback is stopped, a RecordDialog is created and
                    // fileListen is registered with tag VOICE1, so its result fills slot one.
                    stopPlay();
                    recordDialog = new RecordDialog(this);
                    recordDialog.setFileListen(fileListen, VOICE1);
                }
                break;
            case R.id.ivDelVoice1:
                deleteVoice(VOICE1);
                break;
            case R.id.rlVoice2:
                // Same toggle and record logic as slot one, using filePath2, ivVoice2 and VOICE2.
                if (isVoice2) {
                    if (recodeManager != null) {

                        if (recodeManager.ismIsPlay())
                            stopPlay();
                        else {
                            recodeManager = new RecodeManager(this, filePath2);
                            recodeManager.playRecord();
                            playAudio.playAudioAnimation(ivVoice2, recodeManager);
                        }

                    } else {
                        recodeManager = new RecodeManager(this, filePath2);
                        recodeManager.playRecord();
                        playAudio.playAudioAnimation(ivVoice2, recodeManager);
                    }
                } else {
                    stopPlay();
                    recordDialog = new RecordDialog(this);
                    recordDialog.setFileListen(fileListen, VOICE2);
                }
                break;
            case R.id.ivDelVoice2:
                deleteVoice(VOICE2);
                break;
            case R.id.tvLeft:
                finish();
                break;
            case R.id.tvRight:
                // Opens the help page in HtmlDetailActivity with a title and a URL that ends with
                // the current user's id.
                Intent intent = new Intent(this, HtmlDetailActivity.class);
                intent.putExtra("title", "一般问题");
                intent.putExtra("URL", ICCServer.local("http://203.0.113.10:8080/News/News_wap/14442?userID=") + Launcher.getNowUser().getUserID());
                startActivity(intent);
                break;
        }
    }

    /**
     * 删除录音
     */
    private void deleteVoice(int recordTag) {
        // stopPlay runs first and nulls the manager, then a new manager on the slot's file is made
        // so deleteRecordFile, which does nothing on null, can delete that file. The slot then
        // goes back to its empty look and its flag to false, so the next tap records again.
        switch (recordTag) {
            case VOICE1:
                stopPlay();
                recodeManager = new RecodeManager(this, filePath1);
                deleteRecordFile();
                btnRecord1.setVisibility(View.VISIBLE);
                ivVoice1.setVisibility(View.INVISIBLE);
                tvVoiceLong1.setVisibility(View.INVISIBLE);
                ivDelVoice1.setVisibility(View.GONE);
                filePath1 = null;
                isVoice1 = false;
                break;
            case VOICE2:
                stopPlay();
                recodeManager = new RecodeManager(this, filePath2);
                deleteRecordFile();
                btnRecord2.setVisibility(View.VISIBLE);
                ivVoice2.setVisibility(View.INVISIBLE);
                tvVoiceLong2.setVisibility(View.INVISIBLE);
                ivDelVoice2.setVisibility(View.GONE);
                filePath2 = null;
                isVoice2 = false;
                break;
        }
    }

    //停止播放后置空recodeManager
    private void stopPlay() {
        // Does nothing when no manager exists, so any lifecycle method can call it; clearing the
        // field makes the next slot tap create a new manager.
        if (recodeManager != null) {
            recodeManager.stopPlay();
            recodeManager = null;
        }
    }

    //停止播放、删除录音文件并置空recodeManager
    private void deleteRecordFile() {
        if (recodeManager != null) {
            recodeManager.stopPlay();
            recodeManager.deleteFile();
            recodeManager = null;
        }
    }

    /**
     * 案卷提交中提示对话框
     */
    private void showDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("案卷提交中...请耐心等待");
        dialog.setCancelable(false);
        // Kept in the static field so closeDialog can dismiss it from outside this instance.
        alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Dismisses the latest dialog if one was shown but leaves the field set; only onDestroy clears
     * it.
     */
    public static void closeDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside a visible delete icon hides that icon, so the long-press delete offer
        // goes away when the user touches elsewhere. A release outside the photo group cancels a
        // pending photo delete.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isRangeOfView(ivDelVoice1, ev) && ivDelVoice1.getVisibility() == View.VISIBLE)
                    ivDelVoice1.setVisibility(View.GONE);
                if (!isRangeOfView(ivDelVoice2, ev) && ivDelVoice2.getVisibility() == View.VISIBLE)
                    ivDelVoice2.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_UP:
                if (!isRangeOfView(pbg, ev) && pbg.isReadyDelete())
                    pbg.cancelDelete();
                break;
        }
        // The event is always passed on, so these checks never keep a touch from reaching the
        // views.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触点是否在有效区域内
     */
    private boolean isRangeOfView(View view, MotionEvent ev) {
        // Compares raw screen coordinates with the view's on-screen rectangle, edges included. For
        // a view at (100, 200) of size 50 by 40, a touch at (150, 240) is inside and (151, 240) is
        // outside.
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int x = location[0];
        final int y = location[1];
        return !(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground.
        stopPlay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops playback before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            stopPlay();

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
        // Nulling the static field keeps a later instance from holding this activity's dialog.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
