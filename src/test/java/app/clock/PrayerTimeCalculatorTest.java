package app.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/** The numbered settings mapped onto adhan, the offsets and the 12-hour form. */
public class PrayerTimeCalculatorTest {
    private static final double LAT = 23.7115253, LON = 90.4111451;

    /** 21 June 2024, a fixed day, so the expected times hold on any date. */
    private static List<String> times(int method, int asr, int highLats, double lat, double lon, double zone) {
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JUNE, 21);
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setCalculationMethod(method);
        calculator.setAsrMethod(asr);
        calculator.setHighLatitudesMethod(highLats);
        return calculator.getPrayerTimes(day, lat, lon, zone);
    }

    @Test
    public void eachMethodGivesItsOwnTwilightTimes() {
        String[] expected = {
                "[3:55 am, 5:12 am, 12:00 pm, 3:18 pm, 6:48 pm, 7:04 pm, 7:55 pm]", // Jafari
                "[3:44 am, 5:12 am, 12:01 pm, 3:18 pm, 6:48 pm, 6:48 pm, 8:16 pm]", // Karachi
                "[4:01 am, 5:12 am, 12:01 pm, 3:18 pm, 6:48 pm, 6:48 pm, 8:00 pm]", // ISNA
                "[3:44 am, 5:12 am, 12:01 pm, 3:18 pm, 6:48 pm, 6:48 pm, 8:11 pm]", // MWL
                "[3:42 am, 5:12 am, 12:00 pm, 3:18 pm, 6:48 pm, 6:48 pm, 8:18 pm]", // Makkah
                "[3:36 am, 5:12 am, 12:01 pm, 3:18 pm, 6:48 pm, 6:48 pm, 8:13 pm]", // Egypt
                "[3:44 am, 5:12 am, 12:00 pm, 3:18 pm, 6:48 pm, 6:48 pm, 8:11 pm]", // custom
                "[3:46 am, 5:12 am, 12:00 pm, 3:18 pm, 6:48 pm, 7:06 pm, 7:55 pm]", // Tehran
        };
        for (int method = 0; method < expected.length; method++) {
            assertEquals("method " + method, expected[method], times(method, 0, 1, LAT, LON, 6).toString());
        }
        // MWL's Isha (17 degrees) comes before Karachi's (18 degrees).
        assertTrue(times(3, 0, 1, LAT, LON, 6).get(6).compareTo(times(1, 0, 1, LAT, LON, 6).get(6)) < 0);
    }

    @Test
    public void hanafiAsrComesLaterThanShafii() {
        assertEquals("3:18 pm", times(1, 0, 1, LAT, LON, 6).get(3));
        assertEquals("4:41 pm", times(1, 1, 1, LAT, LON, 6).get(3));
    }

    @Test
    public void highLatitudeRuleMovesFajrAndIshaInOslo() {
        String middle = "[1:19 am, 3:54 am, 1:20 pm, 6:01 pm, 10:44 pm, 10:44 pm, 1:19 am]";
        // adhan has no rule for "none", so 0 gives the middle of the night as 1 does.
        assertEquals(middle, times(3, 0, 0, 59.9139, 10.7522, 2).toString());
        assertEquals(middle, times(3, 0, 1, 59.9139, 10.7522, 2).toString());
        assertEquals("[3:10 am, 3:54 am, 1:20 pm, 6:01 pm, 10:44 pm, 10:44 pm, 11:28 pm]",
                times(3, 0, 2, 59.9139, 10.7522, 2).toString());
        assertEquals("[2:21 am, 3:54 am, 1:20 pm, 6:01 pm, 10:44 pm, 10:44 pm, 12:12 am]",
                times(3, 0, 3, 59.9139, 10.7522, 2).toString());
    }

    @Test
    public void offsetsAndZoneMoveTheTimesAroundNoonAndMidnight() {
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setCalculationMethod(3);
        calculator.setOffsets(new int[] {1, 2, 3, 4, 5, 6, 7});
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JUNE, 21);
        assertEquals("[3:45 am, 5:14 am, 12:04 pm, 3:22 pm, 6:53 pm, 6:54 pm, 8:18 pm]",
                calculator.getPrayerTimes(day, LAT, LON, 6).toString());
        // Dhuhr is 12:01 pm at UTC+6: an hour less puts it before noon, twelve less just after midnight.
        assertEquals("11:01 am", times(3, 0, 1, LAT, LON, 5).get(2));
        assertEquals("12:01 am", times(3, 0, 1, LAT, LON, -6).get(2));
    }
}
