package com.belrifen.petdrinking.utils;

import java.util.regex.Pattern;

public class EmailCheckUtils {
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * Plain shape check: local part, "@", a domain with at least one dot and a letter-only top
     * level. Null is not an address.
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
