/*
 * Converts between whole-second timestamp strings and yyyy-MM-dd day strings through one shared
 * formatter.
 */
package com.solsalin.shanwo_shangjia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    public static String formatTillDay(String mills) {
        // Appending three zeros scales seconds to milliseconds, so "1500" becomes 1500000 ms.
        Date date = new Date(Long.parseLong(mills + "000"));
        return simpleDateFormat.format(date);
    }
    
    public static String getMillsByDay(String day){
        // Stays empty when parsing fails.
        String string="";
        try {
            Date date = simpleDateFormat.parse(day);
            // Truncates to whole seconds.
            long time = date.getTime() / 1000;
            string=String.valueOf(time);
        } catch (Exception e) {
        }
        return string;
    }
}
