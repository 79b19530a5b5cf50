/*
 * Binds the four views of the share screen to ShareAcitivty's fields, and clears them again. bind
 * looks up each id as a required view and casts it to the type of the field it is stored in.
 * unbind sets the same four fields back to null, so the activity stops holding the views.
 */
package com.ellanex.vpn.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

public class ShareAcitivty$$ViewBinder<T extends ShareAcitivty> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, so a missing id can be traced to the field that
    // needed it.
    view = finder.findRequiredView(source, R.id.public_title_img, "field 'titleImg'");
    target.titleImg = finder.castView(view, R.id.public_title_img, "field 'titleImg'");
    view = finder.findRequiredView(source, R.id.public_title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.public_title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.activity_share_img, "field 'shareImg'");
    target.shareImg = finder.castView(view, R.id.activity_share_img, "field 'shareImg'");
    view = finder.findRequiredView(source, R.id.activity_share_btn, "field 'shareBtn'");
    target.shareBtn = finder.castView(view, R.id.activity_share_btn, "field 'shareBtn'");
  }

  @Override public void unbind(T target) {
    target.titleImg = null;
    target.titleTxt = null;
    target.shareImg = null;
    target.shareBtn = null;
  }
}
