package com.ellanex.vpn.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the spinning arc of ArcSpinnerDrawable. The animation runs only while the view is
 * attached and shown.
 */
public class LoadingView extends View {
    private final ArcSpinnerDrawable spinner;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ArcSpinnerDrawable.Builder(context).build();
        spinner.setCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The arc is drawn in the centred square, so it stays round.
        int side = Math.min(w, h);
        spinner.setBounds(new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        spinner.draw(canvas);
    }

    /**
     * AnimationDelegate invalidates with a null drawable on every frame.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (drawable == null) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        runSpinner(isShown());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        runSpinner(isShown());
    }

    @Override
    protected void onDetachedFromWindow() {
        runSpinner(false);
        super.onDetachedFromWindow();
    }

    /**
     * start() adds an update listener each time, so it runs only when the spinner is stopped.
     */
    private void runSpinner(boolean run) {
        if (run && !spinner.isRunning()) {
            spinner.start();
        } else if (!run && spinner.isRunning()) {
            spinner.stop();
        }
    }
}
