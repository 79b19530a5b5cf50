/*
 * Copies eight views from the inflated layout into MainLeftFragment's package-visible fields and
 * clears them again. bind looks up each view by resource id in source through the Finder, then
 * casts it to the field's declared type. The quoted field name is what the Finder reports if a
 * required id is missing. unbind sets the same eight fields back to null, so the fragment may use
 * them only between the two calls.
 */
package com.ellanex.vpn.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

public class MainLeftFragment$$ViewBinder<T extends MainLeftFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is done before its cast and assignment. If a required view is missing, the failure
   * stops the method, so the fields after it stay unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_main_account, "field 'mainAccount'");
    target.mainAccount = finder.castView(view, R.id.activity_main_account, "field 'mainAccount'");
    view = finder.findRequiredView(source, R.id.activity_main_personinfo, "field 'mainPersoninfo'");
    target.mainPersoninfo = finder.castView(view, R.id.activity_main_personinfo, "field 'mainPersoninfo'");
    view = finder.findRequiredView(source, R.id.activity_main_resetpassword, "field 'mainResetpassword'");
    target.mainResetpassword = finder.castView(view, R.id.activity_main_resetpassword, "field 'mainResetpassword'");
    view = finder.findRequiredView(source, R.id.activity_main_log, "field 'mainLog'");
    target.mainLog = finder.castView(view, R.id.activity_main_log, "field 'mainLog'");
    view = finder.findRequiredView(source, R.id.activity_main_help, "field 'mainHelp'");
    target.mainHelp = finder.castView(view, R.id.activity_main_help, "field 'mainHelp'");
    view = finder.findRequiredView(source, R.id.activity_main_report, "field 'mainReport'");
    target.mainReport = finder.castView(view, R.id.activity_main_report, "field 'mainReport'");
    view = finder.findRequiredView(source, R.id.activity_main_aboutus, "field 'mainAboutus'");
    target.mainAboutus = finder.castView(view, R.id.activity_main_aboutus, "field 'mainAboutus'");
    view = finder.findRequiredView(source, R.id.activity_main_head, "field 'mainHead'");
    target.mainHead = finder.castView(view, R.id.activity_main_head, "field 'mainHead'");
  }

  /**
   * Dropping the references lets the destroyed view hierarchy be released.
   * MainLeftFragment.onChanged checks mainHead and mainAccount for these nulls before touching
   * views.
   */
  @Override public void unbind(T target) {
    target.mainAccount = null;
    target.mainPersoninfo = null;
    target.mainResetpassword = null;
    target.mainLog = null;
    target.mainHelp = null;
    target.mainReport = null;
    target.mainAboutus = null;
    target.mainHead = null;
  }
}
