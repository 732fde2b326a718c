package app.clock;

import java.util.ArrayList;
import java.util.Calendar;

// SKELETON: to be written for real (issue 5).
public class PrayerTimeCalculator {
    public double getTimezoneOffset() { throw new UnsupportedOperationException("skeleton"); }
    public void setTimeFormat(int format) { }
    public void setCalculationMethod(int method) { }
    public void setHighLatitudesMethod(int method) { }
    public void setAsrMethod(int method) { }
    public void setMidnightMode(int mode) { }
    public void setOffsets(int[] offsets) { }
    public void release() { }
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timezone) {
        throw new UnsupportedOperationException("skeleton");
    }
}
