// Stand-in for the AndroidPicker WheelPicker library (com.github.gzuliyujiang.wheelpicker), which no
// registry serves: told the date after the user turns a wheel (month 1-12).
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDateSelectedListener {
    void onDateSelected(int year, int month, int day);
}
