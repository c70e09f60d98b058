/*
 * Shows a case passed in the intent as "event", with its content, address, photos, up to two voice
 * recordings and process history, and for open cases lets staff pick how to handle it and submit.
 * onCreate binds views and then runs the init steps, which need the event read first and the views
 * looked up before listeners are attached. Each picker goes through jumpSelected to
 * ItemSelectedActivity with request code 100, and onActivityResult uses the returned index 1 to 7
 * to store the choice in shared ID fields such as processModeID, processMethodID, regionID and
 * gridNum. Submit checks those fields in isEnable and then starts web calls on background threads,
 * and the handler sends each reply by msg.what to a handle method that shows a toast, updates the
 * local database and broadcasts a list refresh.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.LongClickCopyListener;
import com.taltator.mqedt.control.RecodeManager;
import com.taltator.mqedt.control.StaffEventWebService;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.model.Handle;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.util.PlayAudio;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.util.Utils;
import com.taltator.mqedt.util.XUtilDB;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 核实，流转事件 & 已处理事件详情查看
 */
@SuppressLint("HandlerLeak")
public class StaffEventForwardActivity extends ICCActivity implements View.OnClickListener {


    private EditText etContent;
    private EditText etAddress;
    private LinearLayout closedLayout;
    private RelativeLayout closedRegionLayout;
    private RelativeLayout closedGridLayout;
    private TextView closedRegionText;
    private TextView closedGridText;
    private TextView btnSubmit;
    private EditText etEventOpinion;
    private RelativeLayout rlMainForward;
    private TextView tvMainForward;
    private RelativeLayout rlSubForward;
    private TextView tvSubForward;
    private RelativeLayout rlPA;
    private RelativeLayout rlPARegion;
    private TextView tvPARegion;
    private RelativeLayout rlPAGridNum;
    private TextView tvPAGridNum;
    private EditText tvPAGridAccount;
    private EditText tvPAGridPassword;
    private EditText tvPAContact;
    private EditText tvPAContactPhone;
    private RelativeLayout rlPAMainType;
    private TextView tvPAMainType;
    private RelativeLayout rlPASubType;
    private TextView tvPASubType;
    private RelativeLayout rlPAPress;
    private TextView tvPAPress;

    private TextView tvSubTitle;

    private Event event;
    private XUtilDB helper;

    private TextView tvProcess;
    private String describeContent;
    private String address;
    private String processContent;

    /**
     * Result codes read from msg.arg1 by the handle methods. OK picks the success branch, ERR
     * takes the case number from msg.obj for its toast, and each method sends any code it has no
     * case for to its default branch, if it has one.
     */
    public static final int ERR = 0;
    public static final int ERR_NET = -1;
    public static final int OK = 1;
    public static final int TIME_OUT = -5;
    private List<ArrayAdapterItem> mainItems;
    private List<ArrayAdapterItem> subItems;
    /**
     * Output ID of the chosen main handling mode, from findHandleOutputID. 0 means none chosen, 1
     * switches to the community-and-grid path (closedLayout and getEventHandleWithGridNum), and 5
     * together with processMethodID 1 makes isPA true.
     */
    private int processModeID = 0;
    /**
     * Output ID of the chosen sub method. It is reset to 0 whenever a new main mode is picked, so
     * a method left over from another mode cannot pass isEnable.
     */
    private int processMethodID = 0;
    private StaffEventWebService staffEventWebService;
    private List<ArrayAdapterItem> regions;
    /**
     * Community chosen in either the closed block or the PA block; 0 means none, and grid lookups
     * are blocked until it is set.
     */
    private int regionID = 0;
    /**
     * Static, so all instances of this activity share one list. handleGridNums clears and refills
     * it, and later grid taps reuse it while gridNum is set.
     */
    private static List<ArrayAdapterItem> gridNums;
    /**
     * Chosen grid number, shared by the closed and PA blocks. Choosing a community sets it back to
     * null, which makes the next grid tap fetch the list again.
     */
    private String gridNum = null;
    private String gridAccount = null;
    private String gridPassword = null;
    private String contact = null;
    private String contactPhone = null;

    private List<ArrayAdapterItem> mainPAItems;
    private String mainTypeID = null;
    private List<ArrayAdapterItem> subPAItems;
    private String subTypeID = null;
    private List<ArrayAdapterItem> presses;
    private int pressID = 0;

    /**
     * Set in initData when content or address is blank. On submit it makes the content and address
     * go to the server first, and dealEvent then runs only when handleContentHandler gets OK with
     * arg2 equal to 1.
     */
    private boolean isContentNull = false;

