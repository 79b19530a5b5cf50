/*
 * Binds the fourteen views of the personal-info layout to the package-visible fields of
 * PersonInfoActivity, and clears them again. bind looks up each id through the ButterKnife finder,
 * casts the view to the field's declared type and stores it on the target. unbind sets the same
 * fields back to null.
 */
package com.ellanex.vpn.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

/**
 * The type parameter lets one binder fill PersonInfoActivity or any subclass of it.
 */
public class PersonInfoActivity$$ViewBinder<T extends PersonInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs during ButterKnife.bind in onCreate. Every listener set up in initViews needs these
   * fields, so initViews must be called after this has run.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup before its cast.
    View view;
    // findRequiredView fails if the id is not found in source, and its error names the field from
    // the description string. castView then casts to the field's declared type through generic
    // inference, so a layout holding the wrong widget type fails here rather than at first use.
    view = finder.findRequiredView(source, R.id.public_title_img, "field 'titleImg'");
    target.titleImg = finder.castView(view, R.id.public_title_img, "field 'titleImg'");
    view = finder.findRequiredView(source, R.id.public_title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.public_title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.activity_personinfo_headimg, "field 'headimg'");
    target.headimg = finder.castView(view, R.id.activity_personinfo_headimg, "field 'headimg'");
    view = finder.findRequiredView(source, R.id.activity_personinfo_headitem, "field 'headitem'");
    target.headitem = finder.castView(view, R.id.activity_personinfo_headitem, "field 'headitem'");
    view = finder.findRequiredView(source, R.id.activity_personinfo_nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.activity_personinfo_nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.activity_personinfo_nicknameitem, "field 'nicknameitem'");
    target.nicknameitem = finder.castView(view, R.id.activity_personinfo_nicknameitem, "field 'nicknameitem'");
    view = finder.findRequiredView(source, R.id.activity_personinfo_sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.activity_personinfo_sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.activity_personinfo_sexitem, "field 'sexitem'");
    target.sexitem = finder.castView(view, R.id.activity_personinfo_sexitem, "field 'sexitem'");
    view = finder.findRequiredView(source, R.id.activity_personinfo_birthday, "field 'birthday'");
    target.birthday = finder.castView(view, R.id.activity_personinfo_birthday, "field 'birthday'");
    view = finder.findRequiredView(source, R.id.activity_personinfo_birthdayitem, "field 'birthdayitem'");
    target.birthdayitem = finder.castView(view, R.id.activity_personinfo_birthdayitem, "field 'birthdayitem'");
    view = finder.findRequiredView(source, R.id.activity_personinfo_btn, "field 'btn'");
    target.btn = finder.castView(view, R.id.activity_personinfo_btn, "field 'btn'");
    // The phone TextView is stored in the field phoneNumber, not phone.
    view = finder.findRequiredView(source, R.id.activity_personinfo_phone, "field 'phoneNumber'");
    target.phoneNumber = finder.castView(view, R.id.activity_personinfo_phone, "field 'phoneNumber'");
    // personinfoMain and personinfoLoading are the two views that showLoading switches between.
    view = finder.findRequiredView(source, R.id.activity_personinfo_main, "field 'personinfoMain'");
    target.personinfoMain = finder.castView(view, R.id.activity_personinfo_main, "field 'personinfoMain'");
    view = finder.findRequiredView(source, R.id.activity_personinfo_loading, "field 'personinfoLoading'");
    target.personinfoLoading = finder.castView(view, R.id.activity_personinfo_loading, "field 'personinfoLoading'");
  }

  /**
   * Clears the same fourteen fields that bind set, so the target stops holding the views; any use
   * of them after unbind meets null.
   */
  @Override public void unbind(T target) {
    target.titleImg = null;
    target.titleTxt = null;
    target.headimg = null;
    target.headitem = null;
    target.nickname = null;
    target.nicknameitem = null;
    target.sex = null;
    target.sexitem = null;
    target.birthday = null;
    target.birthdayitem = null;
    target.btn = null;
    target.phoneNumber = null;
    target.personinfoMain = null;
    target.personinfoLoading = null;
  }
}
