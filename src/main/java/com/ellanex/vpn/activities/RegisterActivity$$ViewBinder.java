/*
 * Copies views out of an inflated layout into the matching fields of a RegisterActivity, and
 * clears them again. bind finds each view by resource id in the given source, casts it to the
 * field's declared type and stores it on the target. unbind sets the same eleven fields back to
 * null. Binding has to run after the layout holding these ids is in place, because every lookup is
 * required.
 */
package com.ellanex.vpn.activities;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

// Generated code from Butter Knife. Do not modify!
public class RegisterActivity$$ViewBinder<T extends com.ellanex.vpn.activities.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids makes binding fail.
   * The quoted field name labels that error, and also the error for a failed cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.titleImg = finder.castView(finder.findRequiredView(source, R.id.public_title_img, "field 'titleImg'"), R.id.public_title_img, "field 'titleImg'");
    target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.public_title_txt, "field 'titleTxt'"), R.id.public_title_txt, "field 'titleTxt'");
    target.accountEdt = finder.castView(finder.findRequiredView(source, R.id.activity_register_account_edt, "field 'accountEdt'"), R.id.activity_register_account_edt, "field 'accountEdt'");
    target.yanzhengEdt = finder.castView(finder.findRequiredView(source, R.id.activity_register_yanzheng_edt, "field 'yanzhengEdt'"), R.id.activity_register_yanzheng_edt, "field 'yanzhengEdt'");
    target.yanzhengBtn = finder.castView(finder.findRequiredView(source, R.id.activity_register_yanzheng_btn, "field 'yanzhengBtn'"), R.id.activity_register_yanzheng_btn, "field 'yanzhengBtn'");
    target.password1Edt = finder.castView(finder.findRequiredView(source, R.id.activity_register_password1_edt, "field 'password1Edt'"), R.id.activity_register_password1_edt, "field 'password1Edt'");
    target.password2Edt = finder.castView(finder.findRequiredView(source, R.id.activity_register_password2_edt, "field 'password2Edt'"), R.id.activity_register_password2_edt, "field 'password2Edt'");
    target.hintText = finder.castView(finder.findRequiredView(source, R.id.activity_register_hint_text, "field 'hintText'"), R.id.activity_register_hint_text, "field 'hintText'");
    target.okBtn = finder.castView(finder.findRequiredView(source, R.id.activity_register_ok_btn, "field 'okBtn'"), R.id.activity_register_ok_btn, "field 'okBtn'");
    target.chexbox = finder.castView(finder.findRequiredView(source, R.id.activity_register_chexbox, "field 'chexbox'"), R.id.activity_register_chexbox, "field 'chexbox'");
    target.xieyiText = finder.castView(finder.findRequiredView(source, R.id.activity_register_xieyi_text, "field 'xieyiText'"), R.id.activity_register_xieyi_text, "field 'xieyiText'");
  }

  /**
   * Drops the target's references to the bound views so the activity no longer holds them;
   * afterwards each of these fields reads as null.
   */
  @Override public void unbind(T target) {
    target.titleImg = null;
    target.titleTxt = null;
    target.accountEdt = null;
    target.yanzhengEdt = null;
    target.yanzhengBtn = null;
    target.password1Edt = null;
    target.password2Edt = null;
    target.hintText = null;
    target.okBtn = null;
    target.chexbox = null;
    target.xieyiText = null;
  }
}