    @Bind(R.id.llRecord)
    LinearLayout llRecord;
    @Bind(R.id.rlVoice1)
    RelativeLayout rlVoice1;
    @Bind(R.id.ivVoice1)
    ImageView ivVoice1;
    @Bind(R.id.tvVoiceLong1)
    TextView tvVoiceLong1;
    @Bind(R.id.btnRecord1)
    TextView btnRecord1;
    @Bind(R.id.ProgressBar1)
    NumberProgressBar ProgressBar1;
    @Bind(R.id.rlVoice2)
    RelativeLayout rlVoice2;
    @Bind(R.id.ivVoice2)
    ImageView ivVoice2;
    @Bind(R.id.tvVoiceLong2)
    TextView tvVoiceLong2;
    @Bind(R.id.btnRecord2)
    TextView btnRecord2;
    @Bind(R.id.ProgressBar2)
    NumberProgressBar ProgressBar2;
    @Bind(R.id.indPAContactPhone)
    EditText indPAContactPhone;

    /**
     * Created on the main thread without an explicit Looper, so handleMessage runs on the main
     * thread and can touch views. It routes replies by msg.what: 0 to handleEventHandler, 7 to the
     * PA handler, 8 to grid numbers, 9 to the content-update reply, 10 to the grid account and 100
     * to voice durations, and ignores any other code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handleEventHandler(msg);
                    break;

                case 7:
                    handleEventPAHandler(msg);
                    break;
                case 8:
                    handleGridNums(msg);
                    break;
                case 9:
                    handleContentHandler(msg);
                    break;
                case 10:
                    handleAccount(msg);
                    break;

                case 100:
                    handleSetTime(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_event_forward);
        // Binding has to come before init, because initRecord shows and hides views that
        // ButterKnife fills.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Order matters: initIntent sets event, which every later step reads, and initView must
        // look up the views before initData attaches listeners to them.
        this.initIntent();
        this.initTitle();
        this.initDate();
        this.initView();
        this.initRecord();  // 语音播放
        this.initData();

        // 案卷相关照片
        TZPhotoBoxGroup tb = (TZPhotoBoxGroup) findViewById(R.id.pbg);
        // Photos are loaded only for cases that have a case number. Each stored path is appended
        // to the server's picture base URL, and the photo box is made read-only either way.
        if (event.getEventNO() != null) {
            if (event.getPhotoPaths().size() > 0) {
                String root = WebService.getPicUrl();
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < event.getPhotoPaths().size(); i++) {
                    urls.add(root + event.getPhotoPaths().get(i));
                }
                tb.setPhotosByURL(urls);
            }
        }
        tb.onlyRead();
    }

    /**
     * 初始化 语音
     */
    private void initRecord() {
        // Only the first two voice paths are shown. Case 2 falls through into case 1, so a list of
        // two sets voice2 from index 1 and then voice1 from index 0 with both rows visible. A list
        // of three or more matches no case, so both rows stay hidden while llRecord stays visible.
        playAudio = new PlayAudio();
        rlVoice1.setVisibility(View.GONE);
        rlVoice2.setVisibility(View.GONE);

        int ls = event.getVoicePaths().size();
        if (ls <= 0)
            llRecord.setVisibility(View.GONE);
        else {
            switch (ls) {
                case 2:
                    rlVoice2.setVisibility(View.VISIBLE);
                    btnRecord2.setVisibility(View.GONE);
                    ivVoice2.setVisibility(View.VISIBLE);
                    voice2 = event.getVoicePaths().get(1);
                case 1:
                    rlVoice1.setVisibility(View.VISIBLE);
                    btnRecord1.setVisibility(View.GONE);
                    ivVoice1.setVisibility(View.VISIBLE);
                    voice1 = event.getVoicePaths().get(0);
                    break;
            }
        }
    }

