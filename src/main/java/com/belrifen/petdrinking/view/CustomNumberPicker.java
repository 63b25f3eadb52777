package com.belrifen.petdrinking.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.belrifen.petdrinking.R;

import java.lang.reflect.Field;

/**
 * NumberPicker whose selection dividers can be given the app colour.
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Paints the dividers of the given picker in R.color.colorPrimary, 1 dp high. The platform has
     * no public setter for the colour; where the private field is not reachable the picker keeps
     * the theme's colour.
     */
    public void setNumberPickerDividerColor(NumberPicker picker) {
        int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setSelectionDividerHeight(Math.round(getResources().getDisplayMetrics().density));
        }
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(color));
            picker.invalidate();
        } catch (Exception e) {
            // hidden-API restrictions: the default divider stays
        }
    }
}
