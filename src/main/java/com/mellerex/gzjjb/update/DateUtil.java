/*
 * Formats the current time with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd" gives today's date.
 */
package com.mellerex.gzjjb.update;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String format(String format) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }
}
