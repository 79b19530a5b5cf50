package com.ellanex.vpn.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.public_title_img, "field 'titleImg'");
        target.titleImg = (ImageView) finder.castView(view, R.id.public_title_img, "field 'titleImg'");
        view = (View) finder.findRequiredView(source, R.id.public_title_txt, "field 'titleTxt'");
        target.titleTxt = (TextView) finder.castView(view, R.id.public_title_txt, "field 'titleTxt'");
        view = (View) finder.findRequiredView(source, R.id.activity_help_rv, "field 'helpRv'");
        target.helpRv = (RecyclerView) finder.castView(view, R.id.activity_help_rv, "field 'helpRv'");
    }

    @Override
    public void unbind(T target) {
        target.titleImg = null;
        target.titleTxt = null;
        target.helpRv = null;
    }
}
