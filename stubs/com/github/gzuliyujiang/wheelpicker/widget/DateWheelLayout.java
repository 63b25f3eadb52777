// Stand-in for the AndroidPicker WheelPicker library (com.github.gzuliyujiang.wheelpicker), which no
// registry serves: year, month and day wheels (NumberPickers) that keep the date inside a range.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.annotation.DateMode;
import com.github.gzuliyujiang.wheelpicker.contract.OnDateSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

/**
 * Uses platform NumberPickers, whereas the library draws its own wheel views, so the look and
 * scrolling differ from the library's picker.
 */
public class DateWheelLayout extends LinearLayout {
    private final NumberPicker mYearWheel;
    private final NumberPicker mMonthWheel;
    private final NumberPicker mDayWheel;
    private final TextView mYearLabel;
    private final TextView mMonthLabel;
    private final TextView mDayLabel;

    private DateEntity mStart;
    private DateEntity mEnd;
    private int mYear;
    private int mMonth;
    private int mDay;
    private OnDateSelectedListener mListener;

    public DateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYearWheel = addWheel(context);
        mYearLabel = addLabel(context);
        mMonthWheel = addWheel(context);
        mMonthLabel = addLabel(context);
        mDayWheel = addWheel(context);
        mDayLabel = addLabel(context);

        // Until told otherwise: from today to thirty years on, starting at today.
        DateEntity today = DateEntity.today();
        mStart = today;
        mEnd = DateEntity.target(today.getYear() + 30, today.getMonth(), today.getDay());
        mYear = today.getYear();
        mMonth = today.getMonth();
        mDay = today.getDay();
        refresh();
    }

    public void setDateLabel(String year, String month, String day) {
        mYearLabel.setText(year);
        mMonthLabel.setText(month);
        mDayLabel.setText(day);
    }

    public void setDateMode(int dateMode) {
        boolean year = dateMode != DateMode.MONTH_DAY;
        boolean day = dateMode != DateMode.YEAR_MONTH;
        mYearWheel.setVisibility(year ? VISIBLE : GONE);
        mYearLabel.setVisibility(year ? VISIBLE : GONE);
        mDayWheel.setVisibility(day ? VISIBLE : GONE);
        mDayLabel.setVisibility(day ? VISIBLE : GONE);
    }

    /** Limits the wheels to start..end (both included); the selection moves inside if needed. */
    public void setRange(DateEntity start, DateEntity end) {
        mStart = start;
        mEnd = end;
        refresh();
    }

    /** Turns the wheels to the given date (kept inside the range) without telling the listener. */
    public void setDefaultValue(DateEntity date) {
        mYear = date.getYear();
        mMonth = date.getMonth();
        mDay = date.getDay();
        refresh();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mYear = mYearWheel.getValue();
            mMonth = mMonthWheel.getValue();
            mDay = mDayWheel.getValue();
            refresh();
            if (mListener != null) {
                mListener.onDateSelected(mYear, mMonth, mDay);
            }
        });
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private TextView addLabel(Context context) {
        TextView label = new TextView(context);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return label;
    }

    /** Clamps the selection to a real date inside the range and sets each wheel's bounds. */
    private void refresh() {
        mMonth = Math.max(1, Math.min(12, mMonth));
        mDay = Math.max(1, Math.min(daysInMonth(mYear, mMonth), mDay));
        if (compare(mYear, mMonth, mDay, mStart) < 0) {
            mYear = mStart.getYear();
            mMonth = mStart.getMonth();
            mDay = mStart.getDay();
        } else if (compare(mYear, mMonth, mDay, mEnd) > 0) {
            mYear = mEnd.getYear();
            mMonth = mEnd.getMonth();
            mDay = mEnd.getDay();
        }
        boolean startYear = mYear == mStart.getYear();
        boolean endYear = mYear == mEnd.getYear();
        boolean startMonth = startYear && mMonth == mStart.getMonth();
        boolean endMonth = endYear && mMonth == mEnd.getMonth();
        setWheel(mYearWheel, mStart.getYear(), mEnd.getYear(), mYear);
        setWheel(mMonthWheel, startYear ? mStart.getMonth() : 1, endYear ? mEnd.getMonth() : 12, mMonth);
        setWheel(mDayWheel, startMonth ? mStart.getDay() : 1,
                endMonth ? mEnd.getDay() : daysInMonth(mYear, mMonth), mDay);
    }

    private static void setWheel(NumberPicker wheel, int min, int max, int value) {
        // Keeps min <= max at every step.
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(false);
    }

    private static int compare(int year, int month, int day, DateEntity date) {
        return Integer.compare(year * 10000 + month * 100 + day,
                date.getYear() * 10000 + date.getMonth() * 100 + date.getDay());
    }

    private static int daysInMonth(int year, int month) {
        switch (month) {
            case 2:
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }
}
