package app.clock;

import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.data.CalendarUtil;
import com.batoulapps.adhan.data.DateComponents;
import com.batoulapps.adhan.data.TimeComponents;
import com.batoulapps.adhan.internal.SolarTime;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Sunrise and sunset of one day at one place, worked out by the adhan package. The day is the
 * calendar day the given instant falls on in the given time zone.
 */
public class SunTimes {
    private final Date sunrise;
    private final Date sunset;

    public SunTimes(double latitude, double longitude, Date date, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(date);
        DateComponents day = new DateComponents(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        SolarTime solarTime = new SolarTime(day, new Coordinates(latitude, longitude));
        sunrise = toDate(solarTime.sunrise, day);
        sunset = toDate(solarTime.sunset, day);
    }

    /**
     * Turns adhan's hours from midnight UTC of the day into a Date rounded to the minute, the way
     * adhan builds its own prayer times.
     */
    static Date toDate(double hours, DateComponents day) {
        return CalendarUtil.roundedMinute(TimeComponents.fromDouble(hours).dateComponents(day));
    }

    public Date getSunrise() {
        return sunrise;
    }

    public Date getSunset() {
        return sunset;
    }
}
