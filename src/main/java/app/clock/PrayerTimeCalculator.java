package app.clock;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.HighLatitudeRule;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.batoulapps.adhan.internal.SolarTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Prayer times of a day at a place, worked out by the adhan package. The setters take the common
 * prayer-times numbering and map it onto adhan's parameters.
 */
public class PrayerTimeCalculator {
    private int calculationMethod = 3;
    private int asrMethod = 0;
    private int highLatitudesMethod = 1;
    private int[] offsets = {0, 0, 0, 0, 0, 0, 0};

    /**
     * The device zone's offset from UTC at this moment, in hours, e.g. 6.0 for Dhaka.
     */
    public double getTimezoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    /**
     * Only the 12-hour form (1), also the default, is produced, e.g. "4:05 am".
     */
    public void setTimeFormat(int format) {
    }

    /**
     * 0 Jafari, 1 Karachi, 2 ISNA, 3 MWL, 4 Makkah, 5 Egypt, 6 custom, 7 Tehran.
     */
    public void setCalculationMethod(int method) {
        calculationMethod = method;
    }

    /**
     * 1 middle of the night, 2 one-seventh, 3 angle-based. adhan has no rule for none (0), so 0
     * keeps the middle of the night.
     */
    public void setHighLatitudesMethod(int method) {
        highLatitudesMethod = method;
    }

    /**
     * 0 Shafi'i, 1 Hanafi.
     */
    public void setAsrMethod(int method) {
        asrMethod = method;
    }

    /**
     * Midnight is not among the times returned, so the mode changes nothing here.
     */
    public void setMidnightMode(int mode) {
    }

    /**
     * Minutes added to each of the seven times, in the order getPrayerTimes returns them.
     */
    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    public void release() {
    }

    /**
     * Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha of the calendar date of {@code date}, as
     * 12-hour times like "4:05 am" in the zone {@code timezone} hours from UTC.
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timezone) {
        Coordinates coordinates = new Coordinates(latitude, longitude);
        DateComponents day = new DateComponents(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH));

        // Jafari and Tehran end Maghrib at a sun angle below the horizon; adhan 1.2.1 has no such
        // parameter, so that time is taken from adhan's solar time as it does for Fajr and Isha.
        double maghribAngle = 0;
        CalculationParameters params;
        switch (calculationMethod) {
            case 0: params = new CalculationParameters(16.0, 14.0); maghribAngle = 4; break;
            case 1: params = CalculationMethod.KARACHI.getParameters(); break;
            case 2: params = CalculationMethod.NORTH_AMERICA.getParameters(); break;
            case 4: params = CalculationMethod.UMM_AL_QURA.getParameters(); break;
            case 5: params = CalculationMethod.EGYPTIAN.getParameters(); break;
            case 6: params = new CalculationParameters(18.0, 17.0); break;
            case 7: params = new CalculationParameters(17.7, 14.0); maghribAngle = 4.5; break;
            default: params = CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters();
        }
        params.madhab = asrMethod == 1 ? Madhab.HANAFI : Madhab.SHAFI;
        if (highLatitudesMethod == 2) {
            params.highLatitudeRule = HighLatitudeRule.SEVENTH_OF_THE_NIGHT;
        } else if (highLatitudesMethod == 3) {
            params.highLatitudeRule = HighLatitudeRule.TWILIGHT_ANGLE;
        } else {
            params.highLatitudeRule = HighLatitudeRule.MIDDLE_OF_THE_NIGHT;
        }

        PrayerTimes times = new PrayerTimes(coordinates, day, params);
        SolarTime solarTime = new SolarTime(day, coordinates);
        Date sunset = SunTimes.toDate(solarTime.sunset, day);
        Date maghrib = maghribAngle == 0 ? times.maghrib
                : SunTimes.toDate(solarTime.hourAngle(-maghribAngle, true), day);
        Date[] all = {times.fajr, times.sunrise, times.dhuhr, times.asr, sunset, maghrib, times.isha};

        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
        format.setTimeZone(new SimpleTimeZone((int) Math.round(timezone * 3600000), "UTC"));
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < all.length; i++) {
            result.add(format.format(new Date(all[i].getTime() + offsets[i] * 60000L)).toLowerCase(Locale.US));
        }
        return result;
    }
}
