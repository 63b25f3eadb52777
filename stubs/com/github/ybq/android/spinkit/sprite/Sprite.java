// Stand-in for the Android-SpinKit library (com.github.ybq.android.spinkit), which no registry
// serves: a drawable animated by the ValueAnimator its subclass builds, with a color, a scale
// around the center and an alpha.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class Sprite extends Drawable implements Animatable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor;
    private int mAlpha = 255;
    private float mScale = 1f;
    private ValueAnimator mAnimator;

    /** Builds the (repeating) animation; it changes the sprite's scale and alpha as it runs. */
    protected abstract ValueAnimator onCreateAnimation();

    /** Draws the sprite at full scale with the given paint, which already has color and alpha. */
    protected abstract void drawSelf(Canvas canvas, Paint paint);

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        invalidateSelf();
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        mPaint.setColor(mColor);
        mPaint.setAlpha(Color.alpha(mColor) * mAlpha / 255);
        int save = canvas.save();
        canvas.scale(mScale, mScale, bounds.exactCenterX(), bounds.exactCenterY());
        drawSelf(canvas, mPaint);
        canvas.restoreToCount(save);
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        mAnimator = onCreateAnimation();
        mAnimator.addUpdateListener(animation -> invalidateSelf());
        mAnimator.start();
    }

    @Override
    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }
}
