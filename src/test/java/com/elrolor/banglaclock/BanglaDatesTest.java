/*
 * Checks the Bangla and Hijri dates that the main, calendar and settings screens show, and the
 * dates that BanglaCalendar and HijriConverter return. Expected Bangla dates come from walking
 * back from a date through a fixed table of month-start days. Expected Hijri dates come from ICU's
 * civil tabular Islamic calendar, so the app's own code is compared against independent sources.
 * Dates tied to today are read from the default-zone Calendar. The Hijri adjustment stored under
 * BanglaClockSettings shifts the screens' Hijri date by whole days.
 */
package com.elrolor.banglaclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.icu.util.IslamicCalendar;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BanglaDatesTest {
    /** First Gregorian day (month, day) of each Bangla month from Boishakh, by the revised rule. */
    private static final int[][] MONTH_STARTS = {{4, 14}, {5, 15}, {6, 15}, {7, 16}, {8, 16}, {9, 16},
            {10, 17}, {11, 16}, {12, 16}, {1, 15}, {2, 14}, {3, 15}};
    /**
     * Bangla month names in the same order as MONTH_STARTS, starting from Boishakh.
     */
    private static final String[] BN_MONTHS = {"বৈশাখ", "জ্যৈষ্ঠ", "আষাঢ়", "শ্রাবণ", "ভাদ্র", "আশ্বিন",
            "কার্তিক", "অগ্রহায়ণ", "পৌষ", "মাঘ", "ফাল্গুন", "চৈত্র"};

    /**
     * Shifts each ASCII digit by the offset from '0' to the Bangla zero, giving Bangla digits;
     * every caller here passes a non-negative value.
     */
    private static String bn(int n) {
        StringBuilder s = new StringBuilder("" + n);
        for (int i = 0; i < s.length(); i++) s.setCharAt(i, (char) (s.charAt(i) - '0' + '০'));
        return s.toString();
    }

    /** {day, zero-based month, year} of the civil tabular Hijri date, from ICU. */
    private static int[] icuHijri(LocalDate d) {
        // Works in UTC so that epoch-day milliseconds fall exactly on midnight of the given date
        // and no zone offset moves it to a neighbouring day.
        IslamicCalendar ic = new IslamicCalendar(android.icu.util.TimeZone.getTimeZone("UTC"));
        ic.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_CIVIL);
        ic.setTimeInMillis(d.toEpochDay() * 86400000L);
        // ICU's MONTH is zero-based, matching the indexing of HijriConverter.HIJRI_MONTH_NAMES
        // used below.
        return new int[]{ic.get(IslamicCalendar.DAY_OF_MONTH), ic.get(IslamicCalendar.MONTH), ic.get(IslamicCalendar.YEAR)};
    }

    private static String hijriText(LocalDate d) {
        int[] h = icuHijri(d);
        // Gives the Bangla-digit day, the month name, a comma and the Bangla-digit year, the form
        // the Hijri text views are compared with.
        return bn(h[0]) + " " + HijriConverter.HIJRI_MONTH_NAMES[h[1]] + ", " + bn(h[2]);
    }

    private static LocalDate today() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence +1 to build a LocalDate in the same default zone the
        // app reads.
        return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** The main screen's Bangla date line without the weekday, found from MONTH_STARTS. */
    private static String banglaLine(LocalDate d) {
        // Steps back one day at a time until a month-start day is hit; back+1 is then the day of
        // that month. For 13 April 2025 the walk reaches 15 March (Choitro) after 29 steps, giving
        // day 30. Month starts lie at most 31 days apart, so the loop always ends.
        for (int back = 0; ; back++) {
            LocalDate s = d.minusDays(back);
            // Boishakh to Poush (index below 9) start in the Gregorian year equal to the Bangla
            // year plus 593; Magh, Falgun and Choitro start in January to March, one Gregorian
            // year later, hence 594. So 14 April 2025 falls in 1432.
            for (int m = 0; m < 12; m++)
                if (s.getMonthValue() == MONTH_STARTS[m][0] && s.getDayOfMonth() == MONTH_STARTS[m][1])
                    return bn(back + 1) + " " + BN_MONTHS[m] + ",  "
                            + bn(s.getYear() - (m < 9 ? 593 : 594)) + " | ";
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void mainScreenShowsTodaysBanglaAndHijriDates() {
        // Stores a Hijri adjustment of -1 before the screen is built, so the Hijri line must show
        // yesterday's tabular date.
        ctx().getSharedPreferences("BanglaClockSettings", 0).edit().putInt("HigriAdjustDay", -1).commit();
        LocalDate d = today();
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If the date rolled over between reading today and building the screen, the expected date
        // is read again.
        if (!text(a, R.id.txtDateBangla).startsWith(banglaLine(d))) d = today(); // midnight passed meanwhile

        String bangla = text(a, R.id.txtDateBangla);
        assertTrue(bangla, bangla.startsWith(banglaLine(d)));
        // The Bangla weekday is the one the Gregorian date line shows.
        String gregorian = text(a, R.id.txtDate);
        // Compares everything from the last '|' on, the weekday part of both lines.
        assertEquals(gregorian.substring(gregorian.lastIndexOf('|')), bangla.substring(bangla.lastIndexOf('|')));
        assertEquals(hijriText(d.minusDays(1)), text(a, R.id.txtHigriDate));
    }

    private static String cell(Activity a, int n, int id) {
        // n is a 1-based position in a grid of six rows of seven cells; n = 9 gives row index 1
        // and column index 1.
        int row = (n - 1) / 7;
        LinearLayout r = a.findViewById(new int[]{R.id.calDateRow1, R.id.calDateRow2, R.id.calDateRow3,
                R.id.calDateRow4, R.id.calDateRow5, R.id.calDateRow6}[row]);
        return ((TextView) ((ViewGroup) r.getChildAt((n - 1) % 7)).findViewById(id)).getText().toString();
    }

    @Test
    public void calendarShowsAprilAcrossChoitroAndBoishakhAndTurnsMonths() {
        LocalDate now = today();
        Activity a = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // Forward to the next May, then back one month to April.
        int forward = (4 - (now.getMonthValue() - 1) + 12) % 12;
        for (int i = 0; i < (forward == 0 ? 12 : forward); i++) a.findViewById(R.id.btnNextMonth).performClick();
        // The May reached lies in the next year when the current month is May or later.
        int year = now.getMonthValue() >= 5 ? now.getYear() + 1 : now.getYear();
        assertEquals("মে", text(a, R.id.txtCalenderTitleEnglishMonth));
        // May begins in Boishakh and reaches Joishtho on 15 May, both in Bangla year year - 593.
        assertEquals(" বৈশাখ - জ্যৈষ্ঠ", text(a, R.id.txtCalenderTitleBanglaMonth));
        assertEquals(bn(year - 593), text(a, R.id.txtCalenderTitleBanglaYear));

        a.findViewById(R.id.btnPreMonth).performClick();
        assertEquals("এপ্রিল", text(a, R.id.txtCalenderTitleEnglishMonth));
        assertEquals(bn(year), text(a, R.id.txtCalenderTitleEnglishYear));
        assertEquals(" চৈত্র - বৈশাখ", text(a, R.id.txtCalenderTitleBanglaMonth));
        // April holds the end of Choitro in the earlier Bangla year and the start of Boishakh in
        // the next, so two years are shown.
        assertEquals(bn(year - 594) + " - " + bn(year - 593), text(a, R.id.txtCalenderTitleBanglaYear));
        // The Hijri dates of the first and last April days give the months the title must begin
        // and end with.
        int[] first = icuHijri(LocalDate.of(year, 4, 1)), last = icuHijri(LocalDate.of(year, 4, 30));
        String hijriMonths = text(a, R.id.txtCalenderTitleHijriMonth);
        assertTrue(hijriMonths, hijriMonths.startsWith(" " + HijriConverter.HIJRI_MONTH_NAMES[first[1]] + " - ")
                && hijriMonths.endsWith(" - " + HijriConverter.HIJRI_MONTH_NAMES[last[1]]));

        // The 1st sits in the column of its weekday (Sunday first).
        int c1 = LocalDate.of(year, 4, 1).getDayOfWeek().getValue() % 7 + 1;
        if (c1 > 1) assertEquals("", cell(a, c1 - 1, R.id.txtEnglishDate));
        assertEquals("1", cell(a, c1, R.id.txtEnglishDate));
        // Choitro starts on 15 March, and 15 to 31 March are its first 17 days, so 1 April is day
        // 18.
        assertEquals("18 চৈত্র", cell(a, c1, R.id.txtBanglaDate));
        assertEquals(first[0] + " " + HijriConverter.HIJRI_MONTH_NAMES[first[1]], cell(a, c1, R.id.txtHijriDate));
        // Position c1 + 12 is 13 April, the last day of Choitro, shown as a bare number; the next
        // cell, 14 April, starts Boishakh and carries the month name.
        assertEquals("30", cell(a, c1 + 12, R.id.txtBanglaDate));
        assertEquals("1 বৈশাখ", cell(a, c1 + 13, R.id.txtBanglaDate));
        assertEquals("30", cell(a, c1 + 29, R.id.txtEnglishDate));
        // Drops everything from the first space so that only the Hijri day number is compared,
        // whether or not the cell adds a month name.
        assertEquals("" + last[0], cell(a, c1 + 29, R.id.txtHijriDate).replaceAll(" .*", ""));
    }

    @Test
    public void settingsPlusAndMinusMoveTheHijriDateAndStoreTheAdjustment() {
        Activity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each Robolectric test starts with empty preferences, so one plus click stores 1 and
        // moves the shown date to tomorrow; two minus clicks then reach -1.
        a.findViewById(R.id.btnAdjustHigriDatePlus).performClick();
        assertEquals(hijriText(today().plusDays(1)), text(a, R.id.txtHigriDateShow));
        assertEquals(1, ctx().getSharedPreferences("BanglaClockSettings", 0).getInt("HigriAdjustDay", 0));
        a.findViewById(R.id.btnAdjustHigriDateNinus).performClick();
        a.findViewById(R.id.btnAdjustHigriDateNinus).performClick();
        assertEquals(hijriText(today().minusDays(1)), text(a, R.id.txtHigriDateShow));
        assertEquals(-1, ctx().getSharedPreferences("BanglaClockSettings", 0).getInt("HigriAdjustDay", 0));
    }

    private static String bangla(int day, int month, int year) {
        // getBanglaDate takes day, 1-based month and year, as the calls below with 13, 4, 2025 for
        // 13 April show.
        BanglaCalendar.BanglaDate b = new BanglaCalendar().getBanglaDate(day, month, year);
        return b.day + " " + b.monthName + " " + b.year + " " + b.weekdayName + " " + b.detail;
    }

    @Test
    public void banglaYearAndFalgunRules() {
        // 13 and 14 April 2025 straddle the Bangla new year, where the year moves from 1431 to
        // 1432.
        assertEquals("30 চৈত্র 1431 রবিবার বসন্ত", bangla(13, 4, 2025));
        assertEquals("1 বৈশাখ 1432 সোমবার গ্রীষ্ম", bangla(14, 4, 2025));
        // Falgun has 30 days when its February has 29 (2024), else 29.
        assertEquals("30 ফাল্গুন 1430 বৃহস্পতিবার বসন্ত", bangla(14, 3, 2024));
        assertEquals("1 চৈত্র 1430 শুক্রবার বসন্ত", bangla(15, 3, 2024));
        assertEquals("29 ফাল্গুন 1431 শুক্রবার বসন্ত", bangla(14, 3, 2025));
        assertEquals("1 চৈত্র 1431 শনিবার বসন্ত", bangla(15, 3, 2025));
        // The Gregorian year change on 1 January leaves the Bangla month and year as they were.
        assertEquals("16 পৌষ 1431 মঙ্গলবার শীত", bangla(31, 12, 2024));
        assertEquals("17 পৌষ 1431 বুধবার শীত", bangla(1, 1, 2025));
    }

    @Test
    public void hijriFollowsTheTabularCalendarAcrossYearsAndAdjustments() {
        // 31 December 2024 to 1 January 2025, directly and by a one-day adjustment.
        double[] dec31 = HijriConverter.convert(0, 31, 11, 2024), jan1 = HijriConverter.convert(1, 31, 11, 2024);
        // Indices 5, 6 and 7 of the result hold the Hijri day, zero-based month and year.
        assertEquals("29 5 1446", (int) dec31[5] + " " + (int) dec31[6] + " " + (int) dec31[7]);
        assertEquals("1 6 1446", (int) jan1[5] + " " + (int) jan1[6] + " " + (int) jan1[7]);
        for (LocalDate d = LocalDate.of(1900, 1, 1); d.getYear() < 2100; d = d.plusDays(1)) {
            // Passes the next day with an adjustment of -1, so the converter must carry the shift
            // back across month and year ends; 31 January, for example, is passed as day 32 of
            // month 0.
            double[] h = HijriConverter.convert(-1, d.getDayOfMonth() + 1, d.getMonthValue() - 1, d.getYear());
            int[] e = icuHijri(d);
            assertEquals(d.toString(), e[0] + " " + e[1] + " " + e[2], (int) h[5] + " " + (int) h[6] + " " + (int) h[7]);
        }
    }
}
