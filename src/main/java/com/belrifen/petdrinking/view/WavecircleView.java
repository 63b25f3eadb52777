/*
 * Draws three filled circles whose radius grows and whose alpha falls linearly over a 3 s cycle,
 * each a third of a cycle behind the one before. The time comes from the uptime clock on each
 * draw, not from an animator, and the view asks for another draw about every 16 ms while it is
 * shown.
 */
package com.belrifen.petdrinking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Searching animation: three circles grow from the centre and fade out, one after another.
 */
public class WavecircleView extends View {
    private static final long PERIOD = 3000;
    private static final int WAVES = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WavecircleView(Context context) {
        this(context, null);
    }

    public WavecircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The largest radius reaches the nearer edge of the view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < WAVES; i++) {
            // Phase runs from 0 to 1. At now = 2500, wave 0 is at 0.83, wave 1 at
            // (2500+1000)%3000/3000 = 0.17 and wave 2 at 0.5.
            float phase = ((now + i * PERIOD / WAVES) % PERIOD) / (float) PERIOD;
            // Alpha falls from 120 at phase 0 to 0 at phase 1, so each circle has faded out as it
            // reaches the edge.
            mPaint.setColor(Color.argb(Math.round(120 * (1 - phase)), 0x3D, 0xA8, 0xF5));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, mPaint);
        }
        // next frame while the view is on screen
        if (isShown()) postInvalidateDelayed(16);
    }
}
