/*
 * Refreshes the home-screen clock widgets and an optional status notification with the time, the
 * Gregorian date and the Bangla date, all shown in Bangla digits, and checks the prayer, sehri and
 * iftar alarm settings. refresh runs updateDateDisplay first and then checkPrayerAlarms.
 * checkPrayerAlarms computes today's times from the coordinates of the saved district, and hands
 * each enabled slot to notifyPrayer. notifyPrayer posts a notification when the current minute
 * matches that slot's shifted time, and asks scheduleExactAlarm to queue a wake-up broadcast to
 * ClockAlarmReceiver. The per-slot preference keys AlarmPerformedTime<id> and AlarmCallTime<id>
 * are the state shared across refreshes that stops repeat notifications and repeat scheduling.
 */
package com.elrolor.banglaclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.clock.AlarmPrefs;
import app.clock.DistrictData;
import util.NotificationHelper;
import app.clock.PrayerTimeCalculator;

public class ClockWidgetUpdater {

    /**
     * Reassigned to a fresh Calendar on every updateDateDisplay call; nothing else reads it.
     */
    private Calendar calendar;
    private Context context;
    /**
     * Raw list of "lat,lon" strings, indexed by the saved city setting in calculatePrayerTimes.
     */
    private ArrayList districtCoordinates;

    /**
     * The district list is loaded once here, so every later refresh of this instance reads the
     * same coordinates.
     */
    public ClockWidgetUpdater(Context context) {

        this.context = context;

        DistrictData districtData = new DistrictData(context);
        districtCoordinates = districtData.getDistrictCoordinates();
    }

    /**
     * Example: prayerStartTime "05:10 am" with shiftMinutes -10 gives alertTime "05:00 AM". Only
     * hh:mm a is formatted, so a shift across midnight wraps around: "12:05 AM" shifted by -10
     * becomes "11:55 PM". A ParseException from a start time that does not fit sdf reaches
     * checkPrayerAlarms and skips every later slot in that pass.
     */
    private void notifyPrayer(Integer id, String prayerStartTime, Integer shiftMinutes, String currentTime, SimpleDateFormat sdf, String notificationTitle, String notificationText) throws ParseException {

        // Uppercasing lets the Locale.US "a" field parse the marker, and lets the later replace
        // calls find "AM" and "PM".
        prayerStartTime = prayerStartTime.toUpperCase();

        Calendar alertCalendar = Calendar.getInstance();
        alertCalendar.setTime(sdf.parse(prayerStartTime)); // convert from string
        alertCalendar.add(Calendar.MINUTE, shiftMinutes); // shift by the configured minutes
        String alertTime = sdf.format(alertCalendar.getTime());

        // notify only when the current minute matches the shifted time and it was not notified yet
        if (currentTime.equalsIgnoreCase(alertTime)) {

            // The last notified date and time is stored per id, so refreshes later in the same
            // minute do not post the notification again, while the next day's slot still does.
            String performedState = new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(new Date()) + alertTime;
            // The stored value holds today's date plus the alert time. Later refreshes in the same
            // minute find a match and stay silent, while the same slot on the next day no longer
            // matches.
            if (!AlarmPrefs.readString(context, "AlarmPerformedTime" + id).equalsIgnoreCase(performedState)) {
                // The marker is stripped before digit conversion, so "05:10 AM" becomes "05:10 "
                // and then Bangla digits are appended to the text.
                NotificationHelper.showAlarmNotification(context, notificationTitle, notificationText + toBanglaDigits(prayerStartTime.replace("AM", "").replace("PM", "")));

                // Written only after the notification is posted, so a failure in
                // showAlarmNotification leaves the slot eligible on the next refresh.
                AlarmPrefs.writeText(context, "AlarmPerformedTime" + id, performedState);

            }
        }

        // Runs on every refresh whether or not the minute matched; scheduleExactAlarm skips the
        // work itself when the same trigger time is already stored.
        if (canScheduleExact())
            scheduleExactAlarm(id, alertTime, sdf);

    }
    private Context getContext() {
        return context;
    }

