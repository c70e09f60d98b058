/*
 * Shows one saved report (an Event taken from the launching Intent) read-only: photos, content,
 * address, up to two voice clips and a progress note. init must run initIntent first because every
 * later step reads event. A report in state 0 is unsent, so its button submits it through
 * EventWebService and EventThread and shows a wait dialog that cannot be cancelled. Any other
 * state turns the button into a back button. Voice playback goes through one RecodeManager at a
 * time and is stopped on pause, on the back key and on destroy.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.EventWebService;
import com.taltator.mqedt.control.LongClickCopyListener;
import com.taltator.mqedt.control.RecodeManager;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.thread.EventThread;
import com.taltator.mqedt.util.PlayAudio;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.NoSignLineEditText;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * 案卷详情
 */
public class MyEventDetailActivity extends ICCActivity {
    /**
     * These fields stay null until ButterKnife.bind in onCreate fills them from activity_my_event.
     */
    @Bind(R.id.tvLeft)
    TextView tvLeft;
    @Bind(R.id.tvRight)
    TextView tvRight;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.pbg)
    TZPhotoBoxGroup pbg;

    @Bind(R.id.ivVoice1)
    ImageView ivVoice1;
    @Bind(R.id.ivVoice2)
    ImageView ivVoice2;

    @Bind(R.id.tvVoiceLong1)
    TextView tvVoiceLong1;
    @Bind(R.id.tvVoiceLong2)
    TextView tvVoiceLong2;

    @Bind(R.id.btnRecord1)
    TextView btnRecord1;
    @Bind(R.id.btnRecord2)
    TextView btnRecord2;

    @Bind(R.id.ivDelVoice1)
    ImageView ivDelVoice1;
    @Bind(R.id.ivDelVoice2)
    ImageView ivDelVoice2;

    @Bind(R.id.etEventContent)
    NoSignLineEditText etEventContent;
    @Bind(R.id.etEventAddress)
    NoSignLineEditText etEventAddress;
    @Bind(R.id.tvEventProcess)
    TextView tvEventProcess;

    @Bind(R.id.btnSubmit)
    Button btnSubmit;
    @Bind(R.id.rlVoice1)
    RelativeLayout rlVoice1;
    @Bind(R.id.rlVoice2)
    RelativeLayout rlVoice2;

    @Bind(R.id.ProgressBar1)
    NumberProgressBar ProgressBar1;
    @Bind(R.id.ProgressBar2)
    NumberProgressBar ProgressBar2;
    @Bind(R.id.llRecord)
    LinearLayout llRecord;

    /**
     * Clip paths from the event's voice list: server-relative for a sent report, local otherwise;
     * onViewClicked prefixes them when playing.
     */
    String voice1, voice2;
    PlayAudio playAudio;
    /**
     * Non-null only after a clip was started and until stopPlay clears it; onViewClicked uses this
     * to decide between play and stop.
     */
    RecodeManager recodeManager;
    /**
     * Set true by initRecord whenever at least one clip is shown.
     */
    boolean isPlaying = false;
    private Event event;
    /**
     * Static so that the static closeDialog can reach it; onDestroy clears it only when this
     * instance owns it.
     */
    private static AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_event);
        // Must come before init, which reads the bound views.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the runtime to collect garbage and run pending finalizers each time the screen
        // comes back to the front.
        System.gc();
        System.runFinalization();
    }

    /**
     * If the Intent carries no "event" extra, event stays null and the first event call below
     * throws.
     */
    private void init() {
        initIntent();
        initTitle();
        //初始化录音机
        initRecord();
        //隐藏照片
        if (event.getPhotoPaths().size() == 0) {
            View v = findViewById(R.id.indCaseFormPhoto);
            v.setVisibility(View.GONE);
        }
        // A null address hides the address field, but its text is still set further down.
        if (null == event.getAddress()) {
            etEventAddress.setVisibility(View.GONE);
        }
        //加载照片
        if (event.getPhotoPaths().size() > 0) {
            // A sent report's photo paths are relative to the picture root; an unsent one's are
            // the phone's own files.
            String root = event.getEventNO() == null ? "" : WebService.getPicUrl();
            List<String> urls = new ArrayList<>();
            // Each path gets the same root prefix by plain concatenation with no separator added,
            // so root "R" and path "p.jpg" give "Rp.jpg".
            for (int i = 0; i < event.getPhotoPaths().size(); i++) {
                String url = root + event.getPhotoPaths().get(i);
                urls.add(url);
            }
            pbg.setPhotosByURL(urls);
        }
        pbg.onlyRead();
        etEventContent.setText(event.getContent());
        //不可编辑
        etEventContent.setInputType(InputType.TYPE_NULL);
        // Input is turned off, but a long press still lets the user copy the text.
        etEventContent.setOnLongClickListener(new LongClickCopyListener(etEventContent, this));
        etEventContent.setLines(3);

        etEventAddress.setText(event.getAddress());
        etEventAddress.setHint("");
        etEventAddress.setInputType(InputType.TYPE_NULL);
        etEventAddress.setOnLongClickListener(new LongClickCopyListener(etEventAddress, this));

        // Only a report that is no longer in state 0 shows the note: an empty process gives just
        // the upload line, and a non-empty one gives the process, a newline and then the upload
        // line.
        if (event.getEventState().getStateID() != 0) {
            tvEventProcess.setVisibility(View.VISIBLE);
            String text = "";
            text += event.getProcess();
            if (!Objects.equals(text, "")) {
                text += "\n";
            }
            text += "@民情e点通: 案卷已于" + TimeConverter.date2Str(new Date(event.getEventDate()), " yyyy年MM月dd日 HH时mm分 ") + "上报成功";
            tvEventProcess.setText(text);
        }

        // State 0 is the unsent state: the button submits the report. For every other state the
        // button is relabelled 返回 and only closes the screen.
        if (event.getEventState().getStateID() == 0) {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitEvent();
                }
            });
        } else {
            btnSubmit.setText("返回");
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * The empty voice list hides the whole recording area. The switch falls through on purpose:
     * size 2 sets voice2 from index 1 and then, in case 1, voice1 from index 0, so both rows show.
     * Sizes above 2 reach default and show neither row while llRecord stays visible.
     */
    private void initRecord() {
        playAudio = new PlayAudio();
        rlVoice1.setVisibility(View.GONE);
        rlVoice2.setVisibility(View.GONE);
        int size = event.getVoicePaths().size();
        if (size > 0) {
            switch (size) {
                case 2:
                    rlVoice2.setVisibility(View.VISIBLE);
                    btnRecord2.setVisibility(View.GONE);
                    ivVoice2.setVisibility(View.VISIBLE);
                    voice2 = event.getVoicePaths().get(1);
                    isPlaying = true;
                case 1:
                    rlVoice1.setVisibility(View.VISIBLE);
                    btnRecord1.setVisibility(View.GONE);
                    ivVoice1.setVisibility(View.VISIBLE);
                    voice1 = event.getVoicePaths().get(0);
                    isPlaying = true;
                    break;
                default: {
                    break;
                }
            }
        } else {
            llRecord.setVisibility(View.GONE);
        }
    }

    /**
     * 提交案卷到后台
     */
    public void submitEvent() {
        // Gives the activity to EventWebService, sends the event on a new EventThread, then shows
        // the wait dialog, which stays until closeDialog or onDestroy dismisses it.
        EventWebService.create(this);
        new EventThread(event).start();
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("案卷提交中...请耐心等待");
        // Back cannot close the dialog. It stays until closeDialog is called or this activity is
        // destroyed.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setOwnerActivity(this);
        alertDialog.show();
    }

    /**
     * Dismisses whichever dialog was shown last but keeps the field, so onDestroy of the owning
     * activity can still find and clear it.
     */
    public static void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }


    /**
     * getSerializableExtra returns null when the extra is absent, so event can be null after this.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            event = (Event) intent.getSerializableExtra("event");
        }
    }

    private void initTitle() {
        tvTitle.setText("查看案卷");
        tvRight.setVisibility(View.INVISIBLE);
    }

    /**
     * The two clip rows share one player: while anything is playing, a tap on either row only
     * stops it. For example, with clip 1 playing, a tap on row 2 stops clip 1 and does not start
     * clip 2; a second tap is needed.
     */
    @OnClick({R.id.rlVoice1, R.id.tvLeft, R.id.rlVoice2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlVoice1:
                // 播放或结束播放录音
                if (recodeManager != null && recodeManager.ismIsPlay()) {
                    stopPlay();
                } else {
                    // A new RecodeManager is built for each playback, so the previous one no
                    // longer gets stop calls after this.
                    recodeManager = new RecodeManager(MyEventDetailActivity.this, new File(voice1));
                    // A sent report's clips are streamed from the picture root; an unsent one's are local.
                    recodeManager.playRecordUrl((event.getEventNO() == null ? "" : WebService.getPicUrl()) + voice1);
                    // The row's icon animates while the given RecodeManager plays.
                    playAudio.playAudioAnimation(ivVoice1, recodeManager);
                }
                break;
            case R.id.rlVoice2:
                // 播放或结束播放录音
                if (recodeManager != null && recodeManager.ismIsPlay()) {
                    stopPlay();
                } else {
                    recodeManager = new RecodeManager(MyEventDetailActivity.this, new File(voice2));
                    recodeManager.playRecordUrl((event.getEventNO() == null ? "" : WebService.getPicUrl()) + voice2);
                    playAudio.playAudioAnimation(ivVoice2, recodeManager);
                }
                break;
            // Opens the list screen and closes this one, so the list is shown again rather than
            // whichever screen was underneath.
            case R.id.tvLeft:
                Intent intent = new Intent(this, MyEventListActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Handles only what 100. arg1 picks the clip row (1 or 2) and arg2 is the length in seconds,
     * so arg1 2 with arg2 15 sets tvVoiceLong2 to "15s". Any other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    handleSetTime(msg);
                    break;
            }
        }
    };

    private void handleSetTime(Message msg) {
        switch (msg.arg1) {
            case 1:
                tvVoiceLong1.setText(String.format("%ds", msg.arg2));
                break;
            case 2:
                tvVoiceLong2.setText(String.format("%ds", msg.arg2));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground.
        stopPlay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops the clip before the default handling closes the screen.
            stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
        // The owner check keeps a newer instance's dialog from being dismissed by an older
        // instance that is being destroyed.
        if (alertDialog != null && alertDialog.getOwnerActivity() == this) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void stopPlay() {
        if (recodeManager != null) {
            recodeManager.stopPlay();
            // Clearing the reference makes the next tap on a clip row start playback instead of
            // trying to stop it.
            recodeManager = null;
        }
    }

}
