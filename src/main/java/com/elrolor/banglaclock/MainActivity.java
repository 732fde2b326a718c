/*
 * Shows the current time, the Gregorian, Bangla and Hijri dates, sunrise and sunset, day and night
 * length, and prayer, sehri and iftar times for a district picked from a spinner. The screen
 * refreshes every minute and on resume. onCreate binds the views, reads the saved settings from
 * the "BanglaClockSettings" preferences, fills the district and display-type spinners, and
 * registers a minute-tick receiver. Each refresh goes through updateTimeDisplay, which uses the
 * coordinates at _cityIndex, writes every text view and the arc drawable, and then calls
 * updateLayout to switch between arc mode (globeMode 1) and list mode (globeMode 0).
 * updateTimeDisplay needs the views, df, coordinateList and sunArcDrawer that onCreate assigns.
 */
package com.elrolor.banglaclock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.clock.AlarmPrefs;
import app.clock.BottomTabNavigation;
import app.clock.ClockDrawable;
import app.clock.DistrictData;
import app.clock.PrayerTimeCalculator;
import app.clock.SunTimes;

public class MainActivity extends Activity{

	/**
	 * Text views bound in onCreate and rewritten on every refresh by updateTimeDisplay.
	 */
	private TextView timeText, dateText, sheheriTimeText, sunriseSunsetText, banglaDateText, hijriDateText,
			fajrText, dhuhrText, asrText, maghribText, iftarText, ishaText, dayLengthText, nightLengthText;
	/**
	 * Replaced with a fresh instance on each refresh, so it always holds the moment of the latest
	 * update.
	 */
	private Calendar calendar;
	private SunTimes sunTimeCalculator;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so ticks arrive for the whole life of
	 * the activity, not just while it is visible.
	 */
	private BroadcastReceiver timeTickReceiver;
	/**
	 * globeMode 1 shows the arc and 0 the list. _cityIndex indexes cityList and coordinateList in
	 * parallel. _showType 0 hides prayer times and 1 shows them. _showSheheri 0 hides the sehri
	 * and iftar lines.
	 */
	private int globeMode = 0, _cityIndex = 0, _showType = 0, _showSheheri = 0;
	private DistrictData districtData;
	/**
	 * Raw lists from DistrictData; each coordinateList element's toString must be
	 * "latitude,longitude" because updateTimeDisplay splits it on a comma.
	 */
	private ArrayList cityList, coordinateList;
	private Spinner citySpinner, showTypeSpinner;
	ImageView imageView_switchView;
	private LinearLayout dayNightLengthHolder, prayerTimeHolder;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * 12-hour "hh:mm" with no AM/PM marker, used for sunrise and sunset; created in onCreate
	 * before any refresh can run.
	 */
	private SimpleDateFormat df;
	/**
	 * Pixels in one dp, truncated to an int, so a density of 2.75 gives 2; updateLayout multiplies
	 * it into sizes and margins.
	 */
	private int pxPerDp;


	/**
	 * Exact-alarm permission exists only from Android 12 (S); older versions have no such check,
	 * so they report true.
	 */
	public boolean hasExactAlarmPermission(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
		}

