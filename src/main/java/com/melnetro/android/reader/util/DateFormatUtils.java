/*
 * Formats Unix timestamps, given as 10-digit second strings or 13-digit millisecond strings, with
 * one of the fixed patterns in DateFormatType. All calls share one SimpleDateFormat, and
 * getFormatter changes its pattern every time it runs, so both methods synchronize on the class.
 */
package com.melnetro.android.reader.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

	private static SimpleDateFormat formatter;

	public enum DateFormatType{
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
		FORMAT_13("MM月dd日"),
		FORMAT_14("HH:mm:ss"),
		FORMAT_15("yyyyMMdd.HH");

		private String type;

		DateFormatType(String type){
			this.type = type;
		}

		public String getTypeStr(){
			return type;
		}
	}

	public static String formatNow(DateFormatType formatType) {
		return formatTimestamp(String.valueOf(System.currentTimeMillis() / 1000), formatType);
	}

	public static synchronized String formatTimestamp(String timestamp, DateFormatType formatType) {
		// This is returned unchanged when the input is empty, is "0", is not 10 or 13 characters
		// long, or cannot be parsed as a long.
		String formatStr = "0";
		if(!TextUtils.isEmpty(timestamp) && !"0".equals(timestamp)
				&& (timestamp.length() == 10 || timestamp.length() == 13)){
			if(timestamp.length() == 13) {
				// Milliseconds become seconds by keeping the first 10 digits, so 1234567890123
				// becomes 1234567890 before it is multiplied by 1000.
				timestamp = timestamp.substring(0, 10);
			}
			SimpleDateFormat sdf = getFormatter(formatType);
			try {
				formatStr = sdf.format(new Date(Long.valueOf(timestamp) * 1000));
			} catch (Exception e) {}
		}
		return formatStr;
	}

	public static synchronized SimpleDateFormat getFormatter(DateFormatType type){
		if(null == formatter){
			formatter = new SimpleDateFormat(type.getTypeStr());
		} else {
			formatter.applyPattern(type.getTypeStr());
		}
		return formatter;
	}
}