    /**
     * Returns today's times for the saved district. checkPrayerAlarms reads positions 0, 2, 3, 5
     * and 6, and each string must parse with "hh:mm a" after uppercasing.
     */
    private ArrayList calculatePrayerTimes() {
        // The saved city index must lie inside the list; otherwise get throws an unchecked
        // exception that refresh does not catch.
        String [] latLon = ((String)districtCoordinates.get(getCitySetting())).split(",");

        double lati =   Double.parseDouble(latLon[0]);
        double longi =  Double.parseDouble(latLon[1]);

        PrayerTimeCalculator ptc   = new PrayerTimeCalculator();
        double timezoneOffset = ptc.getTimezoneOffset();
        ptc.setTimeFormat(1);
        ptc.setCalculationMethod(3);
        ptc.setAsrMethod(1);
        ptc.setHighLatitudesMethod(1);
        ptc.setOffsets(new int[] {0, 0, 0, 0, 0, 0, 0});

        Date date= new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        ArrayList<String> alPrayerTimes =  ptc.getPrayerTimes(c, lati, longi, timezoneOffset);

        return alPrayerTimes;
    }
    /**
     * Defaults to index 0, the first district, when no city has been saved.
     */
    private Integer getCitySetting() {
        SharedPreferences preferences = context.getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE);

