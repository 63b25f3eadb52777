// Stand-in for the WaveView library (com.john.waveview), which no registry serves: two waves that
// fill the view up to a progress of 0-100, the level rising or falling smoothly to each new value.
package com.john.waveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WaveView extends View {
    /** Phase step per frame for wave hz 0 (fast), 1 (normal) and 2 (slow); any other hz is still. */
    private static final float[] WAVE_HZ_VALUES = {0.13f, 0.09f, 0.05f};
    private static final int LEVEL_MS_PER_PERCENT = 15;
    /** The wave moves on a fixed 16 ms tick rather than on each display frame. */
    private static final long FRAME_MS = 16;

    /** Reports the progress: getNowProgress when it is set, onprogress as the level moves. */
    public interface WavecallBack {
        void getNowProgress(int progress);

        void onprogress(int progress);
    }

    private final Paint mAbovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mWaveHeight;

    private int mProgress;
    private float mLevel; // the level drawn now, 0-100
    private int mReportedLevel;
    private float mWaveSpeed = WAVE_HZ_VALUES[1];
    private float mPhase;
    private ValueAnimator mLevelAnimator;
    private WavecallBack mCallBack;

    private final Runnable mWaveRunnable = new Runnable() {
        @Override
        public void run() {
            mPhase += mWaveSpeed;
            invalidate();
            if (mWaveSpeed > 0) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWaveHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mAbovePaint.setColor(Color.WHITE);
        mBlowPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        if (mCallBack != null) {
            mCallBack.getNowProgress(mProgress);
        }
        if (mLevelAnimator != null) {
            mLevelAnimator.cancel();
        }
        mLevelAnimator = ValueAnimator.ofFloat(mLevel, mProgress);
        mLevelAnimator.setDuration((long) (Math.abs(mProgress - mLevel) * LEVEL_MS_PER_PERCENT));
        mLevelAnimator.addUpdateListener(animation -> {
            mLevel = (float) animation.getAnimatedValue();
            int level = Math.round(mLevel);
            if (level != mReportedLevel) {
                mReportedLevel = level;
                if (mCallBack != null) {
                    mCallBack.onprogress(level);
                }
            }
            invalidate();
        });
        mLevelAnimator.start();
    }

    public void setWaveHz(int waveHz) {
        mWaveSpeed = waveHz >= 0 && waveHz < WAVE_HZ_VALUES.length ? WAVE_HZ_VALUES[waveHz] : 0;
        removeCallbacks(mWaveRunnable);
        if (mWaveSpeed > 0 && isAttachedToWindow()) {
            postDelayed(mWaveRunnable, FRAME_MS);
        }
    }

    public void setAboveWaveColor(int color) {
        mAbovePaint.setColor(color);
        invalidate();
    }

    public void setBlowWaveColor(int color) {
        mBlowPaint.setColor(color);
        invalidate();
    }

    public void setCallBackProgressListener(WavecallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mWaveSpeed > 0) {
            postDelayed(mWaveRunnable, FRAME_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mWaveRunnable);
        if (mLevelAnimator != null) {
            mLevelAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLevel <= 0) {
            return;
        }
        // The wave is one and a half view widths long; the lower wave runs a quarter turn ahead.
        drawWave(canvas, mBlowPaint, mPhase + (float) (Math.PI / 2));
        drawWave(canvas, mAbovePaint, mPhase);
    }

    private void drawWave(Canvas canvas, Paint paint, float phase) {
        int width = getWidth();
        int height = getHeight();
        float waterTop = height * (1 - mLevel / 100f);
        double omega = 2 * Math.PI / (width * 1.5);
        mPath.reset();
        mPath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            mPath.lineTo(x, waterTop + mWaveHeight * (float) Math.sin(omega * x + phase));
        }
        mPath.lineTo(width, waterTop + mWaveHeight * (float) Math.sin(omega * width + phase));
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }
}
