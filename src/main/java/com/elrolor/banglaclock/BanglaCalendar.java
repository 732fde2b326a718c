package com.elrolor.banglaclock;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Bangladesh's revised Bangla calendar: 1 Boishakh is 14 April; Boishakh to Ashwin have 31 days,
 * Kartik to Magh 30, Falgun 29 (30 when its February has 29 days) and Choitro 30. The Bangla year
 * is the Gregorian year less 593 from 14 April on, less 594 before it.
 */
public class BanglaCalendar {
    private static final String[] MONTH_NAMES = {
            "বৈশাখ", "জ্যৈষ্ঠ", "আষাঢ়", "শ্রাবণ", "ভাদ্র", "আশ্বিন",
            "কার্তিক", "অগ্রহায়ণ", "পৌষ", "মাঘ", "ফাল্গুন", "চৈত্র"
    };
    /** Two months to a season, from Boishakh. */
    private static final String[] SEASON_NAMES = {"গ্রীষ্ম", "বর্ষা", "শরৎ", "হেমন্ত", "শীত", "বসন্ত"};
    private static final String[] ENGLISH_MONTH_NAMES = {
            "জানুয়ারি", "ফেব্রুয়ারি", "মার্চ", "এপ্রিল", "মে", "জুন",
            "জুলাই", "আগস্ট", "সেপ্টেম্বর", "অক্টোবর", "নভেম্বর", "ডিসেম্বর"
    };
    private static final String[] DAY_NAMES = {
            "রবিবার", "সোমবার", "মঙ্গলবার", "বুধবার", "বৃহস্পতিবার", "শুক্রবার", "শনিবার"
    };

    /** Bangla names of the Gregorian months, keyed 1 to 12. */
    public HashMap<Integer, String> englishMonthNames = new HashMap<>();
    /** Bangla weekday names keyed like Calendar.DAY_OF_WEEK (1 is Sunday). */
    public HashMap<Integer, String> banglaDayNames = new HashMap<>();

    public static class BanglaDate {
        public int day;
        public String monthName;
        public int year;
        public String weekdayName;
        /** The season of the date. */
        public String detail;
    }

    public BanglaCalendar() {
        for (int i = 0; i < 12; i++)
            englishMonthNames.put(i + 1, ENGLISH_MONTH_NAMES[i]);
        for (int i = 0; i < 7; i++)
            banglaDayNames.put(i + 1, DAY_NAMES[i]);
    }

    /**
     * Converts a Gregorian date; month is 1-based.
     */
    public BanglaDate getBanglaDate(int day, int month, int year) {
        GregorianCalendar date = new GregorianCalendar(year, month - 1, day);
        GregorianCalendar yearStart = new GregorianCalendar(year, Calendar.APRIL, 14);
        int banglaYear = year - 593;
        if (date.before(yearStart)) {
            banglaYear--;
            yearStart.add(Calendar.YEAR, -1);
        }
        // Rounded, as a daylight-saving change between the two dates shifts the difference by an hour.
        int days = (int) Math.round((date.getTimeInMillis() - yearStart.getTimeInMillis()) / 86400000.0);

        // Falgun's February is in the Gregorian year after the Bangla year began.
        int falgun = date.isLeapYear(yearStart.get(Calendar.YEAR) + 1) ? 30 : 29;
        int[] lengths = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, falgun, 30};
        int m = 0;
        while (days >= lengths[m]) {
            days -= lengths[m];
            m++;
        }

        BanglaDate result = new BanglaDate();
        result.day = days + 1;
        result.monthName = MONTH_NAMES[m];
        result.year = banglaYear;
        result.weekdayName = banglaDayNames.get(date.get(Calendar.DAY_OF_WEEK));
        result.detail = SEASON_NAMES[m / 2];
        return result;
    }
}
