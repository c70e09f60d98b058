/*
 * Shows a staff member's case record read-only and lets them submit it once. onCreate binds the
 * views, then init reads the Event from the intent extra "event" and fills the title, the list of
 * type entries, the voice rows, the photos and the text fields. A state id of 0 makes the submit
 * button rebuild the Event and hand it to StaffEventThread under a non-cancellable dialog. Any
 * other state makes the button return to StaffEventListActivity. The voice rows toggle playback
 * through one shared RecodeManager, which is stopped on pause, on the back key and on destroy.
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
import com.taltator.mqedt.adapter.StaffEventMethodAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.EventWebService;
import com.taltator.mqedt.control.LongClickCopyListener;
import com.taltator.mqedt.control.RecodeManager;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.model.EventType;
import com.taltator.mqedt.model.LongLat;
import com.taltator.mqedt.model.VisitType;
import com.taltator.mqedt.thread.StaffEventThread;
import com.taltator.mqedt.util.PlayAudio;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.ListViewEventMethod;
import com.taltator.mqedt.widget.NoSignLineEditText;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 巡检员查看案卷详情
 */
public class StaffEventDetailActivity extends ICCActivity {


    //====================VIEW
    @Bind({R.id.tvLeft})
    TextView tvLeft;
    @Bind({R.id.tvRight})
    TextView tvRight;
    @Bind({R.id.tvTitle})
    TextView tvTitle;
    @Bind({R.id.pbg})
    TZPhotoBoxGroup pbg;
    @Bind({R.id.ivVoice1})
    ImageView ivVoice1;
    @Bind({R.id.tvVoiceLong1})
    TextView tvVoiceLong1;
    @Bind({R.id.btnRecord1})
    TextView btnRecord1;
    @Bind({R.id.rlVoice1})
    RelativeLayout rlVoice1;
    @Bind({R.id.ProgressBar1})
    NumberProgressBar ProgressBar1;
    @Bind({R.id.ivVoice2})
    ImageView ivVoice2;
    @Bind({R.id.tvVoiceLong2})
    TextView tvVoiceLong2;
    @Bind({R.id.btnRecord2})
    TextView btnRecord2;
    @Bind({R.id.rlVoice2})
    RelativeLayout rlVoice2;
    @Bind({R.id.ProgressBar2})
    NumberProgressBar ProgressBar2;
    @Bind({R.id.llRecord})
    LinearLayout llRecord;
    @Bind({R.id.etEventContent})
    NoSignLineEditText etEventContent;
    @Bind({R.id.etEventAddress})
    NoSignLineEditText etEventAddress;
    @Bind({R.id.tvEventProcess})
    TextView tvEventProcess;
    @Bind({R.id.lvEventMethod})
    ListViewEventMethod lvEventMethod;
    @Bind({R.id.btnSubmit})
    Button btnSubmit;
    /**
     * Static so that closeDialog, which has no instance, can reach it. Only the most recently
     * shown dialog is held.
     */
    private static AlertDialog alertDialog;
    //=================VALUE
    private Event event;
    /**
     * Four entries in a fixed order (region, main type, sub type, visit type), handed to
     * StaffEventMethodAdapter in initDetail.
     */
    private List<ArrayAdapterItem> items;
    /**
     * Handles only what == 100, where arg1 picks the voice label and arg2 carries seconds. Any
     * other message is ignored.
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
    /**
     * Holds whichever recording is playing, or null. A single field means at most one playback at
     * a time.
     */
    RecodeManager recodeManager;
    /**
     * Set in initRecord only for paths that exist, and passed unchanged into the submitted Event.
     */
    String voice1, voice2;
    PlayAudio playAudio;
    boolean isSubmit = false;//案卷是否可以提交，未提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_event_detail);

