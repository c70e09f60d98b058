/*
 * Screen for binding a user name and password on a separate service through SDXFWebService. On
 * start it loads a saved bound user from LoginConfig and hands it to SDXFLauncher, or else asks
 * the service for one on a background thread. Submitting sends checkUser; a HANDLE_CHECK reply
 * with code "01" leads to registeredUsers, and a HANDLE_SUBMIT_BIND reply with arg1 1 stores the
 * user and opens SDXFColumnListActivity. Each web call runs through ThreadTool, and every reply
 * comes back to the single handler given to the service. A search screen started with CODE_SEARCH
 * can fill in the user name.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.SDXFLauncher;
import com.taltator.mqedt.control.SDXFWebService;
import com.taltator.mqedt.model.SignInUser;
import com.taltator.mqedt.util.LoginConfig;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.json.JSONException;
import org.json.JSONObject;

public class SDXFBindActivity extends ICCActivity implements View.OnClickListener{
    /**
     * The HANDLE_ values are the msg.what codes the handler switches on; CODE_SEARCH is the
     * request code for the search screen.
     */
    public static final int HANDLE_SUBMIT_BIND = 1;
    public static final int HANDLE_GET_USER = 2;
    public static final int CODE_SEARCH = 100;
    public static final int HANDLE_CHECK = 3;

    /**
     * Every handler message shows the form and hides the loading layout.
     */
    private RelativeLayout rlForm,rlLoading;
    private EditText etUserName,etPassword;
    private SDXFWebService webService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdxf_bind);
        init();
    }

    //初始化
    private void init(){
        rlForm = (RelativeLayout) findViewById(R.id.rlForm);
        rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);

        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);

        TextView btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        TextView btnInquiry = (TextView) findViewById(R.id.btnInquiry);

        // Created before initUser, which may call getUser on it right away.
        webService = new SDXFWebService(handler);
        btnSubmit.setOnClickListener(this);
        btnInquiry.setOnClickListener(this);
        initUser();
        initTitle();
    }

    private void initTitle(){
        /** 标题 */
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvList = (TextView) findViewById(R.id.tvRight);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

        tvBack.setOnClickListener(this);
        tvTitle.setText("时代先锋账号绑定");
        tvList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                submit();
                break;
            case R.id.btnInquiry:
                Intent intent = new Intent(this, SDXFUserSearchActivity.class);
                startActivityForResult(intent,CODE_SEARCH);
                break;
            case R.id.tvLeft:
                finish();
                break;
        }
    }
    /**
     * Length counts spaces, so a name of only spaces passes and is sent as typed.
     */
    private boolean isEnable(){
        return etUserName.getText().toString().length() != 0 &&
                etPassword.getText().toString().length() != 0;
    }
    //提交绑定内容
    private void submit(){
        if (!isEnable()){
            TZToastTool.essential("请补全信息");
        }else {
            // The reply arrives on handler as HANDLE_CHECK.
            ThreadTool.execute(new Runnable() {
                @Override
                public void run() {
                    webService.checkUser(etUserName.getText().toString(),
                            etPassword.getText().toString());
                }
            });

        }
    }
    //调出绑定用户
    private void initUser(){
        // With a saved user the screen only sets it on SDXFLauncher and stays open; with none,
        // getUser's reply arrives as HANDLE_GET_USER.
        SignInUser user = LoginConfig.getInstence().loadSDXFUser();
        if (user == null){
            ThreadTool.execute(new Runnable() {
                @Override
                public void run() {
                    webService.getUser();
                }
            });
        }else {
            SDXFLauncher.setUser(user);
        }
    }

    //跳转到栏目列表
    private void goSDXF(){
        Intent intent = new Intent(SDXFBindActivity.this,
                SDXFColumnListActivity.class);
        startActivity(intent);
        // finish removes this screen, so going back from the column list does not return here.
        finish();
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            rlForm.setVisibility(View.VISIBLE);
            rlLoading.setVisibility(View.GONE);
            // Default text, replaced only when the bind succeeds.
            String info = "网络异常！请稍后重试";
            switch (msg.what) {
                case HANDLE_SUBMIT_BIND:
                    switch (msg.arg1){
                        case 1:
                            info = "绑定成功！";
                            // The bound name is the one currently in etUserName, not a value from
                            // the reply.
                            SDXFLauncher.setUser(new SignInUser(etUserName.getText().toString()));
                            goSDXF();
                            break;
                        default:

                            break;
                    }
                    TZToastTool.essential(info);
                    break;
                case HANDLE_GET_USER:
                    // Expects a JSONObject holding SDXFUser.SDXFUserName; a null body is ignored,
                    // and a missing key throws JSONException, which is printed while the screen
                    // stays on the form.
                    JSONObject body = (JSONObject)msg.obj;
                    if (body!=null){
                        try {
                            String userName = body.getJSONObject("SDXFUser").getString("SDXFUserName");
                            if (userName!=null){
                                SignInUser user = new SignInUser(userName);
                                SDXFLauncher.setUser(user);
                                goSDXF();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case HANDLE_CHECK:
                    // The reply is a dom4j Element; null shows the network error text, while a
                    // code attribute of "01" sends registeredUsers, whose reply returns as
                    // HANDLE_SUBMIT_BIND, and any other code shows the wrong-credentials toast.
                    Element result = (Element)msg.obj;
                    if (result == null) {
                        TZToastTool.essential(info);
                        break;
                    }
                    Attribute resultAttr = result.attribute("code");
                    if(resultAttr.getValue().equals("01")){
                        ThreadTool.execute(new Runnable() {
                            @Override
                            public void run() {
                                webService.registeredUsers(etUserName.getText().toString(),
                                        etPassword.getText().toString());
                            }
                        });
                    }else {
                        TZToastTool.essential("绑定失败！账号或密码错误！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any returned data fills the name field, and an absent
        // "userName" extra gives null.
        if (requestCode == CODE_SEARCH && data!=null){
            String userName = data.getStringExtra("userName");
            etUserName.setText(userName);
        }
    }
}
