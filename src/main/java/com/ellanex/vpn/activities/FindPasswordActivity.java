/*
 * Resets a forgotten password in two server steps. Tapping the code button checks the phone number
 * locally, then asks the server whether the account exists. ExistsCallback requests an SMS code
 * only for an existing account, and SendCodeCallback starts a 60-second countdown that locks the
 * code button. One text watcher copies the account and both password fields into fields by focus,
 * and keeps phoneValid, passwordsValid, the hint text and the submit button's state current.
 * Submitting checks those flags and a 4-character code, then sends hashed passwords; ResetCallback
 * turns the result code into a dialog or toast.
 */
package com.ellanex.vpn.activities;

import okhttp3.Call;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellanex.vpn.R;
import com.ellanex.vpn.request.LogonRequest;
import com.ellanex.vpn.request.SendSmsRequest;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.bean.ExistsBean;
import com.ellanex.vpn.bean.SimpleBean;
import com.ellanex.vpn.fragments.SimpleDialogFragment;
import com.ellanex.vpn.utils.MyToast;
import com.ellanex.vpn.utils.SystemUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.ellanex.vpn.utils.Validator;

/**
 * Description:找回密码
 */

public class FindPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    @Bind(R.id.public_title_img)
    ImageView titleImg;
    @Bind(R.id.public_title_txt)
    TextView titleTxt;
    @Bind(R.id.activity_find_account_edt)
    EditText accountEdt;
    @Bind(R.id.activity_find_yanzheng_edt)
    EditText yanzhengEdt;
    @Bind(R.id.activity_find_yanzheng_btn)
    Button yanzhengBtn;
    @Bind(R.id.activity_find_password1_edt)
    EditText password1Edt;
    @Bind(R.id.activity_find_password2_edt)
    EditText password2Edt;
    @Bind(R.id.activity_find_ok_btn)
    Button okBtn;
    @Bind(R.id.activity_find_hint_text)
    TextView hintText;
    /**
     * Created once in initViews, started only by SendCodeCallback, and cancelled and nulled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Kept current by afterTextChanged and read by onClick; phoneValid gates the code request, and
     * passwordsValid gates the reset.
     */
    private boolean phoneValid, passwordsValid;

    /**
     * Copies of the three input fields, written by afterTextChanged; each stays empty until its
     * field is edited while focused.
     */
    private String account = "";
    private String password = "";
    private String confirmPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpasseord_activity);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        titleTxt.setText("忘记密码");
        titleImg.setOnClickListener(this);
        yanzhengBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        accountEdt.addTextChangedListener(this);
        password1Edt.addTextChangedListener(this);
        password2Edt.addTextChangedListener(this);

        if (countDownTimer == null) {
            // Counts down 60 seconds in 1-second ticks. Each tick shows whole seconds left, so
            // 42500 ms displays "42s". The button stays disabled until onFinish re-enables it with
            // the resend label.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (yanzhengBtn != null) {
                        yanzhengBtn.setTextColor(getResources().getColor(R.color.yanzheng_text));
                        yanzhengBtn.setEnabled(false);
                        yanzhengBtn.setText(millisUntilFinished / 1000 + "s");
                    }
                }

                @Override
                public void onFinish() {
                    if (yanzhengBtn != null) {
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
        // Cancelling stops pending ticks from touching the button after the screen is gone.
        if (countDownTimer != null) {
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
                finish();
                break;
            case R.id.activity_find_ok_btn:
                // The checks run in this order, and only the first failure is shown: confirmation
                // shorter than 6, passwords invalid or unequal, account rejected by
                // Validator.isPhoneNumber, and code not exactly 4 characters.
                if (confirmPassword.length() < 6) {
                    MyToast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
                } else if (!passwordsValid) {
                    MyToast.makeText(this, "两次密码不一致或密码格式错误", Toast.LENGTH_SHORT).show();
                } else if (!Validator.isPhoneNumber(account)) {
                    MyToast.makeText(this, "当前只支持联通手机用户", Toast.LENGTH_SHORT).show();
                } else {
                    if (yanzhengEdt.getText().toString().length() != 4) {
                        MyToast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        okBtn.setText("正在重置密码...");
                        // Disabled until onFinish restores the button, so a second tap cannot
                        // send another reset.
                        okBtn.setClickable(false);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("method", "lostPassword");
                        params.put("logon", account);
                        params.put("verify_code", yanzhengEdt.getText().toString());
                        // Each password is hashed together with the account: the SHA-256 input is
                        // the account text followed directly by the password, so the same password
                        // yields different hashes for different accounts.
                        params.put("password", SystemUtils.getSHA256Str(account + password));
                        params.put("confirm_password", SystemUtils.getSHA256Str(account + confirmPassword));
                        new LogonRequest(params, new ResetCallback()).executeInActivity(this);
                    }
                }
                break;
            case R.id.activity_find_yanzheng_btn:
                // phoneValid reflects the last focused edit of the account field. The server is
                // asked about the account before any SMS is sent.
                if (!phoneValid) {
                    MyToast.makeText(FindPasswordActivity.this, "当前只支持联通手机用户", Toast.LENGTH_SHORT).show();
                } else {//向服务器询问该手机号是否存在
                    Map<String, String> params = new HashMap<>(2);
                    params.put("method", "existsLogon");
                    params.put("logon", account);
                    new LogonRequest(params, new ExistsCallback()).executeInActivity(this);
                }
                break;
            default:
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
    public void afterTextChanged(Editable s) {
        // A single watcher serves all three fields, and the Editable does not say which one
        // changed, so the field with focus decides where the text goes. An edit to an unfocused
        // field is not recorded.
        String text = s.toString();
        if (accountEdt.hasFocus()) {
            account = text;
            phoneValid = Validator.isPhoneNumber(account);
        }
        if (password1Edt.hasFocus()) {
            password = text;
            // passwordsValid also requires the two strings to be equal, so validating
            // confirmPassword here checks the same text as password.
            passwordsValid = Validator.isValidPassword(confirmPassword) && password.equals(confirmPassword);
            // The hint stays blank while either password is empty, then shows the mismatch text
            // before the length text. With "abc" in both fields, the passwords are equal but
            // shorter than 6, so the length hint appears.
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
                hintText.setText("");
            } else if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty
                    (confirmPassword) && !password.equals(confirmPassword)) {
                hintText.setText("两次密码不一致");
            } else if (password.length() < 6) {
                hintText.setText("密码长度不够");
            } else {
                hintText.setText("");
            }
        }
        if (password2Edt.hasFocus()) {
            confirmPassword = text;
            passwordsValid = Validator.isValidPassword(text) && password.equals(confirmPassword);
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
                hintText.setText("");
            } else if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty
                    (confirmPassword) && !password.equals(confirmPassword)) {
                hintText.setText("两次密码不一致");
            } else if (confirmPassword.length() < 6) {
                hintText.setText("密码长度不够");
            } else {
                hintText.setText("");
            }
        }
        // Submit is enabled once the account and both passwords are non-empty; the code and the
        // remaining checks are left to onClick.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword) || TextUtils
                .isEmpty(account)) {
            okBtn.setEnabled(false);
        } else {
            okBtn.setEnabled(true);
        }
    }

    private class SendCodeCallback extends ErrorToaster.TypedCallback<SimpleBean> {

        @Override
        public void onSuccess(SimpleBean simpleBean) {
            // Codes 2000, 4005 and 4016 all start the countdown. The last two also show their
            // error toast, and any other code only shows the toast.
            if (simpleBean.code == 2000) {
                countDownTimer.start();
            } else if (simpleBean.code == 4005 || simpleBean.code == 4016) {
                countDownTimer.start();
                ErrorToaster.showErrorToast(FindPasswordActivity.this, simpleBean.code);
            } else {
                ErrorToaster.showErrorToast(FindPasswordActivity.this, simpleBean.code);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            ErrorToaster.showErrorToast(FindPasswordActivity.this, -1);
        }
    }

    private class ResetCallback extends ErrorToaster.TypedCallback<SimpleBean> {

        @Override
        public void onSuccess(SimpleBean simpleBean) {
            // Codes 2000, 6001, 6004, 6007 and 6002 each get their own outcome; any other code
            // shows the generic unknown-error toast.
            if (simpleBean.code == 2000) {
                showSimpleDialogWithConfirm("提示", "修改密码成功", "确定", new SimpleDialogFragment
                        .ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            } else if (simpleBean.code == 6001) {
                MyToast.makeText(FindPasswordActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            } else if (simpleBean.code == 6004) {
                MyToast.makeText(FindPasswordActivity.this, "账号不存在", Toast.LENGTH_SHORT).show();
            } else if (simpleBean.code == 6007) {
                MyToast.makeText(FindPasswordActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
            } else if (simpleBean.code == 6002) {
                MyToast.makeText(FindPasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
            } else {
                MyToast.makeText(FindPasswordActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            ErrorToaster.showErrorToast(FindPasswordActivity.this, -1);
        }

        @Override
        public void onFinish() {
            okBtn.setText("完成");
            okBtn.setClickable(true);
        }
    }

    private class ExistsCallback extends ErrorToaster.TypedCallback<ExistsBean> {

        @Override
        public void onSuccess(ExistsBean existsBean) {
            // Only an existing account (exist == 1) leads to the SMS request, sent with 1 as its
            // second argument and SendCodeCallback as its callback. Code 2000 with any other exist
            // value shows the not-registered toast.
            if (existsBean.code == 2000) {
                if (existsBean.data.exist == 1) {//手机号已经注册
                    SendSmsRequest smsRequest = new SendSmsRequest(account, 1, new SendCodeCallback());
                    smsRequest.executeInActivity(FindPasswordActivity.this);
                } else {
                    MyToast.makeText(FindPasswordActivity.this, "该手机号未注册", Toast.LENGTH_SHORT).show();

                }
            } else {
                ErrorToaster.showErrorToast(FindPasswordActivity.this, existsBean.code);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Network failures pass -1 to ErrorToaster, as in the other callbacks.
            ErrorToaster.showErrorToast(FindPasswordActivity.this, -1);
        }
    }
}
