package com.elrolor.banglaclock;

import java.util.HashMap;

// SKELETON: to be written for real (issue 4).
public class BanglaCalendar {
    public HashMap englishMonthNames = new HashMap();
    public HashMap banglaDayNames = new HashMap();

    public static class BanglaDate {
        public int day;
        public String monthName;
        public int year;
        public String weekdayName;
        public String detail;
    }

    public BanglaDate getBanglaDate(int day, int month, int year) {
        throw new UnsupportedOperationException("skeleton");
    }
}
