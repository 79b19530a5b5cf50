package com.ellanex.vpn.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Abstract progress delegate.
 * All delegates should extend this class and implement its abstract methods.
 * {@link #draw(Canvas)} and {@link #draw(Canvas, Rect)} methods are used for drawing a frame.
 *
 */
public abstract class AnimationDelegate {
    /**
     * the width and height in pixels to be used by the progress drawable
     */
    protected float width, height;

    /**
     * Default animation duration
     */
    protected long duration;

    /**
     * The bounds the delegate draws in
     */
    protected final Rect bounds;

    /**
     * The progress animator, interpolates the progress change
     */
    private ValueAnimator animator;

    /**
     * The parent callback, invalidated on every animation update
     */
    private Drawable.Callback callback;

    /**
     * Update Listeners for the {@link #animator}
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // update progress
            setProgress((float) animation.getAnimatedValue());
            // invalidate
            invalidateSelf();
        }
    };

    /**
     * initSizes must run before setupAnimator, because the animator reads duration when it is
     * built. Subclass fields are not yet assigned while this constructor runs, so neither step may
     * rely on them.
     */
    public AnimationDelegate(Context context) {
        this.bounds = new Rect();
        // initialize sizes
        initSizes(context);
        // create animator
        setupAnimator();
    }

    /**
     * Draw the actual frame
     *
     * @deprecated use {@link #draw(Canvas)} instead
     */
    @Deprecated
    protected void draw(Canvas canvas, Rect bounds) {
    }

    /**
     * Draw the actual frame
     */
    protected void draw(Canvas canvas) {
        // The default forwards to the deprecated two-argument form with the shared bounds. A
        // subclass may override either one.
        this.draw(canvas, bounds);
    }

    /**
     * Set the paint's alpha value
     *
     * @param alpha the alpha value, integer between 0 and 255
     */
    protected abstract void setAlpha(int alpha);

    /**
     * Set the paint's color filter
     *
     * @param colorFilter the filter to use
     */
    protected abstract void setColorFilter(ColorFilter colorFilter);

    /**
     * Update the progress, ranging from 0f to 1f
     *
     * @param progress the progress
     */
    protected abstract void setProgress(float progress);

    /**
     * Same as {@link Animator#addListener(Animator.AnimatorListener)}
     * for the internal {@link #animator}
     *
     * @param listener the listener to add
     */
    protected void addAnimatorListener(Animator.AnimatorListener listener) {
        // Must be called after the super constructor, because the animator only exists once
        // setupAnimator has run.
        animator.addListener(listener);
    }

    /**
     * Notify the delegate it should start itself
     */
    void start() {
        // call default start method
        onStart();
        // add update listener
        animator.addUpdateListener(updateListener);
        // run indefinitely
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // set the duration
        animator.setDuration(duration);
        // start the animator
        animator.start();
    }

    /**
     * Notify the delegate it should stop itself
     */
    void stop() {
        // remove the update listener
        animator.removeUpdateListener(updateListener);
        // remove repeat
        animator.setRepeatCount(0);
        // reset the duration to nothing
        animator.setDuration(0);
        // end the animator
        animator.end();
    }

    /**
     * Check if the animator is running
     *
     * @return true if the animator is running, false if not
     */
    boolean isRunning() {
        return animator.isRunning();
    }

    /**
     * Set the callback
     *
     * @param callback that extends drawable callback
     */
    void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    /**
     * Set the bounds
     *
     * @param bounds to apply
     */
    void setBounds(Rect bounds) {
        // The values are copied into the final rect, so the caller may reuse or change its own
        // Rect afterwards.
        this.bounds.set(bounds);
    }

    /**
     * Initialize default values
     *
     * @param context an android context to use
     */
    private void initSizes(final Context context) {
        // The size is in pixels for the current density. At density 2.0, 56dp gives 112px.
        width = dpToPx(context, 56f);
        height = dpToPx(context, 56f);
        // One full 0-to-1 cycle takes 1333 ms. Subclasses may replace this before start(), and
        // start() reapplies it to the animator.
        duration = 1333;
    }

    /**
     * Create the animator to INDEFINITELY interpolate a progress of 0 to 1.
     */
    private void setupAnimator() {
        // create animator
        animator = ValueAnimator.ofFloat(0f, 1f);
        // loop forever
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // repeat mode
        animator.setRepeatMode(ValueAnimator.RESTART);
        // duration
        animator.setDuration(duration);
        // use a linear interpolator
        animator.setInterpolator(new LinearInterpolator());
        // apply the listener
        animator.addUpdateListener(updateListener);
    }

    /**
     * Default start implementation, called by the main {@link #start()} method.
     */
    protected abstract void onStart();

    /**
     * Requires setCallback to have been called before the animator produces an update.
     */
    private void invalidateSelf() {
        callback.invalidateDrawable(null);
    }

    /**
     * Convert dp size to pixels
     *
     * @param context en android context to use
     * @return the dp value in pixels
     */
    private float dpToPx(Context context, float value) {
        Resources r = context.getResources();
        return value *
                r.getDisplayMetrics().density;
    }
}
