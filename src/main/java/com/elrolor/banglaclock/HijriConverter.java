package com.elrolor.banglaclock;

// SKELETON: to be written for real (issue 4).
public class HijriConverter {
    public static final String[] HIJRI_MONTH_NAMES = new String[12];

    public static double[] convert(int adjustDays, int day, int zeroBasedMonth, int year) {
        throw new UnsupportedOperationException("skeleton");
    }

    public static String getHijriDate(int adjustDays) {
        throw new UnsupportedOperationException("skeleton");
    }
}
