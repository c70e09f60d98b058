/*
 * Registration screen that gathers a user name, a password and its confirmation, an 11-digit
 * phone, and a street and community picked from lists read through XUtilDB, then hands a
 * SignInUser to Launcher.register. Streets and communities are chosen in ItemSelectedActivity
 * under request codes 100 and 101, and onActivityResult turns the picks into streetID and
 * regionID. The captcha button checks the phone and sends it through SMSWebService on a background
 * thread; the reply arrives on handler, and on success a one-second Timer posts to timerHandler to
 * count down 60 seconds before the button works again. Progress text is shown in a static
 * AlertDialog that closeDialog dismisses.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.SMSWebService;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.model.SignInUser;
import com.taltator.mqedt.util.XUtilDB;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends ICCActivity implements View.OnClickListener{
    @Bind(R.id.tvLeft)
    TextView tvLeft;
    @Bind(R.id.tvRight)
    TextView tvRight;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.etUserName)
    EditText etUserName;        //用户名
    @Bind(R.id.etPwd)
    EditText etPwd;             //用户密码
    @Bind(R.id.etConfirmPwd)
    EditText etConfirmPwd;      //确认密码

    @Bind(R.id.etStreet)
    EditText etStreet;          //街道
    @Bind(R.id.etRegion)
    EditText etRegion;          //所选街道辖区社区
    @Bind(R.id.etPhone)
    EditText etPhone;           //手机号码（11位）
    @Bind(R.id.tvTestGetCode)
    TextView tvTestGetCode;     //获取验证码


    /**
     * streets is filled once in init; regions is cleared and refilled each time the community
     * picker opens.
     */
    private ArrayList<ArrayAdapterItem> streets;
    private ArrayList<ArrayAdapterItem> regions;
    /**
     * A value of 0 means nothing picked yet; onClick refuses to open the community picker while
     * streetID is 0.
     */
    private int streetID=0;
    private int regionID=0;
    /**
     * Set by isEnable and read by register right after; phone is also overwritten by each captcha
     * click.
     */
    private String account;     //确定用户名
    private String password;    //确定密码
    private String phone;       //确认手机号

    /**
     * Static, so it holds the last dialog created by any instance; showDialog replaces it each
     * call and closeDialog dismisses only that one.
     */
    private static AlertDialog alertDialog;
    private SMSWebService webService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_register);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void onDestroy() {
        // Clearing the static reference after dismissing keeps it from pointing at a dialog of
        // this destroyed activity.
        closeDialog();
        alertDialog = null;
        super.onDestroy();
    }

    private void init(){
        initTitle();
        // TYPE_NULL gives these fields no keyboard input; their text comes only from picker
        // results, and a tap opens the picker through onClick.
        etStreet.setInputType(InputType.TYPE_NULL);
        etRegion.setInputType(InputType.TYPE_NULL);
        streets = new ArrayList<>();
        regions = new ArrayList<>();
        // Regions stored under id 0 serve as the street list; a chosen street's own id later
        // fetches its communities in onClick.
        List<Region> dbStreets = XUtilDB.getInstance().getRegions(0);
        for (Region street : dbStreets) {
            streets.add(new ArrayAdapterItem(street));
        }
    }
        //标题
    private void initTitle(){
        tvTitle.setText(R.string.tv_register_title);
        tvRight.setVisibility(View.INVISIBLE);
    }
        //判断注册信息是否填写完整且有效
    private boolean isEnable(){
        // Checks run in order: all six fields non-empty, then password equals confirmation, then
        // the phone pattern; the first failure shows one toast and returns false.
        if (isNull(etUserName)||isNull(etPwd)||isNull(etConfirmPwd)||isNull(etPhone)||isNull(etStreet)||isNull(etRegion)){
            showToast("请完整填写");
        }else {
            // Spaces are removed anywhere in the name, passwords and phone, as the captcha
            // button does for the phone.
            account = etUserName.getText().toString().replace(" ","");
            password = etPwd.getText().toString().replace(" ","");
            String confirPassword = etConfirmPwd.getText().toString().replace(" ","");
            phone = etPhone.getText().toString().replace(" ","");

            if (!password.equals(confirPassword)){
                showToast("请重新确认密码");
            }else{
                // matches needs the whole string, so exactly 11 digits: "12345678901" passes,
                // while a 12-digit string or one with a plus sign fails.
                Pattern p = Pattern.compile("[0-9]{11}");
                Matcher m = p.matcher(phone);
                if (!m.matches()){
                    showToast("请输入正确手机号(11位)");
                }else {return true;}
            }
        }
        return false;
    }

    private void showToast(String txt){
        TZToastTool.essential(txt);
    }

    /**
     * Only empty text counts; a user name of three spaces passes here, becomes "" after isEnable
     * removes spaces, and is then rejected by isMatch in register.
     */
    private boolean isNull(EditText et){
        String text = et.getText().toString();
        return TextUtils.isEmpty(text);
    }

    private boolean isMatch(String str) {
        //3-16位英文或数字或下划线
        Pattern pattern =  Pattern.compile("[_a-zA-Z0-9]{3,16}");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    private void register(){
        // isEnable must run first because it fills account, password and phone that the isMatch
        // checks read.
        if (isEnable()){
            if(!isMatch(account)){
                showDialog("用户名格式不正确\n支持字母数字下划线,"+" 长度3-16位");
            }else if (!isMatch(password)){
                showDialog("密码格式不正确\n支持字母数字下划线,"+" 长度3-16位");
            }else {
                // Only regionID, the community id from result 101, is sent; streetID serves only
                // to load the community list.
                SignInUser user = new SignInUser(account,password,phone,regionID);
                new Launcher(this).register(user);
                // This activity dismisses the dialog only in onDestroy or when handler receives a
                // message.
                showDialog("用户注册中，请稍后...");
            }
        }
    }

    //提醒弹窗
    private void showDialog(String txt){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(txt);
        alertDialog = builder.create();
        alertDialog.show();
    }

    public static void closeDialog(){
        if (null != alertDialog){
            alertDialog.dismiss();
        }
    }



    /**
     * A fresh thread runs each request; webService is created on first use with handler, so its
     * replies are posted back to the main thread where handler was created with the activity.
     */
    public void sendCaptcha(final String phone){
        new Thread() {
            @Override
            public void run() {
                if (null == webService) {
                    webService = new SMSWebService(handler);
                }
                webService.verifi(phone);
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any incoming message first dismisses the "sending" dialog opened by the captcha
            // click.
            closeDialog();
            switch (msg.what) {
                //验证码发送结果
                case 0:
                    // arg1 1 means the code was sent: the button is disabled, leftTime starts at
                    // 60 and the timer ticks every second after a one-second delay; any other arg1
                    // shows a failure toast.
                    switch (msg.arg1) {
                        case 1:
                            tvTestGetCode.setEnabled(false);//设置按钮不能点击
                            leftTime = MAX_TIMER;//设置限定点击时间
                            timer = new Timer();
                            SMSTimerTask timerTask = new SMSTimerTask();
                            timer.schedule(timerTask, 1000L,
                                    1000L);

                            break;

                        default:
                            TZToastTool.essential( "获取验证码失败, 请稍后尝试!");
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == 100){
            ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
            // item.getIntID is the street id that onClick later passes to getRegions.
            if (streetID != item.getIntID()){
                regionID = 0;
                etRegion.setText("");
            }
            streetID = item.getIntID();
            etStreet.setText(item.toString());
        }
        // Picking a different street clears regionID, so a community must be picked again for it.
        if (requestCode == 101){
            // Result 101 sets the community id that register sends in the SignInUser.
            ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
            regionID = item.getIntID();
            etRegion.setText(item.toString());
        }


    }

    @OnClick({R.id.tvLeft,R.id.tvRegister,R.id.tvTestGetCode,R.id.etStreet,R.id.etRegion})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvTestGetCode: //获取验证码
                // Like isEnable, this removes every space, not just the outer ones.
                phone = etPhone.getText().toString().replace(" ","");
                // Same 11-digit rule as isEnable; only a valid number is sent and the dialog
                // shown, which handler closes on reply.
                Pattern pattern = Pattern.compile("[0-9]{11}");
                Matcher matcher = pattern.matcher(phone);
                if (!matcher.matches()){
                    showToast("请输入正确手机号(11位)");
                }else {
                    sendCaptcha(phone);
                    showDialog("正在发送验证码...");
                }
                break;
            case R.id.tvRegister:        //注册用户
                register();
                break;
            case R.id.etStreet:          //选择所在街道
                Intent intent1 = new Intent(this,ItemSelectedActivity.class);
                // The chosen item comes back in the "item" extra, read by onActivityResult under
                // request code 100.
                intent1.putExtra("toClass",getClass());
                intent1.putExtra("items",streets);
                intent1.putExtra("title","选择街道");
                startActivityForResult(intent1,100);
                break;
            case R.id.etRegion:         //选择所在社区
                if (streetID==0){
                    showToast("请先选择街道");
                }else {
                    // Cleared and reloaded on each open so the list always matches the street
                    // currently in streetID.
                    regions.clear();
                    List<Region> dbRegions = XUtilDB.getInstance().getRegions(streetID);
                    for (Region region : dbRegions) {
                        regions.add(new ArrayAdapterItem(region));
                    }
                    Intent intent2 = new Intent(this,ItemSelectedActivity.class);
                    intent2.putExtra("toClass",getClass());
                    intent2.putExtra("items",regions);
                    intent2.putExtra("title","选择社区");
                    startActivityForResult(intent2,101);
                }
                break;
            case R.id.tvLeft:            //返回
                finish();
                break;
        }
    }



    /**
     * Runs on the Timer's own thread and only posts messages; timerHandler does the view changes
     * and the decrement on the main thread.
     */
    class SMSTimerTask extends TimerTask{
        @Override
        public void run() {
            Message message = new Message();
            // Trace from leftTime 60: ticks at 1 to 60 s post 1 and count the label down to
            // "0秒后可重试"; the tick at 61 s sees 0, posts 0 and resets the button.
            if (leftTime <= 0){
                message.what = 0;
                timerHandler.sendMessage(message);
            }else {
                message.what = 1;
                timerHandler.sendMessage(message);}
        }
    }
    //验证码发送限制
    private Timer timer;
    private int leftTime = 0;//剩余时间
    private static final int MAX_TIMER = 60;//限定时间为60秒
    final Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    tvTestGetCode.setEnabled(true);
                    tvTestGetCode.setText("获取验证码");
                    // cancel stops further ticks and purge drops the cancelled task; the next
                    // successful send creates a new Timer.
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    break;
                case 1:
                    leftTime--;
                    tvTestGetCode.setText(String.format("%d秒后可重试",leftTime));
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
