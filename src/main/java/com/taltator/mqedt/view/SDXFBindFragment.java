/*
 * Binds an account for a signed-in user by name and password, then swaps this form for the column
 * list fragment. Button clicks start worker threads that call webService, and the replies come
 * back through handler, where each message code drives the next step: HANDLE_CHECK starts the bind
 * call, and HANDLE_SUBMIT_BIND and HANDLE_GET_USER lead to goSDXF. init must run before any reply
 * arrives, because the handler reads the views it looks up. The search button opens
 * SDXFUserSearchActivity, whose chosen name fills etUserName through onActivityResult.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.SDXFLauncher;
import com.taltator.mqedt.control.SDXFWebService;
import com.taltator.mqedt.model.SignInUser;
import com.taltator.mqedt.util.LoginConfig;
import com.zennera.android.api.log.TZToastTool;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.json.JSONException;
import org.json.JSONObject;

public class SDXFBindFragment extends ICCFragment implements View.OnClickListener {

    private SDXFWebService webService;

    /**
     * Request code for the user search screen; onActivityResult matches on it to know the returned
     * intent carries a user name.
     */
    public static final int CODE_SEARCH = 100;

    //绑定
    public static final int HANDLE_SUBMIT_BIND = 1;

    //获取用户
    public static final int HANDLE_GET_USER = 2;

    //验证账号
    public static final int HANDLE_CHECK = 3;

    /**
     * 整体表单
     */
    private RelativeLayout rlForm;

    /**
     * 正在加载数据画面
     */
    private RelativeLayout rlLoading;

    private EditText etUserName;

    private EditText etPassword;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment; webService receives it in init, and its replies are dispatched here on msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply shows the form again and hides the loading view, whatever the outcome.
            rlForm.setVisibility(View.VISIBLE);
            rlLoading.setVisibility(View.GONE);
            // Default toast text: each case either returns before the toast, replaces this text,
            // or leaves it, so failures end with the network message.
            String info = "网络异常！请稍后重试";
            switch (msg.what) {
                case HANDLE_GET_USER: {
                    JSONObject body = (JSONObject) msg.obj;
                    if (body == null) {
                        return;
                    }
                    try {
                        // A missing key makes getJSONObject or getString throw JSONException,
                        // which falls through to the break and shows the network message.
                        JSONObject json = body.getJSONObject("SDXFUser");
                        String userName = json.getString("SDXFUserName");
                        if (userName != null) {
                            SignInUser user = new SignInUser(userName);
                            SDXFLauncher.setUser(user);
                            goSDXF();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case HANDLE_SUBMIT_BIND: {
                    // Only arg1 of 1 counts as success; any other value leaves the network-error
                    // text for the toast.
                    switch (msg.arg1) {
                        case 1:
                            info = "绑定成功！";
                            goSDXF();
                            break;
                        default:
                            break;
                    }
                }
                break;
                case HANDLE_CHECK: {
                    Element elm = (Element) msg.obj;
                    Attribute code = elm.attribute("code");
                    // A code of "01" passes the check: the bind request starts on a new worker
                    // thread and the method returns early, so no toast appears until
                    // HANDLE_SUBMIT_BIND arrives.
                    if (code.getValue().equals("01")) {
                        new Thread() {
                            @Override
                            public void run() {
                                webService.registeredUsers(etUserName.getText().toString(), etPassword.getText().toString());
                            }
                        }.start();
                        return;
                    } else {
                        info = "绑定失败！账号或密码错误！";
                    }
                }
                break;
                default:
                    break;
            }
            TZToastTool.essential(info);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_sdxf_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void init(View view) {
        rlForm = (RelativeLayout) view.findViewById(R.id.rlForm);
        rlLoading = (RelativeLayout) view.findViewById(R.id.rlLoading);
        etUserName = (EditText) view.findViewById(R.id.etUserName);
        etPassword = (EditText) view.findViewById(R.id.etPassword);
        TextView btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
        TextView btnInquiry = (TextView) view.findViewById(R.id.btnInquiry);
        webService = new SDXFWebService(handler);
        btnSubmit.setOnClickListener(this);
        btnInquiry.setOnClickListener(this);
        // Runs during view creation, so the bound account is restored or fetched each time the
        // view is rebuilt.
        getUser();
        initTitle(view);
    }

    private void initTitle(View view) {
        TextView tvBack = (TextView) view.findViewById(R.id.tvBack);
        TextView tvList = (TextView) view.findViewById(R.id.tvList);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvBack.setOnClickListener(this);
        tvTitle.setText("时代先锋账号绑定");
        tvList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack: {
                getActivity().finish();
            }
            break;
            case R.id.btnSubmit:
                submit();
                break;
            case R.id.btnInquiry: {
                Intent intent = new Intent(getActivity(), SDXFUserSearchActivity.class);
                startActivityForResult(intent, CODE_SEARCH);
            }
            break;
        }
    }

    /**
     * Both fields need at least one character; for example, name "a" with an empty password gives
     * false, and submit shows the fill-in toast.
     */
    private boolean isEnable() {
        return etUserName.getText().toString().length() != 0 && etPassword.getText().toString().length() != 0;
    }

    private void submit() {
        if (!isEnable()) {
            TZToastTool.essential("请补全信息");
            return;
        }
        // The network check runs off the UI thread; its result comes back as HANDLE_CHECK.
        new Thread() {
            @Override
            public void run() {
                webService.checkUser(etUserName.getText().toString(), etPassword.getText().toString());
            }
        }.start();
    }

    private void getUser() {
        SignInUser user = LoginConfig.getInstence().loadSDXFUser();
        if (Launcher.isGuest()) {
            TZToastTool.essential("请登录后操作！");
        } else {
            // With no stored account, the server is asked for the bound user, and HANDLE_GET_USER
            // navigates on success. A stored account is only handed to SDXFLauncher, and the form
            // stays on screen.
            if (user == null) {
                new Thread() {
                    @Override
                    public void run() {
                        webService.getUser();
                    }
                }.start();
            } else {
                SDXFLauncher.setUser(user);
            }
        }
    }

    /**
     * Hides this fragment and adds a new column list in one transaction. Nothing is added to
     * the back stack.
     */
    private void goSDXF() {
        System.err.println("跳转");
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(this);
        SDXFColumnListFragment listFragment = new SDXFColumnListFragment();
        // getId() is the container this fragment sits in, so the list appears in the same place
        // while this fragment stays hidden.
        transaction.add(getId(), listFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a back press from the search screen returns null data, which
        // the early return handles.
        if (requestCode == CODE_SEARCH) {
            if (data == null) {
                return;
            }
            String userName = data.getStringExtra("userName");
            etUserName.setText(userName);
        }
    }
}
