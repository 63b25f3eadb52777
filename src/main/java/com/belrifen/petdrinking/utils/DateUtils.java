package com.belrifen.petdrinking.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts in the device's time zone. Digits are always ASCII (Locale.US) because callers split
 * and parse them.
 */
public class DateUtils {

    /**
     * Epoch seconds to "yyyy-MM-dd", e.g. 0 gives "1970-01-01" in UTC.
     */
    public static String getDateToString(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000L));
    }

    /**
     * "yyyy-M-d" (one- or two-digit month and day) to epoch milliseconds at local midnight; 0 when
     * the text does not parse.
     */
    public static long getStringToDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Epoch seconds given as text to "HH:mm"; "" when the text is not a number.
     */
    public static String timeMinute(String seconds) {
        try {
            long s = Long.parseLong(seconds.trim());
            return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(s * 1000L));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
