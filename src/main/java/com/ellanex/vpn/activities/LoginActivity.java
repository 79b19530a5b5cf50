/*
 * Runs the login screen: the login button is enabled only while both fields hold text, and a click
 * checks the network, the account length and the password length before sending a login request
 * whose password is a SHA-256 hash of account plus password. LoginResponseCallback handles the
 * result: on code 2000 it saves session state and opens MainActivity, on the not-registered and
 * wrong-password codes it clears fields, it stores every Set-Cookie header from a successful HTTP
 * response, and it re-enables the button when the request ends. Registration is started with
 * request code 100 so the new account can be filled in on return.
 */
package com.ellanex.vpn.activities;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellanex.vpn.R;
import com.ellanex.vpn.bean.LoginBean;
import com.ellanex.vpn.fragments.SimpleDialogFragment;
import com.ellanex.vpn.request.LogonRequest;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.utils.MyToast;
import com.ellanex.vpn.utils.StateUtils;
import com.ellanex.vpn.utils.SystemUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.ellanex.vpn.utils.EnvironmentUtils;

/**
 * @Explain登录Activity
 */

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    @Bind(R.id.activity_login_account_edt)
    EditText accountEdt;
    @Bind(R.id.activity_login_password_edt)
    EditText passwodrEdt;
    @Bind(R.id.activity_login_forget_txt)
    TextView forgetTxt;
    @Bind(R.id.activity_login_login_btn)
    Button loginBtn;
    @Bind(R.id.activity_login_register_txt)
    TextView registerTxt;
    /**
     * Track whether each field holds text; afterTextChanged combines them to enable the login
     * button, and the callback resets them when it clears fields.
     */
    private boolean accountFilled;
    private boolean passwordFilled;
    private String account;
    private String password;
    /**
     * Fixed to "APP", "APP" and "USER" after a successful login and passed to
     * StateUtils.saveState.
     */
    private String clientSource, clientType, userRole;
    /**
     * Created on the first login attempt and reused for later ones.
     */
    private LoginResponseCallback loginCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_new);
        ButterKnife.bind(this);
        forgetTxt.setOnClickListener(this);
        registerTxt.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        // Both fields share this activity as TextWatcher, so afterTextChanged has to use focus to
        // tell which one changed.
        accountEdt.addTextChangedListener(this);
        passwodrEdt.addTextChangedListener(this);
    }

    @Override
    public void onBackPressed() {
        showSimpleDialogWithConfirmAndCancel("提示", "请问您确定要退出应用吗？", "确定", new SimpleDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        }, "取消", new SimpleDialogFragment.CancelListener() {
            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//           跳转忘记密码页面
            case R.id.activity_login_forget_txt:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
//           跳转注册页面
            case R.id.activity_login_register_txt:
                startActivityForResult(new Intent(this, RegisterActivity.class), 100);
                break;
//            处理登陆业务
            case R.id.activity_login_login_btn:
                // Inputs are trimmed before validation, so " 123456 " counts as six characters;
                // the checks run in order (network, account of at least 11 characters, password of
                // at least 6) and only the first failure is shown.
                account = accountEdt.getText().toString().trim();
                password = passwodrEdt.getText().toString().trim();
                if (!EnvironmentUtils.isNetworkConnected(this)) {
                    MyToast.makeText(this, "无网络,请检查网络", Toast.LENGTH_SHORT).show();
                } else if (account.length() < 11) {
                    MyToast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (password.length() < 6) {
                    MyToast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 from registration with result 100 is handled; a missing account
        // extra fills the field with an empty string.
        if (requestCode == 100 && resultCode == 100) {
            //   更新账号
            String accountnum = data.getStringExtra("account");
            accountnum = TextUtils.isEmpty(accountnum) ? "" : accountnum;
            accountEdt.setText(accountnum);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @ExplainHandle login logic
     */
    private void login() {
        // The button stays unclickable and relabeled until onFinish runs, which keeps a second
        // request from starting while one is in flight.
        loginBtn.setClickable(false);
        loginBtn.setText("正在登录...");
        if (loginCallback == null) {
            loginCallback = new LoginResponseCallback();
        }
        Map<String, String> params = new HashMap<>();
        params.put("logon", account);
        // The raw password is not sent; the server gets the SHA-256 of the account followed by the
        // password, e.g. account "13800000000" and password "abc123" hash the string
        // "13800000000abc123".
        params.put("password", SystemUtils.getSHA256Str(account + password));
        params.put("method", "login");
        LogonRequest logonRequest = new LogonRequest(params, loginCallback);
        logonRequest.executeInActivity(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean enable;
        String dataStr = s.toString();
        // The flag that is updated is chosen by focus, not by which field fired, so text set in
        // code is credited to whichever field has focus; the callback therefore sets the flags
        // directly after clearing fields.
        if (accountEdt.hasFocus()) {
            accountFilled = !TextUtils.isEmpty(dataStr);
        }
        if (passwodrEdt.hasFocus()) {
            passwordFilled = !TextUtils.isEmpty(dataStr);
        }
        enable = accountFilled && passwordFilled;
        loginBtn.setEnabled(enable);
    }

    /**
     * @ExplainLogon the callback to process the request result
     */
    private class LoginResponseCallback extends ErrorToaster.TypedCallback<LoginBean> {
        @Override
        public void onSuccess(LoginBean loginBean) {
            // Code 2000 means success: the account is taken from the server's reply, the hash is
            // rebuilt from it and the password field's current text, and the state is saved before
            // MainActivity starts and this screen closes.
            if (loginBean.code == 2000) {
//                更新数据状态
                account = loginBean.data.logon;
                password = SystemUtils.getSHA256Str(account + passwodrEdt.getText().toString());
                clientSource = "APP";
                clientType = "APP";
                userRole = "USER";
                StateUtils.saveState(LoginActivity.this, account, password, clientSource, clientType, userRole, "true", "login");
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            } else if (loginBean.code == 6004 || loginBean.code == 6006) {
//                用户未注册
                MyToast.makeText(LoginActivity.this, "该手机号未注册", Toast.LENGTH_SHORT).show();
                // Codes 6004 and 6006 both mean the number is not registered, so both fields,
                // their stored values and their flags are cleared.
                accountEdt.setText("");
                account = "";
                accountFilled = false;
                passwodrEdt.setText("");
                password = "";
                passwordFilled = false;
            } else if (loginBean.code == 6007) {
//                该密码错误
                MyToast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                // Code 6007 clears only the password, keeping the account for a retry.
                passwodrEdt.setText("");
                password = "";
                passwordFilled = false;
            } else {
//                其他错误
                MyToast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A network failure shows the same generic message as an unknown result code.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            MyToast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // Restores the button that login() disabled and relabeled.
            loginBtn.setClickable(true);
            loginBtn.setText("登录");
        }

        @Override
        public void onResponse(Response response, LoginBean res) {
            // Cookies are saved only for a 2xx response, and each Set-Cookie header is handed to
            // StateUtils.saveLoginState separately, in header order.
            if (response.isSuccessful()) {
                for (String cookie : response.headers().values("Set-Cookie")) {
                    StateUtils.saveLoginState(LoginActivity.this, cookie);
                }
            }
        }
    }
}
