package com.nordetix.video.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class Transfomer {

	/**
	 * format time,ex 01:09:56.587
	 * @param milTime
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatMillTime(int milTime) {
		// Subtracting the raw zone offset makes the local-time formatter show plain elapsed time.
		// For example, 4196587 gives 01:09:56.587. Hours wrap back to 00 after 24.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
		String curPositionStr = sdf.format(milTime-TimeZone.getDefault().getRawOffset());
		return curPositionStr;
	}

	/**
	* 转换long型时间(毫秒数) 至  00:00:00.000格式
	* @param time long型时间(毫秒数)
	* @return String 返回转换结果
	*/
	public static String converLongTimeToStr2(long time) {
		// hhs is 3,600,000, which fits in an int. Products with the long values are computed as
		// long, so they do not overflow. For example, 3723004 gives 01:02:03.004.
		int mss = 1000; // 每秒钟有1000豪秒
		int mis = mss * 60; // 每分钟有多少毫秒
		int hhs = mis * 60; // 每小时有多少毫秒
		
		
		long hour = (time / (hhs)); // 得到小时
		long minute =(time-hhs*hour) / mis; // 得到分钟
		
		long second = (time-hhs*hour-mis*minute) / mss; // 得到秒
		
		String strHour = hour < 10 ? ("0" + hour) : ("" + hour);// 当小时小于10的时候前面补0
		String strMinute = minute < 10 ? "0" + minute:  minute + "";//当分钟小雨10的时候前面补0
		String strSecond =  second < 10 ? "0" + second: second + "";//当秒钟小雨10的时候前面补0
		long d = time-(hhs*hour)-(mis*minute)-(mss*second);
		// Pads milliseconds to three digits, so 4 becomes 004 and 45 becomes 045.
		String m =  d<10?"00"+d: d<100? "0"+d :( d+"");//毫秒数不足三位时前面补0
		
		return strHour + ":" + strMinute + ":" + strSecond+"."+m;
	}
	/**
	 * 转换long型时间(毫秒数) 至 00:00:00 格式 当小时数据为0时 返回  00:00
	 * @param time long型时间(毫秒数)
	 * @return String 返回转换结果
	 */
	public static String converLongTimeToStr(long time) {

		// Milliseconds are truncated, not rounded, and the hour field is dropped when zero. 65000
		// gives 01:05, and 3725000 gives 01:02:05.
		int mss = 1000; // 每秒钟有1000豪秒
		int mis = mss * 60; // 每分钟有多少毫秒
		int hhs = mis * 60; // 每小时有多少毫秒

		long hour = (time / (hhs)); // 得到小时
		long minute =(time-hhs*hour) / mis; // 得到分钟
		long second = (time-hhs*hour-mis*minute) / mss; // 得到秒

		String strHour = hour < 10 ? ("0" + hour) : ("" + hour);// 当小时小于10的时候前面补0
		String strMinute = minute < 10 ? "0" + minute:  minute + "";//当分钟小雨10的时候前面补0
		String strSecond =  second < 10 ? "0" + second: second + "";//当秒钟小雨10的时候前面补0
		return hour > 0 ? strHour + ":" + strMinute + ":" + strSecond : strMinute + ":" + strSecond;
	}
	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 3
		// dp at density 1.5 is 4.5, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
