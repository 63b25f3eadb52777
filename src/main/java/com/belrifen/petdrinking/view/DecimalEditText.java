/*
 * At construction it appends one input filter to the inherited ones, so each edit is checked
 * against the decimal limit read from XML. Every constructor runs init once, after the superclass
 * has set up its own filters.
 */
package com.belrifen.petdrinking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.belrifen.petdrinking.R;

/**
 * EditText that refuses input leaving more than decimalNumber digits after the '.' (default 2).
 */
public class DecimalEditText extends AppCompatEditText {
    private int mDecimalNumber = 2;

    public DecimalEditText(Context context) {
        super(context);
        init(null);
    }

    public DecimalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DecimalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DecimalEditText);
            // Without decimalNumber in XML the default of 2 stays.
            mDecimalNumber = a.getInt(R.styleable.DecimalEditText_decimalNumber, mDecimalNumber);
            a.recycle();
        }
        // Existing filters such as a length limit are kept, and the new filter runs after them.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text the edit would produce. For example, dest "3.14" with "5" typed
                // at the end gives "3.145", which has 3 decimals and is refused under a limit of
                // 2.
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int dot = result.indexOf('.');
                // Only the first '.' counts, and text without one is never limited.
                if (dot >= 0 && result.length() - dot - 1 > mDecimalNumber) {
                    // keep the text as it was
                    return dest.subSequence(dstart, dend);
                }
                // Returning null accepts the edit unchanged.
                return null;
            }
        };
        setFilters(filters);
    }
}
