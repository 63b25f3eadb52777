// Stand-in for the Android-SpinKit library (com.github.ybq.android.spinkit), which no registry
// serves: an indeterminate progress bar that shows a Sprite, in the theme's accent color.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.PulseRing;

public class SpinKitView extends ProgressBar {
    private final int mColor;

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        mColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                ? value.data : Color.WHITE;
        setIndeterminate(true);
        setIndeterminateDrawable(new PulseRing());
    }

    public void setIndeterminateDrawable(Sprite sprite) {
        super.setIndeterminateDrawable(sprite);
        if (sprite.getColor() == 0) {
            sprite.setColor(mColor);
        }
        // Gives the new drawable this view's bounds.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        if (getVisibility() == VISIBLE) {
            sprite.start();
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who) {
        super.unscheduleDrawable(who);
        // A sprite that this view lets go of stops animating.
        if (who instanceof Sprite) {
            ((Sprite) who).stop();
        }
    }
}
