/*
 * Static helpers that convert between epoch milliseconds or seconds, Date objects and formatted
 * strings, and build Chinese display labels for dates, times and durations. Each call builds its
 * own SimpleDateFormat or Calendar, so no formatter is shared between threads, and all of them use
 * the device's default time zone except the two Beijing-time methods, which pin Asia/Shanghai.
 * getTimeShowString is the main labelling path: it sorts a timestamp against local midnight and
 * hands off to isSameWeekDates, getWeekOfDate and getTodayTimeBucket. secToTime, unitFormat and
 * getElapseTimeForShow turn counts of seconds or milliseconds into clock-style or unit-suffixed
 * text.
 */
package com.evrenia.taoke.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Milliseconds in one minute, 60,000.
     */
    public static final int MIN_IN_MS = 60 * 1000;

    /**
     * True only when time is more than days whole 24-hour spans before now, so a time exactly that
     * old gives false; the 24L makes the product long, since 30 days is 2,592,000,000 ms and would
     * overflow int.
     */
    public static boolean isEarly(int days, long time) {
        return currentTimeMillis() - time > days * 24L * 3600 * 1000;
    }

    /**
     * 获取当前时间的毫秒TS
     */
    public static long getNow_millisecond() {
        return new Date().getTime();
    }

    /**
     * Truncates to whole seconds before narrowing to int, so it agrees with getNow.
     */
    public static int currentTimeSecond() {
        long cutime = System.currentTimeMillis() / 1000;
        return (int) cutime;
    }

    /**
     * 获取当前时间毫秒
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Index 0 is now and index 1 is today's local midnight, both in epoch seconds; MILLISECOND is
     * not reset, but the integer division by 1000 drops that remainder anyway.
     */
    public static long[] getTsTimes() {
        long[] r = new long[2];
        Calendar c1 = Calendar.getInstance();
        r[0] = c1.getTimeInMillis() / 1000;
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        r[1] = c1.getTimeInMillis() / 1000;
        return r;
    }

    /**
     * month is zero-based as GregorianCalendar expects (0 is January), and the lenient calendar
     * rolls out-of-range month or day values into the next or previous period instead of failing.
     */
    public static String getFormatDatetime(int year ,int month , int day) {//格式化指定日期
        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new GregorianCalendar(year ,month ,day).getTime());
    }

    /**
     * Returns null when the text does not parse, after printing the stack trace, so callers must
     * null-check; text after a valid leading date is ignored by SimpleDateFormat.parse.
     */
    public static Date getDateFromFormatString(String date){//从日期字符串获得日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = null;
        try {
            date2 = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date2;
    }

    public static String getNowDatetime() { //获取当前日期and时间 格式yyyy-MM-dd HH:mm:ss
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        final Date currentTime = new Date(); // 得到当前系统时间
        return formatter.format(currentTime); // 将日期时间格式装换为字符串格式

    }

    /**
     * Same value as currentTimeSecond, taken from a new Date instead of System.currentTimeMillis.
     */
    public static int getNow(){
        return (int) (new Date().getTime()/1000);
    }

    /**
     * 获得当前时间的字符串
     */
    public static String getNowDateTime(String format) {
        Date date = new Date();
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is not caught here.
        SimpleDateFormat sdp = new SimpleDateFormat(format,Locale.getDefault());
        return sdp.format(date);
    }

    /**
     * 获得指定时间的日期字符串
     */
    public static String getDateString(long time) {
        return getDateTimeString(time, "yyyyMMdd");
    }

    /**
     * These wrappers all go through getDateTimeString, so they format in the default time zone and
     * locale.
     */
    public static String getDateString2(long time) {
        return getDateTimeString(time, "yyyy-MM-dd");
    }

    public static String getDateAndTimeString(long time) {
        return getDateTimeString(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getTimeString(long time) {
        return getDateTimeString(time, "HH:mm:ss");
    }

    /**
     * 毫秒级的long 转 成String
     *
     * @param time    毫秒数
     * @param pattern
     * @return
     * @throws ParseException
     */
    public static String longToString(long time, String pattern)
            throws ParseException {
        // The long first passes through longToDate, which keeps only what the pattern holds, and
        // is then formatted again with the same pattern, so the text matches formatting time
        // directly whenever the pattern parses back what it prints; a ParseException from that
        // round trip propagates.
        Date dateOld = longToDate(time, pattern); // 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, pattern); // 把date类型的时间转换为string
        return sDateTime;
    }

    /**
     * 毫秒级的long 转 成Date
     *
     * @param time
     * @param pattern
     * @return
     * @throws ParseException
     */
    public static Date longToDate(long time, String pattern)
            throws ParseException {

        // Format-then-parse truncates time to the pattern's precision; with "yyyy-MM-dd" the
        // result is local midnight of that day, because fields missing from the pattern fall back
        // to their defaults when parsed.
        Date dateOld = new Date(time); // 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, pattern);
        Date date = stringToDate(sDateTime, pattern); // 把String类型转换为Date类型
        return date;
    }

    public static String dateToString(Date data, String formatType) {
        // Uses the default locale and time zone, since no locale is passed to the constructor.
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * 获取北京时间，按照输入的时间格式获取时间
     *
     * @param inputFormat
     * @return
     */
    public static String getBeijingNowTimeString(String inputFormat) {
        // The same zone goes on both the formatter and the calendar, so the morning or afternoon
        // prefix, chosen from AM_PM (0 for morning), follows Shanghai time rather than the device
        // clock's zone.
        final TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        final Date aDate = new Date(currentTimeMillis());
        final SimpleDateFormat aFmt = new SimpleDateFormat(inputFormat, Locale.getDefault());
        aFmt.setTimeZone(tz);

        final GregorianCalendar ca = new GregorianCalendar();
        ca.setTimeZone(tz);
        final int index = ca.get(Calendar.AM_PM);
        return (index == 0 ? "上午" : "下午") + aFmt.format(aDate);
    }

    /**
     * 获取北京时间，按照输入的时间格式获取时间
     *
     * @param inputFormat
     * @return
     */
    public static String getBeijingNowTime(String inputFormat) {
        final TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        final Date aDate = new Date(currentTimeMillis());
        final SimpleDateFormat aFmt = new SimpleDateFormat(inputFormat, Locale.getDefault());
        aFmt.setTimeZone(tz);
        // Same as getBeijingNowTimeString but without the morning or afternoon prefix.
        return aFmt.format(aDate);
    }

    public static String getDateTimeString(long time, String inputFormat) {
        final Date aDate = new Date(time);
        // Default time zone and locale; unlike dateToString the locale is passed explicitly.
        final SimpleDateFormat aFmt = new SimpleDateFormat(inputFormat, Locale.getDefault());
        return aFmt.format(aDate);
    }


    /**
     * The deprecated Date constructor takes years since 1900, the same offset getYear returns, so
     * firstdt is built from the current year with month 0 and day 0, which the lenient constructor
     * normalizes; times not before it print as MM-dd, earlier ones as yyyy-MM-dd.
     */
    @SuppressWarnings("deprecation")
    public static String getFavoriteCollectTime(long time) {
        Date nowdt = new Date();
        Date collecdt = new Date(time);

        Date firstdt = new Date(nowdt.getYear(), 0, 0);
        if (!collecdt.before(firstdt)) {
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(collecdt);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(collecdt);
        }
    }

    /**
     * 通知消息时间展示
     *
     * @time 字符串应是毫秒数，非秒数
     */

    public static String getTimeShowString(long time, boolean is) {
        String strDate;
        Date todayDate;
        Date yesterday;
        Date theTime = new Date(time);
        Date beforeYesterday;
        Date nowdt = new Date();

        // Local midnight today with every field down to milliseconds zeroed; the two earlier
        // boundaries step back fixed 24-hour spans, and 86,400,000 fits in int.
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        todayDate = todayStart.getTime();
        yesterday = new Date(todayDate.getTime() - 24 * 3600 * 1000);
        beforeYesterday = new Date(yesterday.getTime() - 24 * 3600 * 1000);

        // Boundaries are tested from newest to oldest, so each label covers a half-open range
        // starting at its midnight, and future times also count as today; anything older than the
        // day before yesterday gets a weekday name if it falls in the current week, otherwise a
        // full date.
        if (!theTime.before(todayDate)) {
            strDate = "今天";
        } else if (!theTime.before(yesterday)) {
            strDate = "昨天";
        } else if (!theTime.before(beforeYesterday)) {
            strDate = "前天";
        } else if (isSameWeekDates(theTime, nowdt)) {
            strDate = getWeekOfDate(theTime);
        } else {
            strDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(theTime);
        }

        String strTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(theTime);
        // When is is true only the day label is returned, with no HH:mm, except that today's label
        // is replaced by getTodayTimeBucket's period label plus a 12-hour time, so 14:05 today
        // yields the afternoon label and "02:05".
        if (is) {
            if (!theTime.before(todayDate)) {
                strDate = getTodayTimeBucket(theTime);
            }
            return strDate;

        } else {
            return strDate + " " + strTime;
        }

    }

    /**
     * HOUR_OF_DAY is always 0 to 23, so exactly one of the four ranges (0–4, 5–11, 12–17, 18–23)
     * matches; the two earlier periods use KK (0–11) and the later two use hh (1–12), so 00:30
     * prints "00:30", 12:30 prints "12:30" and 13:05 prints "01:05".
     */
    public static String getTodayTimeBucket(Date date) {
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(date);
        int hour = todayCal.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("KK:mm", Locale.getDefault());
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("hh:mm", Locale.getDefault());
        String strDate = "";
        if (hour >= 0 && hour < 5) {
            strDate = "凌晨 " + dateFormat1.format(date);
        } else if (hour >= 5 && hour < 12) {
            strDate = "上午 " + dateFormat1.format(date);
        } else if (hour >= 12 && hour < 18) {
            strDate = "下午 " + dateFormat2.format(date);
        } else if (hour >= 18 && hour < 24) {
            strDate = "晚上 " + dateFormat2.format(date);
        }
        return strDate;
    }

    /**
     * 获得星期几
     * <p/>
     * Date 　日期
     *
     * @return 星期名称
     */
    public static String getWeekOfDate(Date date) {
        String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes an array
        // that starts with Sunday.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDaysName[intWeek];
    }

    /**
     * num 0 and 1 return fixed labels before the array is read; otherwise the index is
     * (DAY_OF_WEEK - 1 + num) % 7 into a list that starts at Saturday and runs backwards, e.g. a
     * Monday gives 1 and num 2 gives index 3; num must not be negative or the index can drop below
     * zero.
     */
    public static String getMyWeekOfDate(Date date, int num) {
        String[] weekDaysName = {"周六", "周五", "周四", "周三", "周二", "周一", "周日"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        intWeek = (intWeek + num) % 7;
        if (num == 0) {
            return "今天";
        } else if (num == 1) {
            return "昨天";
        } else {
            return weekDaysName[intWeek];
        }
    }

    /**
     * 判断2个时间戳是否处于同一天中
     *
     * @param time1
     * @param time2
     * @return
     */
    public static boolean isSameDay(long time1, long time2) {
        // The longs are epoch milliseconds, compared as calendar days in the default time zone.
        return isSameDay(new Date(time1), new Date(time2));
    }

    /**
     * 判断两个时间是否在同一天
     *
     * @param day1
     * @param day2
     * @return
     */
    public static boolean isSameDay(Date day1, Date day2) {
        Calendar ca1 = Calendar.getInstance();
        Calendar ca2 = Calendar.getInstance();

        ca1.setTime(day1);
        ca2.setTime(day2);
        // Comparing YEAR and DAY_OF_YEAR together is needed because the same day of year recurs
        // every year.
        return ca1.get(Calendar.YEAR) == ca2.get(Calendar.YEAR)
                && ca1.get(Calendar.DAY_OF_YEAR) == ca2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 判断两个日期是否在同一周
     */

    @SuppressWarnings("deprecation")
    public static boolean isSameWeekDates(Date date1, Date date2) {
        boolean flag = false;
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTime(date1);
        cal2.setTime(date2);
        // 获取星期
        int dayYear, weekday;
        // dayYear is date1's year minus date2's year; dates in the same year match when
        // WEEK_OF_YEAR is equal. Across a year change, the week holding late December can already
        // count as week 1 of the next year, so when the earlier date is in December (MONTH 11) of
        // the year before, their week numbers are compared as well; a gap of more than one year is
        // always false. Week numbering follows the default locale's first day of the week.
        dayYear = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        weekday = 0;
        if (0 == dayYear) {
            weekday = cal1.get(Calendar.WEEK_OF_YEAR) - cal2.get(Calendar.WEEK_OF_YEAR);
            if (0 == weekday) {
                flag = true;
                return flag;

            } else {
                return flag;
            }
        } else if (1 == dayYear && 11 == cal2.get(Calendar.MONTH)) {
            weekday = cal1.get(Calendar.WEEK_OF_YEAR) - cal2.get(Calendar.WEEK_OF_YEAR);
            if (0 == weekday) {
                flag = true;
                return flag;

            } else {
                return flag;
            }
        } else if (-1 == dayYear && 11 == cal1.get(Calendar.MONTH)) {
            weekday = cal1.get(Calendar.WEEK_OF_YEAR) - cal2.get(Calendar.WEEK_OF_YEAR);
            if (0 == weekday) {
                flag = true;
                return flag;

            } else {
                return flag;
            }
        } else {
            return flag;
        }
    }

    /**
     * 毫秒值转换成秒
     */
    public static long getSecondsByMilliseconds(long milliseconds) {
        // Divides as float and rounds half up, e.g. 1,500 ms gives 2 and 1,499 ms gives 1.
        return new BigDecimal(milliseconds / 1000f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 秒数转换成时分秒
     */
    public static String secToTime(int time) {
        // Non-positive input gives "00:00"; under an hour gives mm:ss, e.g. 125 gives "02:05";
        // otherwise hh:mm:ss, e.g. 3725 gives hour 1, minute 62 % 60 = 2, second 3725 - 3600 - 120
        // = 5, so "01:02:05"; 100 hours or more is capped at "99:59:59".
        String displayTime = "";
        if (time <= 0) {
            return "00:00";
        } else {
            int minute = time / 60;
            if (minute < 60) {
                int second = time % 60;
                displayTime = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                int hour = minute / 60;
                if (hour > 99) return "99:59:59";
                minute = minute % 60;
                int second = time - hour * 3600 - minute * 60;
                displayTime = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return displayTime;
    }

    /**
     * Only 0 to 9 get a leading zero; negative numbers and numbers of 10 or more are returned
     * unchanged.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * time is in milliseconds and is floored to whole seconds with a minimum of 1, so 0 or 999 ms
     * shows one second; zero parts are left out, so 3,600,000 ms shows only hours and 3,661,000 ms
     * shows 1 hour, 1 minute and 1 second.
     */
    public static String getElapseTimeForShow(int time) {
        StringBuilder sb = new StringBuilder("");
        int s = time / 1000;
        if (s < 1) {
            s = 1;
        }
        int h = s / 3600;
        if (h != 0) {
            sb.append(h);
            sb.append("小时");
        }
        int leftSecond = s - h * 3600;
        int m = leftSecond / 60;
        if (m != 0) {
            sb.append(m);
            sb.append("分");
        }
        leftSecond = leftSecond - m * 60;
        if (leftSecond != 0) {
            sb.append(leftSecond);
            sb.append("秒");
        }
        return sb.toString();
    }

    /**
     * 将字符串转成毫秒级的long
     *
     * @param formatType 格式
     * @return
     * @throws ParseException
     */
    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        // Parses in the default time zone; a parse failure propagates as ParseException.
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }

    /**
     * string 转成date
     *
     * @param strTime
     * @param formatType
     * @return
     * @throws ParseException
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        // A new formatter per call avoids sharing one SimpleDateFormat across threads; default
        // locale and time zone apply.
        return new SimpleDateFormat(formatType).parse(strTime);
    }

    /**
     * 将date类型转成Long毫秒数
     */
    public static long dateToLong(Date data) {
        return data.getTime();
    }

    public static String stringToShowYMD(String time) {
        try {
            Date date = stringToDate(time, "yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);// 获取年份
            int month = cal.get(Calendar.MONTH);// 获取月份
            int day = cal.get(Calendar.DATE);// 获取日
            // Calendar.MONTH is zero-based, hence the +1; a string that fails to parse makes the
            // method return an empty string.
            return year + "年" + (month + 1) + "月" + day + "日";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String stringToShowNextMonth25(String time) {
        try {
            Date date = stringToDate(time, "yyyy-MM-dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);// 获取年份
            int month = cal.get(Calendar.MONTH);// 获取月份
            int day = cal.get(Calendar.DATE);// 获取日
            // Gives the 25th of the following month: December (MONTH 11) rolls over to January of
            // the next year, otherwise month + 2 converts from zero-based to the next month's
            // number, e.g. MONTH 2 gives 4.
            if (month >= 11) {
                return (year + 1) + "年1月25日";
            } else {
                return year + "年" + (month + 2) + "月25日";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

}
