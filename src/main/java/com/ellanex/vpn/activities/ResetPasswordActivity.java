/*
 * Runs the change-password screen for the stored user, taking the old password, a new password and
 * its confirmation. One text watcher copies the focused field into oldPassword, newPassword or
 * confirmPassword and updates the hint. It enables the finish button only when the old and new
 * passwords have at least six characters and the confirmation equals the new one. Submitting
 * hashes the three entries with the stored user_name as prefix and sends an updatePassword
 * request. UpdatePasswordCallback shows a success dialog that closes the screen on confirm, a
 * toast for code 6009, or ErrorToaster otherwise.
 */
package com.ellanex.vpn.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.ellanex.vpn.bean.SimpleBean;
import com.ellanex.vpn.fragments.SimpleDialogFragment;
import com.ellanex.vpn.request.LogonRequest;
import com.ellanex.vpn.request.http.ErrorToaster;
import com.ellanex.vpn.utils.MyToast;
import com.ellanex.vpn.utils.SystemUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import com.ellanex.vpn.utils.SharedPreferencesUtils;

public class ResetPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    @Bind(R.id.public_title_img) ImageView titleImg;
    @Bind(R.id.public_title_txt) TextView titleTxt;
    @Bind(R.id.activity_reset_old_edt) EditText oldEdt;
    @Bind(R.id.activity_reset_pwd1_edt) EditText pwd1Edt;
    @Bind(R.id.activity_reset_pwd2_edt) EditText pwd2Edt;
    @Bind(R.id.activity_reset_ok_btn) Button okBtn; //修改密码完成按钮
    @Bind(R.id.activity_reset_hint_text) TextView hintText;

    /**
     * Each holds the text from the last edit made while its field had focus; they drive the hint
     * and button state, while the request reads the fields themselves.
     */
    private String oldPassword = "";
    private String newPassword = "";
    private String confirmPassword = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_activity);
        ButterKnife.bind(this);

        initViews();
    }
    private void initViews() {
        titleTxt.setText("修改密码");
        titleImg.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        oldEdt.addTextChangedListener(this);
        pwd1Edt.addTextChangedListener(this);
        pwd2Edt.addTextChangedListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.public_title_img:
            ResetPasswordActivity.this.finish();
            break;
        case R.id.activity_reset_ok_btn:
            // No field is checked again here; the click relies on afterTextChanged having enabled
            // the button.
            okBtn.setText("正在修改密码...");
            // The button is made clickable again in onFinish or onFailure.
            okBtn.setClickable(false);
            String userName = SharedPreferencesUtils.getString(this, "user_name");
            HashMap<String, String> params = new HashMap<>();
            params.put("method", "updatePassword");
            // Each value is the SHA-256 of user_name followed by the typed text, so user user01
            // with password abc123 hashes user01abc123.
            params.put("old_password", SystemUtils.getSHA256Str(userName + oldEdt.getText().toString()));
            params.put("new_password", SystemUtils.getSHA256Str(userName + pwd1Edt.getText().toString()));
            params.put("confirm_new_password", SystemUtils.getSHA256Str(userName + pwd2Edt.getText().toString()));
            new LogonRequest(params, new UpdatePasswordCallback()).executeInActivity(this);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        oldEdt.removeTextChangedListener(this);
        pwd1Edt.removeTextChangedListener(this);
        pwd2Edt.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Focus picks which copy to update, since the Editable does not say which field changed.
        if (oldEdt.hasFocus()) {
            oldPassword = text;
        }
        if (pwd2Edt.hasFocus()) {
            // If the new password or the confirmation is empty, the hint is cleared. Unequal
            // values show the mismatch hint. Equal values under six characters, such as abc
            // against abc, show the too-short hint.
            confirmPassword = text;
            // 两次输入密码不一致 提示
            if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                hintText.setText("");
            } else if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(newPassword) && !confirmPassword.equals(newPassword)) {
                hintText.setText("两次密码不一致");
            } else if (newPassword.length() < 6){
                hintText.setText("密码长度不够");
            } else {
                hintText.setText("");
            }
        }
        if (pwd1Edt.hasFocus()) {
            // Same order when the new password is edited; the length test reads confirmPassword,
            // which equals newPassword by that point.
            newPassword = text;
            // 两次输入密码不一致 提示
            if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                hintText.setText("");
            } else if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(newPassword) && !confirmPassword.equals(newPassword)) {
                hintText.setText("两次密码不一致");
            } else if (confirmPassword.length() < 6){
                hintText.setText("密码长度不够");
            } else {
                hintText.setText("");
            }
        }

        // With old 123456, new abcdef and confirmation abcdef the button is enabled; shortening
        // the confirmation to abcde disables it again.
        if (oldPassword.length() >= 6 && newPassword.length() >= 6 && confirmPassword.equals(newPassword)) {
            okBtn.setEnabled(true);
        } else {
            okBtn.setEnabled(false);
        }
    }

    private class UpdatePasswordCallback extends ErrorToaster.TypedCallback<SimpleBean> {
        @Override
        public void onSuccess(SimpleBean simpleBean) {
            if (simpleBean.code == 2000) {
                // Code 2000 shows a notice dialog, and confirming it closes the screen.
                showSimpleDialogWithConfirm("通知", "修改密码成功", "确定", new SimpleDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ResetPasswordActivity.this.finish();
                    }
                });
            } else if(simpleBean.code == 6009){
                // Code 6009 gets its own wrong-old-password toast; other codes go to ErrorToaster.
                MyToast.makeText(ResetPasswordActivity.this, "原始密码错误", Toast.LENGTH_SHORT).show();
            } else {
                ErrorToaster.showErrorToast(ResetPasswordActivity.this, simpleBean.code);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A transport failure is reported to ErrorToaster as code -1.
            ErrorToaster.showErrorToast(ResetPasswordActivity.this, -1);
            okBtn.setText("完成");
            okBtn.setClickable(true);
        }

        @Override
        public void onFinish() {
            okBtn.setText("完成");
            okBtn.setClickable(true);
        }
    }
}
