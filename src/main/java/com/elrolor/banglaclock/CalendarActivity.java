/*
 * Draws a month grid of six week rows in which each day cell shows the Gregorian day together with
 * the matching Bangla and Hijri dates. A header above it names every Bangla and Hijri month and
 * year that the month touches. onCreate applies the theme, logs a screen view, builds the weekday
 * row, maps the six row layouts, records today, reads the Hijri day offset and draws the current
 * month. One Calendar pinned to day 1 is shared with the previous and next buttons, which shift
 * its month, clear the rows and redraw. fillCalendar collects the header text while drawing and
 * passes it to showHeader at the end.
 */
package com.elrolor.banglaclock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

import app.clock.BottomTabNavigation;

public class CalendarActivity extends Activity {
    LinearLayout dayNamesRow;
    BanglaCalendar banglaCalendar;

    ImageButton nextMonthButton;
    ImageButton preMonthButton;

    BanglaTextView banglaMonthText;
    BanglaTextView banglaYearText;

    BanglaTextView englishMonthText;
    BanglaTextView englishYearText;

    BanglaTextView hijriMonthText;
    BanglaTextView hijriYearText;


    private FirebaseAnalytics analytics;


    /**
     * Maps keys 1 to 6 to the week row layouts; it is filled in onCreate and must be in place
     * before clearDateRows or fillCalendar run, since both look rows up by these keys.
     */
    SimpleArrayMap<Integer, LinearLayout> dateRows;
    /**
     * Shared empty-string seed; the year accumulators start as this exact reference, so the ==
     * checks in fillCalendar are true only until the first year is appended.
     */
    String blank = "";

    /**
     * Today's day, zero-based month and year, taken once in onCreate and compared with each drawn
     * cell to pick the highlighted one.
     */
    private int todayDay;
    private int todayMonth;
    private int todayYear;

    /**
     * Day offset passed to HijriConverter.convert for every cell; it is read once in onCreate.
     */
    private int hijriAdjustDay; // read from SharedPreferences

    private void loadAd() {
        AdView adView = findViewById(R.id.adViewCalendarScreen);

        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();

        adView.loadAd(adRequest);
    }

    /**
     * Reads the "HigriAdjustDay" int from the private "BanglaClockSettings" preferences, giving 0
     * when nothing is stored.
     */
    private int readHijriAdjustDay() {
        SharedPreferences prefs =
                getSharedPreferences("BanglaClockSettings", MODE_PRIVATE);

        return prefs.getInt("HigriAdjustDay", 0);
    }


    /**
     * Replaces each ASCII digit with its string resource across the whole input, so "12" becomes
     * the resources for one and two; other characters, such as the " - " between two years, pass
     * through unchanged.
     */
    private String toBanglaDigits(String input) {
        return input
                .replace("0", getApplicationContext().getString(R.string.zero))
                .replace("1", getApplicationContext().getString(R.string.one))
                .replace("2", getApplicationContext().getString(R.string.two))
                .replace("3", getApplicationContext().getString(R.string.three))
                .replace("4", getApplicationContext().getString(R.string.four))
                .replace("5", getApplicationContext().getString(R.string.five))
                .replace("6", getApplicationContext().getString(R.string.six))
                .replace("7", getApplicationContext().getString(R.string.seven))
                .replace("8", getApplicationContext().getString(R.string.eight))
                .replace("9", getApplicationContext().getString(R.string.nine));
    }


    /**
     * Empties all six rows so a redraw does not append a second month's cells after the first;
     * expects keys 1 to 6 to be present.
     */
    void clearDateRows() {
        for (int i = 1; i <= 6; i++)
            dateRows.get(i).removeAllViews();
    }

