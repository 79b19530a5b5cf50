package com.ellanex.vpn.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ellanex.vpn.R;

/**
 * Two dots for the two guide pages, with a mark that slides from one dot to the other as the
 * pager is swiped.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private float offset;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param position the page shown at the left edge, as ViewPager reports it
     * @param offset   how far (0 to 1) the next page has slid in
     */
    public void setCtrlBean(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dot centres sit at a quarter and three quarters of the width.
        float step = getWidth() / 2f;
        float radius = Math.min(getHeight(), step / 2) / 3;
        float y = getHeight() / 2f;
        paint.setColor(0xFFCCCCCC);
        canvas.drawCircle(step / 2, y, radius, paint);
        canvas.drawCircle(step * 3 / 2, y, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        canvas.drawCircle(step / 2 + step * (position + offset), y, radius, paint);
    }
}
