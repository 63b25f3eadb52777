// Stand-in for the Android-PickerView 3.x library (com.bigkoo.pickerview), which no registry serves:
// a date/time picker in a dialog built from a custom layout. Wheels are NumberPickers with the ids
// year, month, day, hour, min and second (each one optional) inside that layout.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, true, true, true};
        private boolean centerLabel = true;
        private int dividerColor;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Whether units are shown only beside the centre row (kept; NumberPicker rows carry no unit). */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Color of the selection dividers (kept; NumberPicker has no public setter for it). */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener mListener;
    private final Calendar mCalendar = Calendar.getInstance();
    private final Calendar mStart;
    private final Calendar mEnd;
    private final Dialog mDialog;
    private final NumberPicker[] mWheels = new NumberPicker[WHEEL_IDS.length];
    private boolean mLunar;

    private TimePickerView(Builder builder) {
        mListener = builder.listener;
        mStart = builder.startDate;
        mEnd = builder.endDate;
        if (builder.date != null) {
            mCalendar.setTimeInMillis(builder.date.getTimeInMillis());
        }
        clamp();

        Context context = builder.context;
        View view = LayoutInflater.from(context).inflate(builder.layoutRes, null);
        for (int i = 0; i < WHEEL_IDS.length; i++) {
            int id = context.getResources().getIdentifier(WHEEL_IDS[i], "id", context.getPackageName());
            View wheel = id == 0 ? null : view.findViewById(id);
            if (wheel == null) {
                continue;
            }
            wheel.setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            if (wheel instanceof NumberPicker) {
                mWheels[i] = (NumberPicker) wheel;
                final int field = FIELDS[i];
                mWheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                    // A new year or month keeps the day inside that month instead of rolling over.
                    int day = mCalendar.get(Calendar.DAY_OF_MONTH);
                    mCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    mCalendar.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                    if (field != Calendar.DAY_OF_MONTH) {
                        mCalendar.set(Calendar.DAY_OF_MONTH,
                                Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    }
                    clamp();
                    updateWheels();
                });
            }
        }
        updateWheels();
        mDialog = new Dialog(context);
        mDialog.setContentView(view);
        if (builder.customListener != null) {
            builder.customListener.customLayout(view);
        }
    }

    /** Hands the selected date to the OnTimeSelectListener. */
    public void returnData() {
        if (mListener != null) {
            // The view argument is always null in this stub, whereas Android-PickerView passes the
            // view given to show(View).
            mListener.onTimeSelect(mCalendar.getTime(), null);
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /** Switches the lunar-calendar flag; the wheels and the returned date stay solar. */
    public void setLunarCalendar(boolean lunar) {
        mLunar = lunar;
    }

    public boolean isLunarCalendar() {
        return mLunar;
    }

    private void clamp() {
        if (mStart != null && mCalendar.before(mStart)) {
            mCalendar.setTimeInMillis(mStart.getTimeInMillis());
        } else if (mEnd != null && mCalendar.after(mEnd)) {
            mCalendar.setTimeInMillis(mEnd.getTimeInMillis());
        }
    }

    private void updateWheels() {
        for (int i = 0; i < mWheels.length; i++) {
            NumberPicker wheel = mWheels[i];
            if (wheel == null) {
                continue;
            }
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            // With no range set, the year wheel runs over the Calendar's full year range, while
            // Android-PickerView defaults to 1900 to 2100.
            int min = field == Calendar.YEAR && mStart != null ? mStart.get(Calendar.YEAR)
                    : mCalendar.getActualMinimum(field) + offset;
            int max = field == Calendar.YEAR && mEnd != null ? mEnd.get(Calendar.YEAR)
                    : mCalendar.getActualMaximum(field) + offset;
            if (min > wheel.getMaxValue()) {
                wheel.setMaxValue(max);
                wheel.setMinValue(min);
            } else {
                wheel.setMinValue(min);
                wheel.setMaxValue(max);
            }
            wheel.setValue(mCalendar.get(field) + offset);
        }
    }
}
