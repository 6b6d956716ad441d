/*
 * Builds zero-padded string lists for hour, minute and year pickers. The day-aware methods compare
 * dayId with today's "yyyy-MM-dd" text and, only for today, start from the current hour or the
 * minute after now; other days get full ranges. All values come from range().
 */
package com.raldeno.base.utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间轮的数据。dayId 为 "yyyy-MM-dd"；当天只给出晚于现在的时刻。
 */
public class TimerUtil {

    /** 全部分钟 "00".."59" */
    public static String[] getMinutes() {
        return range(0, 59);
    }

    /** 某天可选的小时 "00".."23"，当天从当前小时起 */
    public static String[] getHours(String dayId) {
        Calendar now = Calendar.getInstance();
        return range(isToday(dayId) ? now.get(Calendar.HOUR_OF_DAY) : 0, 23);
    }

    /** 某天某小时可选的分钟，当天当前小时只给出之后的分钟 */
    public static String[] getMinutes(String dayId, String hour) {
        Calendar now = Calendar.getInstance();
        if (isToday(dayId) && parse(hour) == now.get(Calendar.HOUR_OF_DAY)) {
            // Example: at 14:35 today, hour "14" gives "36".."59"; at 14:59 it gives range(60,
            // 59), an empty array.
            return range(now.get(Calendar.MINUTE) + 1, 59);
        }
        return getMinutes();
    }

    /** 最近 n 年，今年在前 */
    public static String[] getYear(int n) {
        // If the current year is Y, n = 3 gives {Y, Y-1, Y-2}; n = 0 gives an empty array.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String[] years = new String[n];
        for (int i = 0; i < n; i++) {
            years[i] = String.valueOf(year - i);
        }
        return years;
    }

    /**
     * dayId must match the padded form exactly; an unpadded month such as "-1-" never counts as
     * today.
     */
    private static boolean isToday(String dayId) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(dayId);
    }

    private static int parse(String s) {
        try {
            // A null or non-numeric hour falls into the catch and yields -1, which never equals
            // the current hour, so the full minute list is returned.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String[] range(int from, int to) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            // Values below 10 get a leading zero: 5 becomes "05".
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list.toArray(new String[list.size()]);
    }
}
