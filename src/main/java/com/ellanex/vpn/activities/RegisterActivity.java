/*
 * Runs the sign-up screen: the user types a phone number, asks for a verification code, enters a
 * password twice, ticks the agreement box and submits. One text watcher copies the focused field
 * into account, password1 or password2 and updates the hint and the submit button. A code request
 * first asks the server whether the number exists, and only an unregistered number leads to an SMS
 * request whose success starts a 60-second countdown on the code button. A successful registration
 * returns the account in the activity result and closes the screen.
 */
package com.ellanex.vpn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellanex.vpn.R;
import com.ellanex.vpn.bean.ExistsBean;
import com.ellanex.vpn.bean.RegisterBean;
import com.ellanex.vpn.bean.SimpleBean;
import com.ellanex.vpn.request.LogonRequest;
import com.ellanex.vpn.request.SendSmsRequest;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.utils.MyToast;
import com.ellanex.vpn.utils.SystemUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import com.ellanex.vpn.utils.Validator;

/**
 * One instance is the click listener for four views and the text watcher for three fields, so the
 * handlers tell sources apart by view id and by which field has focus.
 */
public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    @Bind(R.id.public_title_img) ImageView titleImg;
    @Bind(R.id.public_title_txt) TextView titleTxt;

    @Bind(R.id.activity_register_account_edt) EditText accountEdt; //账号输入框
    @Bind(R.id.activity_register_yanzheng_edt) EditText yanzhengEdt; //验证码输入框
    @Bind(R.id.activity_register_yanzheng_btn) Button yanzhengBtn; //获取验证码按钮

    @Bind(R.id.activity_register_password1_edt) EditText password1Edt; //密码输入框
    @Bind(R.id.activity_register_password2_edt) EditText password2Edt; //确认密码输入框
    @Bind(R.id.activity_register_hint_text) TextView hintText;

    @Bind(R.id.activity_register_ok_btn) Button okBtn;
    @Bind(R.id.activity_register_chexbox) CheckBox chexbox; //注册协议多选框
    @Bind(R.id.activity_register_xieyi_text) TextView xieyiText; //注册协议文本

    /**
     * Holds the account text as of the last edit made while the account field had focus; both
     * requests send this copy, not a fresh read of the field.
     */
    private String account = ""; //记录输入的用户名
    private String password1 = "";
    private String password2 = "";
    /**
     * Recomputed from account on each such edit; only the code button checks it, while submission
     * validates account again itself.
     */
    private boolean accountValid; //账户合法
    private boolean passwordsMatch;
    /**
     * Created once in initViews, started by SendCodeCallback, and cancelled and cleared in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        titleTxt.setText("注册");
        titleImg.setOnClickListener(this);
        yanzhengBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        xieyiText.setOnClickListener(this);

        accountEdt.addTextChangedListener(this);
        password1Edt.addTextChangedListener(this);
        password2Edt.addTextChangedListener(this);

        if (countDownTimer == null){
            // Counts down 60000 ms in 1000 ms steps; integer division turns the time left into
            // whole seconds, so 45300 ms shows as 45s.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (yanzhengBtn != null){
                        yanzhengBtn.setTextColor(getResources().getColor(R.color.yanzheng_text));
                        // Keeping the button disabled for the whole countdown stops another code
                        // request until onFinish enables it again.
                        yanzhengBtn.setEnabled(false);
                        yanzhengBtn.setText((millisUntilFinished / 1000) + "s");
                    }
                }
                @Override
                public void onFinish() {
                    if (yanzhengBtn != null){
                        yanzhengBtn.setTextColor(getResources().getColor(R.color.colorAccent));
                        yanzhengBtn.setEnabled(true);
                        yanzhengBtn.setText("重新发送");
                    }
                }
            };
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so the callbacks stop touching this activity's views
        // once it is destroyed.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        accountEdt.removeTextChangedListener(this);
        password1Edt.removeTextChangedListener(this);
        password2Edt.removeTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.public_title_img:
            RegisterActivity.this.finish();
            break;
            case R.id.activity_register_yanzheng_btn:
                // accountValid reflects the last edit in the account field, so an invalid number
                // is stopped here before any request is sent.
                if (!accountValid) {
                    MyToast.makeText(this, "当前只支持联通手机用户", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the existence check is sent here; ExistsCallback decides whether an SMS
                // request follows.
                Map<String, String> params = new HashMap<>(2);
                params.put("method", "existsLogon");
                params.put("logon", account);
                new LogonRequest(params, new ExistsCallback()).executeInActivity(this);
                break;
            case R.id.activity_register_xieyi_text:
                Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("WEB_URL", "http://h5.example/product/app/web/register/prompt.html");
                intent.putExtra("type", "register");
                startActivity(intent);
                break;
            case R.id.activity_register_ok_btn:
                // The checks run in order: number, code length, agreement box. The code must be
                // exactly four characters, so both 123 and 12345 fail. The first failure shows a
                // toast and returns before the button changes or a request is sent.
                if (!Validator.isPhoneNumber(account)) {
                    MyToast.makeText(this, "当前只支持联通手机用户", Toast.LENGTH_SHORT).show();
                    return;
                } else if (yanzhengEdt.getText().toString().length() != 4) {
                    MyToast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!chexbox.isChecked()) {
                    MyToast.makeText(this, "请同意注册协议", Toast.LENGTH_SHORT).show();
                    return;
                }

                okBtn.setText("正在注册...");
                // The button is re-enabled by RegisterCallback.onFinish, so a double tap cannot
                // send two registrations.
                okBtn.setClickable(false);
                Map<String, String> params1 = new HashMap<>();
                params1.put("method", "register");
                params1.put("logon", account);
                params1.put("verify_code", yanzhengEdt.getText().toString());
                // Each password is sent as the SHA-256 of the account followed by the typed text,
                // so account 13800000000 with password abc123 hashes 13800000000abc123. The fields
                // are read directly, not from password1 and password2.
                params1.put("password", SystemUtils.getSHA256Str(account + password1Edt.getText().toString()));
                params1.put("confirm_password", SystemUtils.getSHA256Str(account + password2Edt.getText().toString()));
                params1.put("channel", "C04");
                new LogonRequest(params1, new RegisterCallback()).executeInActivity(this);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The Editable does not say which field changed, so the focused field decides which copy
        // is updated; an edit in an unfocused field updates none of them.
        String text = editable.toString();
        if (accountEdt.hasFocus()) {
            account = text;
            accountValid = Validator.isPhoneNumber(account);
        }
        if (password1Edt.hasFocus()) {
            // The hint checks run in order. If either password is empty, the hint is cleared. If
            // they differ, the mismatch hint shows. If they are equal but under six characters,
            // the too-short hint shows. For example, abc against abc gives too short, and abc123
            // against abc124 gives mismatch.
            password1 = text;
            // 两次输入密码不一致 提示
            if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
                hintText.setText("");
            } else if (!TextUtils.isEmpty(password1) && !TextUtils.isEmpty(password2) && !password1.equals(password2)) {
                hintText.setText("两次密码不一致");
            } else if (password1.length() < 6){
                hintText.setText("密码长度不够");
            } else {
                hintText.setText("");
            }
        }
        if (password2Edt.hasFocus()) {
            // The same order is used here; the length test looks at password2, which equals
            // password1 by that point, so the outcome matches.
            password2 = text;
            passwordsMatch = Validator.isValidPassword(password2) && password1.equals(password2);
            // 两次输入密码不一致 提示
            if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
                hintText.setText("");
            } else if (!TextUtils.isEmpty(password1) && !TextUtils.isEmpty(password2) && !password1.equals(password2)) {
                hintText.setText("两次密码不一致");
            } else if (password2.length() < 6){
                hintText.setText("密码长度不够");
            } else {
                hintText.setText("");
            }
        }

        // Enabling needs only the three tracked strings to be non-empty; the number, code and
        // agreement are checked on click instead.
        okBtn.setEnabled(!TextUtils.isEmpty(password1) && !TextUtils.isEmpty(password2) && !TextUtils.isEmpty(account));
    }

    private class ExistsCallback extends ErrorToaster.TypedCallback<ExistsBean> {

        @Override
        public void onSuccess(ExistsBean existsBean) {
            // Code 2000 marks a successful reply. data.exist equal to 1 gets the
            // already-registered toast, and any other value leads to the SMS request for account.
            if (existsBean.code == 2000) {
                if (existsBean.data.exist == 1) {
                    MyToast.makeText(RegisterActivity.this, "该手机号已注册", Toast.LENGTH_SHORT).show();
                } else {
                    new SendSmsRequest(account, 0, new SendCodeCallback()).executeInActivity(RegisterActivity.this);
                }
            } else {
                ErrorToaster.showErrorToast(RegisterActivity.this, existsBean.code);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            ErrorToaster.showErrorToast(RegisterActivity.this, -1);
        }
    }

    private class SendCodeCallback extends ErrorToaster.TypedCallback<SimpleBean> {
        @Override
        public void onSuccess(SimpleBean simpleBean) {
            if (simpleBean.code == 2000) {
                // The countdown starts only after the server's reply to the SMS request.
                countDownTimer.start();
            } else if (simpleBean.code == 4005 || simpleBean.code == 4016) {
                // Codes 4005 and 4016 start the countdown and also show their error; any other
                // code only shows the error and leaves the button enabled.
                countDownTimer.start();
                ErrorToaster.showErrorToast(RegisterActivity.this, simpleBean.code);
            } else {
                ErrorToaster.showErrorToast(RegisterActivity.this, simpleBean.code);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            ErrorToaster.showErrorToast(RegisterActivity.this, -1);
        }
    }

    private class RegisterCallback extends ErrorToaster.TypedCallback<RegisterBean> {

        @Override
        public void onSuccess(RegisterBean registerBean) {
            // On code 2000 the account goes back in the result intent under the key account, with
            // result code 100, before the screen closes.
            if (registerBean.code == 2000) {
                Intent intent = new Intent();
                intent.putExtra("account", account);
                RegisterActivity.this.setResult(100, intent);

                RegisterActivity.this.finish();
            } else {
                ErrorToaster.showErrorToast(RegisterActivity.this, registerBean.code);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            ErrorToaster.showErrorToast(RegisterActivity.this, -1);
        }

        @Override
        public void onFinish() {
            // Puts back the label and clickability that onClick changed when the registration was
            // submitted.
            okBtn.setText("注册");
            okBtn.setClickable(true);
        }
    }
}
