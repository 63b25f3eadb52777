/*
 * Draws a round check box from one stored flag: a filled circle with a ring, plus a tick when
 * checked, in colours read from XML attributes. A tap reaches performClick, which calls toggle,
 * then setChecked. setChecked stores the flag, schedules a redraw and calls the single listener.
 * onDraw paints only from that stored flag, so the picture and isChecked always agree.
 */
package com.belrifen.petdrinking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.belrifen.petdrinking.R;

/**
 * Round check box: a ringed circle when unchecked, a filled circle with a tick when checked. A
 * click toggles it.
 */
public class SmoothCheckBox extends View {
    /**
     * One paint is shared by the fill, the ring and the tick. onDraw sets its style, colour and
     * width before each shape, so the order of those setters matters.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset and rebuilt on each checked draw because the tick's points scale with the current
     * radius.
     */
    private final Path mTick = new Path();
    private int mCheckedColor;
    private int mTickColor;
    private int mUncheckedColor;
    private int mUncheckedStrokeColor;
    /**
     * Ring width in pixels, one dp rounded by default: 3 px at density 3. It is also taken off the
     * radius, which keeps the ring inside the view's bounds.
     */
    private int mStrokeWidth;
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmoothCheckBox);
        mCheckedColor = a.getColor(R.styleable.SmoothCheckBox_color_checked, Color.parseColor("#FB4846"));
        mTickColor = a.getColor(R.styleable.SmoothCheckBox_color_tick, Color.WHITE);
        mUncheckedColor = a.getColor(R.styleable.SmoothCheckBox_color_unchecked, Color.WHITE);
        mUncheckedStrokeColor = a.getColor(R.styleable.SmoothCheckBox_color_unchecked_stroke, Color.parseColor("#DFDFDF"));
        mStrokeWidth = a.getDimensionPixelSize(R.styleable.SmoothCheckBox_stroke_width, Math.round(density));
        // The TypedArray is recycled after the last read; no attribute can be read from it after
        // this.
        a.recycle();
        // Makes taps reach performClick, and so toggle, even when no OnClickListener is set.
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick, so an OnClickListener set by the caller already sees
        // the new state.
        toggle();
        return super.performClick();
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Redraws and always reports the new state to the listener, even when it did not change.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, mChecked);
        }
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 25 dp, 75 px at density 3. resolveSize uses it under UNSPECIFIED,
        // caps it under AT_MOST and gives way to an EXACTLY spec.
        int def = Math.round(25 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves room for the ring: a 75 px square with a 3 px ring gives 37.5 - 3 = 34.5. A view
        // no more than twice the ring width draws nothing.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mStrokeWidth;
        if (radius <= 0) return;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mChecked ? mCheckedColor : mUncheckedColor);
        // Fill first, then the ring on top. When checked, both use the checked colour, so the ring
        // merges into the fill.
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mChecked ? mCheckedColor : mUncheckedStrokeColor);
        canvas.drawCircle(cx, cy, radius, mPaint);

        if (mChecked) {
            // tick: from the left, down to the bottom point, up to the right
            mTick.reset();
            // The points scale with the radius. At radius 34.5 they sit 17.25 px left of the
            // centre, then 4.14 px left and 13.11 px down, then 17.25 px right and 10.35 px up.
            mTick.moveTo(cx - radius * 0.5f, cy);
            mTick.lineTo(cx - radius * 0.12f, cy + radius * 0.38f);
            mTick.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            mPaint.setColor(mTickColor);
            // The paint is still in STROKE style from the ring, so the path draws as a line. It is
            // at least as thick as the ring and grows with the circle: 0.15 × 34.5 ≈ 5.2 px beats
            // a 3 px ring.
            mPaint.setStrokeWidth(Math.max(mStrokeWidth, radius * 0.15f));
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(mTick, mPaint);
        }
    }
}