    private void initData() {
        // The service gets this activity's handler; the background threads below call it, and the
        // replies come back through handler.
        staffEventWebService = new StaffEventWebService(handler);
        closedRegionLayout.setOnClickListener(this);
        closedGridLayout.setOnClickListener(this);
        rlMainForward.setOnClickListener(this);
        rlSubForward.setOnClickListener(this);

        rlPARegion.setOnClickListener(this);
        rlPAGridNum.setOnClickListener(this);
        rlPAMainType.setOnClickListener(this);
        rlPASubType.setOnClickListener(this);
        rlPAPress.setOnClickListener(this);
        // A blank content field is made editable so staff can fill it in. Filled content is locked
        // with TYPE_NULL, which blocks the soft keyboard, and gets a LongClickCopyListener
        // instead. The address below follows the same rule.
        if (event.getContent().isEmpty()) {
            isContentNull = true;
            etContent.setEnabled(true);
        } else {
            this.etContent.setText(event.getContent());
            etContent.setInputType(InputType.TYPE_NULL);
            etContent.setOnLongClickListener(new LongClickCopyListener(etContent, this));
        }
        etContent.setLines(3);

        if (event.getAddress().isEmpty()) {
            isContentNull = true;
            etAddress.setEnabled(true);
        } else {
            this.etAddress.setText(event.getAddress());
            etAddress.setInputType(InputType.TYPE_NULL);
            etAddress.setOnLongClickListener(new LongClickCopyListener(etAddress, this));
        }
        // 处理进度信息
        if (event.getEventNO() != null && event.getEventState().getStateID() != 0) {
            // The process history appears only for cases with a number and a nonzero state. The
            // text is the stored process log followed by a fixed line giving the report time,
            // formatted from getEventDate as milliseconds.
            tvProcess.setVisibility(View.VISIBLE);
            String content = "";
            content += event.getProcess();
            content += "@民情e点通: 案卷已于" + TimeConverter.date2Str(
                    new Date(event.getEventDate()), " yyyy年MM月dd日 HH时mm分 ") + "上报成功";
            tvProcess.setText(content);
        }
        StaffEventWebService.create(this);
        btnSubmit.setOnClickListener(this);

        // 只是查看案卷，不能进行任何操作
        if ((event.getEventNO() != null && event.getEventState().getStateID() % 2 == 0) ||
                event.isFinish()) {
            // View-only case: a case number with an even state ID, or a finished case. Example:
            // state 2 or 0 gives 0 from % 2 and is view-only, while state 3 stays editable. This
            // hides the mode picker and the opinion box and relabels submit as return. onClick
            // tests the same condition, so submit then only opens the list.
            rlMainForward.setVisibility(View.GONE);
            etEventOpinion.setVisibility(View.GONE);
            btnSubmit.setText("返回");
        }
    }

