/*
 * Generated ButterKnife binder for HelpActivity. bind looks up the title icon, the title text and
 * the help list by id in source, and casts each one to its field type, failing if any id is
 * absent. unbind nulls the same three fields, so the activity no longer holds those views.
 */
package com.ellanex.vpn.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.public_title_img, "field 'titleImg'");
        target.titleImg = finder.castView(view, R.id.public_title_img, "field 'titleImg'");
        view = finder.findRequiredView(source, R.id.public_title_txt, "field 'titleTxt'");
        target.titleTxt = finder.castView(view, R.id.public_title_txt, "field 'titleTxt'");
        view = finder.findRequiredView(source, R.id.activity_help_rv, "field 'helpRv'");
        target.helpRv = finder.castView(view, R.id.activity_help_rv, "field 'helpRv'");
    }

    @Override
    public void unbind(T target) {
        target.titleImg = null;
        target.titleTxt = null;
        target.helpRv = null;
    }
}