		return true;
	}

	private void loadAdView(){
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.setRequestAgent("android_studio:ad_template")
				.build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Saved district index; the default 0 selects the first district on first run.
	 */
	private Integer getCitySettings(){

		SharedPreferences Settings = getSharedPreferences("BanglaClockSettings",
				Context.MODE_PRIVATE);

		return Settings.getInt("CitySettings", 0);

	}

	/**
	 * Day offset passed to HijriConverter so the shown Hijri date can be shifted by the user.
	 */
	private int getHigriAdjustDay(){

        SharedPreferences Settings = getSharedPreferences("BanglaClockSettings",
                Context.MODE_PRIVATE);

        return Settings.getInt("HigriAdjustDay", 0);
	}

	private Integer getShowGlobeSettings(){

		SharedPreferences Settings = getSharedPreferences("BanglaClockSettings",
				Context.MODE_PRIVATE);

		return Settings.getInt("ShowGlobeSettings", 0);

	}

	private Integer getShowSettings(){

		SharedPreferences Settings = getSharedPreferences("BanglaClockSettings",
				Context.MODE_PRIVATE);

		return Settings.getInt("ShowSettings", 0);

	}

	/**
	 * Defaults to 1, so the sehri and iftar lines are not hidden on a fresh install.
	 */
	private Integer getShowSheheriIfterSettings(){

		SharedPreferences Settings = getSharedPreferences("BanglaClockSettings",
				Context.MODE_PRIVATE);

		return Settings.getInt("ShowSheheriIfterSettings", 1);

	}

	/**
	 * Maps AM/PM plus a 1–12 hour to a day-part label. The branches are ordered, so each later
	 * test only sees hours the earlier ones let through. AM 12 and 1–4 give rat, AM 5 gives vor,
	 * AM 6–11 give sokal, PM 12 and 1–3 give dupur, PM 4–5 give bikal, PM 6–7 give sonda, and PM
	 * 8–11 give rat again. Example: 5 PM skips the AM branches and the PM ≤3 branch and lands on
	 * bikal. Only an hour outside 1–12 falls through to the empty string.
	 */
	private String getDayPeriod(int amPm, int hour12)
	{
		if (amPm == Calendar.AM
			&&
			(hour12==12 || hour12<=4))
		{
			return getApplicationContext().getString(R.string.rat);
		}
		else if (amPm == Calendar.AM
			&&
			(hour12<=5))
		{
			return getApplicationContext().getString(R.string.vor);
		}
		else if (amPm == Calendar.AM
			&&
			(hour12<=11))
		{
			return getApplicationContext().getString(R.string.sokal);
		}
		else if (amPm == Calendar.PM
			&&
			(hour12==12 || hour12<=3))
		{
			return getApplicationContext().getString(R.string.dupur);
		}
		else if (amPm == Calendar.PM
			&&
			(hour12<=5))
		{
			return getApplicationContext().getString(R.string.bikal);
		}
		else if (amPm == Calendar.PM
			&&
			(hour12<=7))
		{
			return getApplicationContext().getString(R.string.sonda);
		}
		else if (amPm == Calendar.PM
			&&
			(hour12<=11))
		{
			return getApplicationContext().getString(R.string.rat);
		}
		else
		{
			return "";
		}
	}

	/**
	 * Replaces each ASCII digit 0–9 in turn with its string resource and leaves every other
	 * character unchanged; for example, "10:05" has its 1, 0, 0 and 5 swapped while the colon
	 * stays.
	 */
	private String convertToBnDigits(String text)
	{
		
		String tempStr = text.replace("0",getApplicationContext().getString(R.string.zero));
		tempStr=tempStr.replace("1",getApplicationContext().getString(R.string.one));
		tempStr=tempStr.replace("2",getApplicationContext().getString(R.string.two));
		tempStr=tempStr.replace("3",getApplicationContext().getString(R.string.three));
		tempStr=tempStr.replace("4",getApplicationContext().getString(R.string.four));
		tempStr=tempStr.replace("5",getApplicationContext().getString(R.string.five));
		tempStr=tempStr.replace("6",getApplicationContext().getString(R.string.six));
		tempStr=tempStr.replace("7",getApplicationContext().getString(R.string.seven));
		tempStr=tempStr.replace("8",getApplicationContext().getString(R.string.eight));
		tempStr=tempStr.replace("9",getApplicationContext().getString(R.string.nine));

		return tempStr;

	}

	/**
	 * Each alarm preference holds a value with a colon-separated flag in front. This keeps the
	 * segment after the first colon and writes "false:" before it, so "true:x" becomes "false:x"
	 * for all seven keys. A stored value with no colon makes split return one element, and the [1]
	 * access throws; the try in onResume catches that.
	 */
	private void resetPrayerFlags()
	{
		String str = AlarmPrefs.readStringOrDefault(this, "fajr");
		AlarmPrefs.writeString(this, "fajr", "false:" + str.split(":")[1]);

		str = AlarmPrefs.readStringOrDefault(this, "dhuhr");
		AlarmPrefs.writeString(this, "dhuhr", "false:" + str.split(":")[1]);

		str = AlarmPrefs.readStringOrDefault(this, "asr");
		AlarmPrefs.writeString(this, "asr", "false:" + str.split(":")[1]);

		str = AlarmPrefs.readStringOrDefault(this, "maghrib");
		AlarmPrefs.writeString(this, "maghrib", "false:" + str.split(":")[1]);

		str = AlarmPrefs.readStringOrDefault(this, "isha");
		AlarmPrefs.writeString(this, "isha", "false:" + str.split(":")[1]);

		str = AlarmPrefs.readStringOrDefault(this, "sehri");
		AlarmPrefs.writeString(this, "sehri", "false:" + str.split(":")[1]);

		str = AlarmPrefs.readStringOrDefault(this, "iftar");
		AlarmPrefs.writeString(this, "iftar", "false:" + str.split(":")[1]);

	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so
	 * the getters above see the new value straight away.
	 */
	private void saveIntSetting(String key, Integer value)
	{
		
    	SharedPreferences settings = getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putInt(key, value);

    	// Commit the edits!
    	editor.apply();
    	
	}

	/**
	 * Recomputes everything shown for the selected district at the current moment. It is called
	 * from onResume, both spinner listeners and the minute tick. If a prayer time string does not
	 * match "h:m a", a ParseException stops the refresh partway. The prayer labels are already set
	 * by then, but sehri, iftar, sunrise/sunset, day length and the arc are left unchanged.
	 */
	@SuppressLint("SetTextI18n")
	private void updateTimeDisplay() throws ParseException{
			
			calendar = Calendar.getInstance();

		int engYear = calendar.get(Calendar.YEAR);
			int engMonth = calendar.get(Calendar.MONTH);
			int engDate = calendar.get(Calendar.DATE);
			int engDay = calendar.get(Calendar.DAY_OF_WEEK);
			int engWeek = calendar.get(Calendar.WEEK_OF_MONTH);
			int engWeekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
			int engHour12 = calendar.get(Calendar.HOUR);
			int engHour24 = calendar.get(Calendar.HOUR_OF_DAY);
			int engMinute = calendar.get(Calendar.MINUTE);
			int engSecond = calendar.get(Calendar.SECOND);
			int engMS = calendar.get(Calendar.MILLISECOND);
			int engAmPm = calendar.get(Calendar.AM_PM);
			Boolean isLeapYear = new GregorianCalendar().isLeapYear(engYear);

			// Calendar.HOUR reports 12 o'clock as 0, so 0:15 AM is shown as 12:15.
			if(engHour12 == 0)
				engHour12 = 12;

			// Calendar months are 0-based, so 0 maps to January and 11 to December.
			String months = "", weeks = "";
			if(engMonth == 0)
				months = getApplicationContext().getString(R.string.january_full);
			else if(engMonth == 1)
				months = getApplicationContext().getString(R.string.february_full);
			else if(engMonth == 2)
				months = getApplicationContext().getString(R.string.march_full);
			else if(engMonth == 3)
				months = getApplicationContext().getString(R.string.april_full);
			else if(engMonth == 4)
				months = getApplicationContext().getString(R.string.may_full);
			else if(engMonth == 5)
				months = getApplicationContext().getString(R.string.june_full);
			else if(engMonth == 6)
				months = getApplicationContext().getString(R.string.july_full);
			else if(engMonth == 7)
				months = getApplicationContext().getString(R.string.august_full);
			else if(engMonth == 8)
				months = getApplicationContext().getString(R.string.september_full);
			else if(engMonth == 9)
				months = getApplicationContext().getString(R.string.october_full);
			else if(engMonth == 10)
				months = getApplicationContext().getString(R.string.november_full);
			else if(engMonth == 11)
				months = getApplicationContext().getString(R.string.december_full);

			if(engDay == Calendar.FRIDAY)
				weeks = getApplicationContext().getString(R.string.friday_full);
			else if(engDay == Calendar.SATURDAY)
				weeks = getApplicationContext().getString(R.string.saturday_full);
			else if(engDay == Calendar.SUNDAY)
				weeks = getApplicationContext().getString(R.string.sunday_full);
			else if(engDay == Calendar.MONDAY)
				weeks = getApplicationContext().getString(R.string.monday_full);
			else if(engDay == Calendar.TUESDAY)
				weeks = getApplicationContext().getString(R.string.tuesday_full);
			else if(engDay == Calendar.WEDNESDAY)
				weeks = getApplicationContext().getString(R.string.wednessday_full);
			else if(engDay == Calendar.THURSDAY)
				weeks = getApplicationContext().getString(R.string.thursday_full);

			// Pads single-digit minutes, so 7 becomes "07"; the hour is not padded.
			String engMinuteTemp=engMinute+"";
			if(engMinute<10)
				engMinuteTemp="0"+engMinute;

			// Built with ASCII digits first and converted afterwards, giving "<day> <month> ,
			// <year> | <weekday>" in Bangla numerals.
			String _date=engDate+" "+months+" , "+engYear+" | "
					+weeks;
			
			String _time=getDayPeriod(engAmPm, engHour12)+" "+engHour12+":"
					+engMinuteTemp;

			_date = convertToBnDigits(_date);
			_time = convertToBnDigits(_time);

			// BanglaCalendar receives a 1-based month, hence engMonth+1.
			BanglaCalendar.BanglaDate banglaDate = new BanglaCalendar().getBanglaDate(engDate, engMonth+1, engYear);

			String bn_date = convertToBnDigits(banglaDate.day+"") + " "+ banglaDate.monthName + ",  " + convertToBnDigits(banglaDate.year+"") + " | "+ banglaDate.weekdayName;

			dateText.setText(_date);
			banglaDateText.setText(bn_date);
			timeText.setText(_time);
			// Index 0 of the split is latitude and index 1 is longitude, which feed SunTimes and
			// the prayer calculator.
			String[] coordinates = coordinateList.get(_cityIndex).toString().split(",");
			TimeZone tz = TimeZone.getDefault();
			Date now = new Date();

		double latitude = Double.parseDouble(coordinates[0]);
		double longitude = Double.parseDouble(coordinates[1]);

		sunTimeCalculator = new SunTimes(latitude, longitude, now, tz);

			Date cSunrise = sunTimeCalculator.getSunrise();
			Date cSunset = sunTimeCalculator.getSunset();

        	String higriDate = HijriConverter.getHijriDate(getHigriAdjustDay());

        	hijriDateText.setText(higriDate);

			// The calculator is configured with method codes and a seven-entry offsets array
			// before getPrayerTimes, then released once the list is returned.
			PrayerTimeCalculator prayerCal = new PrayerTimeCalculator();
			double timezone = prayerCal.getTimezoneOffset();
			prayerCal.setCalculationMethod(1);
			prayerCal.setHighLatitudesMethod(3);
			prayerCal.setAsrMethod(1);
			prayerCal.setMidnightMode(1);
			int[] offsets = {0,0,0,0,0,0,0};
			prayerCal.setOffsets(offsets);

		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
			// Only indices 0, 2, 3, 5 and 6 are read below, as fajr, dhuhr, asr, maghrib and isha;
			// 1 and 4 are not displayed.
			ArrayList<String> timeString = prayerCal.getPrayerTimes(cal, latitude, longitude, timezone);

			prayerCal.release();

			// The "am"/"pm" suffix is stripped after digit conversion; this works because those
			// letters are not digits and survive the conversion.
			fajrText.setText("ফজর : " + convertToBnDigits(timeString.get(0)).replace("am","").replace("pm",""));
			dhuhrText.setText("যোহর : " + convertToBnDigits(timeString.get(2)).replace("am","").replace("pm",""));
			asrText.setText("আছর : " + convertToBnDigits(timeString.get(3)).replace("am","").replace("pm",""));
			maghribText.setText("মাগরিব : " + convertToBnDigits(timeString.get(5)).replace("am","").replace("pm",""));
			ishaText.setText("এশা : " + convertToBnDigits(timeString.get(6)).replace("am","").replace("pm",""));

			//Sahri End = Fazr - 6min and Iftar Start = Maghrib + 4min
			
			SimpleDateFormat format = new SimpleDateFormat("h:m a", Locale.US);
			// Parsing keeps only the time of day. Subtracting 6 minutes gives sehri end, so a 4:03
			// fajr yields 3:57, formatted as 12-hour "hh:mm".
			Date _fajrTime = format.parse(timeString.get(0));

			Calendar SahriEnd = Calendar.getInstance();
			SahriEnd.setTime(_fajrTime);
			SahriEnd.add(Calendar.MINUTE, -6);

			String SahriSonoyToShow = new SimpleDateFormat("hh:mm").format(SahriEnd.getTime());
			sheheriTimeText.setText("\u09b8\u09be\u09b9\u09cd\u200c\u09b0\u09bf\u09b0 \u09b6\u09c7\u09b7 \u09b8\u09ae\u09af\u09bc : "+convertToBnDigits(SahriSonoyToShow));

			Date _maghribTime = format.parse(timeString.get(5));

			Calendar IftarStart = Calendar.getInstance();
			IftarStart.setTime(_maghribTime);
			// Adding 4 minutes to maghrib gives iftar start, so 6:10 yields 6:14.
			IftarStart.add(Calendar.MINUTE, 4);

			String IftarSonoyToShow = new SimpleDateFormat("hh:mm").format(IftarStart.getTime());
			iftarText.setText("ইফতার শুরু : "+convertToBnDigits(IftarSonoyToShow));

			// Applies visibility and sizes for the current mode before the remaining texts are
			// written.
			updateLayout();

			String srssTime= getApplicationContext().getString(R.string.sunrise)+
					": "+df.format(cSunrise)+
						", "+getApplicationContext().getString(R.string.sunset)+
					": "+df.format(cSunset);

		 sunriseSunsetText.setText(srssTime);

		// Day length is sunset minus sunrise in whole minutes, and night length is the remainder
		// of 1440. Example: sunrise 6:00 and sunset 18:30 give 750 minutes, shown as "12:30", and
		// night 690, shown as "11:30". Minutes are not zero-padded (605 shows "10:5"), and these
		// digits are not converted.
		long diff=cSunset.getTime() - cSunrise.getTime();
		long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
		long totalMinutesInDay = 24*60;
		long nightMinutes = totalMinutesInDay - diffMinutes;

		dayLengthText.setText("দিন" + " - "+ diffMinutes /60+":"+diffMinutes%60+" ঘণ্টা"+", ");			
		nightLengthText.setText("রাত" + " - "+ nightMinutes /60+":"+nightMinutes%60+" ঘণ্টা");

		// Pushes the display state and times into the drawable, sets it as its image view's
		// background, and invalidates the view so the arc redraws.
		sunArcDrawer.setDaylightState(_showType, _showSheheri);
		sunArcDrawer.setSehriTime(SahriSonoyToShow);
		sunArcDrawer.setIftarTime(IftarSonoyToShow);
		sunArcDrawer.setPrayerTimes(cSunrise, cSunset, timeString);
		sunArcDrawer.getImageView().setBackground(sunArcDrawer);
		sunArcDrawer.getImageView().invalidate();
	}

	@SuppressLint("SetTextI18n")
	private void updateLayout(){
		if (globeMode == 1) {
			imageArc_day.setVisibility(View.VISIBLE);
			prayerTimeHolder.setVisibility(View.GONE);
			sunriseSunsetText.setVisibility(View.GONE);
			LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(40 * pxPerDp, 40 * pxPerDp);
			parm.setMargins(5 * pxPerDp, 0, 40 * pxPerDp, -95 * pxPerDp);
			parm.gravity = Gravity.RIGHT;
			imageView_switchView.setLayoutParams(parm);
		} else {
			LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(40 * pxPerDp, 40 * pxPerDp);
			parm.setMargins(5 * pxPerDp, 0, 40 * pxPerDp, -40 * pxPerDp);
			parm.gravity = Gravity.RIGHT;
			imageView_switchView.setLayoutParams(parm);
			imageArc_day.setVisibility(View.GONE);
			sunriseSunsetText.setVisibility(View.VISIBLE);

			if (_showType == 0) { //Show only sunlight times
				prayerTimeHolder.setVisibility(View.INVISIBLE);
				prayerTimeHolder.getLayoutParams().height = 0;
			}
			else if(_showType == 1){ //Show sunlight times and prayer times Too
				prayerTimeHolder.setVisibility(View.VISIBLE);
				prayerTimeHolder.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
			if(_showSheheri == 0) { // Disable showing sahir and iftar time
				sheheriTimeText.setVisibility(View.INVISIBLE);
				iftarText.setVisibility(View.INVISIBLE);
				sheheriTimeText.setHeight(0);
				iftarText.setHeight(0);
			}
		}
	}

	/**
	 * Assigned near the end of onCreate; updateTimeDisplay and updateLayout use them, so they must
	 * exist before any refresh.
	 */
	ImageView imageArc_day;
	ClockDrawable sunArcDrawer;

	/**
	 * ContextCompat uses startForegroundService on API 26+ and plain startService on older
	 * versions.
	 */
	public void startClockService() {

		Intent serviceIntent = new Intent(this, ForegroundClockService.class);
		androidx.core.content.ContextCompat.startForegroundService(this, serviceIntent);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		pxPerDp = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

		// The theme has to be set before setContentView, or the inflated layout would ignore it.
		if(SettingsActivity.getActiveTheme(MainActivity.this).equals("Black")) {
			setTheme(R.style.Theme_Black);
		}
		else if(SettingsActivity.getActiveTheme(MainActivity.this).equals("White")) {
			setTheme(R.style.Theme_White);
		}

		setContentView(R.layout.activity_main);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		Bundle bundle = new Bundle();
		bundle.putString("Screen", "Main");
		mFirebaseAnalytics.logEvent("ScreenView", bundle);

		timeText = (TextView) findViewById(R.id.txtTime);
		dateText = (TextView) findViewById(R.id.txtDate);
		banglaDateText = (TextView) findViewById(R.id.txtDateBangla);
		hijriDateText = (TextView) findViewById(R.id.txtHigriDate);
		sunriseSunsetText = (TextView) findViewById(R.id.srssTime);
		citySpinner = (Spinner) findViewById(R.id.citySelect);
		showTypeSpinner = (Spinner) findViewById(R.id.showType);
		dayNightLengthHolder = (LinearLayout) findViewById(R.id.dayNightLengthHolder);
		prayerTimeHolder = (LinearLayout) findViewById(R.id.prayertimeHolder);
		sheheriTimeText = (TextView) findViewById(R.id.SheheriTime);
		fajrText = (TextView) findViewById(R.id.FajrTime);
		dhuhrText = (TextView) findViewById(R.id.DhuhrTime);
		asrText = (TextView) findViewById(R.id.AsrTime);
		maghribText= (TextView) findViewById(R.id.MaghribTime);
		iftarText = (TextView) findViewById(R.id.IftarTime);
		ishaText = (TextView) findViewById(R.id.IshaTime);
		dayLengthText = (TextView) findViewById(R.id.DayLength);
		nightLengthText = (TextView) findViewById(R.id.NightLength);

		df = new SimpleDateFormat("hh:mm");

		// The font is applied only to these seven views; the prayer, sehri and iftar texts keep
		// their layout font.
		Typeface face = Typeface.createFromAsset(getAssets(), "font/NIKOSHBAN.TTF");
		dateText.setTypeface(face);
		banglaDateText.setTypeface(face);
		hijriDateText.setTypeface(face);
		timeText.setTypeface(face);
		sunriseSunsetText.setTypeface(face);
		dayLengthText.setTypeface(face);
		nightLengthText.setTypeface(face);

		//Retrieve local settings
		_cityIndex = getCitySettings();
		// Settings are read before the spinners are filled, so setSelection can restore the saved
		// choices.
		_showType = getShowSettings();
		_showSheheri = getShowSheheriIfterSettings();

		//Townlist into the combobox starts

		districtData = new DistrictData(this);

		cityList = districtData.getDistrictNames();
		coordinateList = districtData.getDistrictCoordinates();

		ArrayAdapter<String> cityListAdapter = new ArrayAdapter<>(
				this, R.layout.spinner_item, cityList);
		cityListAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		citySpinner.setAdapter(cityListAdapter);
		citySpinner.setSelection(_cityIndex);

		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapterView, View view,
						   int i, long l) {

				// Persists the new district and recomputes all times for its coordinates; any
				// exception is only logged.
				_cityIndex=citySpinner.getSelectedItemPosition();
				saveIntSetting("CitySettings", _cityIndex);

				try {
					updateTimeDisplay();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
				return;
			}
		});

		//Townlist into the combobox ends

		//ShowTypelist into the combobox starts
		List<String> showTypeLists = new ArrayList<String>();
		// Entry positions 0 and 1 match the _showType values that updateLayout tests.
		showTypeLists.add(0, "\u09b8\u09c2\u09b0\u09cd\u09af\u09be\u09b8\u09cd\u09a4 \u098f\u09ac\u0982 \u09b8\u09c2\u09b0\u09cd\u09af\u09cb\u09a6\u09af\u09bc \u09b8\u09ae\u09af\u09bc");
		showTypeLists.add(1, "\u09b8\u09c2\u09b0\u09cd\u09af\u09be\u09b8\u09cd\u09a4 \u09b8\u09c2\u09b0\u09cd\u09af\u09cb\u09a6\u09af\u09bc \u0993 \u09a8\u09be\u09ae\u09be\u09af\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc");

		ArrayAdapter<String> showTypeListsAdapter = new ArrayAdapter<>(
				this, R.layout.spinner_item, showTypeLists);
		showTypeListsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		showTypeSpinner.setAdapter(showTypeListsAdapter);
		showTypeSpinner.setSelection(_showType);

		showTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapterView, View view,
						   int i, long l) {

				// Persists the display type and refreshes, which also reapplies the layout.
				_showType=showTypeSpinner.getSelectedItemPosition();
				saveIntSetting("ShowSettings", _showType);

				try {
					updateTimeDisplay();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
				return;
			}
		});

		//ShowTypelist into the combobox ends

		//Set Switch image

		imageView_switchView = (ImageView) findViewById(R.id.imgSwitchView);

		// The icon's tag records the current mode: "list" while globeMode is 1 and "sun" while it
		// is 0. A click flips the tag, the icon and the saved mode, then calls only updateLayout
		// without recomputing times.
		globeMode = getShowGlobeSettings();

		if(globeMode == 1) {
			imageView_switchView.setTag("list");
			imageView_switchView.setBackgroundResource(R.drawable.time_article_view_32_fdb813);
		}
		else{
			imageView_switchView.setTag("sun");
			imageView_switchView.setBackgroundResource(R.drawable.sun_32_fdb813);
		}

		imageView_switchView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getTag().toString().equals("sun")) {
					globeMode = 1;
					saveIntSetting("ShowGlobeSettings", globeMode);
					imageView_switchView.setTag("list");
					imageView_switchView.setBackgroundResource(R.drawable.time_article_view_32_fdb813);
				} else if (v.getTag().toString().equals("list")) {
					globeMode = 0;
					saveIntSetting("ShowGlobeSettings", globeMode);
					imageView_switchView.setTag("sun");
					imageView_switchView.setBackgroundResource(R.drawable.sun_32_fdb813);
				}
				updateLayout();
			}
		});

		//Periodic code
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);

		timeTickReceiver = new BroadcastReceiver(){
	        	
		        @Override
		        public void onReceive(Context context, Intent intent) {
		        	
					try {
						updateTimeDisplay();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

		};
		registerReceiver(timeTickReceiver, intentFilter);

		imageArc_day = (ImageView)findViewById(R.id.arcView);
		// The drawable is bound to the arc image view and starts with a sun angle of 0 until
		// updateTimeDisplay feeds it times.
		sunArcDrawer = new ClockDrawable(MainActivity.this, imageArc_day);
		sunArcDrawer.setSunAngle(0);

		loadAdView();

		new BottomTabNavigation(this, this).setupClickListeners();


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Override	
	public void onDestroy() {
		// Skips unregistering when onCreate never reached registration.
		if(null!=timeTickReceiver){
			unregisterReceiver(timeTickReceiver);
		}
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// One try covers all three steps, so a failure in updateTimeDisplay also skips starting
		// the service and resetting the alarm flags. Without exact-alarm permission, all seven
		// prayer alarm flags are set to false.
		try {
			updateTimeDisplay();
			startClockService();
			if(!hasExactAlarmPermission()){
				resetPrayerFlags();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStop(){
		super.onStop();
	}
}
