package app.clock;

import java.util.Date;
import java.util.TimeZone;

// SKELETON: to be written for real (issue 5).
public class SunTimes {
    public SunTimes(double latitude, double longitude, Date date, TimeZone timeZone) {
    }

    public Date getSunrise() {
        throw new UnsupportedOperationException("skeleton");
    }

    public Date getSunset() {
        throw new UnsupportedOperationException("skeleton");
    }
}
