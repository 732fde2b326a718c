package com.elrolor.banglaclock;

import java.util.Calendar;

/**
 * Gregorian to Hijri dates by the arithmetic (tabular) Islamic calendar, civil epoch: 1 Muharram
 * 1 AH is 16 July 622 (Julian), and years 2, 5, 7, 10, 13, 16, 18, 21, 24, 26 and 29 of each
 * 30-year cycle have 355 days. The moon-sighted date may differ by a day or two, which the stored
 * adjustment covers.
 */
public class HijriConverter {
    public static final String[] HIJRI_MONTH_NAMES = {
            "মহররম", "সফর", "রবিউল আউয়াল", "রবিউস সানি", "জমাদিউল আউয়াল", "জমাদিউস সানি",
            "রজব", "শাবান", "রমজান", "শাওয়াল", "জিলকদ", "জিলহজ"
    };

    /** Julian day number of 1 Muharram 1 AH. */
    private static final int EPOCH = 1948440;

    /**
     * The date is first moved by adjustDays. Only entries 5, 6 and 7 are filled: the Hijri day,
     * the zero-based month (an index into HIJRI_MONTH_NAMES) and the year.
     */
    public static double[] convert(int adjustDays, int day, int zeroBasedMonth, int year) {
        // Julian day number of the Gregorian date (months counted from March)
        int a = (13 - zeroBasedMonth) / 12;
        int y = year + 4800 - a;
        int m = zeroBasedMonth + 12 * a - 2;
        int jdn = day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045 + adjustDays;

        int hYear = (30 * (jdn - EPOCH) + 10646) / 10631;
        int hMonth = Math.min(12, (int) Math.ceil((jdn - 29 - firstDayOf(hYear, 1)) / 29.5) + 1);

        double[] result = new double[8];
        result[5] = jdn - firstDayOf(hYear, hMonth) + 1;
        result[6] = hMonth - 1;
        result[7] = hYear;
        return result;
    }

    /**
     * Today's Hijri date moved by adjustDays, e.g. "১৫ রমজান, ১৪৪৬".
     */
    public static String getHijriDate(int adjustDays) {
        Calendar c = Calendar.getInstance();
        double[] h = convert(adjustDays, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
        return toBanglaDigits((int) h[5]) + " " + HIJRI_MONTH_NAMES[(int) h[6]] + ", " + toBanglaDigits((int) h[7]);
    }

    /** Julian day number of the first day of a Hijri month (1-based). */
    private static int firstDayOf(int year, int month) {
        return (int) Math.ceil(29.5 * (month - 1)) + (year - 1) * 354 + (3 + 11 * year) / 30 + EPOCH;
    }

    private static String toBanglaDigits(int number) {
        StringBuilder sb = new StringBuilder(String.valueOf(number));
        for (int i = 0; i < sb.length(); i++)
            sb.setCharAt(i, (char) ('০' + sb.charAt(i) - '0'));
        return sb.toString();
    }
}
