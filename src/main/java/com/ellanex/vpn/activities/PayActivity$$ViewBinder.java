/*
 * Connects PayActivity's annotated view fields to the views in its content layout, and later
 * releases them. bind looks up each id in the source with findRequiredView, which fails with the
 * quoted field description if the id is absent, then casts the view to the field's declared type
 * with castView. unbind sets the same eleven fields back to null. bind has to run after the layout
 * is set, as PayActivity.onCreate does through ButterKnife.bind.
 */
package com.ellanex.vpn.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ellanex.vpn.R;

/**
 * The bound T extends PayActivity lets the binder assign PayActivity's package-visible fields
 * directly, on PayActivity or any subclass.
 */
public class PayActivity$$ViewBinder<T extends PayActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The one local is reused for every lookup; each pair of lines finds a view and then casts
        // it into its field.
        View view;
        view = finder.findRequiredView(source, R.id.public_title_img, "field 'titleImg'");
        target.titleImg = finder.castView(view, R.id.public_title_img, "field 'titleImg'");
        view = finder.findRequiredView(source, R.id.public_title_txt, "field 'titleTxt'");
        target.titleTxt = finder.castView(view, R.id.public_title_txt, "field 'titleTxt'");
        view = finder.findRequiredView(source, R.id.activity_pay_account, "field 'payAccount'");
        target.payAccount = finder.castView(view, R.id.activity_pay_account, "field 'payAccount'");
        view = finder.findRequiredView(source, R.id.activity_pay_goods, "field 'payGoods'");
        target.payGoods = finder.castView(view, R.id.activity_pay_goods, "field 'payGoods'");
        view = finder.findRequiredView(source, R.id.activity_pay_math, "field 'payMath'");
        target.payMath = finder.castView(view, R.id.activity_pay_math, "field 'payMath'");
        view = finder.findRequiredView(source, R.id.activity_pay_money, "field 'payMoney'");
        target.payMoney = finder.castView(view, R.id.activity_pay_money, "field 'payMoney'");
        view = finder.findRequiredView(source, R.id.activity_pay_btn, "field 'activityPayBtn'");
        target.activityPayBtn = finder.castView(view, R.id.activity_pay_btn, "field 'activityPayBtn'");
        view = finder.findRequiredView(source, R.id.activity_pay_alicheck, "field 'payAlicheck'");
        target.payAlicheck = finder.castView(view, R.id.activity_pay_alicheck, "field 'payAlicheck'");
        view = finder.findRequiredView(source, R.id.activity_pay_wecheck, "field 'payWecheck'");
        target.payWecheck = finder.castView(view, R.id.activity_pay_wecheck, "field 'payWecheck'");
        view = finder.findRequiredView(source, R.id.activity_pay_ali, "field 'activityPayAli'");
        target.activityPayAli = finder.castView(view, R.id.activity_pay_ali, "field 'activityPayAli'");
        view = finder.findRequiredView(source, R.id.activity_pay_wechat, "field 'activityPayWechat'");
        target.activityPayWechat = finder.castView(view, R.id.activity_pay_wechat, "field 'activityPayWechat'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field bound above drops the view references; after unbind, any access to
        // these fields in PayActivity throws NullPointerException.
        target.titleImg = null;
        target.titleTxt = null;
        target.payAccount = null;
        target.payGoods = null;
        target.payMath = null;
        target.payMoney = null;
        target.activityPayBtn = null;
        target.payAlicheck = null;
        target.payWecheck = null;
        target.activityPayAli = null;
        target.activityPayWechat = null;
    }
}
