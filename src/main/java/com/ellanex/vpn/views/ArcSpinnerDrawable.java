package com.ellanex.vpn.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

/**
 * 旋转叶片
 *
 */
public class ArcSpinnerDrawable extends AnimationDelegate {

    /**
     * Shared by every instance, so it must stay stateless.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();

    private static final int[] defaultColors = new int[]{
            //a default colors
            0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF
    };

    private int[] colors;
    private int colorIndex;
    private int currentColor;

    private final Paint paint;
    private final RectF arcBounds;

    /**
     * Start angle of the arc
     */
    private float startTrim;
    /**
     * Stored start angle
     */
    private float storedStartTrim;
    /**
     * End angle of the arc
     */
    private float endTrim;
    /**
     * Stored end angle
     */
    private float storedEndTrim;
    /**
     * The current sweep angle of the arc
     */
    private float sweepAngle;
    /**
     * The inset from the corner, acts like the size of the progress bar
     */
    private float inset;
    /**
     * holds a rotation index
     */
    private float rotationIndex;
    /**
     * The stroke width
     */
    private float strokeWidth;

    /**
     * Radius of the arc, the inset is half of the shortest side minus this value
     */
    private float radiusPadding;

    /**
     * Canvas rotation in degrees
     */
    private float rotation;

    /**
     * Listen whenever the animation starts and repeats. use the start event to reset the rotation index value
     * use the repeat event to update twin the start and end trim values and advance the color index
     */
    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        // Runs between cycles. The new start is the previous end, so the arc carries on from where
        // the last cycle stopped.
        @Override
        public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            // store trims
            storeTrims();
            // advance color
            advanceColor();
            // advance start trim
            startTrim = endTrim;
            // advance the rotation index
            rotationIndex = (rotationIndex + 1) % 5;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Each start restarts the rotation sequence at index 0. onStart has already reset the
            // trims by then.
            super.onAnimationStart(animation);
            // reset rotation when animation starts
            rotationIndex = 0;
        }
    };

    /**
     * Private, so instances come only from Builder.build(). That way applyConfig always runs after
     * the defaults.
     */
    private ArcSpinnerDrawable(Context context) {
        super(context);
        paint = new Paint();
        arcBounds = new RectF();
        // initialize default values
        initDefaults(context);
        // build the paint
        setupPaint();
        // listens to start and repeat of the animation
        addAnimatorListener(animatorListener);
    }

    /**
     * Initialize default stroke width, radius and colors
     *
     * @param context an android context to use
     */
    private void initDefaults(Context context) {
        strokeWidth = dpToPx(context, 2.5f);
        radiusPadding = dpToPx(context, 12.5f);
        colors = defaultColors;
        setColorIndex(0);
        // At this point width and height are still the 56dp defaults. applyConfig recomputes the
        // inset if the builder overrides them.
        updateInset(width, height);
    }

    /**
     * Draws the arc of the current frame
     *
     * @param canvas the canvas to draw on
     */
    @Override
    protected void draw(Canvas canvas) {
        // save the canvas before rotation the canvas
        final int save = canvas.save();
        // update arc bounds
        arcBounds.set(bounds);
        // inset it
        arcBounds.inset(inset, inset);
        // rotate the canvas
        canvas.rotate(rotation, arcBounds.centerX(), arcBounds.centerY());
        // draw the arc with the paint
        if (sweepAngle != 0) {
            // Recolored every frame, because updateColorForProgress may blend currentColor during
            // the last fifth of a cycle; the alpha set on the drawable is kept.
            int alpha = paint.getAlpha();
            paint.setColor(currentColor);
            paint.setAlpha(alpha);
            // A negative sweep is drawn counter-clockwise from startTrim.
            canvas.drawArc(arcBounds, startTrim, sweepAngle, false, paint);
        }
        // restore the canvas and drop the last save at the last {@link Canvas#save()}
        canvas.restoreToCount(save);
    }

    /**
     * Applies the progress to {@link #startTrim} and {@link #endTrim}
     * change in rotation is determined by the {@link #rotationIndex} and marked by the {@link #rotation} value.
     *
     * @param progress the progress, ranging from 0f to 1f
     */
    @Override
    protected void setProgress(float progress) {
        // update progress by setting the appropriate
        // start and end if it's beyond the specified threshold
        if (progress <= 0.5f) {
            // During the first half only the start angle moves. It advances up to 288 degrees from
            // the stored value, eased by the interpolator. For example, progress 0.25 feeds 0.5
            // into the interpolator.
            final float storedStart = storedStartTrim;
            startTrim = storedStart + (interpolator.getInterpolation(progress / 0.5f) * (288f));
        }
        if (progress > 0.5f) {
            // During the second half only the end angle moves, by up to 288 degrees. For example,
            // progress 0.75 feeds 0.5 into the interpolator.
            final float storedEnd = storedEndTrim;
            endTrim = storedEnd + (interpolator.getInterpolation((progress - 0.5f) / 0.5f) * (288f));
        }
        // get the difference
        final float difference = Math.abs(endTrim - startTrim);
        // change arc sweep angle
        if (difference > 0) {
            // When both trims are equal, the previous sweep is kept. draw() skips the arc only
            // while sweepAngle is exactly 0.
            sweepAngle = (endTrim - startTrim);
        }
        // change current color
        updateColorForProgress(progress);
        // Rotation: 216 degrees per cycle plus a fifth of 1080 degrees per rotation index
        rotation = (rotationIndex / 5 * (1080)) + (0.9f * 240) * progress;
    }

    /**
     * Set a custom alpha value of this drawable
     *
     * @param alpha the alpha value, an integer between {@code 0} and {@code 255}
     *              inclusive
     */
    @Override
    protected void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * Set a custom value of the paint
     *
     * @param colorFilter a color filter instance
     */
    @Override
    protected void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * call when the animator starts
     */
    @Override
    protected void onStart() {
        // reset trim
        resetTrims();
    }

    /**
     * Sets the color index and the current color
     *
     * @param index the index of color to set current color
     */
    private void setColorIndex(int index) {
        colorIndex = index;
        currentColor = colors[colorIndex];
    }

    /**
     * @return next color in the {@link #colors} scheme
     */
    private int getNextColor() {
        return colors[getNextColorIndex()];
    }

    /**
     * @return next color index in the {@link #colors} scheme
     */
    private int getNextColorIndex() {
        // Wraps to 0 after the last color. With a single color, the next color is the same one.
        return (colorIndex + 1) % (colors.length);
    }

    /**
     * Advances the current pointed color with a maximum if it's max color bound, it resets to 0
     */
    private void advanceColor() {
        setColorIndex(getNextColorIndex());
    }

    /**
     * calculates the inset from the corner of the drawable
     *
     * @param width  the width of the drawable
     * @param height the height of the drawable
     */
    private void updateInset(float width, float height) {
        // Example: a 112px square with a 25px radiusPadding gives radius 56 and inset 31. That
        // leaves an arc of radius 25.
        final float shortestSide = Math.min(width, height);
        final float radius = shortestSide / 2;
        final float inset = radius - radiusPadding;
        // The inset is never less than half the stroke, rounded up, so the stroke stays inside the
        // bounds. A 5px stroke gives a minimum inset of 3.
        final float strokeHInset = (float) Math.ceil(strokeWidth / 2);
        this.inset = (inset < strokeHInset) ? strokeHInset : inset;
    }

    /**
     * Stores start and end to twin values
     */
    private void storeTrims() {
        // Both stored values take the finished end angle, so the next cycle moves start and end
        // from the same point.
        storedStartTrim = storedEndTrim = endTrim;
    }

    /**
     * Reset start and end trims
     */
    private void resetTrims() {
        storedStartTrim = 0f;
        storedEndTrim = 0f;
        endTrim = 0f;
        startTrim = 0f;
    }

    /**
     * @return the start color
     */
    private int getStartColor() {
        return colors[colorIndex];
    }

    /**
     * Update start to end values with the progress value
     *
     * @param fraction a normalized value between {@code 0.0f} to {@code 1.0f}
     */
    private void updateColorForProgress(float fraction) {
        if (fraction > (0.8f)) {
            // calculates fraction between 0.8f and 1.0f
            fraction = (fraction - 0.8f) / 0.19999999f;
            currentColor = interpolateColor(fraction, getStartColor(), getNextColor());
        }
    }

    /**
     * Interpolate between colors
     *
     * @param fraction   the fraction, 0 to 1;
     * @param startValue start color
     * @param endValue   end color
     * @return the new color from the interpolation operation.
     */
    private int interpolateColor(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        // Each channel is blended on its own, and the int cast truncates. At fraction 0.5,
        // 0xFF000000 to 0xFFFFFFFF gives 0xFF7F7F7F.
        return (startA + (int) (fraction * (endA - startA))) << 24 |
                (startR + (int) (fraction * (endR - startR))) << 16 |
                (startG + (int) (fraction * (endG - startG))) << 8 |
                (startB + (int) (fraction * (endB - startB)));
    }

    /**
     * Called again from applyConfig, so a stroke width from the builder reaches the paint.
     */
    private void setupPaint() {
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Applies a build config to this delegate
     *
     * @param builder instance factory
     */
    private void applyConfig(Builder builder) {
        // -- apply sizes with the given builder values, fall back to default if a value is missing
        width = builder.width > 0 ? builder.width : width;
        // The builder values are pixels, not dp. A zero or negative value means unset and keeps
        // the density-scaled default.
        height = builder.height > 0 ? builder.height : height;
        strokeWidth = builder.strokeWidth > 0 ? builder.strokeWidth : strokeWidth;
        // The builder's arrow size replaces radiusPadding, which sets the arc radius through
        // updateInset.
        radiusPadding = builder.arrowSize > 0 ? builder.arrowSize : radiusPadding;
        // exceptional case
        duration = builder.duration > 0 ? builder.duration : duration;
        // -- use default colors when nothing is provided
        colors = builder.colors != null && builder.colors.length > 0 ? builder.colors : colors;
        // Update color index
        setColorIndex(0);
        // -- Reinitialize
        // Setup the color and width attributes
        setupPaint();
        // create the inset
        updateInset(width, height);
    }

    private float dpToPx(Context context, float value) {
        Resources r = context.getResources();
        return value *
                r.getDisplayMetrics().density;
    }

    public static class Builder {
        private Context context;
        private int[] colors;
        private int width;
        private int height;
        private int strokeWidth;
        private int arrowSize;
        private int duration;

        /**
         * Constructs a new builder
         *
         * @param context an android context to use
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Override the default width of the spinner
         *
         * @param pixelSize width in pixels, default is 56dp
         * @return the calling builder instance
         */
        public Builder setWidth(final int pixelSize) {
            this.width = pixelSize;
            return this;
        }

        /**
         * Override the default height of the spinner
         *
         * @param pixelSize height in pixels, default is 56dp
         * @return the calling builder instance
         */
        public Builder setHeight(final int pixelSize) {
            this.height = pixelSize;
            return this;
        }

        /**
         * Override the default stroke width of the spinner
         *
         * @param pixelSize width in pixels, default is 2.5dp
         * @return the calling builder instance
         */
        public Builder setStrokeWidth(final int pixelSize) {
            this.strokeWidth = pixelSize;
            return this;
        }

        /**
         * Override the default radius of the arc
         *
         * @param pixelSize size in pixels, default is 12.5dp
         * @return the calling builder instance
         */
        public Builder setArrowSize(final int pixelSize) {
            this.arrowSize = pixelSize;
            return this;
        }

        /**
         * Override the default colors of the spinner
         *
         * @param accentColors an array of colors to use on the spinner
         * @return the calling builder instance
         */
        public Builder setColors(final int[] accentColors) {
            this.colors = accentColors;
            return this;
        }

        /**
         * Finalize the spinner creation process, and apply the config to the delegate.
         *
         * @return the new spinner instance
         */
        public ArcSpinnerDrawable build() {
            // create new spinner drawable
            ArcSpinnerDrawable spinner = new ArcSpinnerDrawable(context);
            // apply the current config
            spinner.applyConfig(this);
            // return the spinner
            return spinner;
        }
    }
}
