/*
 * Binds GoodListFragment's six view fields to views in a layout source, and clears them again.
 * bind finds each view by id as a required view and casts it to the field's type. It passes a text
 * naming the field that the Finder uses in its error messages. unbind sets the same six fields to
 * null, so the fragment drops its references to the views.
 */
package com.ellanex.vpn.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

public class GoodListFragment$$ViewBinder<T extends GoodListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair is find-then-cast; a missing view or one of the wrong type fails here, with
        // the field name in the message.
        view = finder.findRequiredView(source, R.id.fragment_goodlist_title1, "field 'title1'");
        target.title1 = finder.castView(view, R.id.fragment_goodlist_title1, "field 'title1'");
        view = finder.findRequiredView(source, R.id.fragment_goodlist_title2, "field 'title2'");
        target.title2 = finder.castView(view, R.id.fragment_goodlist_title2, "field 'title2'");
        view = finder.findRequiredView(source, R.id.fragment_goodlist_desc, "field 'desc'");
        target.desc = finder.castView(view, R.id.fragment_goodlist_desc, "field 'desc'");
        view = finder.findRequiredView(source, R.id.fragment_goodlist_btn, "field 'btn'");
        target.btn = finder.castView(view, R.id.fragment_goodlist_btn, "field 'btn'");
        view = finder.findRequiredView(source, R.id.fragment_goodlist_root, "field 'root'");
        target.root = finder.castView(view, R.id.fragment_goodlist_root, "field 'root'");
        view = finder.findRequiredView(source, R.id.fragment_goodlist_hint, "field 'hint'");
        target.hint = finder.castView(view, R.id.fragment_goodlist_hint, "field 'hint'");
    }

    @Override
    public void unbind(T target) {
        target.title1 = null;
        target.title2 = null;
        target.desc = null;
        target.btn = null;
        target.root = null;
        target.hint = null;
    }
}