    /**
     * firstday is Calendar.DAY_OF_WEEK of the month's first day (1 for Sunday up to 7), so cells
     * before that index stay blank. currentMonth is zero-based, so BanglaCalendar gets
     * currentMonth + 1 while HijriConverter and the today check use it unchanged. Example: a
     * 30-day month starting on Wednesday (4) leaves cells 1 to 3 blank, puts day 1 in cell 4 and
     * day 30 in cell 33.
     */
    void fillCalendar(LayoutInflater inflater, Integer firstday, Integer maxdays, Integer currentMonth, Integer currentYear) {
        String bnMN = blank;
        String bnYr = blank;
        String hijriMN = blank;
        String hijriYr = blank;

        // counts the cells from the month's last day onward
        int trailingCellCount = 0;
        // Row key for the current cell, 1 to 6, advanced after every seventh cell.
        int weekCount = 1;
        // Next Gregorian day to draw; after the last day it holds maxdays + 1, which sends the
        // remaining cells to the empty branch.
        int numberOfDrawn = 1;
        boolean isEmpty;
        // True while the current cell starts a Bangla or Hijri month or is the first drawn day;
        // they pick the smaller text size below.
        boolean isBanglaFirstDateFromThisMonth = false;
        boolean isHijriFirstDateFromThisMonth = false;


        // Six rows of seven cells cover any month: 31 days starting in the seventh column fill
        // cells 7 to 37.
        for (int i = 1; i <= 42; i++) {

            // The row is passed only for layout parameters; the view is attached at the end of the
            // loop once its text and background are set.
            View view = inflater.inflate(R.layout.date_item_layout, dateRows.get(weekCount), false);


            TextView bnDate = view.findViewById(R.id.txtBanglaDate);
            TextView egDate = view.findViewById(R.id.txtEnglishDate);
            TextView hjDate = view.findViewById(R.id.txtHijriDate);

            LinearLayout dateItemLayout = view.findViewById(R.id.date_item_root_layout);


            isEmpty = false;


            if (firstday > i) {
                isEmpty = true;

                bnDate.setText(blank);
                egDate.setText(blank);
                hjDate.setText(blank);
            } else {
                if (numberOfDrawn <= maxdays) {
                    BanglaCalendar.BanglaDate bnDt =
                            banglaCalendar.getBanglaDate(
                                    numberOfDrawn,
                                    currentMonth + 1,
                                    currentYear
                            );

                    // Indices 5, 6 and 7 of the returned array are read as the Hijri day, month
                    // and year, and the month indexes HIJRI_MONTH_NAMES directly.
                    double[] hijriDt = HijriConverter.convert(hijriAdjustDay, numberOfDrawn, currentMonth, currentYear);

                    int hijriDay = (int) hijriDt[5];
                    int hijriMonth = (int) hijriDt[6];
                    int hijriYear = (int) hijriDt[7];


                    // A cell gets the month name when a Bangla month starts on it or when it holds
                    // Gregorian day 1, so the header lists the Bangla month already running at the
                    // top of the grid plus any that begins later, each appended after " - ".
                    if (bnDt.day == 1
                            || numberOfDrawn == 1) {

                        isBanglaFirstDateFromThisMonth = true;
                        bnDate.setText(bnDt.day + " " + bnDt.monthName);

                        bnMN += " - " + bnDt.monthName;


                        // The first year is stored alone and a later one is appended only when it
                        // differs, so a month inside one Bangla year gives "Y" and a month
                        // crossing into the next gives "Y - Y+1".
                        if (bnYr == blank) {
                            bnYr = bnYr + bnDt.year;
                        } else if (!bnYr.equals(blank + bnDt.year)) {
                            bnYr = bnYr + " - " + bnDt.year;
                        }

                    } else {
                        isBanglaFirstDateFromThisMonth = false;
                        bnDate.setText(blank + bnDt.day);
                    }


                    // Same rule as the Bangla branch, applied to the Hijri day, month names and
                    // year.
                    if (hijriDay == 1
                            || numberOfDrawn == 1) {

                        isHijriFirstDateFromThisMonth = true;
                        hjDate.setText(hijriDay + " " + HijriConverter.HIJRI_MONTH_NAMES[hijriMonth]);

                        hijriMN += " - " + HijriConverter.HIJRI_MONTH_NAMES[hijriMonth];


                        if (hijriYr == blank) {
                            hijriYr = hijriYr + hijriYear;
                        } else if (!hijriYr.equals(blank + hijriYear)) {
                            hijriYr = hijriYr + " - " + (hijriYear);
                        }

                    } else {
                        isHijriFirstDateFromThisMonth = false;
                        hjDate.setText(blank + hijriDay);
                    }

                    egDate.setText(blank + numberOfDrawn);

                    // Both sides are zero-based Calendar.MONTH values.
                    if (todayDay == numberOfDrawn
                            && todayMonth == currentMonth
                            && todayYear == currentYear) {

                        view.setBackgroundResource(R.drawable.date_bg_today);
                    }


                    numberOfDrawn++;
                } else {
                    isEmpty = true;

                    bnDate.setText(blank);
                    egDate.setText(blank);
                    hjDate.setText(blank);
                }

                // Checked after the increment, so the cell holding the last day is counted too,
                // making the count one more than the number of trailing blank cells.
                if (numberOfDrawn > maxdays) {
                    trailingCellCount++;
                }
            }

            if (isEmpty) {
                view.setBackgroundResource(R.drawable.date_bg_empty);
            }


            // Cells carrying a month name get 11sp text; other cells keep the size from the
            // layout.
            if (isBanglaFirstDateFromThisMonth) {
                bnDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }

            if (isHijriFirstDateFromThisMonth) {
                hjDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }


            dateRows.get(weekCount).addView(view);

            // Cells 7, 14, ..., 42 close a row.
            if (i >= 1 && (i % 7) == 0) {
                weekCount++;
            }
        }

        // A count above seven means at least seven trailing blanks, so row 6 (cells 36 to 42) is
        // wholly empty and is cleared. Example: a 30-day month starting on Sunday leaves 12 blanks
        // and a count of 13, while a 31-day month starting on Saturday leaves 5 blanks and a count
        // of 6, so its sixth row stays.
        if (trailingCellCount > 7) {
            dateRows.get(6).removeAllViews();
        }

        // Runs after the loop because the header strings are complete only once every day has been
        // drawn.
        showHeader(currentMonth, currentYear, bnMN, bnYr, hijriMN, hijriYr);
    }

