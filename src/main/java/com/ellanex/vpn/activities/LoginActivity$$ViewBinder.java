/*
 * Connects the five login-screen views in the layout to LoginActivity's fields through
 * ButterKnife: bind looks each view up by id and casts it to the field's type, and unbind sets the
 * same fields back to null.
 */
package com.ellanex.vpn.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is missing from the
        // source, and castView fails the same way if the view has the wrong type.
        view = finder.findRequiredView(source, R.id.activity_login_account_edt, "field 'accountEdt'");
        target.accountEdt = finder.castView(view, R.id.activity_login_account_edt, "field 'accountEdt'");
        view = finder.findRequiredView(source, R.id.activity_login_password_edt, "field 'passwodrEdt'");
        target.passwodrEdt = finder.castView(view, R.id.activity_login_password_edt, "field 'passwodrEdt'");
        view = finder.findRequiredView(source, R.id.activity_login_forget_txt, "field 'forgetTxt'");
        target.forgetTxt = finder.castView(view, R.id.activity_login_forget_txt, "field 'forgetTxt'");
        view = finder.findRequiredView(source, R.id.activity_login_login_btn, "field 'loginBtn'");
        target.loginBtn = finder.castView(view, R.id.activity_login_login_btn, "field 'loginBtn'");
        view = finder.findRequiredView(source, R.id.activity_login_register_txt, "field 'registerTxt'");
        target.registerTxt = finder.castView(view, R.id.activity_login_register_txt, "field 'registerTxt'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields lets the views be released once the target is unbound.
        target.accountEdt = null;
        target.passwodrEdt = null;
        target.forgetTxt = null;
        target.loginBtn = null;
        target.registerTxt = null;
    }
}
