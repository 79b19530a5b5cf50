package com.ellanex.vpn.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Two dots for the share dialog's two pages; the mark sits on the current page's dot.
 */
public class ShareIndicatorView extends IndicatorView {

    public ShareIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCtrlBean(int page) {
        setCtrlBean(page, 0);
    }
}
