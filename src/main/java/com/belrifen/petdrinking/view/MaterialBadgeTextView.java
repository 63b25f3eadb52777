/*
 * The constructor reads the fill and border attributes once into a single GradientDrawable. After
 * that, the drawable's corner radius follows half the view's height on every resize. Measuring
 * widens narrow text to a square, so the half-height radius makes a circle from a square and a
 * pill from a wider box.
 */
package com.belrifen.petdrinking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.belrifen.petdrinking.R;

/**
 * Badge text on a filled round (or pill-shaped, for longer text) background. The fill comes from
 * android:background when that is a colour (default red), the optional ring from mbtv_border_*.
 */
public class MaterialBadgeTextView extends AppCompatTextView {
    private final GradientDrawable mBadge = new GradientDrawable();

    public MaterialBadgeTextView(Context context) {
        this(context, null);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle gives inflated badges the theme's default text look.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int fill = Color.RED;
        int borderColor = Color.WHITE;
        float borderAlpha = 1f;
        int borderWidth = 0;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialBadgeTextView);
        TypedValue bg = a.peekValue(R.styleable.MaterialBadgeTextView_android_background);
        // A missing android:background also counts as a colour, so the red default fill is then
        // used.
        boolean colorBackground = bg == null
                || (bg.type >= TypedValue.TYPE_FIRST_COLOR_INT && bg.type <= TypedValue.TYPE_LAST_COLOR_INT);
        if (bg != null && colorBackground) {
            // For a colour value, data holds the ARGB int, for example #FF0000 gives 0xFFFF0000.
            fill = bg.data;
        }
        borderAlpha = a.getFloat(R.styleable.MaterialBadgeTextView_mbtv_border_alpha, borderAlpha);
        borderColor = a.getColor(R.styleable.MaterialBadgeTextView_mbtv_border_color, borderColor);
        borderWidth = a.getDimensionPixelSize(R.styleable.MaterialBadgeTextView_mbtv_border_width, borderWidth);
        a.recycle();

        mBadge.setShape(GradientDrawable.RECTANGLE);
        mBadge.setColor(fill);
        // A zero or unset width leaves the badge without a ring, and the border colour and alpha
        // then go unused.
        if (borderWidth > 0) {
            // Alpha is clamped to 0..1 and scaled to a byte, for example 0.5 gives 128 (127.5
            // rounded).
            int alpha = Math.round(Math.max(0f, Math.min(1f, borderAlpha)) * 255);
            // The border colour's own alpha byte is replaced by the computed one.
            mBadge.setStroke(borderWidth, (borderColor & 0x00FFFFFF) | (alpha << 24));
        }
        // A drawable given as android:background is kept as it is.
        if (colorBackground) {
            setBackground(mBadge);
        }
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Never narrower than high, so one digit sits in a circle.
        if (getMeasuredWidth() < getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A radius of half the height fully rounds the short ends, for example 20 px high gives a
        // radius of 10.
        mBadge.setCornerRadius(h / 2f);
    }
}
