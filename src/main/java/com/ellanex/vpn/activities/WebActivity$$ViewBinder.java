/*
 * Binds the web screen's container, title image and title text to WebActivity's fields. The title
 * image's clicks reach onViewClicked through a DebouncingOnClickListener, which ignores clicks
 * that come too close together. unbind nulls the three fields but leaves the listener on the view.
 */
package com.ellanex.vpn.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellanex.vpn.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.framelayout, "field 'mFramelayout'");
    target.mFramelayout = finder.castView(view, R.id.framelayout, "field 'mFramelayout'");
    // One view serves both a field and a click method, so the description names both.
    view = finder.findRequiredView(source, R.id.public_title_img, "field 'titleImg' and method 'onViewClicked'");
    target.titleImg = finder.castView(view, R.id.public_title_img, "field 'titleImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.public_title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.public_title_txt, "field 'titleTxt'");
  }

  @Override public void unbind(T target) {
    target.mFramelayout = null;
    target.titleImg = null;
    target.titleTxt = null;
  }
}
