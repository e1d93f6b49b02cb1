package com.rallavel.favao.api;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 *
 * Some common utilities
 */
public class Utils {
    /**
     * Month is zero-based as in Calendar, so 0 is January. The result is local midnight of that
     * date in milliseconds.
     */
    public static long getDateAsLong(int year, int month, int date) {
        long dateLong = 0;

        Calendar calendar = new GregorianCalendar(year, month, date);

        dateLong = calendar.getTimeInMillis();

        return dateLong;
    }

    public static long getTimeAsLong(int hour, int minutes) {
        Calendar calendar = Calendar.getInstance();

        boolean am = true;

        if (hour >= 12) {
            am = false;
        }

        // Calendar.HOUR is the 12-hour field, so 24-hour input is split into HOUR and AM_PM; 15
        // becomes HOUR 3 with PM. The date stays today's.
        calendar.set(Calendar.HOUR, am ? hour : hour - 12);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, am ? Calendar.AM : Calendar.PM);

        return calendar.getTimeInMillis();
    }

    /**
     * get Calendar instance of another one
     *
     * @param calendar
     *            - the original Calendar instance
     *
     * @returns a new Calendar instance with the same time
     */
    public static Calendar getCalendar(Calendar calendar) {
        // The copy takes the default time zone and locale, not those of the argument.
        Calendar result = Calendar.getInstance();
        result.setTime(calendar.getTime());
        return result;
    }

    public static Calendar addHours(Calendar calendar, int numHours) {
        Calendar result = Utils.getCalendar(calendar);
        result.add(Calendar.HOUR, numHours);
        return result;
    }

    /**
     * Create a new Calendar instance with today's date and the time being the only
     * difference between <code>calendar</code> and the new instance
     *
     * @param calendar
     *            - the Calendar used to get the time
     * @return - a new Calendar instance
     */
    public static Calendar getTodaySetTime(Calendar calendar) {
        Calendar result = Calendar.getInstance();
        // Copies only hour, minute and AM_PM; seconds and milliseconds are zeroed, and the date
        // stays today's.
        result.set(Calendar.HOUR, calendar.get(Calendar.HOUR));
        result.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        result.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));
        return result;
    }

    public static Calendar getCalendarFromLong(long milis) {
        Calendar now = Calendar.getInstance();
        return getCalendarFromLong(milis, now);
    }

    public static Calendar getCalendarFromLong(long milis, Calendar dflt) {
        Calendar result = Calendar.getInstance();
        // Zero or negative millis count as "no value" and return dflt itself rather than a copy,
        // so changes to the result also change dflt.
        if(milis > 0) {
            result.setTimeInMillis(milis);
        } else {
            result = dflt;
        }
        return result;
    }

    public static int getIndexByValue(Spinner spinner, String value) {
        ArrayAdapter adapter = (ArrayAdapter)spinner.getAdapter();
        return adapter.getPosition(value);
    }

    public static int getIndexContainingValue(Spinner spinner, String value) {
        ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
        // Returns 0 when nothing matches, which is the same as a match at the first item; the
        // first item containing value wins.
        int result = 0;
        for(int i = 0; i < adapter.getCount(); i++) {
            String item = adapter.getItem(i).toString();
            if(item.contains(value)) {
                result = i;
                break;
            }
        }
        return result;
    }

    public static boolean isRightNowInThisRange(Calendar startDate, Calendar endDate) {
        Calendar now = Calendar.getInstance();
        return isRightNowInThisRange(now, startDate, endDate);
    }

    /**
     * @param now
     *            - the Date in referral
     * @param startDate
     *            - the Date on the left side of the range
     * @param endDate
     *            - the Date on the right side of the range
     * @return - <code>true</code> if <code>now</code> is in between the start
     *         and end dates
     */
    public static boolean isRightNowInThisRange(Calendar now, Calendar startDate, Calendar endDate) {
        final long startTime = startDate.getTimeInMillis();
        final long endTime = endDate.getTimeInMillis();
        final long nowTime = now.getTimeInMillis();
        // Both ends are inclusive.
        return nowTime >= startTime && nowTime <= endTime;
    }

    public static boolean isAtMinute(Calendar calendar) {
        long workingDate = calendar.getTimeInMillis();
        return isAtMinute(workingDate);
    }

    /**
     * True when the current time is within 30 seconds either side of workingDate, a one-minute
     * window.
     */
    public static boolean isAtMinute(long workingDate) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(workingDate);
        from.add(Calendar.SECOND, -30);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(workingDate);
        to.add(Calendar.SECOND, 30);
        return isRightNowInThisRange(from, to);
    }

    public static long getNow() {
        Calendar now = Calendar.getInstance();
        // Truncates to the start of the current minute.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now.getTimeInMillis();
    }
}
