/*
 * Fills the seven view fields of a ResetPasswordActivity from the inflated layout by resource id,
 * and clears them on unbind. Each view is required and is cast to its field's type, so a missing
 * id or a wrong view type stops binding with an error that names the field.
 */
package com.ellanex.vpn.activities;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

// Generated code from Butter Knife. Do not modify!
public class ResetPasswordActivity$$ViewBinder<T extends com.ellanex.vpn.activities.ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The lookups run in field order, and the first missing view ends the binding, leaving later
   * fields unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.titleImg = finder.castView(finder.findRequiredView(source, R.id.public_title_img, "field 'titleImg'"), R.id.public_title_img, "field 'titleImg'");
    target.titleTxt = finder.castView(finder.findRequiredView(source, R.id.public_title_txt, "field 'titleTxt'"), R.id.public_title_txt, "field 'titleTxt'");
    target.oldEdt = finder.castView(finder.findRequiredView(source, R.id.activity_reset_old_edt, "field 'oldEdt'"), R.id.activity_reset_old_edt, "field 'oldEdt'");
    target.pwd1Edt = finder.castView(finder.findRequiredView(source, R.id.activity_reset_pwd1_edt, "field 'pwd1Edt'"), R.id.activity_reset_pwd1_edt, "field 'pwd1Edt'");
    target.pwd2Edt = finder.castView(finder.findRequiredView(source, R.id.activity_reset_pwd2_edt, "field 'pwd2Edt'"), R.id.activity_reset_pwd2_edt, "field 'pwd2Edt'");
    target.okBtn = finder.castView(finder.findRequiredView(source, R.id.activity_reset_ok_btn, "field 'okBtn'"), R.id.activity_reset_ok_btn, "field 'okBtn'");
    target.hintText = finder.castView(finder.findRequiredView(source, R.id.activity_reset_hint_text, "field 'hintText'"), R.id.activity_reset_hint_text, "field 'hintText'");
  }

  /**
   * Nulls the same seven fields that bind set, releasing the views.
   */
  @Override public void unbind(T target) {
    target.titleImg = null;
    target.titleTxt = null;
    target.oldEdt = null;
    target.pwd1Edt = null;
    target.pwd2Edt = null;
    target.okBtn = null;
    target.hintText = null;
  }
}
