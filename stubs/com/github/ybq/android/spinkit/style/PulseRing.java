// Stand-in for the Android-SpinKit library (com.github.ybq.android.spinkit), which no registry
// serves: a ring that grows from the center and fades out, once a second.
package com.github.ybq.android.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class PulseRing extends Sprite {
    private static final float GROW_END = 0.7f; // the ring is full size at 70 % of a pulse

    public PulseRing() {
        setScale(0f);
    }

    @Override
    protected ValueAnimator onCreateAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            float f = animation.getAnimatedFraction();
            if (f < GROW_END) {
                setScale(f / GROW_END);
                setAlpha((int) (255 - 255 * 0.3f * f / GROW_END));
            } else {
                setScale(1f);
                setAlpha((int) (255 * 0.7f * (1 - (f - GROW_END) / (1 - GROW_END))));
            }
        });
        return animator;
    }

    @Override
    protected void drawSelf(Canvas canvas, Paint paint) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float stroke = radius / 12;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - stroke / 2, paint);
    }
}
