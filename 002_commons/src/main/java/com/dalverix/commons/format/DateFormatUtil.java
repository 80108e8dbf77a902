package com.dalverix.commons.format;

import com.dalverix.commons.lang.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Utilities for formatting/parsing Date<br>
 */
public class DateFormatUtil {
    /**
     * Formatters are cached by pattern. The cache is cleared whole once it has grown past
     * POOL_SIZE, so it holds at most 11 entries: a put at size 10 makes 11, and the next miss
     * clears it.
     */
    private static Map formatMap = new HashMap(10);
    private static int POOL_SIZE = 10;

    /**
     * Formatting a date into specific format.
     * 
     * @param date The date to format.
     * @param format The format string.
     * @return formatted date string, return "" if date or format is null.
     * @see {@link java.text.SimpleDateFormat}
     */
    public static String format(Date date, String format) {
        if (date == null || StringUtil.isEmpty(format)) {
            return "";
        }

        // Each caller receives its own copy of the formatter cached for this pattern.
        SimpleDateFormat formatter = getFormatter(format);
        return formatter.format(date);
    }

    /**
     * Formatting a calendar into specific format.
     * 
     * @param calendar The calendar to format.
     * @param format The format string.
     * @return formatted date string, return "" if calendar or format is null.
     * @see {@link java.text.SimpleDateFormat}
     */
    public static String format(Calendar calendar, String format) {
        if (calendar == null || StringUtil.isEmpty(format)) {
            return "";
        }

        SimpleDateFormat formatter = getFormatter(format);
        return formatter.format(calendar.getTime());
    }

    /**
     * Formatting a date into specific format.
     * 
     * @param time points to a specific time.
     * @param format The format string.
     * @return formatted date string, return "" if format is null.
     * @see {@link java.util.Date}
     * @see {@link java.text.SimpleDateFormat}
     */
    public static String format(long time, String format) {
        if (StringUtil.isEmpty(format)) {
            return "";
        }

        SimpleDateFormat formatter = getFormatter(format);
        return formatter.format(new Date(time));
    }

    /**
     * Parse a date string into a Date.
     * 
     * @param date The string to parse.
     * @param format The format string of the date to be parsed.
     * @return parsed (Date) object, null if parsed failed.
     * @see {@link java.text.SimpleDateFormat}
     */
    public static Date toDate(String date, String format) {
        // The early null is returned only when both strings are empty. Any other failure,
        // including a null date or a bad pattern, is caught and gives null.
        if (StringUtil.isEmpty(date) && StringUtil.isEmpty(format)) {
            return null;
        }
        try {
            SimpleDateFormat formatter = getFormatter(format);
            return formatter.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parse a date string into a calendar.
     * 
     * @param date The string to parse.
     * @param format The format string of the date to be parsed.
     * @return parsed Calendar object, null if parsed failed.
     * @see {@link java.text.SimpleDateFormat}
     * @see {@link java.util.Calendar}
     */
    public static Calendar toCalendar(String date, String format) {
        if (StringUtil.isEmpty(date) && StringUtil.isEmpty(format)) {
            return null;
        }
        try {
            SimpleDateFormat formatter = getFormatter(format);
            Date d = formatter.parse(date);
            // The Calendar uses the default time zone and locale.
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Formatting a date into a Chinese date format while year value minus 1911.
     * 
     * @param date The date to format.
     * @param format The format string.
     * @return formatted date string, return "" if date or format is null.
     * @see {@link java.text.SimpleDateFormat}
     */
    public static String toChineseDate(Date date, String format) {
        if (date == null || StringUtil.isEmpty(format)) {
            return "";
        }

        // The year is shifted by 1911 before formatting, e.g. 2024 gives 113.
        String[] yearPattern = StringUtil.splitByPattern(format, "Yy");
        if (yearPattern.length > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR) - 1911;
            String yearStr = Integer.toString(year);
            int yearLength = yearStr.length();
            if (year < 0) {
                // The length leaves out the minus sign, e.g. 1900 gives -11 with a length of 2.
                yearLength -= 1; // for length of negative value
            }
            Map yearMap = new HashMap();
            for (int i = 0; i < yearPattern.length; i++) {
                // A run of year letters shorter than the year's digits gets the full year, e.g.
                // "yy" with 113 gives "113". Longer runs are zero-padded, e.g. "yyyy" gives
                // "0113".
                if (yearPattern[i].length() < yearLength) {
                    yearMap.put(yearPattern[i], yearStr);
                } else {
                    yearMap.put(yearPattern[i], NumberFormatUtil.format(year, yearPattern[i].length()));
                }
            }
            // Digits are not pattern letters, so SimpleDateFormat copies the substituted year
            // through literally.
            format = StringUtil.replace(format, yearMap);

        }

        // A fresh formatter is built here because the rewritten pattern contains the year digits.
        // Caching it would add one entry for each distinct year.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * Get SimpleDateFormat with specific pattern.
     * @param pattern The pattern of the SimpleDateFormat.
     * @return a copy of the cached SimpleDateFormat with specific pattern, as one is not thread-safe.
     */
    public static synchronized SimpleDateFormat getFormatter(String pattern) {
        SimpleDateFormat formatter = (SimpleDateFormat) formatMap.get(pattern);
        if (formatter == null) {
            formatter = new SimpleDateFormat(pattern);
            synchronized (formatMap) {
                if (formatMap.size() > POOL_SIZE) {
                    formatMap.clear();
                }
                formatMap.put(pattern, formatter);
            }
        } else {
            // On a cache hit while over the limit, the cache is emptied down to just this pattern.
            if (formatMap.size() > POOL_SIZE) {
                synchronized (formatMap) {
                    formatMap.clear();
                    formatMap.put(pattern, formatter);
                }
            }
        }
        return (SimpleDateFormat) formatter.clone();
    }
}
