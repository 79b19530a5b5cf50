/*
 * Connects the password-reset screen's views to a FindPasswordActivity. bind finds each of the
 * nine views by id in source and casts it into the field of the same name, and unbind nulls them
 * again. The activity reads these fields from initViews onward, so bind has to finish first.
 */
package com.ellanex.vpn.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

public class FindPasswordActivity$$ViewBinder<T extends com.ellanex.vpn.activities.FindPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is required; the quoted field name only appears in the error ButterKnife raises
    // when a view is missing or cannot be cast.
    View view;
    view = finder.findRequiredView(source, R.id.public_title_img, "field 'titleImg'");
    target.titleImg = finder.castView(view, R.id.public_title_img, "field 'titleImg'");
    view = finder.findRequiredView(source, R.id.public_title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.public_title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.activity_find_account_edt, "field 'accountEdt'");
    target.accountEdt = finder.castView(view, R.id.activity_find_account_edt, "field 'accountEdt'");
    view = finder.findRequiredView(source, R.id.activity_find_yanzheng_edt, "field 'yanzhengEdt'");
    target.yanzhengEdt = finder.castView(view, R.id.activity_find_yanzheng_edt, "field 'yanzhengEdt'");
    view = finder.findRequiredView(source, R.id.activity_find_yanzheng_btn, "field 'yanzhengBtn'");
    target.yanzhengBtn = finder.castView(view, R.id.activity_find_yanzheng_btn, "field 'yanzhengBtn'");
    view = finder.findRequiredView(source, R.id.activity_find_password1_edt, "field 'password1Edt'");
    target.password1Edt = finder.castView(view, R.id.activity_find_password1_edt, "field 'password1Edt'");
    view = finder.findRequiredView(source, R.id.activity_find_password2_edt, "field 'password2Edt'");
    target.password2Edt = finder.castView(view, R.id.activity_find_password2_edt, "field 'password2Edt'");
    view = finder.findRequiredView(source, R.id.activity_find_ok_btn, "field 'okBtn'");
    target.okBtn = finder.castView(view, R.id.activity_find_ok_btn, "field 'okBtn'");
    view = finder.findRequiredView(source, R.id.activity_find_hint_text, "field 'hintText'");
    target.hintText = finder.castView(view, R.id.activity_find_hint_text, "field 'hintText'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same nine fields in the same order as bind, so the target keeps no view
    // references.
    target.titleImg = null;
    target.titleTxt = null;
    target.accountEdt = null;
    target.yanzhengEdt = null;
    target.yanzhengBtn = null;
    target.password1Edt = null;
    target.password2Edt = null;
    target.okBtn = null;
    target.hintText = null;
  }
}
