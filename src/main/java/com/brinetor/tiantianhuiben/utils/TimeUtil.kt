/*
 * Converts between millisecond timestamps, Date objects and formatted strings. Each call builds a
 * new SimpleDateFormat in the default locale, using DEFAULT_PATTERN unless a pattern is given.
 */
package com.brinetor.tiantianhuiben.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtil{
    val DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss"
    fun millis2String(millis: Long, pattern: String = DEFAULT_PATTERN): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }
    /**
     * 以指定格式，将标准时间字符串转化为时间戳
     */
    fun string2Millis(time: String, pattern: String = DEFAULT_PATTERN): Long {
        // parse throws ParseException when time does not match pattern.
        return SimpleDateFormat(pattern, Locale.getDefault()).parse(time).time
    }
    /**
     * 以指定格式，将标准时间字符串转化为时间Date
     */
    fun string2Date(time: String, pattern: String = DEFAULT_PATTERN): Date {
        return  Date(string2Millis(time, pattern))
    }
    /**
     * 以指定格式，将Date转化为字符串
     */
    fun date2String(date: Date, pattern: String = DEFAULT_PATTERN): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }
    /**
     * Date转毫秒值
     */
    fun date2Millis(date: Date): Long {
        return date.time
    }
    /**
     * 毫秒值转Date
     */
    fun millis2Date(millis: Long): Date {
        return Date(millis)
    }

    /**
     * Splits a duration into whole minutes and leftover seconds and puts them, zero-padded, in
     * place of "mm" and "ss" in pattern; minutes are not wrapped at 60, e.g. 125000 ms gives m=2,
     * s=5, so "mm:ss" becomes "02:05".
     */
    fun formatTime(pattern: String, milli: Long): String {
        var m = (milli / (60 * 1000)).toInt()
        var s = (milli / 1000 % 60).toInt()
        return pattern.replace("mm", String.format(Locale.getDefault(), "%02d", m)).replace("ss", String.format(Locale.getDefault(), "%02d", s))
    }
    fun getCurDateTime() :String{
        val Date = Calendar.getInstance(TimeZone.getDefault())
        val DATE_FORMAT = "yyyyMMddHHmmss"

        val sdf = SimpleDateFormat(DATE_FORMAT)
        sdf.timeZone = TimeZone.getDefault()
        return sdf.format(Date.time)
    }


}
