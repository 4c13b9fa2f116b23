package com.oblarel.NewCloudApp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for requests (timestamps, OSS folders) and for the clock shown on the home and
 * discover pages.
 */
public class DateUtils {

    /**
     * The request timestamp, e.g. 20170512093005.
     */
    public static String getTimeStamp() {
        return format("yyyyMMddHHmmss", new Date());
    }

    /**
     * The OSS folder of today's uploads, e.g. 201705/12/. Uploaded file names start with
     * yyyyMMdd, and their object keys use the same folders.
     */
    public static String getDateDir() {
        return format("yyyyMM/dd/", new Date());
    }

    /**
     * e.g. 05月12日
     */
    public static String getMonthDay() {
        return format("MM月dd日", new Date());
    }

    /**
     * e.g. 星期五
     */
    public static String getWeek() {
        return format("EEEE", new Date(), Locale.CHINA);
    }

    /**
     * 上午 or 下午
     */
    public static String getAMOrPM() {
        return Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "上午" : "下午";
    }

    /**
     * The 12-hour clock that goes with getAMOrPM, e.g. 09:30.
     */
    public static String getLittleTime() {
        return format("hh:mm", new Date());
    }

    /**
     * Turns the server's order time (yyyyMMddHHmmss) into 2017-05-12 09:30:05. Any other text is
     * returned as it is, and null as "".
     */
    public static String getOrderTime(String orderTime) {
        if (orderTime == null) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            in.setLenient(false);
            if (orderTime.length() != 14) {
                return orderTime;
            }
            return format("yyyy-MM-dd HH:mm:ss", in.parse(orderTime));
        } catch (ParseException e) {
            return orderTime;
        }
    }

    private static String format(String pattern, Date date) {
        return format(pattern, date, Locale.getDefault());
    }

    private static String format(String pattern, Date date, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(date);
    }
}
