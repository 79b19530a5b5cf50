/*
 * Robolectric tests that drive the account screens (register, login, lost password, change
 * password) through a Phone helper built before each test and shut down after it. They type into
 * fields, tap buttons, wait up to three seconds for a toast, dialog or top activity, and advance
 * the main looper's clock to step through the SMS countdown. Some checks go past the UI: they read
 * the server's sent SMS codes, post logins directly, and inspect what StateUtils and
 * SharedPreferencesUtils stored.
 */
package com.ellanex.vpn;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellanex.vpn.activities.FindPasswordActivity;
import com.ellanex.vpn.activities.LoginActivity;
import com.ellanex.vpn.activities.RegisterActivity;
import com.ellanex.vpn.activities.ResetPasswordActivity;
import com.ellanex.vpn.activities.WebActivity;
import com.ellanex.vpn.utils.StateUtils;
import com.ellanex.vpn.utils.SystemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.ellanex.vpn.utils.Validator;
import com.ellanex.vpn.utils.SharedPreferencesUtils;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.ellanex.vpn.Phone.dialog;
import static com.ellanex.vpn.Phone.type;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A 186 number, inside Validator's Unicom prefixes, so the screens accept it.
     */
    private static final String NUMBER = "18612345678";
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone(true);
    }

    @After
    public void tearDown() {
        // Releases the Phone made in setUp, even when the test failed.
        phone.shutdown();
    }

    private static TextView view(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private void tap(Activity a, int id) {
        // Clearing old toasts first means the wait below can only be met by a toast raised by this
        // tap, not an identical one left from an earlier step.
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    /** Taps and waits for the toast the screen answers with. */
    private void tap(Activity a, int id, String toast) {
        tap(a, id);
        // The expected text doubles as the failure message if it isn't shown within 3000 ms.
        assertTrue(toast, phone.waitUntil(3000, () -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    private String login(String logon, String password) throws Exception {
        // Skips the UI and posts straight to the server with the SHA-256 of account followed by
        // password, e.g. of "18612345678abc123"; callers look for 2000 in the reply as success.
        return phone.post("/api/logon", "method", "login", "logon", logon, "password",
                SystemUtils.getSHA256Str(logon + password));
    }

    private static void idle(long seconds) {
        // Advances the main looper's clock, running delayed tasks such as the countdown's
        // once-a-second updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void registerWithSmsCodeHandsTheAccountToLogin() throws Exception {
        LoginActivity login = phone.open(LoginActivity.class);
        tap(login, R.id.activity_login_register_txt);
        assertTrue(phone.waitUntil(3000, () -> phone.top() instanceof RegisterActivity));
        RegisterActivity reg = phone.top(RegisterActivity.class);
        // The agreement link opens a WebActivity titled with the registration agreement; finishing
        // it must return to this same RegisterActivity instance.
        tap(reg, R.id.activity_register_xieyi_text);
        assertTrue(phone.waitUntil(3000, () -> phone.top() instanceof WebActivity));
        assertEquals("注册协议", view(phone.top(WebActivity.class), R.id.public_title_txt).getText().toString());
        phone.top().finish();
        assertTrue(phone.waitUntil(3000, () -> phone.top() == reg));

        type(reg, R.id.activity_register_account_edt, NUMBER);
        TextView codeBtn = view(reg, R.id.activity_register_yanzheng_btn);
        tap(reg, R.id.activity_register_yanzheng_btn);
        // The code button disables once a code is requested, and the server then holds a code for
        // the number.
        assertTrue(phone.waitUntil(3000, () -> !codeBtn.isEnabled()));
        assertNotNull(phone.server.smsCode(NUMBER));
        idle(1);
        // A 60-second countdown: one second in, the label reads 59s; after 60 more it has ended,
        // the label shows the resend text and the button is enabled again.
        assertEquals("59s", codeBtn.getText().toString());
        idle(60);
        assertEquals("重新发送", codeBtn.getText().toString());
        assertTrue(codeBtn.isEnabled());

        type(reg, R.id.activity_register_yanzheng_edt, phone.server.smsCode(NUMBER));
        type(reg, R.id.activity_register_password1_edt, "abc123");
        type(reg, R.id.activity_register_password2_edt, "abc123");
        ((CheckBox) reg.findViewById(R.id.activity_register_chexbox)).setChecked(true);
        // Clicked directly rather than through tap() because success answers with navigation, not
        // a toast.
        reg.findViewById(R.id.activity_register_ok_btn).performClick();
        // Registration returns to the same LoginActivity it started from, with the new number
        // filled in, and the server then accepts the new password.
        assertTrue(phone.waitUntil(3000, () -> phone.top() == login));
        assertEquals(NUMBER, view(login, R.id.activity_login_account_edt).getText().toString());
        assertTrue(login(NUMBER, "abc123").contains("2000"));
    }

    @Test
    public void registerRefusals() throws Exception {
        RegisterActivity reg = phone.open(RegisterActivity.class);
        type(reg, R.id.activity_register_account_edt, "13912345678");
        // 139 is outside the Unicom prefixes, so the code request is refused with the Unicom-only
        // toast.
        tap(reg, R.id.activity_register_yanzheng_btn, "当前只支持联通手机用户");

        type(reg, R.id.activity_register_account_edt, NUMBER);
        type(reg, R.id.activity_register_password1_edt, "abc123");
        type(reg, R.id.activity_register_password2_edt, "abc124");
        // The mismatch hint updates as the second password is typed and clears once both match.
        assertEquals("两次密码不一致", view(reg, R.id.activity_register_hint_text).getText().toString());
        type(reg, R.id.activity_register_password2_edt, "abc123");
        assertEquals("", view(reg, R.id.activity_register_hint_text).getText().toString());
        type(reg, R.id.activity_register_yanzheng_edt, "123");
        // Checks run in this order: a malformed code, then the unchecked agreement, and only then
        // the server's rejection of a wrong code.
        tap(reg, R.id.activity_register_ok_btn, "请输入正确的验证码");
        type(reg, R.id.activity_register_yanzheng_edt, "0000");
        tap(reg, R.id.activity_register_ok_btn, "请同意注册协议");
        ((CheckBox) reg.findViewById(R.id.activity_register_chexbox)).setChecked(true);
        tap(reg, R.id.activity_register_ok_btn, "验证码错误或已过期");

        // Registered outside the UI; both the code button and OK then answer that the number is
        // taken, and the screen stays open.
        phone.register(NUMBER, "abc123");
        tap(reg, R.id.activity_register_yanzheng_btn, "该手机号已注册");
        tap(reg, R.id.activity_register_ok_btn, "该手机号已注册");
        assertEquals(reg, phone.top());
    }

    @Test
    public void loginOpensMainAndKeepsTheSession() throws Exception {
        phone.signIn(NUMBER, "abc123");
        // Signing in leaves the StateUtils flag, the stored account name and the session cookie in
        // preferences.
        assertTrue(StateUtils.isLogin(phone.app));
        assertEquals(NUMBER, SharedPreferencesUtils.getString(phone.app, "user_name"));
        assertNotNull(SharedPreferencesUtils.getString(phone.app, "cookie"));
    }

    @Test
    public void loginRefusals() throws Exception {
        phone.register(NUMBER, "abc123");
        LoginActivity login = phone.open(LoginActivity.class);
        // A ten-digit number is refused as an invalid phone number.
        type(login, R.id.activity_login_account_edt, "1861234567");
        type(login, R.id.activity_login_password_edt, "abc123");
        tap(login, R.id.activity_login_login_btn, "请输入正确的手机号");
        type(login, R.id.activity_login_account_edt, NUMBER);
        type(login, R.id.activity_login_password_edt, "abc12");
        tap(login, R.id.activity_login_login_btn, "密码不能少于6位");

        type(login, R.id.activity_login_password_edt, "abc124");
        tap(login, R.id.activity_login_login_btn, "密码错误");
        // A wrong password clears only the password field; the account stays.
        assertEquals("", view(login, R.id.activity_login_password_edt).getText().toString());
        assertEquals(NUMBER, view(login, R.id.activity_login_account_edt).getText().toString());

        type(login, R.id.activity_login_account_edt, "18612345679");
        type(login, R.id.activity_login_password_edt, "abc123");
        tap(login, R.id.activity_login_login_btn, "该手机号未注册");
        // An unregistered number clears the account field instead, and no login state is saved.
        assertEquals("", view(login, R.id.activity_login_account_edt).getText().toString());
        assertEquals(login, phone.top());
        assertFalse(StateUtils.isLogin(phone.app));
    }

    @Test
    public void lostPasswordSetsANewPassword() throws Exception {
        phone.register(NUMBER, "abc123");
        // Without this call the code request right after register is refused as too frequent, as
        // lostPasswordRefusalsAndTheSmsLimit shows.
        phone.server.later(61_000);
        LoginActivity login = phone.open(LoginActivity.class);
        tap(login, R.id.activity_login_forget_txt);
        assertTrue(phone.waitUntil(3000, () -> phone.top() instanceof FindPasswordActivity));
        FindPasswordActivity find = phone.top(FindPasswordActivity.class);
        type(find, R.id.activity_find_account_edt, NUMBER);
        tap(find, R.id.activity_find_yanzheng_btn);
        assertTrue(phone.waitUntil(3000, () -> !find.findViewById(R.id.activity_find_yanzheng_btn).isEnabled()));
        type(find, R.id.activity_find_yanzheng_edt, phone.server.smsCode(NUMBER));
        type(find, R.id.activity_find_password1_edt, "xyz789");
        type(find, R.id.activity_find_password2_edt, "xyz789");
        tap(find, R.id.activity_find_ok_btn);
        // Success answers with a dialog fragment, not a toast; its yes button returns to the login
        // screen.
        assertTrue(phone.waitUntil(3000, () -> dialog(find) != null));
        android.app.Dialog shown = dialog(find).getDialog();
        assertEquals("修改密码成功", ((TextView) shown.findViewById(R.id.message)).getText().toString());
        shown.findViewById(R.id.yes).performClick();
        assertTrue(phone.waitUntil(3000, () -> phone.top() == login));
        assertTrue(login(NUMBER, "xyz789").contains("2000"));
        // The old password now gets 6007 instead of 2000.
        assertTrue(login(NUMBER, "abc123").contains("6007"));
    }

    @Test
    public void lostPasswordRefusalsAndTheSmsLimit() throws Exception {
        FindPasswordActivity find = phone.open(FindPasswordActivity.class);
        type(find, R.id.activity_find_account_edt, NUMBER);
        tap(find, R.id.activity_find_yanzheng_btn, "该手机号未注册");

        phone.register(NUMBER, "abc123");
        // Right after register the request is refused as too frequent, yet the button still
        // disables and counts down from 60.
        tap(find, R.id.activity_find_yanzheng_btn, "验证码发送太频繁,请稍后再试");
        idle(1);
        TextView codeBtn = view(find, R.id.activity_find_yanzheng_btn);
        assertEquals("59s", codeBtn.getText().toString());
        assertFalse(codeBtn.isEnabled());

        type(find, R.id.activity_find_password1_edt, "xyz78");
        type(find, R.id.activity_find_password2_edt, "xyz78");
        // A 5-character password fails the length check before the match is compared.
        tap(find, R.id.activity_find_ok_btn, "密码不能少于6位");
        type(find, R.id.activity_find_password2_edt, "xyz780");
        tap(find, R.id.activity_find_ok_btn, "两次密码不一致或密码格式错误");
        type(find, R.id.activity_find_password1_edt, "xyz780");
        type(find, R.id.activity_find_password2_edt, "xyz780");
        type(find, R.id.activity_find_yanzheng_edt, "0000");
        // With matching valid passwords, the server rejects the code 0000.
        tap(find, R.id.activity_find_ok_btn, "验证码错误");
        // Nothing changed: the original password still logs in.
        assertTrue(login(NUMBER, "abc123").contains("2000"));
    }

    @Test
    public void changePasswordAndAWrongOldPassword() throws Exception {
        phone.signIn(NUMBER, "abc123");
        ResetPasswordActivity reset = phone.open(ResetPasswordActivity.class);
        TextView ok = view(reset, R.id.activity_reset_ok_btn);
        type(reset, R.id.activity_reset_old_edt, "abc999");
        type(reset, R.id.activity_reset_pwd1_edt, "new456");
        type(reset, R.id.activity_reset_pwd2_edt, "new457");
        assertEquals("两次密码不一致", view(reset, R.id.activity_reset_hint_text).getText().toString());
        // OK stays disabled while the new passwords differ and enables once they match.
        assertFalse(ok.isEnabled());
        type(reset, R.id.activity_reset_pwd2_edt, "new456");
        assertTrue(ok.isEnabled());
        // The old password is checked on submit, not while typing.
        tap(reset, R.id.activity_reset_ok_btn, "原始密码错误");

        type(reset, R.id.activity_reset_old_edt, "abc123");
        tap(reset, R.id.activity_reset_ok_btn);
        assertTrue(phone.waitUntil(3000, () -> dialog(reset) != null));
        DialogFragment done = dialog(reset);
        assertEquals("修改密码成功", ((TextView) done.getDialog().findViewById(R.id.message)).getText().toString());
        done.getDialog().findViewById(R.id.yes).performClick();
        // After the success dialog the reset screen closes.
        assertTrue(phone.waitUntil(3000, () -> !(phone.top() instanceof ResetPasswordActivity)));
        assertTrue(login(NUMBER, "new456").contains("2000"));
    }

    @Test
    public void phoneNumberAndPasswordRules() {
        // One number from several Unicom prefix groups, each of which must pass.
        for (String unicom : new String[]{"13012345678", "13212345678", "14512345678", "15612345678", "16612345678",
                "17112345678", "18512345678", "19612345678"}) {
            assertTrue(unicom, Validator.isPhoneNumber(unicom));
        }
        // 133 and 188 are outside the Unicom prefixes; the rest fail on length, a letter or being
        // empty.
        for (String other : new String[]{"13912345678", "13312345678", "18812345678", "1861234567", "186123456789",
                "1861234567a", ""}) {
            assertFalse(other, Validator.isPhoneNumber(other));
        }
        // Boundary checks: 6 and 16 characters pass, 5 and 17 fail, as do a space and '!'.
        assertTrue(Validator.isValidPassword("abc123") && Validator.isValidPassword("Abcdefgh12345678"));
        assertFalse(Validator.isValidPassword("abc12") || Validator.isValidPassword("Abcdefgh123456789")
                || Validator.isValidPassword("abc 123") || Validator.isValidPassword("abc12!"));
    }
}
