package com.mivovo.leadscape.util

import android.annotation.SuppressLint
import android.text.format.DateUtils
import com.mivovo.leadscape.Constants
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateTimeUtils {

    companion object {
        fun getUtcTime(dateAndTime: String): String {
            val date: Date? = parseDate(dateAndTime)
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
            // The input was read as local time, so this shifts it to UTC; in a UTC+2 zone a local
            // 14:30 becomes 12:30 followed by a literal Z.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
            return sdf.format(date)
        }

        fun parseDate(date: String?): Date? {
            if (date == null) {
                return null
            }
            val buffer = StringBuffer().append(date)
            var dateString: String?=null
            try {
                // Keeps the first 19 characters, the length of "yyyy-MM-ddTHH:mm:ss", so
                // fractional seconds and any zone suffix such as "Z" are dropped before parsing.
                dateString = buffer.substring(0, 19).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Rewrites "yyyy-MM-ddTHH:mm:ss" as "yyyy/MM/dd HH:mm:ss" to match the pattern below,
            // so the text is read as local time in the default zone. A shorter text is no date.
            val normalizedDate =
                (dateString ?: return null).replace("T", " ")
                    .replace("-", "/")
            var parseDate: Date? = null
            try {
                parseDate = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
                    .parse(normalizedDate)

            } catch (e: ParseException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return parseDate
        }

        /**
         * Convert UTC to local time of a date
         */
        fun toLocalTime(utcDate: String, sdf: SimpleDateFormat): Date {
            // This mutates the caller's formatter, which is left set to the default zone
            // afterwards.
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val date = sdf.parse(utcDate)
            sdf.timeZone = TimeZone.getDefault()
            // The string goes through the formatter's own pattern, so anything the pattern doesn't
            // hold, such as milliseconds, is lost.
            return sdf.parse(sdf.format(date))
        }

        /**
         * Get the date in the format Constants.DATE_FORMAT and return an abbreviated day of week.
         * @param date String with the format Constants.DATE_FORMAT.
         * @return Three-letter day of week, or null if the date can't be parsed.
         */
        fun getDayOfWeekAbbreviated(date: String): String? {
            val d = getDateTimeFromString(Constants.DATE_FORMAT, date)
            val c = Calendar.getInstance()
            var result: String? = null
            if (d != null) {
                c.time = d
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; names are English
                // whatever the device locale.
                when (c.get(Calendar.DAY_OF_WEEK)) {
                    1 -> {
                        result = "Sun"
                    }
                    2 -> {
                        result = "Mon"
                    }
                    3 -> {
                        result = "Tue"
                    }
                    4 -> {
                        result = "Wed"
                    }
                    5 -> {
                        result = "Thu"
                    }
                    6 -> {
                        result = "Fri"
                    }
                    7 -> {
                        result = "Sat"
                    }
                }
            }
            return result
        }

        /**
         * Get the month full name.
         * @param date
         */
        fun getMonth(date: String): String? {
            // Uses parseDate, so the input must be "yyyy-MM-ddTHH:mm:ss"-shaped, unlike
            // getDayOfWeekAbbreviated, which expects Constants.DATE_FORMAT.
            val d = parseDate(date)
            val c = Calendar.getInstance()
            var result: String? = null
            var month: Int? = null
            if (d != null) {
                c.time = d
                month = c.get(Calendar.MONTH)
                // Calendar.MONTH is zero-based, so 0 is January and 11 is December.
                when (month) {
                    0 -> result = "January"
                    1 -> result = "February"
                    2 -> result = "March"
                    3 -> result = "April"
                    4 -> result = "May"
                    5 -> result = "June"
                    6 -> result = "July"
                    7 -> result = "August"
                    8 -> result = "September"
                    9 -> result = "October"
                    10 -> result = "November"
                    11 -> result = "December"
                }
            }
            return result
        }

        /**
         * Get the month first 3 three letters.
         */
        fun getMonthAbbreviated(date: String): String? {
            val d = parseDate(date)
            val c = Calendar.getInstance()
            var result: String? = null
            var month: Int? = null
            if (d != null) {
                c.time = d
                month = c.get(Calendar.MONTH)
                when (month) {
                    0 -> result = "Jan"
                    1 -> result = "Feb"
                    2 -> result = "Mar"
                    3 -> result = "Apr"
                    4 -> result = "May"
                    5 -> result = "Jun"
                    6 -> result = "Jul"
                    7 -> result = "Aug"
                    8 -> result = "Sep"
                    9 -> result = "Oct"
                    10 -> result = "Nov"
                    11 -> result = "Dec"
                }
            }
            return result
        }

        fun getTimeStamp(originalDate: Date): String {
            return DateUtils.getRelativeTimeSpanString(
                originalDate.time,
                Date().time,
                DateUtils.SECOND_IN_MILLIS
            ).toString()
        }

        // The value must not be null; the result is relative to now at one-second granularity,
        // e.g. "5 minutes ago".
        fun getTimeStamp(originalDateTime: Long?): String {
            return DateUtils.getRelativeTimeSpanString(
                originalDateTime!!,
                Date().time,
                DateUtils.SECOND_IN_MILLIS
            ).toString()
        }

        fun getCurrentDateTime(dateFormat: String): String {
            val dateFormat = SimpleDateFormat(dateFormat, Locale.US)
            val newCalendar = Calendar.getInstance()
            return dateFormat.format(newCalendar.time)
        }

        fun getDateTime(dateFormat: String, date: Date): String {
            return SimpleDateFormat(dateFormat, Locale.US).format(date)
        }

        fun getDateTime(dateFormat: String, date: String): String {
            // The input is always parsed with Constants.DATE_FORMAT; the dateFormat argument only
            // shapes the output.
            return SimpleDateFormat(dateFormat, Locale.US)
                .format(getDateTimeFromString(Constants.DATE_FORMAT, date))
        }

        fun getDateTimeFromString(format: String, date: String): Date? {
            var dateTime: Date? = null
            try {
                // Locale.US keeps month and day names English; an unparseable string yields null.
                dateTime = SimpleDateFormat(format, Locale.US).parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return dateTime
        }

        /**
         * Get the maximum days of the current month.
         * @return The maximum days of the month.
         */
        fun getCurrentMonthMaxDays(): Int {
            return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
        }

        /**
         * Gets the current month from the date passed as param and return the maximum number of days for that month.
         * @param date Date string in any format and its own pattern.
         * @param format Pattern of the date passed as param.
         * @return Number of days in the month.
         */
        fun getMonthMaxDays(format: String, date: String): Int {
            val calendar = Calendar.getInstance()
            calendar.time = getDateTimeFromString(format, date)
            // Gives 28 to 31, e.g. 29 for February in a leap year.
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }

        fun getCurrentTimeStamp(): String {
            // Day-month-year, an underscore, then the time with milliseconds.
            val dateFormat = "dd-MM-yyyy_HH:mm:ss.SSS"
            return SimpleDateFormat(dateFormat, Locale.US).format(Date())
        }

        fun getDayOfMonth(dateString: String): Int {
            val date = getDateTimeFromString(Constants.DATE_FORMAT, dateString)
            val calendar = Calendar.getInstance()
            calendar.time = date
            return calendar.get(Calendar.DAY_OF_MONTH)
        }

        /**
         * Given a specific date in string format dd-MM-yyyy returns this date in another format(dd MMM yyyy).
         * @param date Date to be formatted.
         * @return Formatted date, or an empty string if it can't be parsed.
         */
        @SuppressLint("SimpleDateFormat")
        fun getDateTimeFormat(date: String): String{
            return try {
                val originFormat = SimpleDateFormat("dd-MM-yyyy")
                val targetFormat = SimpleDateFormat("dd MMM yyyy")
                // Any failure, including a mismatched input pattern, yields an empty string; "MMM"
                // uses the default locale's month names.
                targetFormat.format(originFormat.parse(date))
            } catch (e: Exception){
                ""
            }
        }
    }
}