        return preferences.getInt("CitySettings", 0);
    }
    /**
     * hour is the 12-hour value 1–12, with midnight and noon passed as 12. The hour == 12 test
     * comes first because 12 would fail the <= checks. Examples: 12 AM and 3 AM map to rat, 5 AM
     * to vor, 9 AM to sokal, 12 PM to dupur, 4 PM to bikal, 6 PM to sonda and 10 PM to rat. Every
     * hour 1–12 in either half matches one branch.
     */
    private String getDayPeriodName(int am_pm, int hour) {
        String dayPeriodName = "";
        if (am_pm == Calendar.AM && (hour == 12 || hour <= 4)) dayPeriodName = getContext().getString(R.string.rat);
        else if (am_pm == Calendar.AM && hour <= 5) dayPeriodName = getContext().getString(R.string.vor);
        else if (am_pm == Calendar.AM && hour <= 11) dayPeriodName = getContext().getString(R.string.sokal);
        else if (am_pm == Calendar.PM && (hour == 12 || hour <= 3)) dayPeriodName = getContext().getString(R.string.dupur);
        else if (am_pm == Calendar.PM && hour <= 5) dayPeriodName = getContext().getString(R.string.bikal);
        else if (am_pm == Calendar.PM && hour <= 7) dayPeriodName = getContext().getString(R.string.sonda);
        else if (am_pm == Calendar.PM && hour <= 11) dayPeriodName = getContext().getString(R.string.rat);
        return dayPeriodName;
    }

    /**
     * Replaces each ASCII digit with its string resource and leaves all other characters
     * unchanged, so whole labels such as "9 March , 2024" can be passed through.
     */
    private String toBanglaDigits(String text) {
        return text.replace("0", getContext().getString(R.string.zero)).
                replace("1", getContext().getString(R.string.one)).
                replace("2", getContext().getString(R.string.two)).
                replace("3", getContext().getString(R.string.three)).
                replace("4", getContext().getString(R.string.four)).
                replace("5", getContext().getString(R.string.five)).
                replace("6", getContext().getString(R.string.six)).
                replace("7", getContext().getString(R.string.seven)).
                replace("8", getContext().getString(R.string.eight)).
                replace("9", getContext().getString(R.string.nine));
    }
    /**
     * Each setting is read as "enabled:minutes". A second part that is missing or not numeric
     * throws an unchecked exception from split indexing or Integer.valueOf. Ids 1–7 are distinct
     * per slot; they serve as the preference key suffix and as the PendingIntent request code.
     */
    private void checkPrayerAlarms() throws ParseException {

        ArrayList alPrayerTimes = calculatePrayerTimes();

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        // Uses the same format as the alert times, so the comparison in notifyPrayer is an exact
        // string match at one-minute precision.
        String currentTime = sdf.format(Calendar.getInstance().getTime());

        String[] fajr = AlarmPrefs.readStringOrDefault(context, "fajr").split(":");
        Boolean isFajrEnabled = (fajr[0].equalsIgnoreCase("true"));
        if(isFajrEnabled) {
            Integer shiftMinutes = Integer.valueOf(fajr[1]);
            notifyPrayer(1, (String) alPrayerTimes.get(0), shiftMinutes, currentTime, sdf, "\u09ab\u099c\u09b0 ", "\u0993\u09df\u09be\u0995\u09cd\u09a4 \u09b6\u09c1\u09b0\u09c1 \u09b9\u09df\u09c7\u099b\u09c7  @ ");
        }

        String[] dhuhr = AlarmPrefs.readStringOrDefault(context, "dhuhr").split(":");
        Boolean isDhuhrEnabled = (dhuhr[0].equalsIgnoreCase("true"));
        if(isDhuhrEnabled) {
            Integer shiftMinutes = Integer.valueOf(dhuhr[1]);
            notifyPrayer(2, (String) alPrayerTimes.get(2), shiftMinutes, currentTime, sdf, "\u09af\u09cb\u09b9\u09b0 ", "\u0993\u09df\u09be\u0995\u09cd\u09a4 \u09b6\u09c1\u09b0\u09c1 \u09b9\u09df\u09c7\u099b\u09c7  @ ");
        }

        String[] asr = AlarmPrefs.readStringOrDefault(context, "asr").split(":");
        Boolean isAsrEnabled = (asr[0].equalsIgnoreCase("true"));
        if(isAsrEnabled) {
            Integer shiftMinutes = Integer.valueOf(asr[1]);
            notifyPrayer(3, (String) alPrayerTimes.get(3), shiftMinutes, currentTime, sdf, "\u0986\u099b\u09b0 ", "\u0993\u09df\u09be\u0995\u09cd\u09a4 \u09b6\u09c1\u09b0\u09c1 \u09b9\u09df\u09c7\u099b\u09c7  @ ");
        }

        String[] maghrib = AlarmPrefs.readStringOrDefault(context, "maghrib").split(":");
        Boolean isMaghribEnabled = (maghrib[0].equalsIgnoreCase("true"));
        if(isMaghribEnabled) {
            Integer shiftMinutes = Integer.valueOf(maghrib[1]);
            notifyPrayer(4, (String) alPrayerTimes.get(5), shiftMinutes, currentTime, sdf, "\u09ae\u09be\u0997\u09b0\u09bf\u09ac ", "\u0993\u09df\u09be\u0995\u09cd\u09a4 \u09b6\u09c1\u09b0\u09c1 \u09b9\u09df\u09c7\u099b\u09c7  @ ");
        }

        String[] isha = AlarmPrefs.readStringOrDefault(context, "isha").split(":");
        Boolean isIshaEnabled = (isha[0].equalsIgnoreCase("true"));
        if(isIshaEnabled) {
            Integer shiftMinutes = Integer.valueOf(isha[1]);
            notifyPrayer(5, (String) alPrayerTimes.get(6), shiftMinutes, currentTime, sdf, "\u098f\u09b6\u09be ", "\u0993\u09df\u09be\u0995\u09cd\u09a4 \u09b6\u09c1\u09b0\u09c1 \u09b9\u09df\u09c7\u099b\u09c7  @ ");
        }

        String[] sehri = AlarmPrefs.readStringOrDefault(context, "sehri").split(":");
        Boolean isSehriEnabled = (sehri[0].equalsIgnoreCase("true"));
        if(isSehriEnabled) {
            // Example: a stored value of 10 gives (10 + 6) * -1 = -16, so the alert falls 16
            // minutes before the position-0 time.
            Integer shiftMinutes = ((Integer.valueOf(sehri[1]) + 6) * -1); // before fajr, with six extra minutes
            notifyPrayer(6, (String) alPrayerTimes.get(0), shiftMinutes, currentTime, sdf, "\u09b8\u09c7\u09b9\u09b0\u09bf ", "\u09b8\u09ae\u09df \u09b6\u09c7\u09b7 \u09b9\u09ac\u09c7 @ ");
        }

        String[] iftar = AlarmPrefs.readStringOrDefault(context, "iftar").split(":");
        Boolean isIftarEnabled = (iftar[0].equalsIgnoreCase("true"));
        if(isIftarEnabled) {
            // Fixed at 4 minutes after the position-5 time; iftar[1] is never read.
            Integer shiftMinutes = 4;
            notifyPrayer(7, (String) alPrayerTimes.get(5), shiftMinutes, currentTime, sdf, "\u0987\u09ab\u09a4\u09be\u09b0 ", "\u09b8\u09ae\u09df \u09b6\u09c1\u09b0\u09c1 \u09b9\u09ac\u09c7 @ ");
        }

    }

    /**
     * Turns alarmTime into the next future occurrence. Example: at 14:30, "01:15 PM" becomes today
     * 13:15, which is not after now, so a day is added to give tomorrow 13:15. Reusing id as the
     * request code with the same intent makes the new alarm replace any earlier one for that slot.
     */
    private void scheduleExactAlarm(Integer id, String alarmTime,SimpleDateFormat sdf) {
        Calendar nowTime = Calendar.getInstance();
        Calendar alarmCal = Calendar.getInstance();

        try
        {
            alarmCal.setTime(sdf.parse(alarmTime)); // convert from string
            // The parsed time carries the epoch date, so only the year, month and day are
            // overwritten; the hour and minute from the parse are kept.
            alarmCal.set(nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH), nowTime.get(Calendar.DATE));
            // Zeroing seconds and milliseconds keeps the trigger time the same across refreshes,
            // so the stored-value comparison below can match.
            alarmCal.set(Calendar.MILLISECOND, 0);
            alarmCal.set(Calendar.SECOND, 0);

            if (alarmCal.getTimeInMillis() <= nowTime.getTimeInMillis())
                alarmCal.add(Calendar.DATE, 1);

            // Skips rescheduling when this exact trigger time was already registered for the slot.
            if (AlarmPrefs.readLong(context, "AlarmCallTime" + id) != alarmCal.getTimeInMillis()) {

                if (nowTime.getTimeInMillis() < alarmCal.getTimeInMillis()) {

                Intent alarmIntent = new Intent(context, ClockAlarmReceiver.class);
                PendingIntent pendingIntent = null;

                // Android S and later require an explicit mutability flag on a PendingIntent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    pendingIntent = PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                else
                    pendingIntent = PendingIntent.getBroadcast(context, id, alarmIntent, 0);

                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // setExactAndAllowWhileIdle lets the alarm fire in Doze on M and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmCal.getTimeInMillis(), pendingIntent);
                else
                    am.setExact(AlarmManager.RTC_WAKEUP, alarmCal.getTimeInMillis(), pendingIntent);

                // Stored only after the alarm is set, so a failed set call is retried on the next
                // refresh.
                AlarmPrefs.writeLong(context, "AlarmCallTime" + id, alarmCal.getTimeInMillis());
                }
            }
        }
        catch (ParseException e)  { e.printStackTrace(); }
    }

    /**
     * Builds the widget texts from the current instant. The time line is the day-period label,
     * then the hour, then the padded minute; for example 9:05 AM gives "<label> 9:05" before the
     * digits are converted.
     */
    private  void updateDateDisplay() {

        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int ms = calendar.get(Calendar.MILLISECOND);
        int am_pm = calendar.get(Calendar.AM_PM);

        boolean isLeapYear = (new GregorianCalendar()).isLeapYear(year);
        // Calendar.HOUR is 0 at midnight and noon; 12 is shown instead, and getDayPeriodName
        // expects that value.
        if (hour == 0) hour = 12;

        String englishMonth = "";
        if (month == Calendar.JANUARY) englishMonth = getContext().getString(R.string.january_full);
        else if (month == Calendar.FEBRUARY) englishMonth = getContext().getString(R.string.february_full);
        else if (month == Calendar.MARCH) englishMonth = getContext().getString(R.string.march_full);
        else if (month == Calendar.APRIL) englishMonth = getContext().getString(R.string.april_full);
        else if (month == Calendar.MAY) englishMonth = getContext().getString(R.string.may_full);
        else if (month == Calendar.JUNE) englishMonth = getContext().getString(R.string.june_full);
        else if (month == Calendar.JULY) englishMonth = getContext().getString(R.string.july_full);
        else if (month == Calendar.AUGUST) englishMonth = getContext().getString(R.string.august_full);
        else if (month == Calendar.SEPTEMBER) englishMonth = getContext().getString(R.string.september_full);
        else if (month == Calendar.OCTOBER) englishMonth = getContext().getString(R.string.october_full);
        else if (month == Calendar.NOVEMBER) englishMonth = getContext().getString(R.string.november_full);
        else if (month == Calendar.DECEMBER) englishMonth = getContext().getString(R.string.december_full);

        String englishWeek = "";
        if (dayOfWeek == Calendar.FRIDAY) englishWeek = getContext().getString(R.string.friday_full);
        else if (dayOfWeek == Calendar.SATURDAY) englishWeek = getContext().getString(R.string.saturday_full);
        else if (dayOfWeek == Calendar.SUNDAY) englishWeek = getContext().getString(R.string.sunday_full);
        else if (dayOfWeek == Calendar.MONDAY) englishWeek = getContext().getString(R.string.monday_full);
        else if (dayOfWeek == Calendar.TUESDAY) englishWeek = getContext().getString(R.string.tuesday_full);
        else if (dayOfWeek == Calendar.WEDNESDAY) englishWeek = getContext().getString(R.string.wednessday_full);
        else if (dayOfWeek == Calendar.THURSDAY) englishWeek = getContext().getString(R.string.thursday_full);

        String minuteStr = "" + minute;
        // Pads single-digit minutes, so 7 becomes "07".
        if (minute < 10) minuteStr = "0" + minuteStr;

        String clock = day + " " + englishMonth + " , " + year + " | " + englishWeek;
        String time = getDayPeriodName(am_pm, hour) + " " + hour + ":" + minuteStr;

        String banglaClockDate = toBanglaDigits(clock);
        String banglaTime = toBanglaDigits(time);

        String dayName = englishWeek;

        BanglaCalendar bc = new BanglaCalendar();
        // Calendar months are 0-based and getBanglaDate takes 1-based months, so March (2) is
        // passed as 3.
        BanglaCalendar.BanglaDate banglaDate = bc.getBanglaDate(day, month + 1, year);

        // Three lines: the Bangla day and month name, then the Bangla year, then the calendar's
        // detail text.
        String sDate = toBanglaDigits(banglaDate.day+"") + " " + banglaDate.monthName + "\n  " + toBanglaDigits(banglaDate.year+"") + "\n" + banglaDate.detail;

        updateWidgets(banglaClockDate, banglaTime, dayName, sDate);

        String txt = banglaTime + " | " + banglaClockDate;
        // The status notification is refreshed only while the always-shown option is on.
        if ((NotificationHelper.isClockAlwaysShown(context)))
            NotificationHelper.showStatusNotification(context, txt, sDate);
    }

    /**
     * On Android S and later the system may deny exact alarms, so AlarmManager is asked; earlier
     * versions always allow them.
     */
    public boolean canScheduleExact() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager am =  (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            return am.canScheduleExactAlarms();
        } else {
            return true;
        }
    }
    /**
     * Uses two separate try blocks, so a failure while drawing the widgets does not stop the alarm
     * checks, and a ParseException in the alarm checks does not undo a widget update that has
     * already run.
     */
    public  void refresh() {
        try {
            updateDateDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            checkPrayerAlarms();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the views of every placed ClockWidget instance; with none placed, the loop does
     * nothing. Each instance gets the same texts, and a tap on it opens MainActivity.
     */
    public void updateWidgets(String banglaClockDate, String banglaTime, String dayName,  String sDate) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());

        ComponentName widget = new ComponentName(getContext(), ClockWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);

        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = new RemoteViews(getContext().getPackageName(), R.layout.widget_layout);

            views.setTextViewText(R.id.txtWidgetDate, banglaClockDate);
            views.setTextViewText(R.id.txtWidgetTime, banglaTime);
            views.setTextViewText(R.id.txtWidgetBanglaDate, sDate);

            Intent resultIntent = new Intent(context, MainActivity.class);
            PendingIntent pending = null;
            // Every widget shares request code 0 with the same intent, so they all reuse one
            // PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pending = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
            else
                pending = PendingIntent.getActivity(context, 0, resultIntent, 0);


            views.setOnClickPendingIntent(R.id.WidgetLayout1, pending);

            // Replaces the whole view set for that widget, which is why every text and the click
            // handler are set again on each refresh.
            appWidgetManager.updateAppWidget(appWidgetId, views);

        }
    }

}
