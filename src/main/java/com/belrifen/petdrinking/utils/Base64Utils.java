/*
 * Encodes a string's UTF-8 bytes as Base64 on one line, and decodes such Base64 back to a UTF-8
 * string; both return "" for null input.
 */
package com.belrifen.petdrinking.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {


    public static String getBase64(String s) {
        if (s != null) {
            try {
                byte[] b = s.getBytes("utf-8");
                return new String(Base64.encode(b, Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getFromBase64(String s) {
        if (s != null) {
            try {
                // Malformed Base64 makes decode throw IllegalArgumentException, which the catch
                // below does not handle.
                byte[] b = Base64.decode(s, Base64.NO_WRAP);
                return new String(b, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
