package com.ellanex.vpn.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

public class HistoryActivity$$ViewBinder<T extends HistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.public_title_img, "field 'titleImg'");
        target.titleImg = (ImageView) finder.castView(view, R.id.public_title_img, "field 'titleImg'");
        view = (View) finder.findRequiredView(source, R.id.public_title_txt, "field 'titleTxt'");
        target.titleTxt = (TextView) finder.castView(view, R.id.public_title_txt, "field 'titleTxt'");
        view = (View) finder.findRequiredView(source, R.id.activity_history_rv, "field 'historyRv'");
        target.historyRv = (RecyclerView) finder.castView(view, R.id.activity_history_rv, "field 'historyRv'");
        view = (View) finder.findRequiredView(source, R.id.activity_history_ll, "field 'historyLl'");
        target.historyLl = (LinearLayout) finder.castView(view, R.id.activity_history_ll, "field 'historyLl'");
    }

    @Override
    public void unbind(T target) {
        target.titleImg = null;
        target.titleTxt = null;
        target.historyRv = null;
        target.historyLl = null;
    }
}
