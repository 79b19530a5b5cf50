/*
 * Connects MainVpnFragment's eleven bound view fields to the inflated layout by resource id, and
 * clears them again on unbind.
 */
package com.ellanex.vpn.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

public class MainVpnFragment$$ViewBinder<T extends MainVpnFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView looks up the id in source and castView assigns it to the
   * target. The quoted field name is used in the error raised when an id is missing from the
   * layout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_main_leftbtn, "field 'mainLeftbtn'");
    target.mainLeftbtn = finder.castView(view, R.id.activity_main_leftbtn, "field 'mainLeftbtn'");
    view = finder.findRequiredView(source, R.id.activity_main_statetxt, "field 'mainStatetxt'");
    target.mainStatetxt = finder.castView(view, R.id.activity_main_statetxt, "field 'mainStatetxt'");
    view = finder.findRequiredView(source, R.id.activity_main_connbtn, "field 'mainConnbtn'");
    target.mainConnbtn = finder.castView(view, R.id.activity_main_connbtn, "field 'mainConnbtn'");
    view = finder.findRequiredView(source, R.id.activity_main_datausage1, "field 'mainDatausage1'");
    target.mainDatausage1 = finder.castView(view, R.id.activity_main_datausage1, "field 'mainDatausage1'");
    view = finder.findRequiredView(source, R.id.activity_main_datausage2, "field 'mainDatausage2'");
    target.mainDatausage2 = finder.castView(view, R.id.activity_main_datausage2, "field 'mainDatausage2'");
    view = finder.findRequiredView(source, R.id.activity_main_meal, "field 'mainMeal'");
    target.mainMeal = finder.castView(view, R.id.activity_main_meal, "field 'mainMeal'");
    view = finder.findRequiredView(source, R.id.activity_main_switch, "field 'mainSwitch'");
    target.mainSwitch = finder.castView(view, R.id.activity_main_switch, "field 'mainSwitch'");
    view = finder.findRequiredView(source, R.id.activity_main_vp, "field 'mainVp'");
    target.mainVp = finder.castView(view, R.id.activity_main_vp, "field 'mainVp'");
    view = finder.findRequiredView(source, R.id.activity_main_connfl, "field 'mainConnfl'");
    target.mainConnfl = finder.castView(view, R.id.activity_main_connfl, "field 'mainConnfl'");
    view = finder.findRequiredView(source, R.id.activity_main_progress, "field 'mainProgress'");
    target.mainProgress = finder.castView(view, R.id.activity_main_progress, "field 'mainProgress'");
    view = finder.findRequiredView(source, R.id.activity_main_connimg, "field 'mainConnimg'");
    target.mainConnimg = finder.castView(view, R.id.activity_main_connimg, "field 'mainConnimg'");
  }

  /**
   * Sets every bound field back to null, so the fragment holds no views after its view is
   * destroyed; any later access to them fails.
   */
  @Override public void unbind(T target) {
    target.mainLeftbtn = null;
    target.mainStatetxt = null;
    target.mainConnbtn = null;
    target.mainDatausage1 = null;
    target.mainDatausage2 = null;
    target.mainMeal = null;
    target.mainSwitch = null;
    target.mainVp = null;
    target.mainConnfl = null;
    target.mainProgress = null;
    target.mainConnimg = null;
  }
}
