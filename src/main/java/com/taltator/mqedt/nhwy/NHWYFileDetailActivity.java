/*
 * Shows one case file as five tabbed stages and saves edits to all of them in a single submit. The
 * file ID comes from the launching intent, and the detail is loaded on a worker thread. The
 * INIT_FILE reply on the handler builds the NHWYFile and the fragments. Submit first checks the
 * fragments, then sends each initialized fragment's map on its own thread. `timer` counts the
 * replies still expected, so the handler closes the dialog and decides the outcome once the last
 * one arrives.
 */
package com.taltator.mqedt.nhwy;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCFragmentActivity;
import com.taltator.mqedt.control.Launcher;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NHWYFileDetailActivity extends ICCFragmentActivity {

    /**
     * The UPDATE_* values 0–4 match fragment positions and `msg.what` in the handler, so they must
     * stay in tab order.
     */
    public static final int INIT_FILE = -1;
    public static final int UPDATE_FILE = 0;
    public static final int UPDATE_FUNDING = 1;
    public static final int UPDATE_ORDER = 2;
    public static final int UPDATE_VERIFY = 3;
    public static final int UPDATE_EVA = 4;

    /**
     * Passed to each fragment's constructor in the same 0–4 order as the tabs.
     */
    private static final String[] WEBSERVICE_NAMES = new String[]{
            "UpdateFile", "FundingApproval", "UpdateUnit", "UpdateVerify", "EvaluationFile"};
    private AlertDialog alertDialog;
    private int fileID;
    private NHWYFile file;
    private NHWYWebService webService;

    private FragmentManager manager;

    private TextView tvBack, tvTitle, tvList;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button btnSubmit;
    private List<NHWYBaseFragment> fragments;
    /**
     * Replies still pending in a submit round; set to 5, one per fragment, before each round.
     */
    private int timer = 0;
    /**
     * Message of a failed submit reply in the current round, or empty when none failed.
     */
    private String submitFailInfo = "";

    /**
     * Its length sets the adapter's page count, so it must match the size of `fragments`.
     */
    private static final String[] TAB_TITLES = new String[]{"案卷上报", "经费审批", "派单处置", "审核结案", "跟踪评价"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhwy_file_detail);
        manager = getSupportFragmentManager();
        init();
    }

    protected void init() {
        initData();
        initView();
    }

    private void initData() {
        fileID = getIntent().getIntExtra("fileID", 0);
        // Set here too, although the INIT_FILE reply never decrements it.
        timer = 5;
        showDialog("加载中...");
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                webService = new NHWYWebService(handler);
                webService.getDetail(fileID);
            }
        });
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new NHWYFileDetailCommitFragment(WEBSERVICE_NAMES[0], file));
        fragments.add(new NHWYFileDetailApprovalFragment(WEBSERVICE_NAMES[1], file));
        fragments.add(new NHWYFileDetailDealOrderFragment(WEBSERVICE_NAMES[2], file));
        fragments.add(new NHWYFileDetailVerifyFragment(WEBSERVICE_NAMES[3], file));
        fragments.add(new NHWYFileDetailEvaluationFragment(WEBSERVICE_NAMES[4], file));
        NHWYFragmentPagerAdapter adapter = new NHWYFragmentPagerAdapter(manager);
        viewPager.setAdapter(adapter);
        // The state selects the starting tab; for example, state 2 opens the third tab, and any
        // state of 5 or more falls back to the first.
        if (file.getState() < 5){
            viewPager.setCurrentItem(file.getState());
        }
        else {
            viewPager.setCurrentItem(0);
        }
        tabLayout.setupWithViewPager(viewPager);
        // Runs the adapter's pending fragment transactions now, so the visible fragments are
        // created before the user can press submit.
        manager.executePendingTransactions();

        webService = new NHWYWebService(handler);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer = 5;
                submitFailInfo = "";
                int i;
                // Before state 4, only tabs 0..state are checked; for example, state 1 checks the
                // first two. From state 4 on, every tab is checked. The first initialized tab that
                // fails is brought into view and nothing is sent.
                if (file.getState() < 4){
                    for (i = 0; i <= file.getState(); i++) {
                        if (fragments.get(i).isInit() && !isEnable(fragments.get(i), i)){
                            viewPager.setCurrentItem(i);
                            return;
                        }
                    }
                }
                else {
                    for (i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i).isInit() && !isEnable(fragments.get(i), i)){
                            viewPager.setCurrentItem(i);
                            return;
                        }
                    }
                }
                showDialog("提交中...请耐心等待");
                // All five go through toWebService, which counts skipped tabs down at once.
                // Replies reach the main-thread handler only after this click returns, so, for
                // example, with two initialized tabs `timer` is already 2 when the first reply is
                // handled.
                for (i = 0; i < fragments.size(); i++) {
                    toWebService(fragments.get(i), i);
                }
            }
        });
    }

    private boolean isEnable(NHWYBaseFragment fragment, int index){
        return fragment.isEnable();
    }

    private void toWebService(final NHWYBaseFragment fragment, final int index){
        // Tabs never opened have no views, so they are skipped and their reply slot is released.
        if (!fragment.isInit()){
            timer--;
            return;
        }
        ArrayMap<String, Object> map = fragment.toMap();
        if (map == null){
            timer--;
            return;
        }
        // Every request carries the file and the current user on top of the fragment's own fields.
        map.put("FileID", fileID);
        map.put("UserID", Launcher.getNowUser().getUserID());
        final ArrayMap<String, Object> outMap = map;
        new Thread(){
            @Override
            public void run() {
                webService.update(outMap, fragment.toWebServiceName(), index);
            }
        }.start();
    }

    /**
     * Created on the main thread, so it runs on the UI thread. It handles both the load reply
     * (INIT_FILE) and the submit replies (UPDATE_*). `arg1` 0 means a server error, 1 means a
     * reply, and any other value means a network error.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            String info = "";
            try {
                String errorCode = ((JSONObject) msg.obj).optString("ErrorCode");
                // A non-empty ErrorCode on a submit reply closes the dialog, shows the tab's
                // failure and returns before the countdown below.
                if (errorCode != null && errorCode.length() > 0) {
                    closeDialog();
                    if (msg.what == UPDATE_FILE) info = "案卷上报提交失败！\n" + "请重新提交";
                    else if (msg.what == UPDATE_FUNDING) info = "经费审批提交失败！\n" + "请重新提交";
                    else if (msg.what == UPDATE_ORDER) info = "派单处置提交失败！\n" + "请重新提交";
                    else if (msg.what == UPDATE_VERIFY) info = "审核结案提交失败！\n" + "请重新提交";
                    else if (msg.what == UPDATE_EVA) info = "跟踪评价提交失败！\n" + "请重新提交";
                    if (!info.equals("")) {
                        showToast(info);
                        return;
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            switch (msg.arg1){
                case 0:
                    info = "服务器异常！\n" + "请稍后重新尝试";
                    break;
                case 1:
                    if (msg.what == INIT_FILE){
                        closeDialog();
                        JSONObject body = (JSONObject) msg.obj;
                        file = new NHWYFile(body);
                        initFragments();
                        return;
                    }
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        // Status 1 counts as success for every tab; -1 counts as success only for
                        // the funding tab.
                        int status = obj.getInt("Status");
                        if (status == -1 && msg.what == UPDATE_FUNDING){
                            info = "提交成功";
                        }
                        if (status == 1){
                            if (msg.what == UPDATE_FILE) info = "提交成功";
                            if (msg.what == UPDATE_FUNDING) info = "提交成功";
                            if (msg.what == UPDATE_ORDER) info = "提交成功";
                            if (msg.what == UPDATE_VERIFY) info = "提交成功";
                            if (msg.what == UPDATE_EVA) info = "提交成功";
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    info = "网络异常！\n" + "请稍后重新尝试";
                    break;
            }
            if (msg.what != INIT_FILE && !info.equals("提交成功")) {
                // Records the failure for this round; an empty `info`, such as an unrecognized
                // status, becomes the generic failure text.
                submitFailInfo = info.equals("") ? "提交失败！\n" + "请重新提交" : info;
            }
            // A failed load closes the screen; the last reply to arrive closes the dialog, and
            // closes the screen only when no tab failed.
            if (msg.what == INIT_FILE || --timer == 0) {
                closeDialog();
                if (submitFailInfo.equals("")) {
                    showToast(info);
                    finish();
                }
                else showToast(submitFailInfo);
            }
        }
    };

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvList = (TextView) findViewById(R.id.tvRight);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tvList.setVisibility(View.INVISIBLE);
        tvTitle.setText("案卷详情");
        btnSubmit.setText("保存修改");
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (TabLayout) findViewById(R.id.tl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            // The first digit of the request code, minus 2, selects the tab; for example, request
            // code 31 gives index 1, the approval tab. A result code of -1 is Activity.RESULT_OK.
            int index = Integer.parseInt(String.valueOf(requestCode).substring(0, 1)) - 2;
            if (index >= 0 && index < fragments.size()){
                fragments.get(index).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void showDialog(String message){
        // While a dialog is showing, a later call keeps it and its old message.
        if (alertDialog == null || !alertDialog.isShowing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setCancelable(false);
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    private void closeDialog(){
        if (alertDialog != null){
            alertDialog.dismiss();
        }
    }

    public class NHWYFragmentPagerAdapter extends FragmentPagerAdapter {
        public NHWYFragmentPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public int getCount() {
            // Uses the titles' length, not `fragments.size()`.
            return TAB_TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }

    public void showToast(String text){
        TZToastTool.essential(text);
    }
}
