/*
 * Screen for filing a daily-visit case. The user picks a visit type, a case category and a
 * subcategory from pick lists, types content and an address, adds photos and up to two voice
 * recordings, and submits. initDate builds the pick lists from the local database, and
 * ItemSelectedActivity displays them. Choices come back in onActivityResult, are stored in the
 * four-slot selectedItems list indexed by the ItemType constants, and are drawn by setData.
 * Picking the visit type Visit_JM opens a user search, whose result fills the name, the address
 * and the detailAddressID and personnelID sent on submit. submitEvent saves an Event locally,
 * passes it to StaffEventThread and shows a static dialog that closeDialog dismisses.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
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

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.taltator.mqedt.R;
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
import com.taltator.mqedt.model.SearchUserInfo;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.model.VisitType;
import com.taltator.mqedt.thread.StaffEventThread;
import com.taltator.mqedt.util.PlayAudio;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.Utils;
import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.widget.ItemStaffEvent2View;
import com.taltator.mqedt.widget.ItemStaffEventEdit2View;
import com.taltator.mqedt.widget.NoSignLineEditText;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StaffEvent2Activity extends ICCActivity {

    /**
     * Indexes into selectedItems, also sent as the index extra to ItemSelectedActivity; the area
     * slot is prefilled from the user's region and gets no click handler here.
     */
    private static final int ItemType_Area = 0;
    private static final int ItemType_BigType = 1;
    private static final int ItemType_SmallType = 2;
    private static final int ItemType_Visit = 3;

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
    @Bind(R.id.btnSubmit)
    Button btnSubmit;
    @Bind(R.id.tvPhotoTip)
    TextView tvPhotoTip;
    @Bind(R.id.tvVoiceTip)
    TextView tvVoiceTip;
    @Bind(R.id.ProgressBar1)
    NumberProgressBar ProgressBar1;
    @Bind(R.id.v_visitType)
    ItemStaffEvent2View vVisitType;
    @Bind(R.id.v_targetName)
    ItemStaffEventEdit2View vTargetName;
    @Bind(R.id.v_qiyeName)
    ItemStaffEventEdit2View vQiyeName;
    @Bind(R.id.v_area)
    ItemStaffEvent2View vArea;
    @Bind(R.id.v_bigType)
    ItemStaffEvent2View vBigType;
    @Bind(R.id.v_smallType)
    ItemStaffEvent2View vSmallType;

    // 录音管理类
    RecodeManager recodeManager;
    /**
     * True once a recording for that slot has been accepted; decides whether a tap plays or
     * records and whether a long press reveals the delete icon.
     */
    boolean isVoice1 = false;
    boolean isVoice2 = false;

    /**
     * Passed to RecordDialog and returned as voiceNo in fileListen, which switches on them.
     */
    private static final int VOICE1 = 1;
    private static final int VOICE2 = 2;

    // 播放帧动画
    private PlayAudio playAudio;

    // 录音文件路径
    private File filePath1;
    private File filePath2;
    private User user;
    /**
     * Always four entries, one per ItemType index; null means not yet chosen, and isSelEnable
     * requires all four to be non-null.
     */
    private List<ArrayAdapterItem> selectedItems;
    private XUtilDB helper;
    /**
     * parents holds top-level event types and items holds all the others; refreshSons refills sons
     * from items whenever a big type is picked, and that same list is sent for the small-type
     * picker.
     */
    private List<ArrayAdapterItem> parents, items, sons, regions, visitTypes;
    RecordDialog recordDialog;
    /**
     * Static so closeDialog can reach it without an activity reference; only one dialog is
     * tracked, and showDialog replaces it on each submit.
     */
    private static AlertDialog alertDialog;//提交案卷、提醒对话框
    private static final int Req_StaffEventUserSearchActivity = 10086;
    /**
     * Both IDs start at 0 and are reset to 0 whenever a visit type other than Visit_JM is chosen;
     * submitEvent passes them to StaffEventThread.
     */
    private int detailAddressID = 0;
    private int personnelID = 0;
    /**
     * Marks etEventAddress as filled from the search result, so setData knows it may clear that
     * address.
     */
    private boolean addressFromSearch = false;
    private List<ArrayAdapterItem> personnels = new ArrayList<>();
    private String visitors = "";
    private static final String Visit_JM = "居民走访";
    private static final String Visit_QY = "企业走访";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_event2);
        ButterKnife.bind(this);
        init();
    }

    /**
     * user is assigned only here, and submitEvent reads user.getUserID(), so submission relies on
     * onResume having run first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
        System.runFinalization();
        user = Launcher.getNowUser();
    }

    /**
     * 初始化
     */
    private void init() {
        // initTitle and initDate read Launcher.getNowUser() directly because user is not set until
        // onResume, which runs after onCreate.
        initTitle();
        initDate();
        initRecoder();
        // 初始化播放对象
        playAudio = new PlayAudio();
    }

    private void initRecoder() {
        tvPhotoTip.setVisibility(View.VISIBLE);  //显示添加图片、录音提示信息
        tvVoiceTip.setVisibility(View.VISIBLE);
        // A long press reveals the delete icon only when the slot holds a recording; returning
        // true consumes the press, so the tap action does not also fire.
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

        vVisitType.setName("走访类型");
        vVisitType.setLine(false);
        vTargetName.setName("居民姓名");
        vTargetName.setHint("填写姓名");
        vQiyeName.setName("企业名称");
        vQiyeName.setHint("填写名称");
        vArea.setName("行政区划");
        // The area row shows the user's region, matching slot 0 of selectedItems set in initDate;
        // no click handler is attached, so it cannot be changed here.
        vArea.setValue(Launcher.getNowUser().getRegion().getRegionName());
        vArea.setIsMore(false);
        vBigType.setName("案卷大类");
        vBigType.setLine(false);
        vSmallType.setName("案卷小类");

        vVisitType.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaffEvent2Activity.this.doItemViewOnClick(ItemType_Visit);
            }
        });

        vBigType.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaffEvent2Activity.this.doItemViewOnClick(ItemType_BigType);
            }
        });
        vSmallType.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaffEvent2Activity.this.doItemViewOnClick(ItemType_SmallType);
            }
        });

    }

    private void initDate() {
        selectedItems = new ArrayList<>();
        // Slot order follows the ItemType constants: area prefilled, then big type, small type and
        // visit type left empty.
        selectedItems.add(Launcher.getNowUser().getRegion());
        selectedItems.add(null);
        selectedItems.add(null);
        selectedItems.add(null);

        helper = XUtilDB.getInstance();
        regions = new ArrayList<>();
        parents = new ArrayList<>();
        sons = new ArrayList<>();
        items = new ArrayList<>();
        visitTypes = new ArrayList<>();

        // The region list is limited to the street ID saved through SaveStreetID.
        List<Region> dbRegions = helper.getRegions(SaveStreetID.getInstence().loadStreetID());
        List<EventType> dbTypes = helper.getEventTypes();
        List<VisitType> dbVisitTypes = helper.getVisitTypes();

        for (EventType item : dbTypes) {
            // A parent ID of 0 marks a top-level type; every other type is a candidate subcategory
            // that refreshSons filters by parent.
            if (item.getParentID() == 0) {
                parents.add(new ArrayAdapterItem(item));
            } else {
                items.add(new ArrayAdapterItem(item));
            }
        }

        for (Region region : dbRegions) {
            regions.add(new ArrayAdapterItem(region));
        }

        for (VisitType visitType : dbVisitTypes) {
            visitTypes.add(new ArrayAdapterItem(visitType));
        }
    }

    /**
     * 提交事件
     */
    public void submitEvent() {

        String voice1 = null;
        String voice2 = null;
        if (filePath1 != null) {
            voice1 = filePath1.getPath();
        }
        if (filePath2 != null) {
            voice2 = filePath2.getPath();
        }
        //如果两个都为空
        if (voice1 == null && voice2 == null) {
            // With no recording, the full check of selections, content and address applies; with
            // at least one recording only the four selections must be set, so content and address
            // may be empty.
            if (!isEnable()) {
                return;
            }
        } else {
            if (!isSelEnable()) {
                showToast("请选择行政区划及案件类型");
                return;
            }
        }
        // 提交案卷

        long eventDate = new Date().getTime();// 时间
        int userID = user.getUserID();// 提交人
        ArrayAdapterItem region = selectedItems.get(ItemType_Area);// 案件发生区域
        // Only the small-type selection becomes the event's EventType; the big-type slot is
        // checked but not stored on the event.
        EventType eventType = new EventType(selectedItems.get(ItemType_SmallType));// 案件类型
        VisitType visitType = new VisitType(selectedItems.get(ItemType_Visit));

        List<String> photoPaths = pbg.getPaths();// 照片路径

        String content = etEventContent.getText().toString();
        String address = etEventAddress.getText().toString();
        // The event is built with ID 0 and an all-zero LongLat, and the same submit time is used
        // for both timestamps.
        Event event = new Event(0, eventDate, eventDate, content, address, new LongLat(0.0, 0.0, 0), photoPaths, voice1, voice2, userID, region, eventType, visitType);
        event.setCreatUserID(userID);

        // 将event 存入本地数据库
        helper.saveOrUpdateEvents(event);
        EventWebService.create(this);

        // The visitor name comes from whichever name field setVisitTypeView left visible, or is
        // empty if neither is. Example: after picking Visit_QY, vQiyeName is visible and its text
        // is sent.
        if (vTargetName.getVisibility() == View.VISIBLE) {
            visitors = vTargetName.getValue();
        } else if (vQiyeName.getVisibility() == View.VISIBLE) {
            visitors = vQiyeName.getValue();
        } else {
            visitors = "";
        }

        StaffEventThread staffEventThread = new StaffEventThread(event, detailAddressID, personnelID, visitors);
        staffEventThread.start();


        // The dialog cannot be cancelled by the user; it stays until closeDialog or onDestroy
        // dismisses it.
        showDialog();

    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StaffEvent2Activity.this);
        builder.setMessage("案卷提交中...请耐心等待");
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Static so code without a reference to this activity can close the dialog; it does nothing if
     * no dialog was shown.
     */
    public static void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * 判断是否可以提交案卷
     */
    private boolean isEnable() {
        // Shows the first failing check as a toast and returns false; it returns true only when
        // all four selections are set and neither text field counts as empty under Utils.isNull.
        boolean enable = false;
        if (!isSelEnable()) {
            showToast("请选择行政区划及案件类型");
        } else {
            if (Utils.isNull(etEventContent)) {
                TZToastTool.essential("请填写事件内容");
            } else if (Utils.isNull(etEventAddress)) {
                TZToastTool.essential("请填写事件地址");
            } else {
                if (Utils.isNull(etEventContent) && Utils.isNull(etEventAddress)) {
                    TZToastTool.essential("请通过录音或文字描述上报内容");
                } else {
                    enable = true;
                }
            }
        }
        return enable;
    }

    /**
     * 显示toast
     */
    public void showToast(String text) {
        TZToastTool.essential(text);
    }


    /**
     * Hiding a field also blanks its value, so submitEvent cannot send a name left in a hidden
     * field; hiding vTargetName also re-enables it after a search locked it.
     */
    private void setVisitTypeView(boolean showPeople, boolean showEnter) {
        if (showPeople == true) {
            vTargetName.setVisibility(View.VISIBLE);
        } else {
            vTargetName.setValue("");
            vTargetName.setEnable(true);
            vTargetName.setVisibility(View.GONE);
        }
        if (showEnter == true) {
            vQiyeName.setVisibility(View.VISIBLE);
        } else {
            vQiyeName.setValue("");
            vQiyeName.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every OK result is first offered to pbg, so photo picks return through here too; the
        // request code then selects one of the branches below.
        if (resultCode == RESULT_OK) {
            pbg.onActivityResult(this, requestCode, resultCode, data);
            // Answer from ItemSelectedActivity: item is the chosen entry, and index echoes the
            // value sent in doItemViewOnClick.
            if (requestCode == 100) {
                ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
                int index = data.getIntExtra("index", 0);

                // An index of 199 carries a personnel choice rather than a slot, so it sets only
                // personnelID and skips setSelecte, whose list.set would throw for an index past
                // the four slots.
                if (index == 199) {
                    personnelID = item.getIntID();
                } else {
                    setSelecte(index, item);
                    if (index == ItemType_Visit) {
                        // Visit_JM shows the name field and opens the user search at once; the
                        // other types hide it and reset both IDs. Example: switching from Visit_JM
                        // to Visit_QY sets personnelID to 0, so setData then clears the searched
                        // address.
                        if (item.getVal().equals(Visit_JM)) {
                            setVisitTypeView(true, false);
                            Intent staffEventUserSearchActivity = new Intent(this, StaffEventUserSearchActivity.class);
                            startActivityForResult(staffEventUserSearchActivity, Req_StaffEventUserSearchActivity);
                        } else if (item.getVal().equals(Visit_QY)) {
                            setVisitTypeView(false, true);
                            detailAddressID = 0;
                            personnelID = 0;
                        } else {
                            setVisitTypeView(false, false);
                            detailAddressID = 0;
                            personnelID = 0;
                        }
                    }

                    // Runs after the IDs are updated because it clears a searched address while
                    // personnelID is 0 or less.
                    setData();
                }

            } else if (requestCode == 199) {
                // Replaces the personnel list with the returned one; an empty list only shows a
                // toast, and detailAddressID is still read from the extra under its key as
                // spelled.
                List<Personnel> personnelList = (List<Personnel>) data.getSerializableExtra("Personnels");
                personnels.clear();
                for (Personnel personnel : personnelList) {
                    personnels.add(new ArrayAdapterItem(personnel));
                }
                if (personnels.size() == 0) {
                    TZToastTool.essential("暂无居民数据");
                }
                detailAddressID = data.getIntExtra("detialAddressID", 0);
            } else if (requestCode == Req_StaffEventUserSearchActivity) {
                // The result is read under the class's simple name. The name field is locked so it
                // keeps matching personnelID, and addressFromSearch lets a later visit-type change
                // clear the address.
                SearchUserInfo searchUserInfo = (SearchUserInfo) data.getExtras().get(SearchUserInfo.class.getSimpleName());
                vTargetName.setValue(searchUserInfo.PersonnelName);
                vTargetName.setEnable(false);
                detailAddressID = searchUserInfo.DetailsAddressID;
                personnelID = searchUserInfo.PersonnelID;
                etEventAddress.setText(searchUserInfo.getWholeAddress());
                addressFromSearch = true;
            }
        }
    }


    @OnClick({R.id.rlVoice1, R.id.ivDelVoice1, R.id.rlVoice2, R.id.ivDelVoice2, R.id.btnSubmit,
            R.id.tvLeft, R.id.tvRight})
    public void onViewClicked(View view) {
        // One handler for every bound click, dispatched by view ID.
        switch (view.getId()) {
            case R.id.btnSubmit:
                submitEvent();
                break;
            case R.id.rlVoice1:
                // recodeManager is shared by both slots, so a tap on slot 2 while slot 1 plays
                // stops slot 1 rather than starting slot 2. An empty slot stops playback and opens
                // RecordDialog, whose result arrives in fileListen with the slot number.
                if (isVoice1) {
                    if (recodeManager != null && recodeManager.ismIsPlay()) {
                        stopPlay();
                    } else {
                        recodeManager = new RecodeManager(this, filePath1);
                        recodeManager.playRecord();
                        playAudio.playAudioAnimation(ivVoice1, recodeManager);
                    }
                } else {
                    stopPlay();
                    recordDialog = new RecordDialog(this);// 录音服务，及其界面
                    recordDialog.setFileListen(fileListen, VOICE1);
                }
                break;
            case R.id.ivDelVoice1:
                deleteVoice(VOICE1);
                break;
            case R.id.rlVoice2:
                if (isVoice2) {
                    if (recodeManager != null && recodeManager.ismIsPlay()) {
                        stopPlay();
                    } else {
                        recodeManager = new RecodeManager(this, filePath2);
                        recodeManager.playRecord();
                        playAudio.playAudioAnimation(ivVoice2, recodeManager);
                    }
                } else {
                    stopPlay();
                    recordDialog = new RecordDialog(this);// 录音服务，及其界面
                    recordDialog.setFileListen(fileListen, VOICE2);
                }
                break;
            case R.id.ivDelVoice2:
                deleteVoice(VOICE2);
                break;
            case R.id.tvLeft:
                finish();
                break;
            // Opens the case list screen on top of this one without finishing it, so the form
            // keeps its entries.
            case R.id.tvRight:
                Intent intent = new Intent(this, StaffEventListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 停止播放音频动画及释放资源
     */
    private void stopPlay() {
        // Setting the field to null after stopping makes the next tap on a filled slot start
        // playback again instead of stopping it.
        if (recodeManager != null) {
            recodeManager.stopPlay();
            recodeManager = null;
        }
    }

    /**
     * 删除录音文件
     */
    private void deleteRecordFile() {
        // Stops and deletes the file held by the current playback manager, if there is one, then
        // drops the manager.
        if (recodeManager != null) {
            recodeManager.stopPlay();
            recodeManager.deleteFile();
            recodeManager = null;
        }
    }

    //录音完成的监听
    private RecordDialog.FileListen fileListen = new RecordDialog.FileListen() {
        @Override
        public void file(int voiceNo, File file, int timeLong) {
            // A null or missing file only raises a toast and leaves the slot unchanged.
            if (file == null) {
                TZToastTool.essential("录音文件为空");
            } else if (!file.exists()) {
                TZToastTool.essential("录音文件不存在");
            } else {
                switch (voiceNo) {
                    case VOICE1:
                        // deleteRecordFile runs first so the current playback manager is released
                        // before the slot takes the new file.
                        deleteRecordFile();
                        btnRecord1.setVisibility(View.GONE);
                        ivVoice1.setVisibility(View.VISIBLE);
                        tvVoiceLong1.setVisibility(View.VISIBLE);
                        // The label shows 120 minus timeLong; for a timeLong of 30 it reads "90s".
                        tvVoiceLong1.setText(String.format("%ds", 120 - timeLong));
                        filePath1 = file;
                        isVoice1 = true;
                        break;
                    case VOICE2:
                        deleteRecordFile();
                        btnRecord2.setVisibility(View.GONE);
                        ivVoice2.setVisibility(View.VISIBLE);
                        tvVoiceLong2.setVisibility(View.VISIBLE);
                        tvVoiceLong2.setText(String.format("%ds", 120 - timeLong));
                        filePath2 = file;
                        isVoice2 = true;
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 删除录音
     */
    private void deleteVoice(int voiceNo) {
        // Only the slot's views and state are reset; this method does not touch the recorded file.
        // Icons go INVISIBLE so the layout keeps their space, while the delete icon goes GONE.
        switch (voiceNo) {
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
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before any child sees the touch, so a press outside a visible delete icon
        // hides it, and lifting a finger outside the photo group cancels its pending delete. super
        // is always called, so normal handling continues.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isRangeOfView(ivDelVoice1, ev)) {
                    if (ivDelVoice1.getVisibility() == View.VISIBLE) {
                        ivDelVoice1.setVisibility(View.GONE);
                    }
                }
                if (!isRangeOfView(ivDelVoice2, ev)) {
                    if (ivDelVoice2.getVisibility() == View.VISIBLE) {
                        ivDelVoice2.setVisibility(View.GONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isRangeOfView(pbg, ev)) {
                    if (pbg.isReadyDelete()) {
                        pbg.cancelDelete();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, edges included. Example: a
     * view at (100, 200) sized 50x40 contains raw points with x from 100 to 150 and y from 200 to
     * 240.
     */
    private boolean isRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y
                || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * 停止音频播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here keeps a recording from playing on after another screen takes over.
        stopPlay();
    }

    /**
     * 点击返回键时停止播放音频
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
        // The static reference is cleared too, so a later closeDialog call has nothing left to
        // dismiss.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }


    private void doItemViewOnClick(int position) {
        // The small-type list is built from the chosen big type, so it is refused until one
        // exists. The whole list goes as a Serializable extra, and request code 100 routes the
        // answer back to onActivityResult.
        if (position == ItemType_SmallType && selectedItems.get(ItemType_BigType) == null) {
            showToast("请选择案卷大类");
            return;
        }
        Intent intent = new Intent(this, ItemSelectedActivity.class);
        intent.putExtra("title", "请选择");
        intent.putExtra("toClass", getClass());
        intent.putExtra("index", position);
        intent.putExtra("items", (Serializable) getItemsForType(position));
        startActivityForResult(intent, 100);
    }

    /**
     * Returns the activity's own list for the given type; any other value yields a new empty list.
     */
    private List<ArrayAdapterItem> getItemsForType(int itemType) {
        List<ArrayAdapterItem> list;
        switch (itemType) {
            case ItemType_Area://行政区划

                list = regions;
                break;
            case ItemType_BigType:

                list = parents;
                break;
            case ItemType_SmallType:
                list = sons;
                break;
            case ItemType_Visit:
                list = visitTypes;
                break;
            default:
                list = new ArrayList<>();
                break;
        }
        return list;
    }


    /**
     * Choosing a big type rebuilds sons for its ID and clears the small type, so a subcategory
     * from an earlier category cannot remain selected. Example: a big type with ID 5 leaves only
     * items whose parent ID is 5.
     */
    private void setSelecte(int index, ArrayAdapterItem item) {
        selectedItems.set(index, item);
        if (index == ItemType_BigType) {
            refreshSons(item.getIntID());
            selectedItems.set(ItemType_SmallType, null);
        }
    }

    private void refreshSons(int parentID) {
        sons.clear();
        for (ArrayAdapterItem item : items) {
            if (item.getIntParentID() == parentID) {
                sons.add(item);
            }

        }
    }

    /**
     * True only if all four slots are non-null; since the area slot is preset, this means big
     * type, small type and visit type were all picked.
     */
    private boolean isSelEnable() {
        for (ArrayAdapterItem item : selectedItems) {
            if (item == null) {
                return false;
            }

        }
        return true;
    }

    /**
     * Called after each slot change to redraw the three selectable rows from selectedItems, using
     * each item's toString.
     */
    private void setData() {
        // Empty slots show as blank. An address filled by the user search is cleared once no
        // personnel is chosen.
        vVisitType.setValue(selectedItems.get(ItemType_Visit) == null ? "" : selectedItems.get(ItemType_Visit).toString());
        vBigType.setValue(selectedItems.get(ItemType_BigType) == null ? "" : selectedItems.get(ItemType_BigType).toString());
        vSmallType.setValue(selectedItems.get(ItemType_SmallType) == null ? "" : selectedItems.get(ItemType_SmallType).toString());
        if (personnelID <= 0 && addressFromSearch){
            etEventAddress.setText("");
            addressFromSearch = false;
        }
    }

}