        // Must follow setContentView so the views exist, and must precede init, which writes to
        // them.
        ButterKnife.bind(this);
        init();

    }

    /**
     * 初始化
     */
    private void init() {
        // Runs first because every later init step dereferences event; a missing extra leaves it
        // null and the next step throws.
        initIntent();
        initTitle();
        initDate();
        initRecord();
        initDetail();
    }

    /**
     * 呈现案卷详情
     */
    private void initDetail() {
        List<String> urls = new ArrayList<>();
        // Photo 1 fills box 0 and photo 2 fills box 1, so with only photo 2 present the first box
        // stays empty.
        if (event.getPhotoPath1() != null) {
            urls.add(event.getPhotoPath1());
            pbg.get(0).addPhoto(new File(event.getPhotoPath1()));
        }
        if (event.getPhotoPath2() != null) {
            urls.add(event.getPhotoPath2());
            pbg.get(1).addPhoto(new File(event.getPhotoPath2()));
        }
        // Called after the photos are added, putting the group into its read-only mode.
        pbg.onlyRead();

        etEventContent.setText(event.getContent());
        // TYPE_NULL keeps the keyboard from opening, and the long-click listener still lets the
        // shown text be copied.
        etEventContent.setInputType(InputType.TYPE_NULL);
        etEventContent.setOnLongClickListener(new LongClickCopyListener(etEventContent, this));
        etEventContent.setLines(3);
        etEventAddress.setText(event.getAddress());
        etEventAddress.setHint("");
        // Any non-zero state counts as already reported. The process text plus a notice with the
        // event time, formatted with the spaced pattern below, is shown and submission is
        // disabled.
        if (event.getEventState().getStateID() != 0) {
            tvEventProcess.setVisibility(View.VISIBLE);
            String text = "";
            text += event.getProcess();
            text += "@民情e点通: 案卷已于";
            text += TimeConverter.date2Str(new Date(event.getEventDate()), " yyyy年MM月dd日 HH时mm分 ");
            text += "上报成功";
            tvEventProcess.setText(text);
            isSubmit=false;
        } else {
            isSubmit = true;
        }

        // Relies on initDate having filled items, which init guarantees by calling it earlier.
        StaffEventMethodAdapter scmAdapter = new StaffEventMethodAdapter(this, items);
        lvEventMethod.setAdapter(scmAdapter);

    }

    /**
     * 获取所传数据
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            event = (Event) intent.getSerializableExtra("event");
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        tvTitle.setText("查看案卷");
        tvRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        items = new ArrayList<>();

        // Region is already an ArrayAdapterItem, while the three type values are wrapped to fit
        // the same list.
        items.add(event.getRegion());

        items.add(new ArrayAdapterItem(event.getMainType()));

        items.add(new ArrayAdapterItem(event.getSubType()));
        items.add(new ArrayAdapterItem(event.getVisitType()));
    }

    /**
     * 初始化录音组件
     */
    private void initRecord() {
        playAudio = new PlayAudio();
        rlVoice1.setVisibility(View.GONE);
        rlVoice2.setVisibility(View.GONE);
        // With no recording at all the whole record area is hidden. Otherwise each existing path
        // shows its row with the play icon in place of the record button.
        if (event.getVoicePath1() == null && event.getVoicePath2() == null) {
            llRecord.setVisibility(View.GONE);
        } else {
            if (event.getVoicePath2() != null) {
                rlVoice2.setVisibility(View.VISIBLE);
                btnRecord2.setVisibility(View.GONE);
                ivVoice2.setVisibility(View.VISIBLE);
                voice2 = event.getVoicePath2();
            }
            if (event.getVoicePath1() != null) {
                rlVoice1.setVisibility(View.VISIBLE);
                btnRecord1.setVisibility(View.GONE);
                ivVoice1.setVisibility(View.VISIBLE);
                voice1 = event.getVoicePath1();
            }
        }
    }

    /**
     * 巡检员 回复案卷并 上报
     */
    public void submitEvent() {
        // Rebuilds the Event from the stored record. Content and address come from the read-only
        // fields, the location is zeroed, and only the sub type is passed as event type.
        long eventDate = event.getEventDate();
        long updateTime = event.getUpdateTime();
        String content = etEventContent.getText().toString();
        String address = etEventAddress.getText().toString();
        List<String> photoPaths = new ArrayList<>();
        if (event.getPhotoPath1() != null) {
            photoPaths.add(event.getPhotoPath1());
        }
        if (event.getPhotoPath2() != null) {
            photoPaths.add(event.getPhotoPath2());
        }
        int userID=event.getUserID();
        ArrayAdapterItem region = event.getRegion();
        EventType eventType = event.getSubType();
        VisitType visitType = event.getVisitType();
        int eventID=event.getEventID();

        // This local shadows the field, so the field keeps the original record.
        Event event = new Event(eventID,
                eventDate, updateTime, content, address,
                new LongLat(0.0, 0.0, 0), photoPaths,
                voice1, voice2, userID,
                region,eventType, visitType);

        // 采用线程提交
        EventWebService.create(this);
        new StaffEventThread(event).start();
        // The dialog cannot be cancelled, so it stays up until closeDialog is called or this
        // activity is destroyed.
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("案卷提交中...请耐心等待");
        // Not cancellable, so it stays up until closeDialog runs or the owning activity is
        // destroyed.
        builder.setCancelable(false);

        alertDialog = builder.create();
        // The owner is recorded so that onDestroy dismisses only a dialog this instance showed.
        alertDialog.setOwnerActivity(this);
        alertDialog.show();
    }

    /**
     * Does nothing if no dialog was ever shown, and leaves the static field set after dismissing.
     */
    public static void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @OnClick({ R.id.btnSubmit,   R.id.tvLeft,
            R.id.rlVoice1, R.id.rlVoice2})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.btnSubmit:
                // Decided once in initDetail: state 0 submits, anything else goes back to the list
                // and finishes this screen.
                if (isSubmit) {
                    submitEvent();//提交案卷
                } else {
                    btnSubmit.setText("返回");
                    Intent intent = new Intent(StaffEventDetailActivity.this, StaffEventListActivity.class);
                    startActivity(intent);
                    StaffEventDetailActivity.this.finish();
                }
                break;
            case R.id.tvLeft:
                Intent intent = new Intent(StaffEventDetailActivity.this, StaffEventListActivity.class);
                startActivity(intent);
                StaffEventDetailActivity.this.finish();
                break;

            case R.id.rlVoice1:
                // Toggle. If nothing is playing, or the last playback reports not playing, a new
                // manager plays this row's file. Otherwise playback stops, so tapping row 2 while
                // row 1 plays stops row 1 instead of starting row 2.
                if (recodeManager == null || recodeManager.ismIsPlay() == false) {
                    // voice1 is non-null here because this row is visible only when the path
                    // exists.
                    recodeManager = new RecodeManager(this, new File(voice1));
                    recodeManager.playRecord();//开始播放
                    playAudio.playAudioAnimation(ivVoice1, recodeManager);
                } else {
                    stopPlay();
                }
                break;
            case R.id.rlVoice2:
                if (recodeManager == null || recodeManager.ismIsPlay() == false) {
                    recodeManager = new RecodeManager(this, new File(voice2));
                    recodeManager.playRecord();//开始播放
                    playAudio.playAudioAnimation(ivVoice2, recodeManager);
                } else {
                    stopPlay();
                }
                break;

        }
    }


    /**
     * 计时器
     *
     * @param msg
     */
    private void handleSetTime(Message msg) {
        // arg1 1 or 2 picks the label, and arg2 is clamped at 120. For example, arg2 45 shows
        // "45s" and arg2 150 shows "120s".
        switch (msg.arg1) {
            case 1:
                if (msg.arg2 < 120) {
                    tvVoiceLong1.setText(String.format("%ds", msg.arg2));
                } else {
                    tvVoiceLong1.setText("120s");
                }
                tvVoiceLong1.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (msg.arg2 < 120) {
                    tvVoiceLong2.setText(String.format("%ds", msg.arg2));
                } else {
                    tvVoiceLong2.setText("120s");
                }
                tvVoiceLong2.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio when the screen leaves the foreground.
        stopPlay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops playback and then lets the default back handling run.
            stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
        // The ownership check keeps this instance from closing a dialog that a newer instance is
        // showing. Nulling the field afterwards lets closeDialog become a no-op.
        if (alertDialog != null && alertDialog.getOwnerActivity() == this) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void stopPlay() {
        // Nulling the manager makes the next row tap start a fresh playback.
        if (recodeManager != null) {
            recodeManager.stopPlay();
            recodeManager = null;
        }
    }


}
