/*
 * Wires MainActivity's drawer container and drawer layout to their fields through ButterKnife,
 * failing if either id is missing or has the wrong type, and clears both fields in unbind.
 */
package com.ellanex.vpn.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // mLeftLayout has to be bound before setupFragments reads its layout parameters.
        view = finder.findRequiredView(source, R.id.activity_main_left, "field 'mLeftLayout'");
        target.mLeftLayout = finder.castView(view, R.id.activity_main_left, "field 'mLeftLayout'");
        view = finder.findRequiredView(source, R.id.activity_main_new, "field 'mDrawerLayout'");
        target.mDrawerLayout = finder.castView(view, R.id.activity_main_new, "field 'mDrawerLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mLeftLayout = null;
        target.mDrawerLayout = null;
    }
}
