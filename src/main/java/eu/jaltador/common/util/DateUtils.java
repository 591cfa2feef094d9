/*
 * Converts between the server's UTC timestamp strings and local Calendar, Time and Date values,
 * and builds localized labels for days, months, periods and price hours for display. Server
 * strings are parsed with android.text.format.Time into UTC and then moved to a target zone, while
 * outgoing values are formatted with a SimpleDateFormat fixed to UTC. Every call to getNow returns
 * a new Calendar, so the relative helpers (yesterday, tomorrow, last month) can shift it without
 * touching shared state. Formatters are created per call instead of being cached in fields.
 */
package eu.jaltador.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TimeFormatException;

import eu.jaltador.common.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class DateUtils {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; the L suffix makes the product a long.
     */
    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * "Zulu" is a Java zone ID for UTC and is used both to parse server strings and to format
     * outgoing ones.
     */
    private static final String SERVER_TIME_ZONE_ID = "Zulu";
    /**
     * 'T' and 'Z' are quoted literals, so the Z is printed as a letter and is not a zone offset;
     * the format is only correct because createServerDateFormat sets its zone to UTC.
     */
    private static final String DATE_FORMAT_SERVER_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String DATE_FORMAT_SERVER_DATE_ONLY = "yyyy-MM-dd";

    public static Calendar getNow() {
        // A new instance on each call, so callers may add or set fields on it freely.
        return Calendar.getInstance();
    }

    public static String getTodaysDateString() {
        SimpleDateFormat df = new SimpleDateFormat("EE dd MMMM", Locale.getDefault());
        return df.format(getNow().getTime());
    }

    public static String getCurrentMonthAndYearString() {
        SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        return df.format(getNow().getTime());
    }

    public static String getCurrentMonthString() {
        SimpleDateFormat df = new SimpleDateFormat("MMM", Locale.getDefault());
        // Gives the upper-cased short month name in the default locale, for example "MAR" in an
        // English locale.
        return df.format(getNow().getTime()).toUpperCase(Locale.getDefault());
    }

    public static String getLastMonthString() {
        SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        Calendar now = getNow();
        // Calendar.add rolls the year back as well, so in January this gives December of the
        // previous year.
        now.add(Calendar.MONTH, -1);
        return df.format(now.getTime());
    }

    public static String getCurrentYearString() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.getDefault());
        return df.format(getNow().getTime());
    }

    public static String getLastYearString() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.getDefault());
        Calendar now = getNow();
        now.add(Calendar.YEAR, -1);
        return df.format(now.getTime());
    }

    public static String getMonthString(Calendar calendar) {
        SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        return df.format(calendar.getTime());
    }

    public static String getYearString(Calendar calendar) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.getDefault());
        return df.format(calendar.getTime());
    }

    public static int dayOfMonth() {
        return getNow().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * parses String (in server format yyyy-MM-ddThh:mm:ssZ) to Calendar instance (represented in local time zone)
     */
    public static Calendar parseServerTimeToLocalCalendar(String serverTime) {
        // A null Time means the string was empty or could not be parsed, and that null is passed
        // on to the caller.
        Time t = parseServerTimeToLocal(serverTime);
        if (t == null) return null;
        Calendar cal = getNow();
        // toMillis(false) lets Time work out daylight saving from its own fields; only the instant
        // is copied into the Calendar, which stays in the default zone.
        cal.setTimeInMillis(t.toMillis(false));
        return cal;
    }

    /**
     * parses String (in server format yyyy-MM-ddThh:mm:ssZ) to Time instance (represented in local time zone)
     */
    public static Time parseServerTimeToLocal(String serverTime) {
        return parseServerTimeToCustom(serverTime, TimeZone.getDefault().getID());
    }

    /**
     * parses MILLIS (in local time zone) to String (in server format yyyy-MM-ddThh:mm:ssZ)
     */
    public static String parseLocalToServerTime(long localTimeInMillis) {
        Calendar localCal = getNow();
        localCal.setTimeInMillis(localTimeInMillis);
        // The millis value is a zone-free instant, so the Calendar's zone does not matter; the
        // result is always written in UTC with a literal Z.
        return createServerDateFormat().format(localCal.getTime());
    }

    /**
     * parses MILLIS (in local time zone) to String (in server format yyyy-MM-dd)
     */
    public static String parseLocalToServerDate(long localTimeInMillis) {
        Calendar localCal = getNow();
        localCal.setTimeInMillis(localTimeInMillis);
        // This formatter has no zone set, so the date is taken in the device's default zone, not
        // in UTC; near midnight it can differ from the date part of parseLocalToServerTime.
        return createServerDateOnlyFormat().format(localCal.getTime());
    }

    /**
     * parses String (in server format yyyy-MM-ddThh:mm:ssZ) to Time instance represented in given time zone
     */
    public static Time parseServerTimeToCustom(String serverTime, String customTimeZoneId) {
        if (TextUtils.isEmpty(serverTime)) {
            Timber.w("parseServerTimeToCustom: No valid time value present, returning null for null ..");
            return null;
        }
        // An empty zone ID falls back to the device zone, which makes this act like
        // parseServerTimeToLocal.
        if (TextUtils.isEmpty(customTimeZoneId)) {
            customTimeZoneId = TimeZone.getDefault().getID();
        }

        try {
            // The Time starts in UTC so that a server string carrying a Z or an offset is read as
            // a UTC instant.
            Time time = new Time(SERVER_TIME_ZONE_ID);
            time.parse3339(serverTime);

            // A date-only string such as "2020-05-01" sets allDay, and such a value is left in UTC
            // instead of being moved to another zone.
            if (!time.allDay) {
                time.switchTimezone(customTimeZoneId);
            }
            return time;
        } catch (TimeFormatException ex) {
            // A malformed string is logged and falls through to return null rather than throwing.
            Timber.w(ex, "parseServerTimeToCustom input: %s", serverTime);
        }
        return null;
    }

    /**
     * Format Time instance (represented as local time) as String in server format yyyy-MM-ddThh:mm:ssZ
     *
     * @return server formatted time
     */
    public static String formatServerTimeFromLocal(Time time) {
        // Only delegates; the name reflects the expected zone of the argument, but any zone is
        // handled the same way.
        return formatServerTimeFromCustom(time);
    }

    /**
     * Format Time instance (represented in given time zone) as String in server format yyyy-MM-ddThh:mm:ssZ
     *
     * @param time Time instance ready (represented in given time zone) to convert to server format
     * @return server formatted time
     */
    public static String formatServerTimeFromCustom(Time time) {
        // we can't format null
        if (time == null) {
            Timber.e("formatServerTimeFromCustom: No valid time value present!");
            return null;
        }
        // Kept only for the debug log, because switchTimezone below changes the caller's Time in
        // place.
        String origTimezone = time.timezone;
        // The caller's Time is changed here: its zone becomes UTC and any allDay flag is cleared.
        time.switchTimezone(SERVER_TIME_ZONE_ID);

        if (time.allDay) {
            // allDay is cleared so that toMillis returns the real instant; the change stays on the
            // caller's object.
            time.allDay = false;
            Timber.w("formatServerTimeFromCustom: allDay is set, removing!");
        }

        SimpleDateFormat dateFormat = createServerDateFormat();
        String result = dateFormat.format(new Date(time.toMillis(false)));
        //Debug
        Timber.d("formatServerTimeFromCustom - local: %s (%s), server: %s", createLocalDateTimeFormat().format(new Date(time.toMillis(false))), origTimezone, result);
        return result;
    }

    /**
     * Format Calendar instance to server format (in server time zone)
     *
     * @return server formatted time
     */
    public static String formatServerTimeFromCalendar(Calendar time) {
        // we can't format null
        if (time == null) {
            Timber.e("formatServerTimeFromCalendar: No valid time value present!");
            return null;
        }

        SimpleDateFormat dateFormat = createServerDateFormat();
        // Only the instant is read, so the Calendar passed in is not changed, unlike the Time in
        // formatServerTimeFromCustom.
        String result = dateFormat.format(new Date(time.getTimeInMillis()));
        Timber.d("formatServerTimeFromCalendar - local: %s, server: %s", createLocalDateTimeFormat().format(new Date(time.getTimeInMillis())), result);
        return result;
    }

    /**
     * Check time if it's in the future compared to now
     *
     * @param time time to check (if yet left to happen)
     * @return true if time is in future, false otherwise
     */
    public static boolean isInFuture(Time time) {
        // A null time counts as not in the future.
        if (time == null) return false;
        Time now = new Time();
        now.setToNow();
        // Strictly after, so a time equal to now returns false.
        return time.after(now);
    }

    public static Calendar getCalFromWeatherTimestamp(long timestamp) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT-0"), Locale.US);
        // The weather timestamp is in seconds; for example 1,600,000,000 becomes 1,600,000,000,000
        // ms.
        cal.setTimeInMillis(timestamp * 1000L);

        Calendar ret = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        ret.setTimeZone(TimeZone.getDefault());
        // Only the instant is copied, so the returned Calendar shows the same moment in the device
        // zone and default locale.
        ret.setTimeInMillis(cal.getTimeInMillis());
        return ret;
    }

    /**
     * Formats given date to given format with application's default locale
     *
     * @param date   date to format
     * @param format pattern format used when formatting date
     * @return formatted date or null (caused by exception or for null date)
     */
    public static String getDateTimeString(Date date, String format) {
        if (date == null) {
            return null;
        }
        String s = null;
        try {
            // An invalid pattern throws IllegalArgumentException here; it is caught below and null
            // is returned.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            s = dateFormat.format(date);
        } catch (Exception e) {
            Timber.d("getDateTimeString");
        }
        return s;
    }

    public static ArrayList<String> getPeriodStrings() {
        // A new list on each call, so callers may change it.
        final ArrayList<String> periods = new ArrayList<>();
        periods.add("daily");
        periods.add("weekly");
        periods.add("monthly");
        periods.add("yearly");
        return periods;
    }

    public static ArrayList<String> getParsedDateAndTime(Time mTime) {
        if (mTime == null) {
            // A null argument is replaced with a fresh Time so that a list is still returned; the
            // error is only logged.
            mTime = new Time();
            Timber.e("getParsedDateAndTime: Missing valid time!");
        }
        ArrayList<String> returnValues = new ArrayList<>();

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(mTime.toMillis(false));
        // Entries go to fixed positions: 0 year, 1 month, 2 day, 3 day of week, 4 hour, 5 minute.
        returnValues.add(0, String.valueOf(calendar.get(Calendar.YEAR)));

        // Calendar.MONTH is zero-based, so 1 is added; March is 2 and becomes "03".
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            returnValues.add(1, "0" + (calendar.get(Calendar.MONTH) + 1));
        } else {
            returnValues.add(1, String.valueOf((calendar.get(Calendar.MONTH) + 1)));
        }

        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            returnValues.add(2, "0" + calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            returnValues.add(2, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        }
        // Uses Calendar numbering, where 1 is Sunday and 7 is Saturday, and is not padded.
        returnValues.add(3, String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)));

        // The hour is not padded, so 7:05 gives "7" and "05".
        returnValues.add(4, String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
        if (calendar.get(Calendar.MINUTE) < 10) {
            returnValues.add(5, "0" + calendar.get(Calendar.MINUTE));
        } else {
            returnValues.add(5, String.valueOf(calendar.get(Calendar.MINUTE)));
        }

        return returnValues;
    }

    public static String getDayString(Context context, boolean abbr, int dayOfWeek) {
        String dayString = null;
        String abbrName = null;
        // Expects Calendar.SUNDAY to Calendar.SATURDAY; any other value leaves both strings null,
        // so null is returned.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                dayString = context.getString(R.string.text_sunday);
                abbrName = context.getString(R.string.text_sunday_short);
                break;
            case Calendar.MONDAY:
                dayString = context.getString(R.string.text_monday);
                abbrName = context.getString(R.string.text_monday_short);
                break;
            case Calendar.TUESDAY:
                dayString = context.getString(R.string.text_tuesday);
                abbrName = context.getString(R.string.text_tuesday_short);
                break;
            case Calendar.WEDNESDAY:
                dayString = context.getString(R.string.text_wednesday);
                abbrName = context.getString(R.string.text_wednesday_short);
                break;
            case Calendar.THURSDAY:
                dayString = context.getString(R.string.text_thursday);
                abbrName = context.getString(R.string.text_thursday_short);
                break;
            case Calendar.FRIDAY:
                dayString = context.getString(R.string.text_friday);
                abbrName = context.getString(R.string.text_friday_short);
                break;
            case Calendar.SATURDAY:
                dayString = context.getString(R.string.text_saturday);
                abbrName = context.getString(R.string.text_saturday_short);
                break;
        }
        return abbr ? abbrName : dayString;
    }

    public static String getMonthString(Context context, boolean abbr, int cMonth) {
        String monthString = null;
        String abbrName = null;

        // cMonth is 1-based, so 1 minus 1 matches Calendar.JANUARY (0); values outside 1 to 12
        // return null.
        switch (cMonth - 1) {
            case Calendar.JANUARY:
                abbrName = context.getString(R.string.text_january_short);
                monthString = context.getString(R.string.text_january);
                break;
            case Calendar.FEBRUARY:
                abbrName = context.getString(R.string.text_february_short);
                monthString = context.getString(R.string.text_february);
                break;
            case Calendar.MARCH:
                abbrName = context.getString(R.string.text_march_short);
                monthString = context.getString(R.string.text_march);
                break;
            case Calendar.APRIL:
                abbrName = context.getString(R.string.text_april_short);
                monthString = context.getString(R.string.text_april);
                break;
            case Calendar.MAY:
                // For May, the short and long forms both use the same resource.
                abbrName = context.getString(R.string.text_may);
                monthString = context.getString(R.string.text_may);
                break;
            case Calendar.JUNE:
                abbrName = context.getString(R.string.text_june_short);
                monthString = context.getString(R.string.text_june);
                break;
            case Calendar.JULY:
                abbrName = context.getString(R.string.text_july_short);
                monthString = context.getString(R.string.text_july);
                break;
            case Calendar.AUGUST:
                abbrName = context.getString(R.string.text_august_short);
                monthString = context.getString(R.string.text_august);
                break;
            case Calendar.SEPTEMBER:
                abbrName = context.getString(R.string.text_september_short);
                monthString = context.getString(R.string.text_september);
                break;
            case Calendar.OCTOBER:
                abbrName = context.getString(R.string.text_october_short);
                monthString = context.getString(R.string.text_october);
                break;
            case Calendar.NOVEMBER:
                abbrName = context.getString(R.string.text_november_short);
                monthString = context.getString(R.string.text_november);
                break;
            case Calendar.DECEMBER:
                abbrName = context.getString(R.string.text_december_short);
                monthString = context.getString(R.string.text_december);
                break;
        }

        return abbr ? abbrName : monthString;
    }

    public static String getDaySuffix(Context context, int day) {
        String suffix;
        // 11, 12 and 13 are checked first so they take "th" instead of the last-digit rule; for
        // example 12 gives "th" but 22 gives "nd".
        if (day >= 11 && day <= 13) {
            suffix = context.getString(R.string.text_day_suffix_th);
        } else {
            // The last digit chooses the suffix: 1, 21 and 31 take "st"; 3 and 23 take "rd"; 0 and
            // 4 to 9 take "th".
            switch (day % 10) {
                case 1:
                    suffix = context.getString(R.string.text_day_suffix_st);
                    break;
                case 2:
                    suffix = context.getString(R.string.text_day_suffix_nd);
                    break;
                case 3:
                    suffix = context.getString(R.string.text_day_suffix_rd);
                    break;
                default:
                    suffix = context.getString(R.string.text_day_suffix_th);
                    break;
            }
        }
        return suffix;
    }

    public static String getSmartWeekdayName(Context context, Calendar calendar) {
        if (context == null || calendar == null) {
            return null;
        }
        String dayName = null;
        // Today is checked before tomorrow, and all other dates fall back to the full weekday name
        // from getDayString.
        if (DateUtils.isToday(calendar)) {
            dayName = context.getString(R.string.text_today);
        } else if (DateUtils.isTomorrow(calendar)) {
            dayName = context.getString(R.string.text_tomorrow);
        } else {
            dayName = DateUtils.getDayString(context, false, calendar.get(Calendar.DAY_OF_WEEK));
        }
        return dayName;
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }
        // Each Calendar's fields are read in its own zone, so two Calendars for the same instant
        // in different zones can still be on different days.
        return ((cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)) &&
                (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) &&
                (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)));
    }

    public static boolean isToday(Calendar cal) {
        return isSameDay(cal, getNow());
    }

    public static boolean isTomorrow(Calendar cal) {
        Calendar tomorrow = getNow();
        // add rolls over month and year ends, so 31 December gives 1 January of the next year.
        tomorrow.add(Calendar.DATE, 1);
        return isSameDay(cal, tomorrow);
    }

    public static boolean isYesterday(Calendar cal) {
        Calendar yesterday = getNow();
        yesterday.add(Calendar.DATE, -1);
        return isSameDay(cal, yesterday);
    }

    /**
     * Check calendar if it belongs to yesterday or is at least a day in the past
     */
    public static boolean isYesterdayOrInPastDays(Calendar whenLastGot) {
        // Calendar-day check first: an entry from late yesterday counts even when it is under 24
        // hours old.
        boolean ret = isYesterday(whenLastGot);

        // if not yesterday, check if it belongs to previous days
        if (!ret) {
            Calendar todaysStart = getNow();
            // The name aside, todaysStart is the current moment and not midnight, so this needs a
            // full 24 hours before now; at 10:00, an entry from 09:00 two days back passes this
            // test.
            ret = whenLastGot.before(todaysStart) && (todaysStart.getTimeInMillis() - whenLastGot.getTimeInMillis()) >= DAY_IN_MILLIS;
        }

        return ret;
    }

    public static Date parseServerUptimeSeconds(String uptimeSecsString, Date defaultValue) {
        if (TextUtils.isEmpty(uptimeSecsString)) return defaultValue;
        try {
            long secs = Long.parseLong(uptimeSecsString);
            // The uptime is counted back from now: "3600" gives a Date one hour ago. A negative
            // count gives the default value.
            return (secs < 0 ? defaultValue : new Date(System.currentTimeMillis() - secs * 1000));

        } catch (NumberFormatException e) {
            // A non-numeric string is logged, and the default value is returned below.
            Timber.e(e, "parseServerUptimeSeconds");
        }
        return defaultValue;
    }

    /**
     * Get nearest whole hour for given time instance (e.g. 08:45 -> 08:00)
     */
    public static Calendar toNearestWholeHour(Calendar time) {
        // Minutes and seconds are dropped, not rounded, so 08:59 also gives 08:00. Milliseconds
        // are kept, and the Calendar passed in is changed and returned.
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        return time;
    }

    /**
     * @param lastTimeWorkingStr last working time (desired format in yyyy-MM-ddThh:mm:ssZ)
     * @return parsed last working time or in case of error new Date() instance
     */
    public static Date getUptime(String lastTimeWorkingStr) {
        // When the value is missing or cannot be parsed, the current time is returned instead of
        // null.
        if (TextUtils.isEmpty(lastTimeWorkingStr)) return new Date();

        Time lastTimeWorking = parseServerTimeToLocal(lastTimeWorkingStr);
        if (lastTimeWorking == null) return new Date();

        Date ret = new Date();
        // toMillis(true) tells Time to ignore its daylight-saving flag and work it out again when
        // converting.
        ret.setTime(lastTimeWorking.toMillis(true));
        return ret;
    }

    private static SimpleDateFormat createServerDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_SERVER_DATE_TIME, Locale.ENGLISH);
        // Pinning the zone to UTC is what makes the literal Z in the pattern correct.
        dateFormat.setTimeZone(TimeZone.getTimeZone(SERVER_TIME_ZONE_ID));
        return dateFormat;
    }

    private static SimpleDateFormat createServerDateOnlyFormat() {
        return new SimpleDateFormat(DATE_FORMAT_SERVER_DATE_ONLY, Locale.ENGLISH);
    }

    private static SimpleDateFormat createLocalDateTimeFormat() {
        // It has the same pattern as the server format but no zone set, so it prints device-local
        // time; it is only used in debug log lines.
        return new SimpleDateFormat(DATE_FORMAT_SERVER_DATE_TIME, Locale.ENGLISH);
    }

    public static String getTodaysDateShortString() {
        SimpleDateFormat df = new SimpleDateFormat("dd. MMMM yyyy", Locale.getDefault());
        return df.format(getNow().getTime());
    }

    public static String getUpdateTimeString(Date date) {
        // Returns null for a null date, as getDateTimeString does.
        return DateUtils.getDateTimeString(date, "dd.MM.yyyy HH:mm");
    }

    /**
     * Get electricity price hour string
     *
     * @param hour - hour to parse to string
     * @return e.g. 03-04:00
     */
    public static String getElectricityPriceHourString(int hour) {
        StringBuilder sb = new StringBuilder();
        // Single-digit hours get a leading zero: 3 gives "03-04:00". Hour 9 gives "09-10" because
        // the end hour 10 needs no zero.
        if (hour < 10) {
            sb.append("0");
            sb.append(hour);

            sb.append("-");

            if (hour < 9) {
                sb.append("0");
            }
            sb.append(hour + 1);
        } else if (hour == 23) {
            sb.append(hour);
            sb.append("-");
            sb.append("00");
        } else {
            sb.append(hour);

            sb.append("-");
            // Other two-digit hours need no padding, for example 15 gives "15-16:00".
            sb.append(hour + 1);
        }
        sb.append(":00");
        return sb.toString();
    }

    /**
     * Get tomorrow date in short format
     *
     * @return - tomorrow's date as dd. MMMM yyyy
     */
    public static String getTomorrowDateShortString() {
        SimpleDateFormat df = new SimpleDateFormat("dd. MMMM yyyy", Locale.getDefault());
        Calendar now = Calendar.getInstance();
        // Adding one day rolls over the month, so 31 January gives 1 February.
        now.add(Calendar.DAY_OF_MONTH, 1);
        return df.format(now.getTime());

    }

}
