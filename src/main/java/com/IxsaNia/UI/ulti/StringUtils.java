package com.IxsaNia.UI.ulti;

import java.util.Locale;

/**
 * Null-safe string checks and the short count text of the song rows (e.g. 1.2K, 3.4M).
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String countConvertToString(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 1000000) {
            return String.format(Locale.US, "%.1fK", count / 1000.0);
        } else if (count < 1000000000) {
            return String.format(Locale.US, "%.1fM", count / 1000000.0);
        }
        return String.format(Locale.US, "%.1fB", count / 1000000000.0);
    }
}
