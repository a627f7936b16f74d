/*
 * Turns timestamps into short Chinese display strings: either a relative age such as "3分钟前" or a
 * month-and-day label.
 */
package cn.com.i90s.android;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class I90DateFormat {

    /**
     * Turns an epoch-millisecond time into a relative age by truncating the elapsed minutes into
     * hours, days, weeks, months and years. Each step takes the first unit whose count falls in
     * range. For example, a lapse of 90 minutes gives minLapse 90 and hourLapse 1, which returns
     * "1小时前".
     */
    public static String i90TimeFormat(long feedSendTime) {
        StringBuffer resBuffer = new StringBuffer();
        long nowTime = System.currentTimeMillis();
        long lapse = nowTime - feedSendTime; // 消减标准
        long minLapse = lapse / (60 * 1000);// 分钟消减标准
        // A time under one minute old, or in the future (negative lapse), shows as "刚刚".
        if (minLapse <= 0) {
            resBuffer.append("刚刚");
        } else if (minLapse > 0 && minLapse < 60) {
            resBuffer.append(minLapse).append("分钟前");
        } else {
            long hourLapse = minLapse / 60;
            if (hourLapse >= 1 && hourLapse < 24) {
                resBuffer.append(hourLapse).append("小时前");
            } else {
                long dayLapse = hourLapse / 24;
                if (dayLapse >= 1 && dayLapse < 7) {
                    resBuffer.append(dayLapse).append("天前");
                } else {
                    long weekLapse = dayLapse / 7;
                    // The test is on dayLapse, so 7 to 29 days give 1 to 4 weeks. At 30 days the
                    // month branch takes over, with 30-day months.
                    if (weekLapse >= 1 && dayLapse < 30) {
                        resBuffer.append(weekLapse).append("周前");
                    } else {
                        long monthLapse = dayLapse / 30;
                        if (monthLapse >= 1 && monthLapse < 12) {
                            resBuffer.append(monthLapse).append("月前");
                        } else {
                            long yearLapse = monthLapse / 12;
                            // monthLapse of 12 or more gives yearLapse of at least 1, so "0年前"
                            // never appears. Anything over ten years shows as "未知".
                            if (yearLapse > 10) {
                                resBuffer.append("未知");
                            } else {
                                resBuffer.append(yearLapse).append("年前");
                            }
                        }
                    }
                }
            }
        }
        // Every call logs at error level, whatever the result.
        Log.e("10-22", "feedSendTime:" + feedSendTime + "-----"
                + resBuffer.toString());
        return resBuffer.toString();
    }

    /**
     * The pattern has no zero padding, so March 5 becomes "3月5日". It uses the default locale and
     * time zone. A new formatter is built on each call, so none is shared between threads.
     */
    public static String monthAndDay(Date time) {
        SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
        return formatter.format(time);
    }

}
