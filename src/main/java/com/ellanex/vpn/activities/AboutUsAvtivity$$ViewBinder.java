/*
 * Generated view binder for the about screen: ButterKnife.bind calls bind, which finds each view
 * by id in the source, casts it to the field's type and assigns it directly to the activity's
 * package-visible fields. unbind clears those same eight fields, so the activity no longer holds
 * the views.
 */
package com.ellanex.vpn.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

public class AboutUsAvtivity$$ViewBinder<T extends AboutUsAvtivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so a layout that lacks one of these ids fails here rather
   * than leaving a null field; the quoted text names the field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_title_img, "field 'titleImg'");
    target.titleImg = finder.castView(view, R.id.public_title_img, "field 'titleImg'");
    view = finder.findRequiredView(source, R.id.public_title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.public_title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.activity_aboutus_updatahint, "field 'updatehint'");
    target.updatehint = finder.castView(view, R.id.activity_aboutus_updatahint, "field 'updatehint'");
    view = finder.findRequiredView(source, R.id.activity_aboutus_checkversion, "field 'checkversion'");
    target.checkversion = finder.castView(view, R.id.activity_aboutus_checkversion, "field 'checkversion'");
    view = finder.findRequiredView(source, R.id.activity_aboutus_versionname, "field 'versionname'");
    target.versionname = finder.castView(view, R.id.activity_aboutus_versionname, "field 'versionname'");
    view = finder.findRequiredView(source, R.id.activity_aboutus_versionmsg, "field 'versionmsg'");
    target.versionmsg = finder.castView(view, R.id.activity_aboutus_versionmsg, "field 'versionmsg'");
    view = finder.findRequiredView(source, R.id.activity_aboutus_share, "field 'share'");
    target.share = finder.castView(view, R.id.activity_aboutus_share, "field 'share'");
    view = finder.findRequiredView(source, R.id.activity_aboutus_xieyi, "field 'xieyi'");
    target.xieyi = finder.castView(view, R.id.activity_aboutus_xieyi, "field 'xieyi'");
  }

  /**
   * Nulls exactly the fields that bind assigned, in the same order, so any later access to them
   * sees null instead of stale views.
   */
  @Override public void unbind(T target) {
    target.titleImg = null;
    target.titleTxt = null;
    target.updatehint = null;
    target.checkversion = null;
    target.versionname = null;
    target.versionmsg = null;
    target.share = null;
    target.xieyi = null;
  }
}