    private void initView() {
        // 流转 || 办结
        rlPA = (RelativeLayout) findViewById(R.id.indPA);
        // The PA block and the forward rows reuse the child IDs tvSubTitle and tvSubText, so
        // children are looked up inside each parent. An activity-wide lookup would return only the
        // first match.
        rlMainForward = (RelativeLayout) findViewById(R.id.indMainForward);
        rlSubForward = (RelativeLayout) findViewById(R.id.indSubForward);

        // 流转 || 办结
        rlPARegion = (RelativeLayout) rlPA.findViewById(R.id.indPARegion);
        rlPAGridNum = (RelativeLayout) rlPA.findViewById(R.id.indPAGridNum);
        tvPAGridAccount = (EditText) rlPA.findViewById(R.id.indPAGridAccount);
        tvPAGridPassword = (EditText) rlPA.findViewById(R.id.indPAGridPassword);
        tvPAContact = (EditText) rlPA.findViewById(R.id.indPAContact);
        tvPAContactPhone = (EditText) rlPA.findViewById(R.id.indPAContactPhone);
        rlPAMainType = (RelativeLayout) rlPA.findViewById(R.id.indPAMainType);
        rlPASubType = (RelativeLayout) rlPA.findViewById(R.id.indPASubType);
        rlPAPress = (RelativeLayout) rlPA.findViewById(R.id.indPAPress);

        // 流转
        tvMainForward = (TextView) rlMainForward.findViewById(R.id.tvSubText);
        tvSubForward = (TextView) rlSubForward.findViewById(R.id.tvSubText);

        TextView tvMainTitle = (TextView) rlMainForward.findViewById(R.id.tvSubTitle);
        tvSubTitle = (TextView) rlSubForward.findViewById(R.id.tvSubTitle);
        tvMainForward = (TextView) rlMainForward.findViewById(R.id.tvSubText);
        tvSubForward = (TextView) rlSubForward.findViewById(R.id.tvSubText);

        TextView tvPARegionTitle = (TextView) rlPARegion.findViewById(R.id.tvSubTitle);
        tvPARegion = (TextView) rlPARegion.findViewById(R.id.tvSubText);
        TextView tvPAGridNumTitle = (TextView) rlPAGridNum.findViewById(R.id.tvSubTitle);
        tvPAGridNum = (TextView) rlPAGridNum.findViewById(R.id.tvSubText);
        TextView tvPAMainTypeTitle = (TextView) rlPAMainType.findViewById(R.id.tvSubTitle);
        tvPAMainType = (TextView) rlPAMainType.findViewById(R.id.tvSubText);
        TextView tvPASubTypeTitle = (TextView) rlPASubType.findViewById(R.id.tvSubTitle);
        tvPASubType = (TextView) rlPASubType.findViewById(R.id.tvSubText);
        TextView tvPAPressTitle = (TextView) rlPAPress.findViewById(R.id.tvSubTitle);
        tvPAPress = (TextView) rlPAPress.findViewById(R.id.tvSubText);

        // 确认社区||网格
        closedLayout = (LinearLayout) findViewById(R.id.closed);
        // The closed block holds the community and grid pickers used when the main mode's output
        // ID is 1.
        closedRegionLayout = (RelativeLayout) closedLayout.findViewById(R.id.closed_region);
        closedGridLayout = (RelativeLayout) closedLayout.findViewById(R.id.closed_grid);
        ((TextView) closedRegionLayout.findViewById(R.id.tvSubTitle)).setText("确认社区");
        ((TextView) closedGridLayout.findViewById(R.id.tvSubTitle)).setText("网格号");
        closedRegionText = (TextView) closedRegionLayout.findViewById(R.id.tvSubText);
        closedGridText = (TextView) closedGridLayout.findViewById(R.id.tvSubText);
        // 案件详情
        etContent = (EditText) findViewById(R.id.etEventContent);
        etAddress = (EditText) findViewById(R.id.etEventAddress);
        tvProcess = (TextView) findViewById(R.id.tvEventProcess);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        etEventOpinion = (EditText) findViewById(R.id.etEventOpinion);

        // 平安区域
        tvPARegionTitle.setText("确认社区");
        tvPAGridNumTitle.setText("网格号");
        tvPAMainTypeTitle.setText("案件大类");
        tvPASubTypeTitle.setText("案件小类");
        tvPAPressTitle.setText("处置方式");
        tvMainTitle.setText("处理方式");
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // event stays null when there is no "event" extra, and every later init step reads it,
            // so whoever starts this activity must always pass an Event.
            event = (Event) intent.getSerializableExtra("event");
        }
    }

    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvList = (TextView) findViewById(R.id.tvRight);
        tvTitle.setText("查看案卷");
        tvList.setVisibility(View.INVISIBLE);
        tvBack.setOnClickListener(this);
    }

    private void initDate() {
        // Builds the picker lists. Main modes are the handles under parent 0, PA main types are
        // those under "0", and regions are the ones under the saved street ID. presses is a fixed
        // list with IDs 1 to 4, which leaves pressID 0 meaning none chosen.
        helper = XUtilDB.getInstance();
        mainItems = new ArrayList<>();
        regions = new ArrayList<>();

        gridNums = new ArrayList<>();
        List<Handle> handlers = helper.getHandles(0);
        for (Handle handle : handlers) {
            mainItems.add(new ArrayAdapterItem(handle));
        }
        mainPAItems = XUtilDB.getInstance().getEventTypePAs("0");
        // 通过当前用户的街道ID，获取其下的社区
        List<Region> dbRegions = helper.getRegions(SaveStreetID.getInstence().loadStreetID());
        for (Region region : dbRegions) {
            regions.add(new ArrayAdapterItem(region));
        }
        presses = new ArrayList<>();
        presses.add(new ArrayAdapterItem(1, "上报中心处置"));
        presses.add(new ArrayAdapterItem(2, "自行处置完毕"));
        presses.add(new ArrayAdapterItem(3, "平安工作报告"));
        presses.add(new ArrayAdapterItem(4, "民情日记报告"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every picker uses request code 100, and they are told apart by the "index" extra read
        // back from the result, which jumpSelected sets to 1 to 7. A null item changes nothing.
        if (resultCode == RESULT_OK && requestCode == 100) {
            int index = data.getIntExtra("index", 0);
            ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
            if (item != null) {
                switch (index) {
                    case 1: // 流转
                        tvMainForward.setText(item.toString());
                        tvSubTitle.setText(item.getDes());
                        // A new main mode resets everything that depends on it: sub items are
                        // reloaded from the handles under the chosen ID, processMethodID goes back
                        // to 0, the PA block is hidden, and the closed block is shown only when
                        // the new output ID is 1.
                        processModeID = helper.findHandleOutputID(item.getIntID());
                        subItems = new ArrayList<>();
                        for (Handle handle : helper.getHandles(item.getIntID())) {
                            subItems.add(new ArrayAdapterItem(handle));
                        }
                        if (subItems != null && subItems.size() > 0) {
                            rlSubForward.setVisibility(View.VISIBLE);
                        } else {
                            rlSubForward.setVisibility(View.GONE);
                        }
                        processMethodID = 0;

                        // 没有选择平安区，隐藏平安区选项
                        rlPA.setVisibility(View.GONE);
                        // 确认平安区社区时，此处会显示
                        closedLayout.setVisibility(processModeID == 1 ? View.VISIBLE : View.GONE);
                        break;
                    case 2: // 流转
                        // The method ID stored here is the mapped output ID, but the PA block
                        // below is opened only by the item's own ID 105, so the block can show
                        // while isPA is still false.
                        processMethodID = helper.findHandleOutputID(item.getIntID());
                        tvSubForward.setText(item.toString());
                        if (item.getIntID() == 105) {
                            rlPA.setVisibility(View.VISIBLE);
                        } else {
                            rlPA.setVisibility(View.GONE);
                        }
                        break;
                    case 3: // 社区
                        // A new community clears gridNum. In mode 1 the choice fills the closed
                        // block; otherwise it fills the PA block and starts GetAccountThread to
                        // fetch that community's grid account and password.
                        regionID = item.getIntID();
                        gridNum = null;
                        if (processModeID == 1) {
                            closedRegionText.setText(item.toString());
                            closedGridText.setText("");
                        } else {
                            tvPARegion.setText(item.toString());
                            tvPAGridNum.setText("");
                            // 针对平安办结，需要智能获取账号和密码
                            new GetAccountThread().start();
                        }
                        break;
                    case 4: // 网格号
                        // Grid items carry a string ID, unlike the integer IDs of the other
                        // pickers.
                        gridNum = item.getID();
                        if (processModeID == 1) {
                            closedGridText.setText(item.toString());
                        } else {
                            tvPAGridNum.setText(item.toString());
                        }
                        break;
                    case 5:
                        // A new PA main type clears the sub type and loads the sub types under the
                        // chosen ID for the index 6 picker.
                        mainTypeID = item.getID();
                        subTypeID = null;
                        tvPASubType.setText("");
                        tvPAMainType.setText(item.toString());
                        subPAItems = XUtilDB.getInstance()
                                .getEventTypePAs(mainTypeID);
                        break;
                    case 6:
                        subTypeID = item.getID();
                        tvPASubType.setText(item.toString());
                        break;

                    case 7:
                        pressID = item.getIntID();
                        tvPAPress.setText(item.toString());
                        break;

                }
            }
        }
    }

    /*完成点击操作对案卷进行操作*/
    @Override
    public void onClick(View v) {
        // Pickers are opened by tapping their row layouts, and tvLeft only opens the list without
        // finishing, unlike a real submit.
        switch (v.getId()) {
            case R.id.btnSubmit:
                // 流转||办结 提交|返回
                if ((event.getEventNO() != null && event.getEventState().getStateID() % 2 == 0)
                        || event.isFinish()) {
                    Intent intent = new Intent(this, StaffEventListActivity.class);
                    startActivity(intent);
                } else if (isEnable()) {
                    // If content or address was blank, they are sent first and dealEvent waits for
                    // handleContentHandler; otherwise dealEvent starts at once. Either way the
                    // list opens and this activity finishes without waiting for the reply.
                    if (isContentNull) {
                        ThreadTool.execute(new Runnable() {
                            @Override
                            public void run() {
                                staffEventWebService.
                                        getEventHandleForContent(event.getEventNO(),
                                                describeContent, address);
                            }
                        });
                    } else {
                        dealEvent();
                    }
                    Intent intent = new Intent(this, StaffEventListActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.indMainForward: // 主流转
                // The sub text is cleared as soon as the picker opens, even if it is cancelled,
                // while processMethodID keeps its value until a new main mode is actually chosen.
                jumpSelected(mainItems, 1);
                tvSubForward.setText("");
                break;

            case R.id.closed_region: // 确认社区
                jumpSelected(regions, 3);
                break;
            case R.id.closed_grid:
                // A grid needs a community first. With no gridNum the numbers are fetched again on
                // a thread, and handleGridNums opens the picker when they arrive; once a grid is
                // chosen, later taps reuse the cached list without a fetch.
                if (regionID != 0) {
                    if (gridNum == null) {
                        gridNums.clear();
                        new GetGridNumsThread().start();
                    } else {
                        jumpSelected(gridNums, 4);
                    }
                }
                break;

            case R.id.indSubForward:
                if (subItems == null || subItems.size() == 0) {
                    // Returns instead of opening an empty picker when the chosen mode has no sub
                    // methods.
                    return;
                }
                jumpSelected(subItems, 2);
                break;

            case R.id.indPARegion:  // 平安社区
                jumpSelected(regions, 3);
                break;

            case R.id.indPAGridNum: // 平安网格号
                if (regionID != 0) {
                    if (gridNum == null) {
                        gridNums.clear();
                        new GetGridNumsThread().start();
                    } else {
                        jumpSelected(gridNums, 4);
                    }
                }
                break;

            case R.id.indPAMainType:
                // Opening the PA main-type picker clears the sub type at once, so the sub type
                // must be picked again after any main-type change.
                jumpSelected(mainPAItems, 5);
                tvPASubType.setText("");
                subTypeID = null;
                break;

            case R.id.indPASubType:
                // No sub-type picker opens until a main type has loaded a non-empty list.
                if (subPAItems == null || subPAItems.size() == 0)
                    return;
                jumpSelected(subPAItems, 6);
                break;
            case R.id.indPAPress:
                jumpSelected(presses, 7);
                break;

            case R.id.tvLeft:
                Intent intent = new Intent(this, StaffEventListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs the grid-number request for the current regionID off the main thread; the reply is
     * handled by handleGridNums.
     */
    private class GetGridNumsThread extends Thread {

        @Override
        public void run() {
            staffEventWebService.getGridNums(regionID);
        }
    }

    /**
     * Fetches the grid account for regionID off the main thread; the handler's case 10 puts the
     * reply into the PA account and password fields.
     */
    private class GetAccountThread extends Thread {
        @Override
        public void run() {
            staffEventWebService.
                    getEventHandleFor365GetAccount(regionID);
        }
    }

    /**
     * This runs on a new thread each time. The PA branch sends all grid and contact fields, 办结
     * (mode 1) sends the grid number chosen for it, and the normal branch sends only mode, method
     * and opinion. Replies come back through handler.
     */
    private void dealEvent() {
        Runnable runnable;

        // 平安办结
        if (isPA()) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    staffEventWebService.getEventHandlePA(event.getEventNO(),
                            processContent, contact, contactPhone, mainTypeID, subTypeID, pressID, gridNum, gridAccount, gridPassword);
                }
            };
        } else { // 流转
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Mode 1 sends the grid number in place of a method ID, because isEnable does
                    // not require a method for mode 1.
                    if (processModeID == 1)
                        staffEventWebService.getEventHandleWithGridNum(event.getEventNO(),
                                processModeID, gridNum, processContent);
                    else
                        staffEventWebService.getEventHandle(event.getEventNO(),
                                processModeID, processMethodID, processContent);
                }
            };
        }
        new Thread(runnable).start();
    }


    /**
     * Checks run in a fixed order and stop at the first failure with a toast, so only one problem
     * is reported per tap. Along the way it copies the field text into describeContent, address,
     * processContent and the PA fields, which dealEvent reads, so it must run before dealEvent.
     */
    public boolean isEnable() {
        if (Utils.isNull(etContent) || Utils.isNull(etAddress)) {
            TZToastTool.essential("请填写案件发生地址、描述");
            return false;
        }
        describeContent = etContent.getText().toString().trim();
        address = etAddress.getText().toString().trim();
        processContent = etEventOpinion.getText().toString();
        if (TextUtils.isEmpty(processContent)) {
            TZToastTool.essential("请填写处理意见");
            return false;
        } else if (processModeID == 0) {
            TZToastTool.essential("请选择处理方式");
            return false;
        } else if (processModeID == 1) {
            if (regionID == 0) {
                TZToastTool.essential("请重新确认社区");
                return false;
            } else if (gridNum == null) {
                TZToastTool.essential("请选择网格号");
                return false;
            }
        }
        // Every mode except 1 needs a method. Example: mode 5 with method 0 fails here, while mode
        // 5 with method 1 passes and goes on to the PA checks below.
        if (processModeID != 1 && processMethodID == 0) {
            TZToastTool.essential("请选择处理手段");
            return false;
        }
        // The PA fields are read even when the PA block is hidden; only isPA decides whether they
        // are checked and sent.
        gridAccount = tvPAGridAccount.getText().toString();
        gridPassword = tvPAGridPassword.getText().toString();
        contact = tvPAContact.getText().toString();
        contactPhone = tvPAContactPhone.getText().toString();
        //平安办结
        if (isPA()) {
            // For PA, every grid, contact, press and type field must be filled. The password is
            // checked before the account, so an empty password is reported first.
            if (regionID == 0) {
                TZToastTool.essential("请重新确认社区");
                return false;
            } else if (gridNum == null) {
                TZToastTool.essential("请选择网格号");
                return false;
            } else if (gridPassword.isEmpty()) {
                TZToastTool.essential("请填写网格密码");
                return false;
            } else if (gridAccount.isEmpty()) {
                TZToastTool.essential("请填写网格账号");
                return false;
            } else if (contact.isEmpty()) {
                TZToastTool.essential("请填写网格联系人");
                return false;
            } else if (contactPhone.isEmpty()) {
                TZToastTool.essential("请填写网格联系人电话");
                return false;
            } else if (pressID == 0) {
                TZToastTool.essential("请选择处置方式");
                return false;
            } else if (mainTypeID == null) {
                TZToastTool.essential("请选择案卷大类");
                return false;
            } else if (subTypeID == null) {
                TZToastTool.essential("请选择案卷小类");
                return false;
            }

        }

        return true;
    }

    private boolean isPA() {
        // True only when mode output 5 is combined with method output 1. Both values come from
        // findHandleOutputID, so the result depends on the handle table's output IDs.
        return processMethodID == 1 && processModeID == 5;
    }

    private void jumpSelected(List<ArrayAdapterItem> items, int index) {
        // Sends the list, the calling class and index 1 to 7 to ItemSelectedActivity. The list is
        // cast to Serializable, so any list passed here has to actually be serializable.
        Intent intent = new Intent(this, ItemSelectedActivity.class);
        intent.putExtra("toClass", getClass());
        intent.putExtra("index", index);
        intent.putExtra("items", (Serializable) items);
        startActivityForResult(intent, 100);
    }

    /**
     * <播放语音>
     */
    PlayAudio playAudio;
    /**
     * Server-relative voice paths set by initRecord; each stays null when its row stays hidden.
     */
    String voice1;
    String voice2;

    @OnClick({R.id.rlVoice1, R.id.rlVoice2})
    public void onViewClicked(View view) {

        // Acts as a toggle. A tap while anything is playing only stops it, even on the other row.
        // Otherwise a new RecodeManager plays the picture base URL plus the path, and PlayAudio
        // animates that row's icon.
        switch (view.getId()) {
            case R.id.rlVoice1:
                if (recodeManager != null && recodeManager.ismIsPlay()) {
                    stopPlay();
                    return;
                }
                recodeManager = new RecodeManager(this, new File(voice1));
                recodeManager.playRecordUrl(WebService.getPicUrl() + voice1);
                playAudio.playAudioAnimation(ivVoice1, recodeManager);
                break;

            case R.id.rlVoice2:
                if (recodeManager != null && recodeManager.ismIsPlay()) {
                    stopPlay();
                    return;
                }
                recodeManager = new RecodeManager(this, new File(voice2));
                recodeManager.playRecordUrl(WebService.getPicUrl() + voice2);
                playAudio.playAudioAnimation(ivVoice2, recodeManager);
                break;
        }

    }

    private void handleAccount(Message msg) {
        // On OK, GridAccount and GridPassword are read from the reply JSON before either field is
        // set, so a missing key throws, is caught, and leaves both fields unchanged. Any code
        // other than OK or ERR_NET does nothing.
        switch (msg.arg1) {
            case ERR_NET:
                TZToastTool.essential("对不起，该社区的网格账号密码获取失败！");

                break;
            case OK:
                JSONObject jobies = (JSONObject) msg.obj;
                try {
                    String objectAccount = jobies.
                            getString("GridAccount");
                    String objectPassword = jobies.
                            getString("GridPassword");
                    tvPAGridAccount.setText(objectAccount);
                    tvPAGridPassword.setText(objectPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    // 音频时间
    private void handleSetTime(Message msg) {
        // arg1 picks the row (1 or 2) and arg2 is the length in seconds. Example: arg2 45 shows
        // "45s", and 130 is capped to "120s". Any other arg1 is ignored.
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


    // 更多，获取地址和描述，再继续操作
    private void handleContentHandler(Message msg) {

        // OK with arg2 equal to 1 goes on to dealEvent with the values isEnable already captured;
        // OK with any other arg2 does nothing.
        switch (msg.arg1) {
            case ERR:
                String eventNOFail = (String) msg.obj;
                TZToastTool.essential("网络异常！\n对"
                        + eventNOFail + "案卷操作失败\n请稍后重新尝试");
                break;

            case OK:
                if (msg.arg2 == 1) {
                    dealEvent();
                }
                break;
            default:
                TZToastTool.essential("网络异常！\n请稍后重新尝试");
                break;
        }
    }

    private void handleGridNums(Message msg) {
        String info = "";
        MyEventActivity.closeDialog();
        // Failures set info for one toast at the end, while OK leaves info empty and opens the
        // grid picker directly. If a JSON read fails partway, no picker opens and gridNums keeps
        // only the entries read so far.
        switch (msg.arg1) {
            case ERR:
                info = "服务器异常！\n请稍后重新尝试";
                break;
            case OK:
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    JSONArray jsonArray = obj.getJSONArray("GridNOs");
                    int size = jsonArray.length();
                    gridNums.clear();
                    for (int i = 0; i < size; i++) {
                        ArrayAdapterItem gridNum = new ArrayAdapterItem(jsonArray.getString(i));
                        gridNums.add(gridNum);
                    }
                    jumpSelected(gridNums, 4);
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

    // 一般流转
    @SuppressWarnings("unchecked")
    public void handleEventHandler(Message msg) {
        // On OK, arg2 is the new state ID, stored in the local database for this case and the
        // current user before the case is marked finished. Every outcome, failures included, ends
        // in a broadcast so the list refreshes.
        switch (msg.arg1) {
            case ERR:
                String eventNOFail = (String) msg.obj;
                TZToastTool.essential("网络异常！\n对"
                        + eventNOFail + "案卷操作失败\n请稍后重新尝试");
                break;

            case OK:
                String eventNO = (String) msg.obj;
                /*判断事件是否流转*/
                int stateId = msg.arg2;
                int userID = Launcher.getNowUser().getUserID();

                XUtilDB.getInstance().updateEventState(eventNO, userID, stateId);
                XUtilDB.getInstance().finishEvent(eventNO, userID);
                TZToastTool.essential("对" + eventNO + "案卷操作处理成功");
                break;

            default:
                TZToastTool.essential("网络异常！\n请稍后重新尝试");
                break;
        }
        sendBroadcast();
    }

    public void handleEventPAHandler(Message msg) {
        switch (msg.arg1) {
            case ERR:
                String eventNOFail = (String) msg.obj;
                TZToastTool.essential("网络异常！\n对"
                        + eventNOFail + "案卷操作失败\n请稍后重新尝试");
                break;
            case OK:
                String eventNO = (String) msg.obj;
                int stateId = msg.arg2;
                // For PA replies, arg2 is a result code: 3 is success and updates the database the
                // same way as the normal path, -1 to -4 each have their own failure toast, and any
                // other code gets the generic network toast.
                switch (stateId) {
                    case 3:
                        int userID = Launcher.getNowUser().getUserID();
                        XUtilDB.getInstance().updateEventState(eventNO, userID, stateId);
                        XUtilDB.getInstance().finishEvent(eventNO, userID);
                        TZToastTool.essential(eventNO + "案卷成功流转至平安365平台");
                        break;

                    case -1:
                        TZToastTool.essential("数据库365日志插入失败！\n对" +
                                eventNO + "案卷操作失败\n请稍后重新尝试");
                        break;

                    case -3:
                        TZToastTool.essential("民情事件日志插入失败！\n对" +
                                eventNO + "案卷操作失败\n请稍后重新尝试");
                        break;

                    case -4:
                        TZToastTool.essential("信息不完整！\n对" +
                                eventNO + "案卷操作失败\n请补全信息");
                        break;
                    case -2:
                        TZToastTool.essential("民情事件不存在！\n对"
                                + eventNO + "案卷操作失败");
                        break;
                    default:
                        TZToastTool.essential("网络异常！\n请稍后重新尝试");
                        break;
                }

                break;

            default:
                TZToastTool.essential("网络异常！\n请稍后重新尝试");
                break;
        }
        sendBroadcast();
    }

    // 上下流转列表刷新切换
    private void sendBroadcast() {
        // A receiver that wants to refresh the list must register for this action string; the
        // intent carries no extras.
        Intent intent = new Intent();
        intent.setAction("StaffEventListActivity");
        sendBroadcast(intent);
    }

    /**
     * Current player, or null; stopPlay sets it to null so a stopped player is never reused.
     */
    RecodeManager recodeManager;

    @Override
    protected void onPause() {
        super.onPause();
        // Playback also stops on pause, the back key and destroy, and stopPlay checks for null
        // first, so calling it more than once does no harm.
        stopPlay();
    }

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
    }


    private void stopPlay() {
        // Stops the current player if there is one and drops it, so the next tap in onViewClicked
        // starts fresh playback instead of stopping.
        if (recodeManager != null) {
            recodeManager.stopPlay();
            recodeManager = null;
        }

    }

}