    /**
     * The month strings begin with " - ", and substring(2) drops the space and hyphen in front;
     * the Gregorian month name is looked up by the one-based month and, like the years, goes
     * through toBanglaDigits.
     */
    void showHeader(int currentMonth, int currentYear, String bnMn, String bnYr, String hMn, String hYr) {
        banglaMonthText.setText(bnMn.substring(2));
        banglaYearText.setText(toBanglaDigits(bnYr));

        englishMonthText.setText(toBanglaDigits(banglaCalendar.englishMonthNames.get(currentMonth + 1)));
        englishYearText.setText(toBanglaDigits(blank + currentYear));

        hijriMonthText.setText(hMn.substring(2));
        hijriYearText.setText(toBanglaDigits(hYr));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    //#region OnCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it; any value other
        // than "Black" or "White" keeps the activity's default theme.
        if (SettingsActivity.getActiveTheme(this).equals("Black"))
            setTheme(R.style.Theme_Black);
        else if (SettingsActivity.getActiveTheme(this).equals("White"))
            setTheme(R.style.Theme_White);
        setContentView(R.layout.activity_calendar);
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("Screen", "Calendar");
        analytics.logEvent("ScreenView", bundle);

        banglaCalendar = new BanglaCalendar();
        dayNamesRow = findViewById(R.id.calDayNames);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        Calendar calendar = Calendar.getInstance();
        // Pinning the day to 1 makes DAY_OF_WEEK give the weekday of the first and keeps month
        // steps from spilling over, as 31 January moved to February would otherwise land in March.
        calendar.set(Calendar.DATE, 1);

        final int firstDay = calendar.get(Calendar.DAY_OF_WEEK);
        final int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);

        banglaMonthText = findViewById(R.id.txtCalenderTitleBanglaMonth);
        banglaYearText = findViewById(R.id.txtCalenderTitleBanglaYear);

        englishMonthText = findViewById(R.id.txtCalenderTitleEnglishMonth);
        englishYearText = findViewById(R.id.txtCalenderTitleEnglishYear);

        hijriMonthText = findViewById(R.id.txtCalenderTitleHijriMonth);
        hijriYearText = findViewById(R.id.txtCalenderTitleHijriYear);


        for (int i = 1; i <= 7; i++) {
            View view = inflater.inflate(R.layout.dayname_item_layout, dayNamesRow, false);
            TextView dayName = view.findViewById(R.id.txtDayName);
            // Each weekday name has a fixed character sequence removed to form the short label;
            // names are read with keys 1 to 7 in column order.
            String shortDayName = banglaCalendar.banglaDayNames.get(i).replace("\u09ac\u09be\u09b0", "");
            dayName.setText(shortDayName);
            dayNamesRow.addView(view);
        }


        dateRows = new SimpleArrayMap<>();
        dateRows.put(1, findViewById(R.id.calDateRow1));
        dateRows.put(2, findViewById(R.id.calDateRow2));
        dateRows.put(3, findViewById(R.id.calDateRow3));
        dateRows.put(4, findViewById(R.id.calDateRow4));
        dateRows.put(5, findViewById(R.id.calDateRow5));
        dateRows.put(6, findViewById(R.id.calDateRow6));

        // A separate instance, because the shared one has been moved to day 1.
        final Calendar todayCalendar = Calendar.getInstance();
        todayDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
        todayMonth = todayCalendar.get(Calendar.MONTH);
        todayYear = todayCalendar.get(Calendar.YEAR);


        // Must be read before the first fillCalendar call, which uses it for every Hijri date.
        hijriAdjustDay = readHijriAdjustDay();

        fillCalendar(inflater, firstDay, maxDays, currentMonth, currentYear);

        nextMonthButton = findViewById(R.id.btnNextMonth);
        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Calendar is lenient by default, so month 11 plus one becomes January of the
                // next year; both listeners capture the same calendar, so each click moves from
                // the month last shown.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                clearDateRows();
                fillCalendar(inflater,
                        calendar.get(Calendar.DAY_OF_WEEK),
                        calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.YEAR)
                );
            }
        });

        preMonthButton = findViewById(R.id.btnPreMonth);
        preMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month 0 minus one rolls back to December of the previous year.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                clearDateRows();
                fillCalendar(inflater,
                        calendar.get(Calendar.DAY_OF_WEEK),
                        calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.YEAR)
                );
            }
        });

        loadAd();

        BottomTabNavigation bottomTabNavigation = new BottomTabNavigation(this,this);
        bottomTabNavigation.setupClickListeners();

    }
    //#endregion
}
