/*
 * Static helpers that read the clock or take Date values and millisecond strings, and turn them
 * into text with SimpleDateFormat patterns. They also parse date strings back, pack the current
 * date and time into byte arrays, add month counts to a start date, and test clock-time ranges.
 * Most methods build a new SimpleDateFormat on each call, so no formatter object is shared between
 * calls. The only shared field is defaultDatePattern, which the getDatePattern variants overwrite
 * before returning it. Several helpers find parts of the current time by splitting the SDF2_FORMAT
 * text from getDate2, and the byte builders take their weekday from getIntegerWeekOfDate.
 */
package com.selvetor.sz.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.widget.TextView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间和日期格式化类
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {
    /**
     * Written by every synchronized getDatePattern variant just before it is returned, so it holds
     * whichever fixed pattern was requested last; getDate(Date) reaches it only through
     * getDatePattern.
     */
    private static String defaultDatePattern = null;

    /**
     * SDF2_FORMAT is the layout that the split-based helpers (getYear, getMonth, getDay, getHour,
     * getMinute, getHMS and the byte builders) index into by position, so changing that constant
     * changes what they extract.
     */
    public static final String SDF1_FORMAT = "HH:mm:ss";
    public static final String SDF2_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SDF3_FORMAT = "yyyyMMddHHmmss";
    public static final String SDF4_FORMAT = "yyyy/MM/dd HH:mm";
    public static final String SDF5_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String SDF6_FORMAT = "HH:mm";
    public static final String SDF7_FORMAT = "MM.dd";
    public static final String SDF8_FORMAT = "yyyy.MM.dd";
    public static final String SDF9_FORMAT = "yyyy-MM-dd";
    public static final String SDF10_FORMAT = "yyyy-MM";
    public static final String SDF11_FORMAT = "MM-dd";
    public static final String SDF12_FORMAT = "yyyy年MM月dd日";
    public static final String SDF13_FORMAT = "yyyy年MM月";
    public static final String SDF14_FORMAT = "MM月dd日";
    /**
     * MMM prints a month name that depends on the default locale, so SDF15 and SDF16 output
     * changes with the device language.
     */
    public static final String SDF15_FORMAT = "yyyy MMM";
    public static final String SDF16_FORMAT = "MMM dd";
    public static final String SDF_FORMAT = "yyyy-MM-dd";

    public static String getDate() {

        Long currentTime = new Date().getTime();
        Date date = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat(SDF2_FORMAT);
        String dateStr = sdf.format(date);
        // lastIndexOf finds the colon before the seconds, so yyyy-MM-dd HH:mm:ss loses its
        // seconds, e.g. a time of 14:07:09 ends as 14:07.
        return dateStr.substring(0, dateStr.lastIndexOf(":"));
    }

    /**
     * Returns today as yyyy-MM-dd, or an empty string after logging if anything in the formatting
     * throws.
     */
    public static String getAntilostDate() {
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dataformat = new SimpleDateFormat(SDF9_FORMAT);
            Date date = cal.getTime();
            return dataformat.format(date);
        } catch (Exception e) {
            Log.e("MtaSDK", "DateUtil.getDate():" + e.getMessage());
            return "";
        }
    }

    //时间转换

    /**
     * @param t    时间总数
     * @param type 单位(s/ms)
     * @return 00:00:00格式的时间
     */
    public static String getFormatedTimeHMS(long t, String type) {

        // Any type other than "s" or "ms" leaves totalSecond at 0, giving 00:00:00. A null type
        // throws at the equals call. Totals beyond the int range are cut by the narrowing cast.
        int totalSecond = 0;

        if (type.equals("s"))
            totalSecond = (int) t;
        else if (type.equals("ms"))
            totalSecond = (int) (t / 1000);


        // Worked example: 3725 seconds gives hours 1, minute (3725 - 3600) / 60 = 2 and second 5,
        // printed as 01:02:05. Hours are not wrapped at 24, and %02d only pads, so 100 hours
        // prints as 100.
        int hours = totalSecond / 3600;
        int minute = (totalSecond - hours * 3600) / 60;
        int second = (totalSecond - hours * 3600 - minute * 60);
        return String.format("%02d", hours) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
    }

    /**
     * 时分 不要年月日
     */
    public static String getDateMineute() {
        Long currentTime = new Date().getTime();
        Date date = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String dateStr = sdf.format(date);
        // Same cut as getDate(): HH:mm:ss loses everything from the last colon, leaving HH:mm.
        return dateStr.substring(0, dateStr.lastIndexOf(":"));
    }

    /**
     * 获取系统当前时间
     */
    public static String getSystemCurrentTime() {

        SimpleDateFormat format = new SimpleDateFormat(SDF2_FORMAT);
        Date date = new Date(System.currentTimeMillis());
        String time = format.format(date);
        return time;
    }

    /**
     * The caller's pattern goes straight to the SimpleDateFormat constructor, so an invalid
     * pattern throws IllegalArgumentException there.
     */
    public static String getSystemCurrentTime(String format) {

        SimpleDateFormat formatdata = new SimpleDateFormat(format);
        Date date = new Date(System.currentTimeMillis());
        String time = formatdata.format(date);
        return time;
    }

    /**
     * @param days 往前的天数
     * @param fomt 返回需要的format格式
     */
    public static String getAssignDay(int days, String fomt) {
        SimpleDateFormat sdf = new SimpleDateFormat(fomt);
        Calendar c = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        // Setting DAY_OF_MONTH below 1 relies on the Calendar's default lenient mode to roll back
        // into earlier months. E.g. day 3 minus 5 gives -2, which resolves to the third-to-last
        // day of the previous month. A negative days value moves forward instead.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - days);
        String agoTime = sdf.format(c.getTime());
        return agoTime;
    }

    /**
     * 时间格式by zone
     */
    public static String getZeroDateZone() {
        Calendar c = Calendar.getInstance();
        // Locale.US keeps weekday and month abbreviations in English whatever the device language.
        // The quoted 'GMT' is literal text that matches the time zone set on the formatter just
        // below.
        SimpleDateFormat change = new SimpleDateFormat(
                "EEE d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        change.setTimeZone(TimeZone.getTimeZone("GMT"));
        String getTimeForServer = change.format(c.getTime());
        return getTimeForServer;
    }

    public static String getZeroDateZone2() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat change = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // The formatter's time zone, not the Calendar's, decides the printed fields, so this
        // prints the current UTC wall-clock time as yyyy-MM-dd HH:mm:ss.
        change.setTimeZone(TimeZone.getTimeZone("GMT"));
        String getTimeForServer = change.format(c.getTime());
        return getTimeForServer;
    }

    /**
     * A null date yields an empty string rather than an exception. The pattern comes from
     * getDatePattern, which also resets the shared defaultDatePattern field.
     */
    public static final String getDate(Date aDate) {

        SimpleDateFormat df = null;
        String returnValue = "";
        if (aDate != null) {
            df = new SimpleDateFormat(getDatePattern());
            returnValue = df.format(aDate);
        }
        return (returnValue);
    }
    /**
     * Same null handling as the one-argument version, but with the caller's pattern.
     */
    public static final String getDate(Date aDate, String format) {

        SimpleDateFormat df = null;
        String returnValue = "";
        if (aDate != null) {
            df = new SimpleDateFormat(format);
            returnValue = df.format(aDate);
        }
        return (returnValue);
    }

    /**
     * Synchronized because it writes the static field; this method and getDatePatternNew both
     * return yyyy-MM-dd.
     */
    public synchronized static String getDatePattern() {
        defaultDatePattern = "yyyy-MM-dd";
        return defaultDatePattern;
    }
    public synchronized static String getDatePatternNew() {
        defaultDatePattern = "yyyy-MM-dd";
        return defaultDatePattern;
    }
    /**
     * Parses strData as yyyy-MM-dd and reprints it in format. parse reads only as much text as the
     * pattern needs, so a value such as yyyy-MM-dd HH:mm also works. On a ParseException the trace
     * is printed and date stays null, and the format call then throws a NullPointerException.
     */
    public synchronized static String getStringData(String strData, String format) {

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf1.parse(strData);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat(format);
        return sdf2.format(date);
    }


    /**
     * Like the other pattern getters, it overwrites defaultDatePattern as a side effect before
     * returning.
     */
    public synchronized static String getDatePatternNew2() {
        defaultDatePattern = "yyyy年MM月dd日 HH时mm分";
        return defaultDatePattern;
    }

    public synchronized static String getDatePatternNew3() {
        defaultDatePattern = "MM-dd HH:mm";
        return defaultDatePattern;
    }


    /**
     * 格式化 输入 yyyyMMdd  输出 yyyy-MM-dd
     */
    public static String formatter(String str) {
        String currentDateStr = str;
        SimpleDateFormat currentSDF = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat targetSDF = new SimpleDateFormat("yyyy-MM-dd");

        Date currentDate = null;
        // currentDateStr is reassigned only after parse succeeds, so input that does not parse as
        // yyyyMMdd comes back unchanged.
        try {
            currentDate = currentSDF.parse(currentDateStr);
            currentDateStr = targetSDF.format(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentDateStr;
    }

    /**
     * 格式化 输出 yyyy-MM-dd
     */
    public static String formatter(Date date) {
        // Unlike getDate(Date), this method does not check for null, so a null date throws in
        // format.
        String dateStr = "";
        SimpleDateFormat targetSDF = new SimpleDateFormat("yyyy-MM-dd");
        dateStr = targetSDF.format(date);
        return dateStr;
    }

    //时间对象转换
    public static Calendar StrToDate(String str) {
        // Produces a Calendar at local midnight of a yyyy-MM-dd string. On a parse error date
        // stays null and setTime throws, so the caller gets an exception rather than a default
        // value.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;

    }

    /**
     * 得到当前的yyyy-MM-dd
     */
    public static String getYMD() {
        // Takes the part of getDate()'s yyyy-MM-dd HH:mm before the space.
        return getDate().split(" ")[0];
    }

    /**
     * 获取时间到秒
     */
    public static String getDate2() {
        Long currentTime = new Date().getTime();
        Date date = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat(SDF2_FORMAT);
        String dateStr = sdf.format(date);
        return dateStr;
    }

    public static String getDate3() {
        Long currentTime = new Date().getTime();
        Date date = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat(SDF9_FORMAT);
        String dateStr = sdf.format(date);
        return dateStr;
    }
    public static String getDate4() {
        Long currentTime = new Date().getTime();
        Date date = new Date(currentTime);
        SimpleDateFormat sdf;
        // Config.languageIsChinese picks MM月dd日; any other language gets MM-dd.
        if (!Config.languageIsChinese)
            sdf = new SimpleDateFormat(SDF11_FORMAT);
        else
            sdf = new SimpleDateFormat(SDF14_FORMAT);
        String dateStr = sdf.format(date);
        return dateStr;
    }

    /**
     * 得到当前年
     */
    public static String getYear() {
        // Splitting yyyy-MM-dd HH:mm:ss on '-' gives [yyyy, MM, dd HH:mm:ss], because the time
        // part has no dash, so index 0 is the year.
        String array[] = getDate2().split("-");
        return array[0];
    }

    /**
     * 当前月
     */
    public static String getMonth() {
        // Index 1 of the same split is the two-digit month.
        String array[] = getDate2().split("-");
        return array[1];
    }


    /**
     * @param id     闹钟id
     * @param format 12或24
     * @param isOpen 是否打开
     */
    //闹钟设置数值转换
    public static byte[] getHnadRingByte(int id, int format, int isOpen) {
        // Builds an 11-byte record in this order: id, 12 or 24, first two year digits, last two
        // year digits, month, day, hour, minute, second, isOpen, and weekday with Sunday as 0.
        // Each field goes through Byte.parseByte, so "07" becomes 7, and an id or isOpen outside
        // -128..127 throws NumberFormatException.
        byte bs[] = new byte[11];
        ArrayList<String> list = new ArrayList<String>();
        list.add(id + "");
        // Only format 1 selects 12; any other value is sent as 24.
        if (format == 1) {
            list.add("12");
        } else {
            list.add("24");
        }
        Long currentTime = new Date().getTime();
        Date date = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat(SDF2_FORMAT);
        String dateStr = sdf.format(date);
        // Splitting on '-' gives [yyyy, MM, dd HH:mm:ss], and splitting on ' ' gives [date,
        // HH:mm:ss]. The fixed offsets below then pick fields from these pieces, e.g. for 14:07:09
        // the ranges 0-2, 3-5 and 6-8 give 14, 07 and 09.
        String[] dateArray = dateStr.split("-");
        String[] timeArraay = dateStr.split(" ");
        // The four-digit year is split into two two-digit halves so each one fits in a byte.
        list.add(dateArray[0].substring(0, 2));
        list.add(dateArray[0].substring(2, 4));
        list.add(dateArray[1]);
        list.add(dateArray[2].substring(0, 2));
        list.add(timeArraay[1].substring(0, 2));
        list.add(timeArraay[1].substring(3, 5));
        list.add(timeArraay[1].substring(6, 8));
        list.add(isOpen + "");
        String i = getIntegerWeekOfDate();
        // getIntegerWeekOfDate returns 1..7 with Sunday as 7; this record maps 7 to 0, so Sunday
        // is 0 and Monday to Saturday are 1 to 6.
        list.add("7".equals(i) ? "0" : i);
        for (int i1 = 0; i1 < list.size(); i1++) {
            bs[i1] = Byte.parseByte(list.get(i1));
        }
        return bs;
    }

    /**
     * 步数清零后的时间格式
     *
     * @param id     闹钟id
     * @param format 12或24
     * @param isOpen 是否打开
     */
    public static byte[] setSneakerStepClearTime(int id, int format, int isOpen) {
        // Uses the same first eleven fields as getHnadRingByte and then appends an end format of
        // 24 and an hour and minute of 0, giving 14 bytes.
        byte bs[] = new byte[14];
        ArrayList<String> list = new ArrayList<String>();
        list.add(id + "");
        if (format == 1) {
            list.add("12");
        } else {
            list.add("24");
        }
        Long currentTime = new Date().getTime();
        Date date = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat(SDF2_FORMAT);
        String dateStr = sdf.format(date);
        String[] dateArray = dateStr.split("-");
        String[] timeArraay = dateStr.split(" ");
        list.add(dateArray[0].substring(0, 2));
        list.add(dateArray[0].substring(2, 4));
        list.add(dateArray[1]);
        list.add(dateArray[2].substring(0, 2));
        list.add(timeArraay[1].substring(0, 2));
        list.add(timeArraay[1].substring(3, 5));
        list.add(timeArraay[1].substring(6, 8));
        list.add(isOpen + "");
        //周时间
        String i = getIntegerWeekOfDate();
        // Unlike getHnadRingByte, Sunday stays 7 here.
        list.add(i);
        //end format
        list.add("24");
        //小时
        list.add("00");
        //分钟
        list.add("00");
        for (int i1 = 0; i1 < list.size(); i1++) {
            bs[i1] = Byte.parseByte(list.get(i1));
        }
        return bs;
    }

    /**
     * Packs id plus the start and end hour and minute from HH:mm strings into 5 bytes, e.g. id 1,
     * 09:30 and 18:00 give 1, 9, 30, 18, 0. A string without a colon throws
     * ArrayIndexOutOfBoundsException at index 1, and values outside the byte range throw
     * NumberFormatException.
     */
    public static byte[] getHandRingSedentaryTime(int id, String startTime, String endTime) {
        byte bs[] = new byte[5];
        ArrayList<String> list = new ArrayList<String>();
        list.add(id + "");
        // 起始时间
        String[] temp = startTime.split(":");
        list.add(temp[0]);
        list.add(temp[1]);
        // 结束时间
        String[] temp1 = endTime.split(":");
        list.add(temp1[0]);
        list.add(temp1[1]);

        for (int i = 0; i < list.size(); i++) {
            bs[i] = Byte.parseByte(list.get(i));
        }
        return bs;
    }

    /**
     * 当前日
     */
    public static String getDay() {
        // After splitting on '-', index 2 is "dd HH:mm:ss"; splitting that on the space leaves dd,
        // which is already two characters.
        String array[] = getDate2().split("-");
        String days[] = array[2].split(" ");
        return days[0].substring(0, 2);
    }

    /**
     * 当前时
     */
    public static String getHour() {
        // The time part HH:mm:ss, split on ':', has the two-digit hour first.
        String array[] = getDate2().split(" ");
        String hours[] = array[1].split(":");
        return hours[0].substring(0, 2);
    }

    /**
     * 当前分
     */
    public static String getMinute() {
        // Characters 3 to 5 of HH:mm:ss are the minutes.
        String array[] = getDate2().split(" ");
        return array[1].substring(3, 5);
    }

    /**
     * 离线设置时间，在给定时间上加30分钟
     */
    public static String getMaxSendTime(String ss1, String ss0) {
        // ss1 is used as the date only when it has exactly 10 characters, the length of
        // yyyy-MM-dd; otherwise the fixed date in the code is used. ss0 must be HH:mm. Only HH:mm
        // of the result is returned, so it wraps past midnight, e.g. 23:45 gives 00:15.
        String ss2 = null;
        String time;
        if (ss1.length() == 10) {
            time = ss1 + " " + ss0 + ":00";
        } else {
            time = "2015-07-01" + " " + ss0 + ":00";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(SDF2_FORMAT);
        Date d = null;
        try {
            d = sdf.parse(time);

            // 30 * 60 * 1000 = 1800000 ms, which is thirty minutes and fits in an int.
            long rightTime = d.getTime() + 30 * 60 * 1000;
            Date date = new Date(rightTime);
            time = sdf.format(date);
            // Characters 0 to 5 of the time part are HH:mm. A ParseException skips this step, and
            // the method then returns null.
            ss2 = time.split(" ")[1].substring(0, 5);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ss2;
    }

    /**
     * 将设备时间转换格式
     */
    public static String getDeviceTime(String date) {
        // Expects /Date(ms)/ text. substring(6, length - 2) drops the six-character prefix and the
        // two-character suffix, leaving the millisecond count, which is printed as yyyy-MM-dd
        // HH:mm:ss in the default zone. Any failure, including null, short or non-numeric input,
        // is swallowed and gives an empty string.
        long timep = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(SDF2_FORMAT);
        String time = "";
        try {
            timep = Long.valueOf(date.substring(6, date.length() - 2));
            Date currentTime = new Date(timep);
            time = sdf.format(currentTime);
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * 得到周
     *
     * @return String
     */
    public static String getWeekOfDate() {
        String[] weekStr = {"星期日", "星期一", "星期二", "星期三",
                "星期四", "星期五", "星期六"};
        Date dt = new Date();
        String week = "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes this
        // Sunday-first array as 0 to 6. The guard below clamps anything lower to Sunday.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        week = weekStr[w];
        return week;
    }

    /**
     * 得到周(1,2,3,4,5,6,7)
     *
     * @return String
     */
    public static String getIntegerWeekOfDate() {

        // Same index as getWeekOfDate, but Sunday maps to 7 and Monday to 1.
        String[] weekStr = {"7", "1", "2", "3", "4", "5", "6"};
        Date dt = new Date();
        String week = "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        //一周的第几天
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        week = weekStr[w];
        return week;
    }

    /**
     * 得到当前时间到秒
     */
    public static String getHMS() {
        Long currentTime = new Date().getTime();
        Date date = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat(SDF2_FORMAT);
        String dateStr = sdf.format(date);
        String array2[] = dateStr.split(" ");
        // Returns the HH:mm:ss part after the space.
        return array2[1];
    }

    /**
     * Returns today as yyyy-MM-dd; this body parses nothing, so the declared ParseException does
     * not arise here.
     */
    public static String dateToStamp() throws ParseException {
        Long currentTime = new Date().getTime();
        Date date = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat(SDF9_FORMAT);
        String dateStr = sdf.format(date);
        return dateStr;
    }

    /**
     * 格式转化获取系统时间
     */
    public static String ChangeTime(String timeStr) {
        // Strips /Date( and )/ by position, then prints the millisecond value as yyyy-MM-dd HH:mm
        // in the default zone. Setting GMT on the Calendar leaves the instant unchanged, because
        // the formatter's zone decides the printed fields. A non-numeric middle throws
        // NumberFormatException.
        String str=timeStr.substring(6,timeStr.length()-2);
        SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        long time=Long.parseLong(str);
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        c.setTimeInMillis(time);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(c.getTime());
    }

    /**
     * @param str 形如 /Date(毫秒数)/ 的时间
     */
    public static String formattingTime2(String str) {
        // Delegates with type 4, so when Config.language is zh the output is yyyy-MM-dd HH:mm:ss;
        // other languages get yyyy-MM-dd.
        return TransformationDate(str,4);
    }
    public static String formattingTime2(String str,String  markTime) {
        String receiveTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat(markTime);
        Calendar c = Calendar.getInstance();
        try {

			/*当传递到时间含有字符（Date）则直接截取并转成毫秒；
             *当时间长度<=10为秒，则加三个零直接转成毫秒；
			 */

            if (str.contains("Date(")) {
                str = str.substring(6, str.length() - 2);
            } else if (str.length() <= 10) {
                str = str + "000";
            }
            long time = Long.parseLong(str);

            c.setTimeZone(TimeZone.getTimeZone("GMT"));
            c.setTimeInMillis(time);
            sdf.setTimeZone(TimeZone.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiveTime = sdf.format(c.getTime());
        return receiveTime;
    }


    //格式化时间
    public static String ChangeTimer(String timeStr) {
        SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // timeStr must be a plain millisecond count; the output is yyyy-MM-dd HH:mm:ss in the
        // default zone.
        long time=Long.parseLong(timeStr);
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        c.setTimeInMillis(time);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(c.getTime());
    }
    public static String ChangeTimer2(String millis, String inputFormat, String outFormat) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat,
                Locale.getDefault());
        // millis is parsed as text in inputFormat, not as a number. applyPattern then reuses the
        // same formatter, so its locale and time zone carry over to the output.
        Date date = sdf.parse(millis);
        sdf.applyPattern(outFormat); //选择要转换的格式
        return sdf.format(date);
    }



    /**
     * 使用本地时区
     */
    public static String stringToDate(String strDate) throws ParseException {

        // Parses local yyyy-MM-dd HH:mm, subtracts the zone offset and the DST offset in force at
        // that instant, and prints the result in the local zone, which gives the UTC wall-clock
        // time. E.g. at UTC+8, an input of 10:30 returns 02:30 of the same day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = formatter.parse(strDate);
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        cal.setTime(date);
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));

        return formatter.format(new Date(cal.getTimeInMillis()));
    }

    /**
     * 获取设备有效时间
     *
     * @param time
     *传递过来的时间
     * @param deadline
     *装置购买时长（月）
     */
    public static String getYouXiaoTime(String time, int deadline) {
        // Adds deadline months to a yyyy-MM-dd start, or to today when time is null, empty or
        // "null", and returns yyyy-MM-dd. Text that does not split into three parts leaves all
        // fields at 0 and returns an empty string. Non-numeric parts throw NumberFormatException.
        String year, mouth, day;
        boolean nomal = false;
        if (time != null && !"".equals(time) && !"null".equals(time)) {
            String[] arrayTime = time.split("[-]");
            if (arrayTime.length == 3) {
                year = Integer.parseInt(arrayTime[0]) + "";
                mouth = Integer.parseInt(arrayTime[1]) + "";
                day = Integer.parseInt(arrayTime[2]) + "";
            } else {
                year = 0 + "";
                mouth = 0 + "";
                day = 0 + "";
            }
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(SDF9_FORMAT);
            time = sdf.format(new Date(System.currentTimeMillis()));
            String[] arrayTime = time.split("[-]");
            if (arrayTime.length == 3) {
                year = Integer.parseInt(arrayTime[0]) + "";
                mouth = Integer.parseInt(arrayTime[1]) + "";
                day = Integer.parseInt(arrayTime[2]) + "";
            } else {
                year = 0 + "";
                mouth = 0 + "";
                day = 0 + "";
            }
        }
        Log.e("截取后的时间：", "year=" + year + "; mouth=" + mouth + "; day=" + day);
        int yearTime = Integer.parseInt(year);
        int mouthTime = Integer.parseInt(mouth);
        int dayTime = Integer.parseInt(day);
        // 判断是否为月末
        if ((mouthTime == 1 || mouthTime == 3 || mouthTime == 5
                || mouthTime == 7 || mouthTime == 8 || mouthTime == 10
                || mouthTime == 12) && dayTime == 31) {
            nomal = true;
        } else if (mouthTime == 2) {
            if (((yearTime % 4 == 0 && yearTime % 100 != 0) || yearTime % 400 == 0) && dayTime == 29
                    || dayTime == 28) {
                nomal = true;
            }
        } else if (dayTime == 30) {
            nomal = true;
        }
        //根据购买时间计算有效期

        /**
         * 如果购买时间小于12个月；月份=月份+月份差；判断月份差是否大于12个月如果大于则用计算年份；小于则不改变年份。
         * 如果购买时间等于12个月；年份=年份+1；
         * 如果购买时间大于12个月；年份=年份+计算年份；月份=月份+计算月份；如果月份大于12个月，则加一并用计算月份减12；
         */
        if (deadline < 12) {
            // Month overflow, e.g. month 11 plus 3 gives 14, so SM = 1, the month becomes 2 and
            // the year rises by 1.
            mouthTime = mouthTime + deadline;
            if (mouthTime > 12) {
                int SM = mouthTime / 12;
                mouthTime = mouthTime % 12;
                yearTime = yearTime + SM;
            }
        } else if (deadline == 12) {
            yearTime = yearTime + 1;
        } else if (deadline > 12) {
            // For more than 12 months, e.g. 30 months from month 8: Y = 2 and M = 6; month 14
            // becomes 2, Y becomes 3, and the year rises by 3.
            int Y = deadline / 12;
            int M = deadline % 12;
            mouthTime = mouthTime + M;
            if (mouthTime > 12) {
                int SM = mouthTime / 12;
                mouthTime = mouthTime % 12;
                Y = Y + SM;
            }
            yearTime = yearTime + Y;
        }

        Log.e("计算后的时间：", "year=" + yearTime + "; mouth=" + mouthTime
                + "; day=" + dayTime);
        // A zero year, month or day, including the fallback for unsplittable text, returns an
        // empty string. Otherwise month and day are zero-padded. When nomal is set, the day
        // becomes the end month's last day, with February following the Gregorian leap rule, e.g.
        // a start on the 31st plus 1 month in a non-leap year ends on the 28th.
        if (yearTime != 0 && mouthTime != 0 && dayTime != 0) {
            String m = (mouthTime < 10) ? "0" + mouthTime : mouthTime + "";
            String d = (dayTime < 10) ? "0" + dayTime : dayTime + "";
            /**
             * 规定有效期 时间格式小于10增加个 0
             */
            if ("01".equals(m) || "03".equals(m) || "05".equals(m)
                    || "07".equals(m) || "08".equals(m) || "10".equals(m)
                    || "12".equals(m)) {
                if (nomal)
                    d = "31";
            } else if ("02".equals(m)) {
                if ((yearTime % 4 == 0 && yearTime % 100 != 0)
                        || yearTime % 400 == 0) {
                    if (nomal)
                        d = "29";
                } else {
                    if (nomal)
                        d = "28";
                }
            } else {
                if (nomal)
                    d = "30";
            }
            return yearTime + "-" + m + "-" + d;
        } else
            return "";
    }


    /**
     * Strips /Date( and )/ by position and formats with the caller's DateFormat. Setting the
     * default time zone on the passed formatter changes that formatter for later use too.
     */
    public static String formattingTime(String str, DateFormat sdf) {
        String receiveTime = null;
        long time = Long.parseLong(str.substring(6, str.length() - 2));
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        c.setTimeInMillis(time);
        sdf.setTimeZone(TimeZone.getDefault());
        receiveTime = sdf.format(c.getTime());
        return receiveTime;
    }

    /**
     * 当前时间及之后每隔 leaveTime 分钟的四个时间
     */
    public static String[] getDate(int leaveTime) {

        // Index 0 holds the current HH:mm, and indexes 1 to 4 hold that time plus 1 to 4 times
        // leaveTime minutes. E.g. leaveTime 15 at 09:50 gives 09:50, 10:05, 10:20, 10:35 and
        // 10:50.
        String[] dateS = new String[5];

        Long currentTime = new Date().getTime();
        Date date = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        dateS[0] = sdf.format(date);
        for (int i = 1; i <= 4; i++) {

            dateS[i] = getTimeByMinute(i * leaveTime);
        }
        return dateS;
    }

    public static String getTimeByMinute(int minute) {

        Calendar c = Calendar.getInstance();

        // Adding to MINUTE carries into hours and days, so 23:50 plus 20 prints 00:10.
        c.add(Calendar.MINUTE, minute);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String dateStr = sdf.format(c.getTime());

        return dateStr;// 当前时间加 minute 分钟
    }

    /**
     * 获取今天指定时分的毫秒数
     */
    public static Long getTime(String time) {

        try {
            Calendar cal = Calendar.getInstance();
            // The date is built without zero padding, e.g. month 3 day 5 gives year-3-5, which the
            // yyyy-MM-dd pattern still parses because numeric fields accept fewer digits. time
            // must be HH:mm. Returns epoch milliseconds in the default zone, or 0 on any failure.
            String ymd = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
                    + cal.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat sdf = new SimpleDateFormat(SDF5_FORMAT);
            Date dt2 = sdf.parse(ymd + " " + time);
            return dt2.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    //距当前时间的秒数
    public static Long getTimeDifference(Long old) {

        Long newT = System.currentTimeMillis();

        // Whole seconds elapsed since old, in epoch ms, truncated toward zero. A future old gives
        // a negative result, and a null old throws when it is unboxed.
        return (newT - old) / 1000;
    }

    //比较时间是大小，当前时间大于time    false
    public static boolean getTimeCompareSize(String time) {
        // Both values are parsed as HH:mm on the same default day, so only clock times are
        // compared, and the current seconds are dropped by the round trip. Returns true when the
        // current minute is at or before time, and false when it is later or when time does not
        // parse.
        SimpleDateFormat format = new SimpleDateFormat(SDF6_FORMAT);
        Date date;
        try {
            date = format.parse(time);
            Date  curDate = format.parse(new SimpleDateFormat(SDF6_FORMAT).format(new Date()));
            if (curDate.getTime() < date.getTime()) {
                return true;
            } else if (curDate.getTime() == date.getTime()) {
                return true;
            } else if (curDate.getTime() > date.getTime()) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 日期转换
    public static String TransformationDate(String time, int type) {
        // Null or empty input returns an empty string. Removing /Date( and )/ leaves the
        // millisecond count; a bare number is parsed as is. Only when Config.language is zh does
        // type matter: 0 gives the Chinese date with HH:mm, 1 the Chinese date, 2 HH:mm, 3
        // yyyy-MM-dd HH:mm, 4 adds seconds, and anything else gives yyyy-MM-dd. Every other
        // language gets yyyy-MM-dd.
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        SimpleDateFormat formatter;
        time = time.replace("/Date(", "");
        time = time.replace(")/", "");
        Long stamp = Long.parseLong(time);
        Date date = new Date(stamp);

        if (Config.language != null && Config.language.equals("zh")) {
            if (type == 0)
                formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            else if (type == 1)
                formatter = new SimpleDateFormat("yyyy年MM月dd日");
            else if (type == 2)
                formatter = new SimpleDateFormat("HH:mm");
            else if (type == 3) {
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            } else if (type == 4) {
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else
                formatter = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        }
        String v = formatter.format(date);
        return v;
    }


    /**
     * 获取本周的第一天和最后一天
     */
    public static  String getWeekFirstDayAndLastDay() {
        SimpleDateFormat format = new SimpleDateFormat(SDF14_FORMAT);
        String v = "";
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // Monday is set as the first day of the week before DAY_OF_WEEK is changed, so the week
        // resolves as Monday to Sunday and the Sunday falls after that Monday. Both ends print as
        // MM月dd日 joined by ~.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTimeInMillis(System.currentTimeMillis());// 设置当前日期
        // 设置星期的第一天
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String first = format.format(cal.getTime());// 获取第一天
        // 设置星期的最后一天
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String last = format.format(cal.getTime());// 获取最后一天
        v = first + "~" + last;

        Log.e("tester", v);
        return v;
    }

    public static String getMouthFirstDayAndLastDay() {
        SimpleDateFormat format = new SimpleDateFormat(SDF14_FORMAT);

        String v = "";
        Calendar cal = Calendar.getInstance();
        // 获取当月第一天和最后一天
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date firstDate = cal.getTime();
        // getActualMaximum is read after the move to day 1 and gives the current month's length,
        // e.g. 28 or 29 for February, so the range spans the whole month.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date lastDate = cal.getTime();

        v = format.format(firstDate) + "~" + format.format(lastDate);
        Log.e("tester", v);
        return v;

    }

    // 获取时区
    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // false asks for the standard-time name, not the daylight one, and SHORT gives an
        // abbreviated form whose text depends on the zone and the locale.
        String tzt = tz.getDisplayName(false, TimeZone.SHORT);
        return tzt;
    }

    /**
     * 秒转时长格式
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero or negative gives 00:00. Under an hour gives mm:ss, e.g. 125 gives 02:05. From 3600
        // it gives HH:mm:ss, e.g. 3725 gives hour 1, minute 62 % 60 = 2 and second 5, so 01:02:05.
        // 100 hours or more is capped at 99:59:59.
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 to two digits; negatives and values of 10 or more print unchanged.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }


    /**
     * 判断当前时间是否在给出的两个时间之间
     *
     * @param startTime 开始时间 [时, 分]
     * @param endTime   结束时间 [时, 分]
     */
    public static boolean isCurrentInTimeScope(String[] startTime, String[] endTime) {
        boolean result = false;
        int startHour = Integer.parseInt(startTime[0]);
        int startMinute = Integer.parseInt(startTime[1]);

        int endHour = Integer.parseInt(endTime[0]);
        int endMinute = Integer.parseInt(endTime[1]);

        // 1000 * 60 * 60 * 24 = 86400000 is computed in int and fits before widening to long.
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();

        Time now = new Time();
        now.set(currentTimeMillis);

        // Each Time copies the current date and seconds; only hour and minute are overwritten, so
        // start and end keep the current second.
        Time startTimeTime = new Time();
        startTimeTime.set(currentTimeMillis);
        startTimeTime.hour = startHour;
        startTimeTime.minute = startMinute;

        Time endTimeTime = new Time();
        endTimeTime.set(currentTimeMillis);
        endTimeTime.hour = endHour;
        endTimeTime.minute = endMinute;

        // When start is not before end, including equal times, the range crosses midnight, e.g.
        // 22:00 to 06:00. Start moves to yesterday 22:00, so a current time between that and today
        // 06:00 matches. Start is then moved forward again to today 22:00, and any current time at
        // or after it also matches.
        if (!startTimeTime.before(endTimeTime)) {
            // 开始时间在结束时间之后，判断当前时间在开始时间之after ,或者当前时间在结束时间之before
            startTimeTime.set(startTimeTime.toMillis(true) - aDayInMillis);
            result = !now.before(startTimeTime) && !now.after(endTimeTime);

            Time startTimeInThisDay = new Time();
            startTimeInThisDay.set(startTimeTime.toMillis(true) + aDayInMillis);
            if (!now.before(startTimeInThisDay)) {
                result = true;
            }
        } else {
            // 开始时间在结束时间之前
            if (!now.before(startTimeTime) && !now.after(endTimeTime)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 判断是否包含字符
     *
     * @param source 源字符
     * @param target 包含字符
     * @return true 包含该字符 false 不包含该字符
     */

    public static boolean isHaveStr(String[] source, String target) {

        // Substring test for each element: it returns true at the first element containing target.
        // A null element throws, and an empty target matches any element.
        for (int i = 0; i < source.length; i++) {
            if (source[i].indexOf(target) == -1) {

            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * 根据今天日期获取星期号并显示
     *
     * @param context
     * @return String
     */
    public static String getWeekCycle(Context context) {
        String day = "";

        // Maps Calendar.DAY_OF_WEEK to the matching day-name string resource; a value outside the
        // seven cases leaves an empty string.
        switch (getDayOfWeek()) {
            case Calendar.SUNDAY:
                day = context.getString(R.string.str_sunday);
                break;
            case Calendar.MONDAY:
                day = context.getString(R.string.str_monday);
                break;
            case Calendar.TUESDAY:
                day = context.getString(R.string.str_tuesday);
                break;
            case Calendar.WEDNESDAY:
                day = context.getString(R.string.str_wednesday);
                break;
            case Calendar.THURSDAY:
                day = context.getString(R.string.str_thursday);
                break;
            case Calendar.FRIDAY:
                day = context.getString(R.string.str_friday);
                break;
            case Calendar.SATURDAY:
                day = context.getString(R.string.str_saturday);
                break;
        }

        return day;
    }

    /**
     * 根据今天日期获取星期号(1-7)
     *
     * @return String
     */
    public static String getWeekCycleNumber() {
        String day = "";

        // Monday is 1 and Sunday is 7, the same numbering as getIntegerWeekOfDate.
        switch (getDayOfWeek()) {
            case Calendar.SUNDAY:
                day ="7";
                break;
            case Calendar.MONDAY:
                day ="1";
                break;
            case Calendar.TUESDAY:
                day ="2" ;
                break;
            case Calendar.WEDNESDAY:
                day = "3";
                break;
            case Calendar.THURSDAY:
                day = "4";
                break;
            case Calendar.FRIDAY:
                day = "5" ;
                break;
            case Calendar.SATURDAY:
                day = "6";
                break;
        }

        return day;
    }

    //获取今天是星期几
    public static int getDayOfWeek() {
        // Defaults to 1, which is Calendar.SUNDAY, if reading the calendar throws.
        int day = 1;
        try {
            Calendar c = Calendar.getInstance();
            day = c.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            Log.e("TimeUtils", "getDayOfWeek:" + e.getMessage());
        }
        return day;
    }

    /**
     * 秒转换成时分秒
     */
    public static String formatTimeS(long time) {
        StringBuffer sb = new StringBuffer();
        // Example: 3725 gives 3725 / 3600 = 1 as "01:", then minutes 125 / 60 = 2 and seconds 5,
        // making 01:02:05. 125 has no hours field and gives 02:05.
        if (time > 3600) {
            sb.append(time / 3600 < 10 ? "0" + time / 3600 + ":" : time / 3600 + ":");
            changeSeconds(time, (int) (time % 3600 / 60), sb);
        } else {
            changeSeconds(time, (int) (time % 3600 / 60), sb);
        }
        return sb.toString();
    }

    /**
     * Appends the caller's minutes i, padded, with a colon, then two-digit seconds taken as time
     * mod 3600 mod 60.
     */
    private static void changeSeconds(long time, int i, StringBuffer sb) {
        sb.append(i < 10 ? "0" + i + ":" : i + ":");
        int j = (int) (time % 3600 % 60);
        sb.append(j < 10 ? "0" + j : "" + j);
    }

    /**
     * 分-->时分
     */
    public void min2hour(int houseTime, int minTime, Context ctx, TextView firstView,
            TextView secondView) {

        //判断0:00,0:10
        String hh, mm;
        hh = String.valueOf(houseTime);
        mm = String.valueOf(minTime);

        String AmOrPm = "";
        // Hours 6 to 11 get the am label; 12 to 17 get pm, with 13 to 17 reduced by 12; 18 to 23
        // get the night label and are reduced by 12; hours below 6 and 24 get the wee-hours label,
        // and 24 becomes 12.
        if (houseTime >= 6 && houseTime != 24) {
            if (houseTime < 12) {
                AmOrPm = ctx.getString(R.string.am);

            } else if (houseTime < 18) {
                AmOrPm = ctx.getString(R.string.pm);
                if (houseTime > 12) {
                    houseTime = houseTime - 12;
                }

            } else if (houseTime < 24) {
                AmOrPm = ctx.getString(R.string.night);
                houseTime = houseTime - 12;

            }
        } else {
            AmOrPm = ctx.getString(R.string.wee_hours);
            if (houseTime == 24) {
                houseTime = houseTime - 12;
            }
        }

        // Hours and minutes below 10 gain a leading zero, e.g. 15 becomes 3 under pm and is
        // written as 03.
        if (houseTime < 10) {
            hh = "0" + houseTime;
        } else {
            hh = String.valueOf(houseTime);
        }
        if (minTime < 10) {
            mm = "0" + minTime;
        } else {
            mm = String.valueOf(minTime);
        }
    }
}
