/*
 * Formats and parses dates with one SimpleDateFormat per thread, switched to the requested pattern
 * on each call. It also converts millisecond durations to minutes, hours, clock text and Chinese
 * day/hour/minute text, and builds lists of past dates. Parse and format failures fall back to the
 * current date or an empty string instead of throwing.
 */
package com.yz.base.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

object DateTimeUtils {
    const val FORMAT_1 = "yyyy-MM-dd HH:mm:ss"
    const val FORMAT_2 = "yyyy"
    const val FORMAT_3 = "HH:mm"
    const val FORMAT_4 = "yyyy年M月d日 EEEEE"
    const val FORMAT_5 = "yyyy-MM-dd"
    const val FORMAT_6 = "yyyy年MM月dd日"
    const val FORMAT_7 = "MM-dd"
    const val FORMAT_13 = "yyyy-MM-dd HH:mm"
    const val FORMAT_14 = "yyyy-MM"

    const val FORMAT_16 = "yyyy年MM月dd日 HH:mm"

    const val FORMAT_17 = "yyyyMMddHHmm"
    private const val FORMAT_8 = "yyyy "
    private const val FORMAT_9 = "MM "
    private const val FORMAT_10 = "dd "

    /**
     * One formatter per thread because SimpleDateFormat keeps mutable state while parsing and
     * formatting.
     */
    @Volatile
    private var dateFormatThreadLocal: ThreadLocal<SimpleDateFormat> = ThreadLocal()

    /**
     * A single cached instance serves every pattern, so applyPattern must run on each call. The
     * locale is fixed when the thread's instance is first created.
     */
    private fun getSimpleDateFormat(pattern: String): SimpleDateFormat {
        var simpleDateFormat: SimpleDateFormat? = dateFormatThreadLocal.get()
        if (simpleDateFormat == null) {
            simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            dateFormatThreadLocal.set(simpleDateFormat)
        }
        simpleDateFormat!!.applyPattern(pattern)
        return simpleDateFormat
    }

    @JvmStatic
    fun timeToDate(format: String, time: String?): Date {
        return try {
            val dateFormat = getSimpleDateFormat(format)
            // A null or unparsable time throws inside the try, so the current date is returned and
            // callers cannot tell a failure from now.
            dateFormat.parse(time ?: "")!!
        } catch (e: Exception) {
            Date()
        }
    }

    @JvmStatic
    fun dateToTime(format: String, date: Date? = Date()): String {
        return try {
            val dateFormat = getSimpleDateFormat(format)
            // A null date passes a String to format, which throws, so the result is "".
            dateFormat.format(date ?: "")!!
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun timeFormat(format: String, time: Long): String {
        return try {
            dateToTime(format, Date(time))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Today's month and day shifted 100 years back. The trailing space in FORMAT_8, FORMAT_9 and
     * FORMAT_10 is trimmed before toInt. One is subtracted from the month because Calendar months
     * start at 0. For example, year N, month 3, day 15 becomes set(N-100, 2, 15). The time of day
     * stays as the current time.
     */
    @JvmStatic
    val starTime: Calendar
        get() {
            val calendar = Calendar.getInstance()
            try {
                val date = Date()
                val year = dateToTime(FORMAT_8, date).trim().toInt() - 100
                val month = dateToTime(FORMAT_9, date).trim().toInt() - 1
                val day = dateToTime(FORMAT_10, date).trim().toInt()
                calendar.set(year, month, day)
            } catch (e: Exception) {
                e.eLog()
            }
            return calendar
        }

    /**
     * Same as starTime but 100 years ahead.
     */
    @JvmStatic
    val endTime: Calendar
        get() {
            val calendar = Calendar.getInstance()
            try {
                val date = Date()
                val year = dateToTime(FORMAT_8, date).trim().toInt() + 100
                val month = dateToTime(FORMAT_9, date).trim().toInt() - 1
                val day = dateToTime(FORMAT_10, date).trim().toInt()
                calendar.set(year, month, day)
            } catch (e: Exception) {
                e.eLog()
            }
            return calendar
        }

    fun toWholeMinutes(time: Long): Int {
        // Truncates: 125000 ms gives 125 s and then 2 minutes. toInt wraps once the seconds exceed
        // the Int range.
        val totalSeconds = (time / 1000).toInt()
        return totalSeconds / 60
    }

    fun toWholeHours(time: Long): Int {
        // 7200000 ms gives 7200 s, which is 2 hours; 7199999 ms gives 1.
        val totalSeconds = (time / 1000).toInt()
        return totalSeconds / 3600
    }

    /**
     * Produces clock text: 3725000 ms gives 3725 s and "1:02:05". 65000 ms gives "01:05". Hours
     * are never zero-padded, and the hours field appears only when it is nonzero.
     */
    fun stringForTime(timeMs: Long): String {
        val mFormatBuilder = StringBuilder()
        val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        mFormatBuilder.setLength(0)
        return if (hours > 0) mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
            .toString() else mFormatter.format("%02d:%02d", minutes, seconds).toString()
    }

    /**
     * 毫秒转时分
     *
     * 86400000 1天 24小时
     * 3600000 1小时
     * 1800000 半小时
     * 600000 10分
     * 900000 15分
     * 1200000 20分
     * 7200000 2小时
     * 28800000 8小时
     * 43200000 12小时
     */
    fun millisecondForHour(milliseconds: Long): String {
        // Returns "hours,minutes". For example, 5400000 ms gives 1 hour and 90 - 60 = 30 minutes,
        // so "01,30". Under an hour the hours part is a bare "0". Seconds are dropped.
        val hours = TimeUnit.MILLISECONDS.toHours(milliseconds)
        val mm = (TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(
            TimeUnit.MILLISECONDS.toHours(milliseconds)
        ))
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d,%02d", hours, mm)
        }
        return String.format(Locale.getDefault(), "0,%02d", mm)
    }

    /**
     * For example, 90060000 ms gives 1 day, leaving 3660000 ms, which is 1 hour and then 1 minute,
     * so "1天1小时1分钟". Zero parts are skipped, and anything under a minute gives "0分钟".
     */
    fun millisecondForDayHourMinute(ms: Long): String {
        // 计算天数
        val days: Long = ms / (1000 * 60 * 60 * 24)

        // 计算小时数
        val hours: Long = (ms - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)

        // 计算分钟数
        val minutes: Long =
            (ms - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60)
        return StringBuilder().apply {
            if (days > 0) append("${days}天")
            if (hours > 0) append("${hours}小时")
            if (minutes > 0) append("${minutes}分钟")
        }.toString().ifEmpty { "0分钟" }
    }

    /**
     * Returns the last intervals days ending today as MM-dd, oldest first. The list is built
     * newest first and then reversed, so 3 gives day-before-yesterday, yesterday and today. Zero
     * or negative gives an empty list. A lenient Calendar rolls a day-of-year below 1 into the
     * previous year.
     */
    fun getPastDaysList(intervals: Int): ArrayList<String> {
        val list = ArrayList<String>()
        for (i in 0 until intervals) {
            list.add(dateToTime(FORMAT_7, Calendar.getInstance().apply {
                set(Calendar.DAY_OF_YEAR, get(Calendar.DAY_OF_YEAR) - i)
            }.time))
        }
        list.reverse()
        return list
    }

    /**
     * The date past days before today as yyyy-MM-dd; a negative value gives a future date.
     */
    fun getPastDate(past: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past)
        return dateToTime(FORMAT_5, calendar.time)
    }
}
