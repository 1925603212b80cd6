/*
 * Formats times as text in three ways: epoch-second strings into one of the fixed patterns in
 * DateFormatType, the current time in the same way, and an epoch value into a relative phrase
 * drawn from string resources through the application context. getFormatter hands out one shared
 * SimpleDateFormat and re-patterns it on each call, while formatTimestamp builds a new formatter
 * on every call.
 */
package com.melnetro.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.lib.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatUtils {

    /**
     * 日期格式字符串
     */

    public static enum DateFormatType {

        FORMAT_1("yyyy年MM月dd日 HH:mm:ss"),
        FORMAT_2("yyyy-MM-dd   HH:mm:ss"),
        FORMAT_3("yyyy-MM-dd"),
        FORMAT_4("yyyy.MM.dd"),
        FORMAT_5("yyyyMMdd"),
        FORMAT_6("yyyyMMddHHmmss"),
        FORMAT_7("yyyy-MM-dd HH:mm:ss"),
        FORMAT_8("yyyy年MM月dd日 HH:mm"),
        FORMAT_9("yyyy-MM-dd HH:mm"),
        FORMAT_10("yyyy-MM-dd HH:mm:ss.SSS"),
        FORMAT_11("HH:mm"),
        FORMAT_12("MM月dd日 HH:mm"),
        FORMAT_13("MM月dd日"); // 01月15日

        private String type;

        DateFormatType(String type) {
            this.type = type;
        }

        public String getTypeStr() {
            return type;
        }
    }

    private static SimpleDateFormat formatter;  // 共享实例，只在同步方法中创建与设置格式

    /**
     * 将当前时间按指定格式转化为字符串
     */
    public static String formatCurrentTime(DateFormatType type) {
        // The seconds are passed as a decimal string, so formatTimestamp's length check decides
        // whether the value gets formatted.
        long currentTime = CommonUtils.currentTimeSeconds();
        String timeStr = formatTimestamp(String.valueOf(currentTime), type);
        return timeStr;
    }

    public static String formatTimestamp(String timestampStr, DateFormatType type) {
        String result = "0";
        // Returns "0" for null, empty, "0", or any length other than 10 or 13 characters; for
        // example, an 11-digit string yields "0".
        if (TextUtils.isEmpty(timestampStr) || "0".equals(timestampStr) || (timestampStr.length() != 10 && timestampStr.length() != 13)) {
            return result;
        }
        if (timestampStr.length() == 13) { // sometimes timestamp may be milliseconds, ps：位数是10代表秒，而13代表毫秒
            // A 13-digit value is cut to its first 10 digits, turning milliseconds into seconds
            // without rounding.
            timestampStr = timestampStr.substring(0, 10);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(type.getTypeStr());
        try {
            long timestamp = Long.valueOf(timestampStr);
            result = simpleDateFormat.format(new Date(timestamp * 1000));
        } catch (Exception e) {
            // A non-numeric string fails in Long.valueOf, is logged, and leaves the result as "0".
            Log.e("DateFormatUtils", e.getMessage());
        }
        return result;
    }

    /**
     * 获取共享的formatter，并设置为指定格式
     */
    public static synchronized SimpleDateFormat getFormatter(DateFormatType type) {
        SimpleDateFormat formatter = null;
        // Because one instance is shared, a later call changes the pattern of any reference
        // returned earlier, so use the result before calling again.
        if (DateFormatUtils.formatter == null) {
            DateFormatUtils.formatter = new SimpleDateFormat(type.getTypeStr());
            formatter = DateFormatUtils.formatter;
        } else {
            formatter = DateFormatUtils.formatter;
            formatter.applyPattern(type.getTypeStr());
        }
        return formatter;
    }


    public static String formatRelativeTime(long timestamp) {
        Context appContext = BaseApplication.getAppContext();

        if (timestamp < 10000000000L) {  // 小于 10000000000L 视为秒级时间戳
            timestamp = timestamp * 1000;
        }

        // A timestamp in the future gives a negative difference, so every unit is below 1 and the
        // result is the just-now phrase.
        long mill = System.currentTimeMillis() - timestamp;

        long year = mill / (1000 * 60 * 60 * 24 * 365L);
        long month = mill / (1000 * 60 * 60 * 24 * 30L);
        long day = mill / (1000 * 60 * 60 * 24L);
        long hour = mill / (1000 * 60 * 60L);
        long minute = mill / (1000 * 60L);

        // Checks run from the largest unit down, with a month counted as 30 days and a year as
        // 365. For example, 90 minutes gives hour = 1 and the hour phrase, 4 minutes falls through
        // to just now, and 2.5 days gives day = 2 and the before-yesterday phrase.
        if (year >= 1) {
            return appContext.getString(R.string.date_format_x_year_ago, year);
        } else if (month >= 1) {
            return appContext.getString(R.string.date_format_x_month_ago, month);
        } else if (day >= 3) {
            return appContext.getString(R.string.date_format_x_day_ago, day);
        } else if (day >= 2) {
            return appContext.getString(R.string.date_format_before_yesterday);
        } else if (day >= 1) {
            return appContext.getString(R.string.date_format_yesterday);
        } else if (hour >= 1) {
            return appContext.getString(R.string.date_format_x_hour_ago, hour);
        } else if (minute >= 5) {
            return appContext.getString(R.string.date_format_x_minute_ago, minute);
        } else {
            return appContext.getString(R.string.date_format_just_now);
        }
    }

}
