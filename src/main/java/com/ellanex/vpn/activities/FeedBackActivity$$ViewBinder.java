/*
 * Copies the feedback screen's views into the matching fields of a FeedBackActivity. bind looks up
 * each view by its layout id in source and casts it to the field's type, and unbind sets the same
 * nine fields back to null. bind must run after the activity's layout is set, because every lookup
 * is required.
 */
package com.ellanex.vpn.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

public class FeedBackActivity$$ViewBinder<T extends com.ellanex.vpn.activities.FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each pair of lines finds a view and then casts it into
    // its field. The quoted text only names that field in the error ButterKnife raises when the
    // view is absent or has the wrong type.
    View view;
    view = finder.findRequiredView(source, R.id.public_title_img, "field 'titleImg'");
    target.titleImg = finder.castView(view, R.id.public_title_img, "field 'titleImg'");
    view = finder.findRequiredView(source, R.id.public_title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.public_title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.activity_feedvack_rb1, "field 'rb1'");
    target.rb1 = finder.castView(view, R.id.activity_feedvack_rb1, "field 'rb1'");
    view = finder.findRequiredView(source, R.id.activity_feedvack_rb2, "field 'rb2'");
    target.rb2 = finder.castView(view, R.id.activity_feedvack_rb2, "field 'rb2'");
    view = finder.findRequiredView(source, R.id.activity_feedvack_rb3, "field 'rb3'");
    target.rb3 = finder.castView(view, R.id.activity_feedvack_rb3, "field 'rb3'");
    view = finder.findRequiredView(source, R.id.activity_feedvack_rg, "field 'rg'");
    target.rg = finder.castView(view, R.id.activity_feedvack_rg, "field 'rg'");
    view = finder.findRequiredView(source, R.id.activity_feedvack_edt, "field 'edt'");
    target.edt = finder.castView(view, R.id.activity_feedvack_edt, "field 'edt'");
    view = finder.findRequiredView(source, R.id.activity_feedvack_txt, "field 'txt'");
    target.txt = finder.castView(view, R.id.activity_feedvack_txt, "field 'txt'");
    view = finder.findRequiredView(source, R.id.activity_feedvack_btn, "field 'btn'");
    target.btn = finder.castView(view, R.id.activity_feedvack_btn, "field 'btn'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind filled, so the activity stops holding its views.
    target.titleImg = null;
    target.titleTxt = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rg = null;
    target.edt = null;
    target.txt = null;
    target.btn = null;
  }
}
