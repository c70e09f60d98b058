/*
 * Collects a daily visit report and submits it. The report holds text content and an address,
 * photos, up to two voice clips, the region, event type and visit type chosen through the method
 * list adapter, and optionally a household address and a resident. init reads cached regions,
 * event types and visit types from the local database into lists handed to the adapter. Picker
 * screens return choices through onActivityResult, which updates the adapter, the choose rows,
 * detailAddressID and personnelID. RecordDialog hands finished clips to fileListen, which fills
 * the two clip slots; a single recodeManager field plays one clip at a time. submitEvent validates
 * the form, saves an Event, starts StaffEventThread and shows a blocking dialog that the static
 * closeDialog dismisses.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.RecodeManager;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.model.EventType;
import com.taltator.mqedt.model.LongLat;
import com.taltator.mqedt.model.Personnel;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.model.VisitType;
import com.taltator.mqedt.thread.StaffEventThread;
import com.taltator.mqedt.util.PlayAudio;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.Utils;
import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.widget.ListViewEventMethod;
import com.taltator.mqedt.widget.NoSignLineEditText;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>描述：日常走访</p>
 */
public class StaffEventActivity extends ICCActivity {

    /**
     * Filled by the view binder during ButterKnife.bind in onCreate, and nulled again on unbind.
     */
    @Bind(R.id.tvLeft)
    TextView tvLeft;
    @Bind(R.id.tvRight)
    TextView tvRight;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.pbg)
    TZPhotoBoxGroup pbg;
    @Bind(R.id.tvPhotoTitle)
    TextView tvPhotoTitle;
    @Bind(R.id.ivVoice1)
    ImageView ivVoice1;
    @Bind(R.id.tvVoiceLong1)
    TextView tvVoiceLong1;
    @Bind(R.id.ivDelVoice1)
    ImageView ivDelVoice1;
    @Bind(R.id.btnRecord1)
    TextView btnRecord1;
    @Bind(R.id.rlVoice1)
    RelativeLayout rlVoice1;
    @Bind(R.id.ivVoice2)
    ImageView ivVoice2;
    @Bind(R.id.tvVoiceLong2)
    TextView tvVoiceLong2;
    @Bind(R.id.ivDelVoice2)
    ImageView ivDelVoice2;
    @Bind(R.id.btnRecord2)
    TextView btnRecord2;
    @Bind(R.id.rlVoice2)
    RelativeLayout rlVoice2;
    @Bind(R.id.etEventContent)
    NoSignLineEditText etEventContent;
    @Bind(R.id.etEventAddress)
    NoSignLineEditText etEventAddress;
    @Bind(R.id.tvEventProcess)
    TextView tvEventProcess;
    @Bind(R.id.lvEventMethod)
    ListViewEventMethod lvEventMethod;
    @Bind(R.id.btnSubmit)
    Button btnSubmit;   //提交
    @Bind(R.id.tvPhotoTip)
    TextView tvPhotoTip;
    @Bind(R.id.tvVoiceTip)
    TextView tvVoiceTip;
    @Bind(R.id.ProgressBar1)
    NumberProgressBar ProgressBar1;

    @Bind(R.id.tvChooseHouse)
    TextView tvChooseHouse;//选择户址；
    @Bind(R.id.tvChooseMan)
    TextView tvChooseMan;//选择居民
    @Bind(R.id.tvChooseName)
    TextView tvChooseName;//显示提示文本 居民姓名、 企业名称
    @Bind(R.id.llChose)
    LinearLayout llChose;//封装以上内容
    @Bind(R.id.viwLine1)
    View viwLine1;//显示分隔线
    @Bind(R.id.llChoseHouse)
    LinearLayout llChoseHouse;//选择居民

    @Bind(R.id.viwLine2)
    View viwLine2;//显示分隔线
    @Bind(R.id.etSubText)
    EditText etSubText;//添加走访描述；

    /**
     * True while slot 1 holds a recorded clip. It decides whether a tap on rlVoice1 plays or
     * records, and whether a long press shows the delete icon. deleteVoice sets it back to false.
     */
    boolean isVoice1 = false;
    boolean isVoice2 = false;
    /**
     * 数据相关
     **/
    private User user;
    private XUtilDB helper;
    private PlayAudio playAudio;
    private StaffEventMethodAdapter scmAdapter;
    RecordDialog recordDialog;
     /**
      * Holds the player of the clip last started; it is null when nothing has been started or
      * after stopPlay. Both slots share this one field.
      */
     RecodeManager recodeManager;
    //行政区化数据  parents  events  regions
    private List<ArrayAdapterItem> regions, parents, items,visitTypes;
    //第一个录音文件
    private File filePath1;
    //第二个录音文件
    private File filePath2;
    /**
     * Slot ids. They are passed to RecordDialog, returned in fileListen's which argument, and
     * passed to deleteVoice.
     */
    private static final int VOICE1 = 1;
    private static final int VOICE2 = 2;
    /**
     * The field is static so closeDialog can reach the dialog without an activity reference.
     * onDestroy dismisses it and sets it to null.
     */
    private static AlertDialog alertDialog;


    /**
     * Stays 0 until a household is chosen under request code 199. It is reset to 0 when the chosen
     * visit type is not a resident visit, and passed to StaffEventThread.
     */
    private int detailAddressID =0;   //每户详细地址id
    private int personnelID  =0 ;   //每人的 id
    /**
     * Rebuilt from each household result and handed to the resident picker, so that picker lists
     * only residents of the last chosen household.
     */
    private List<ArrayAdapterItem> personnels = new ArrayList<>(); //专门用户居民查询装滚轮


    private String visitors="";//走访居民；


    /**
     * Receives a finished recording and its slot. playTime is used to work out the length text
     * shown under the clip.
     */
    private RecordDialog.FileListen fileListen = new RecordDialog.FileListen() {
        //录音完成通知
        @Override
        public void file(int which, File file, int playTime) {
            // A null or missing file only shows a toast, and the slot keeps whatever it held
            // before.
            if (file == null) {
                TZToastTool.essential("录音文件为空");
            } else if (!file.exists()) {
                TZToastTool.essential("录音文件不存在");
            } else {
                switch (which) {
                    case VOICE1:
                        // Stops playback first and discards recodeManager together with the file
                        // it holds, before the new clip takes the slot.
                        deleteRecordFile();
                        btnRecord1.setVisibility(View.GONE);
                        ivVoice1.setVisibility(View.VISIBLE);
                        tvVoiceLong1.setVisibility(View.VISIBLE);
                        // The label shows 120 minus playTime. For example, playTime 30 gives
                        // "90s".
                        tvVoiceLong1.setText(String.format("%ds", 120-playTime));
                        filePath1 = file;
                        isVoice1 = true;
                        break;
                    case VOICE2:
                        deleteRecordFile();
                        btnRecord2.setVisibility(View.GONE);
                        ivVoice2.setVisibility(View.VISIBLE);
                        tvVoiceLong2.setVisibility(View.VISIBLE);
                        tvVoiceLong2.setText(String.format("%ds", 120-playTime));
                        filePath2 = file;
                        isVoice2 = true;
                        break;
                    default:
                        break;
                }
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_event);
        // Binding has to follow setContentView because the views must exist, and init must follow
        // binding because it uses the bound fields.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
        System.runFinalization();
        // Reloaded on every resume. submitEvent reads the user id from this field.
        user = Launcher.getNowUser();
    }


    private void init() {
        // initDate must run before the adapter is built, because it creates the four lists the
        // adapter receives.
        initTitle();
        initDate();
        initRecoder();
        playAudio = new PlayAudio();
        scmAdapter = new StaffEventMethodAdapter(this, regions, parents, items,visitTypes);
        lvEventMethod.setAdapter(scmAdapter);

    }

    /**
     * 显示提示并设置长按删除录音
     */
    private void initRecoder() {
        tvPhotoTip.setVisibility(View.VISIBLE);
        tvVoiceTip.setVisibility(View.VISIBLE);
        // Returning true consumes the long press, so the tap handling that plays or records does
        // not also run. The delete icon appears only when a clip exists.
        rlVoice1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isVoice1) {
                    ivDelVoice1.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        rlVoice2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isVoice2) {
                    ivDelVoice2.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

    private void initTitle() {
        tvTitle.setText("日常走访");
        tvRight.setText("案卷处理");

    }

    /**
     * 初始化 xUtils
     * 加载缓存的 行政区、事件类型和走访类型
     */
    private void initDate() {
        helper = XUtilDB.getInstance();
        regions = new ArrayList<>();
        parents = new ArrayList<>();
        items = new ArrayList<>();
        visitTypes = new ArrayList<>();

        // Only regions for the street id saved by SaveStreetID are loaded.
        List<Region> dbRegions = helper.getRegions(SaveStreetID.getInstence().loadStreetID());

        List<EventType> dbEventTypes = helper.getEventTypes();
        // This local list shadows the field of the same name, which is why the loop below writes
        // through this.visitTypes.
        List<VisitType> visitTypes = helper.getVisitTypes();

        for (EventType eventType : dbEventTypes) {
            if (eventType.getParentID() == 0) {
                parents.add(new ArrayAdapterItem(eventType));
            } else {
                items.add(new ArrayAdapterItem(eventType));
            }
        }

        for (Region region : dbRegions) {
            regions.add(new ArrayAdapterItem(region));
        }

        for (VisitType visitType : visitTypes) {
            this.visitTypes.add(new ArrayAdapterItem(visitType));
        }
    }


    /**
     * 提交方法
     */
    public void submitEvent() {

        // Takes clip paths from the two slots. A slot with no clip leaves its path null, and Event
        // receives that null.
        String strVoice1 = null;
        String strVoice2 = null;
        if (filePath1 != null) {
            strVoice1 = filePath1.getPath();
        }
        if (filePath2 != null) {
            strVoice2 = filePath2.getPath();
        }
        /**空判断**/
        if (strVoice1 != null || strVoice2 != null) {
            //行政区划
            if (!scmAdapter.isEnable()) {
                showToast("请选择行政区划及案件类型");
                return;
            }
        } else {
            // The check depends on the clips. With at least one clip, only the adapter selections
            // must be complete, so content and address may be empty. With no clip, isEnable also
            // requires both text fields. For example, a clip in slot 1 with empty text and full
            // selections goes ahead.
            if (!isEnable()) {
                return;
            }
        }
        //处理
        long eventTime = new Date().getTime();
        int eventUserID = user.getUserID();
        ArrayAdapterItem region = scmAdapter.getRegion();
        EventType subEventType = scmAdapter.getSubEventType();
        VisitType visitType = scmAdapter.getVisitType();//走访内容；
        List<String> photoPaths = pbg.getPaths();
        String text = etEventContent.getText().toString();
        String address = etEventAddress.getText().toString();
        // The Event gets id 0, the same timestamp for both time fields, and a zero location, plus
        // the adapter's region, event subtype and visit type.
        Event event = new Event(0, eventTime,
                eventTime, text,
                address, new LongLat(0.0, 0.0, 0),
                photoPaths, strVoice1,
                strVoice2, eventUserID,
                region, subEventType,
                visitType);
        event.setCreatUserID(eventUserID);
        //保存事件
        helper.saveOrUpdateEvents(event);
        // Runs after the local save, so the event is already stored when the web service step
        // begins.
        EventWebService.create(this);

        // 提交日常走访 保存信息 记录；
        //提交的内容；
        visitors = etSubText.getText().toString().trim();
        // The ids are 0 when no household or resident was chosen. The thread runs alongside the
        // UI, and the dialog shown next keeps the user waiting until closeDialog is called.
        StaffEventThread thread = new StaffEventThread(event,detailAddressID,personnelID,visitors);
        thread.start();


        //提示框

        showDialog();
    }

    /**
     * The dialog is not cancelable, so it stays up until closeDialog is called or the activity is
     * destroyed.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("案卷提交中...请耐心等待");
        builder.setCancelable(false);

        // Stored in the static field so closeDialog and onDestroy can dismiss it.
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Does nothing when no dialog was created. It dismisses the dialog without clearing the field.
     */
    public static void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }


    /**
     * The checks run in order and the first failure shows its toast and returns false. Both text
     * fields empty, as judged by Utils.isNull, gives the combined message rather than the two
     * separate ones.
     */
    private boolean isEnable() {
        if (Utils.isNull(etEventContent) && Utils.isNull(etEventAddress)) {
            TZToastTool.essential("请通过录音或文字描述上报内容");
            return false;
        } else if (Utils.isNull(etEventContent)) {
            TZToastTool.essential("请填写事件内容");
            return false;
        } else if (Utils.isNull(etEventAddress)) {
            TZToastTool.essential("请填写事件地址");
            return false;
        } else if (!scmAdapter.isEnable()) {
            showToast("请选择行政区划及案件类型");
            return false;
        }
        return true;
    }


    public void showToast(String text) {
        TZToastTool.essential(text);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored entirely. The photo box group
        // receives every OK result first, whatever the request code.
        if (resultCode == RESULT_OK) {
            pbg.onActivityResult(this, requestCode, resultCode, data);
            // Request code 100 covers the list pickers. The index extra tells which selection was
            // made, and it defaults to 0 when absent.
            if (requestCode == 100) {// 事件状态和事件类型
                if (scmAdapter != null) {
                    ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
                    int index = data.getIntExtra("index", 0);
                    // Index 199 is the resident picker opened from tvChooseMan. The return skips
                    // both setSelecte and notifyDataSetChanged.
                    if(index==199){
                        //设置来访居民的姓名
                        tvChooseMan.setText(item.getVal());
                        personnelID=item.getIntID();
                        return;
                    }
                    scmAdapter.setSelecte(index, item);

                    // For index 3, the text of the chosen value picks the layout. "居民来访" shows the
                    // name row and the household row with the resident label, and keeps the ids.
                    // "企业走访" shows only the name row with the company label and clears both ids.
                    // Any other value hides the whole block and clears the ids.
                    if (index == 3) {

                        if (item.getVal().equals("居民来访")){
                            llChose.setVisibility(View.VISIBLE);
                            viwLine1.setVisibility(View.VISIBLE);
                            llChoseHouse.setVisibility(View.VISIBLE);
                            tvChooseName.setText("居民姓名");
                        }else if (item.getVal().equals("企业走访")){
                            //把户址和居民ID置为空
                            detailAddressID =0;
                            personnelID = 0;
                            llChose.setVisibility(View.VISIBLE);
                            viwLine1.setVisibility(View.GONE);
                            llChoseHouse.setVisibility(View.GONE);
                            tvChooseName.setText("企业名称");
                        }else{
                            llChose.setVisibility(View.GONE);
                            detailAddressID =0;
                            personnelID = 0;
                        }

                    }
                    scmAdapter.notifyDataSetChanged();
                }
            }
            // This is the household result from QueryActivity. The resident text is cleared
            // because the resident list is replaced. An empty list shows a toast but still stores
            // the address id read from the extra "detialAddressID".
            if(requestCode==199){
                String info = data.getStringExtra("info");//详细的户址；
                tvChooseHouse.setText(info);
                tvChooseMan.setText("");
                List<Personnel>  list = (List<Personnel>) data.getSerializableExtra("Personnels");
                personnels.clear();
                for(Personnel  personnel : list){
                    personnels.add(new ArrayAdapterItem(personnel));
                }
                    if(personnels.size()==0){
                        TZToastTool.essential("暂无居民数据");
                    }
                detailAddressID =data.getIntExtra("detialAddressID",0);

            }
        }
    }

    /**
     * The id list matches the nine views the binder gives listeners, and every case below is one
     * of them.
     */
    @OnClick({R.id.btnSubmit, R.id.tvChooseHouse, R.id.tvChooseMan, R.id.rlVoice1, R.id.ivDelVoice1, R.id.rlVoice2, R.id.ivDelVoice2, R.id.tvLeft, R.id.tvRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit://提交
                submitEvent();
                break;
            case R.id.tvChooseHouse: //选择户址
                Intent intent1  = new Intent(this,QueryActivity.class);
                // Its result arrives in onActivityResult under request code 199.
                startActivityForResult(intent1,199);
                break;
            case R.id.tvChooseMan: //选择居民
                // The resident picker is opened under request code 100 with index 199 and the
                // current personnels list. onActivityResult treats a code 100 result whose index
                // is 199 as the resident choice.
                Intent intent2 = new Intent(this, ItemSelectedActivity.class);
                intent2.putExtra("toClass", getClass());
                intent2.putExtra("index", 199);
                intent2.putExtra("items", (Serializable) personnels);
                startActivityForResult(intent2, 100);
                break;
            case R.id.rlVoice1://点击播放音频
                // Tapping works as a toggle. With no manager, or one that has finished, a new
                // manager plays the clip with the icon animation. A tap while it is playing stops
                // it instead.
                if (isVoice1) {
                    if (recodeManager == null || !recodeManager.ismIsPlay()) {
                        recodeManager = new RecodeManager(this, filePath1);
                        recodeManager.playRecord();
                        playAudio.playAudioAnimation(ivVoice1, recodeManager);
                    } else {
                        stopPlay();
                    }
                } else {
                    // With no clip, any playback is stopped first. A new RecordDialog then reports
                    // its recording to fileListen as VOICE1.
                    stopPlay();
                    recordDialog = new RecordDialog(this);
                    recordDialog.setFileListen(fileListen, VOICE1);
                }

                break;
            case R.id.ivDelVoice1://删除音频
                deleteVoice(VOICE1);
                break;
            case R.id.rlVoice2:
                // Same toggle and record flow as slot 1, using filePath2 and VOICE2.
                if (isVoice2) {
                    if (recodeManager == null || !recodeManager.ismIsPlay()) {
                        recodeManager = new RecodeManager(this, filePath2);
                        recodeManager.playRecord();
                        playAudio.playAudioAnimation(ivVoice2, recodeManager);
                    } else {
                        stopPlay();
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
            case R.id.tvLeft://返回
                finish();
                break;
            case R.id.tvRight://案件列表
                Intent intent = new Intent(StaffEventActivity.this, StaffEventListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //停止播放
    private void stopPlay() {
        // Setting the field to null makes the next tap create a new manager instead of reusing a
        // stopped one.
        if (recodeManager != null) {
            recodeManager.stopPlay();
            recodeManager = null;
        }
    }

    //删除上一次的录音文件
    private void deleteRecordFile() {
        if (recodeManager != null) {
            recodeManager.stopPlay();
            recodeManager.deleteFile();
            recodeManager = null;
        }
    }

    //清除录音显示，恢复录音按钮
    private void deleteVoice(int which) {
        // Resets a slot so the next tap on its row records again. The icon and length text become
        // INVISIBLE and keep their space, while the delete icon becomes GONE.
        switch (which) {
            case VOICE1:
                btnRecord1.setVisibility(View.VISIBLE);
                ivVoice1.setVisibility(View.INVISIBLE);
                tvVoiceLong1.setVisibility(View.INVISIBLE);
                ivDelVoice1.setVisibility(View.GONE);
                filePath1 = null;
                isVoice1 = false;
                break;
            case VOICE2:
                btnRecord2.setVisibility(View.VISIBLE);
                ivVoice2.setVisibility(View.INVISIBLE);
                tvVoiceLong2.setVisibility(View.INVISIBLE);
                ivDelVoice2.setVisibility(View.GONE);
                filePath2 = null;
                isVoice2 = false;
                break;
            default:
                break;
        }
    }

    /**
     * Sees every touch before the child views do. A touch down outside a visible delete icon hides
     * it, and a touch up outside the photo group cancels its pending delete. super is still
     * called, so children receive the event as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isRangeOfView(ivDelVoice1, ev)) {//如果触摸位置不在控件内
                    if (ivDelVoice1.getVisibility() == View.VISIBLE) {
                        ivDelVoice1.setVisibility(View.GONE);
                    }
                }
                if (!isRangeOfView(ivDelVoice2, ev)) {//如果触摸位置不在控件内
                    if (ivDelVoice2.getVisibility() == View.VISIBLE) {
                        ivDelVoice2.setVisibility(View.GONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isRangeOfView(pbg, ev)) {//判断触摸位置是否在控件内
                    if (pbg.isReadyDelete()) {
                        pbg.cancelDelete();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch's raw screen coordinates with the view's on-screen bounds, and points on
     * the edge count as inside. For example, a view at (100,200) sized 50x40 accepts x 100 to 150
     * and y 200 to 240, so a rawX of 151 is outside.
     */
    private boolean isRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        return !(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) ||
                ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        stopPlay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops playback before the default back handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
        // Clearing the static field stops it from keeping a dialog after this activity is gone.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
