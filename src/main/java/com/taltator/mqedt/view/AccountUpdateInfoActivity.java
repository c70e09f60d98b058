/*
 * Lets the user edit a nickname or a phone number. The launching intent's extras choose which
 * inputs are shown. Submitting checks the filled inputs in isEnable, then uploads them on a worker
 * thread through AccountInfoWebService while a progress dialog shows. Requesting a code checks the
 * phone, then sends it through an SMSWebService that is given the handler. The handler closes the
 * dialog, reports the result, and records sendTime, which makes getCode wait 60 seconds between
 * successful requests.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.AccountInfoWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.SMSWebService;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.DialogUtil;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountUpdateInfoActivity extends ICCActivity implements View.OnClickListener {
    @Bind(R.id.tvLeft)
    TextView tvLeft;
    @Bind(R.id.tvRight)
    TextView tvRight;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.etNickName)
    EditText etNickName;
    @Bind(R.id.tvHint)
    TextView tvHint;
    @Bind(R.id.etPhone)
    EditText etPhone;
    @Bind(R.id.tvTestGetCode)
    TextView tvTestGetCode;
    @Bind(R.id.tvSubmit)
    TextView tvSubmit;
    /**
     * Intent extras, null when absent; isEnable treats a non-null value as meaning that input is
     * required.
     */
    private String phoneNum, nickName;
    /**
     * Trimmed nickname and phone text from the last validation.
     */
    private String account, phone;
    private User user;
    /**
     * Together with thousand this gives the cooldown: 60 * 1000 = 60000 ms.
     */
    private static final int second = 60;//60秒
    private static final int thousand = 1000;
    /**
     * With 0, the first request is never blocked, since now minus 0 is far above 60000.
     */
    private long sendTime = 0;
    /**
     * Created lazily on the worker thread in sendCaptcha and reused for later requests.
     */
    private SMSWebService webService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind so the ids exist, and init runs after bind because it
        // uses the bound fields.
        setContentView(R.layout.activity_account_update_info);
        ButterKnife.bind(this);
        init();
    }


    private void init() {
        user = Launcher.getNowUser();
        // A missing extra gives null, which matches neither check below, so both inputs stay
        // visible.
        nickName = (String) getIntent().getSerializableExtra("tvNickName");
        phoneNum = (String) getIntent().getSerializableExtra("tvUserPhoneNum");
        tvTitle.setText("编辑资料");
        tvRight.setVisibility(View.INVISIBLE);
        RelativeLayout rlCode = (RelativeLayout) findViewById(R.id.rlVerificationCode);
        tvHint = (TextView) findViewById(R.id.tvHint);

        // Nickname-only editing hides the phone input and the code row.
        if ("tvNickName".equals(nickName)) {
            etPhone.setVisibility(View.GONE);
            rlCode.setVisibility(View.GONE);
        }
        // Phone-only editing hides the nickname input and its hint.
        if ("tvUserPhoneNum".equals(phoneNum)) {
            etNickName.setVisibility(View.GONE);
            tvHint.setVisibility(View.GONE);
        }
        // These calls replace the debouncing listeners that ButterKnife set, so clicks on these
        // two views reach onClick directly.
        tvSubmit.setOnClickListener(this);
        tvTestGetCode.setOnClickListener(this);
    }

    private void edit() {
        if (isEnable()) {
            AccountInfoWebService.create(this);
            ThreadTool.execute(new Runnable() {
                @Override
                public void run() {
                    // The input text is read when the worker runs, not at the moment of the click.
                    AccountInfoWebService.getInstance().uploadInformation(
                            user.getUserID(),
                            etNickName.getText().toString().trim(),
                            etPhone.getText().toString().trim());
                }
            });

            // The dialog is shown after the upload task is queued.
            DialogUtil.showDialog(this, "处理中，请稍后...");
        }
    }

    /**
     * The handler is created during activity construction on the main thread, so handleMessage
     * runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed for any message, before the message is examined.
            DialogUtil.close();
            if (msg.what == 0) {
                switch (msg.arg1) {
                    case 1:
                        // sendTime is set only on success, so a failed request does not start the
                        // 60-second wait.
                        sendTime = new Date().getTime();
                        showToast("验证码获取成功，请稍后注意查看...");
                        break;
                    default:
                        showToast("获取验证码失败, 请稍后尝试!");

                }
            }


        }
    };

    /**
     * Checks run in order, and only the first failure is shown. For example, with both extras null
     * and both inputs empty, the user is asked for at least one item. Filled inputs are then
     * matched against their patterns.
     */
    private boolean isEnable() {
        boolean enable = false;
        if (phoneNum == null && nickName == null && isNull(etNickName) && isNull(etPhone)) {
            showToast("请输入您要编辑的资料，至少一项");
        } else if (nickName != null && isNull(etNickName)) {
            showToast("请输入昵称");
        } else if (phoneNum != null && isNull(etPhone)) {
            showToast("请输入手机号码");
        } else {
            if (!isNull(etNickName)) {
                account = etNickName.getText().toString().trim();
                Pattern account_p = Pattern.compile("^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]{2,12}$");
                Matcher account_m = account_p.matcher(account);

                if (!account_m.matches()) {
                    showToast("请输入正确的昵称");
                    return enable;
                }

            }
            if (!isNull(etPhone)) {
                phone = etPhone.getText().toString().trim();
                // matches() must cover the whole string, so exactly 11 digits are needed; a
                // 10-digit number fails.
                Pattern phone_p = Pattern.compile("[0-9]{11}");
                Matcher phone_m = phone_p.matcher(phone);
                if (!phone_m.matches()) {
                    showToast("请输入正确手机号(11位)");
                    return enable;
                }

            }
            enable = true;
        }
        return enable;
    }

    private void showToast(String txt) {
        TZToastTool.essential(txt);
    }

    /**
     * The text is not trimmed here, so "  " counts as filled; isEnable then trims it to "", and
     * the nickname pattern rejects it.
     */
    private boolean isNull(EditText et) {
        String text = et.getText().toString();
        return TextUtils.isEmpty(text);
    }

    public void sendCaptcha(String phone) {
        // A final copy so the anonymous Runnable can capture it.
        final String num = phone;
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                if (webService == null)
                    webService = new SMSWebService(handler);
                webService.verifi(num);
            }
        });
    }

    private void getCode() {
        long nowTime = new Date().getTime();
        // For example, 15999 ms after a success, 15999 < 60000, and integer division gives 60 - 15
        // = 45 seconds to wait.
        if (nowTime - sendTime < thousand * second) {
            showToast("请在" + (second - (nowTime - sendTime) / thousand) + "秒后重试");
        } else {
            phone = etPhone.getText().toString().trim();
            Pattern p = Pattern.compile("[0-9]{11}");
            Matcher m = p.matcher(phone);
            if (!m.matches()) {
                showToast("请输入正确手机号(11位)");
            } else {
                sendCaptcha(phone);
                // The handler closes this dialog once a message arrives.
                DialogUtil.showDialog(this, "正在获取验证码...");
            }
        }


    }

    @Override
    @OnClick({R.id.tvLeft, R.id.tvTitle, R.id.tvTestGetCode, R.id.tvSubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTestGetCode://获取验证码
                getCode();
                break;
            case R.id.tvSubmit://提交修改
                edit();
                break;
            case R.id.tvLeft:
                finish();
                break;
            // The title is bound for clicks but does nothing.
            case R.id.tvTitle:
                break;
        }
    }


}
