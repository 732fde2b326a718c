/*
 * Shows per-prayer alarm settings: a switch for each of seven prayers and a delay-minutes field
 * for each prayer except iftar. Each row is stored through AlarmPrefs under the prayer's key as
 * one string "<enabled>:<minutes>", e.g. "true:15". onResume reads every row back into the views.
 * Flipping a switch or finishing a delay edit rewrites that row through saveAlarmValue. Turning a
 * switch on first checks notification and exact-alarm permission, and it can revert the switch and
 * skip saving.
 */
package com.elrolor.banglaclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.clock.AlarmPrefs;
import app.clock.BottomTabNavigation;
import app.clock.DigitRangeFilter;
import util.NotificationHelper;

public class AlarmActivity extends Activity {

    private Context context;
    private final int alarmMode = 1;

    /**
     * Delay fields for six prayers; iftar has none. Their text is the minutes part of the stored
     * value.
     */
    private BanglaEditText
            FajrAlarmDelayMin,
            DhuhrAlarmDelayMin,
            AsrAlarmDelayMin,
            MaghribAlarmDelayMin,
            IshaAlarmDelayMin,
            SehriAlarmDelayMin;

    /**
     * One switch per prayer, iftar included; each switch state is the part before ':' in the
     * stored value.
     */
    private SwitchMaterial
            chkFajrAlarm,
            chkDhuhrAlarm,
            chkAsrAlarm,
            chkMaghribAlarm,
            chkIshaAlarm,
            chkSehriAlarm,
            chkIftarAlarm;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Splits each stored string at ':'. Part 0, compared case-insensitively to "true", sets the
     * switch, and part 1 becomes the delay text; e.g. "false:20" gives off and "20". For iftar
     * only the switch is set.
     */
    private void loadSavedTimes() {
        String[] timeValue;
        Boolean checkboxValue;

        timeValue = AlarmPrefs.readStringOrDefault(context,"fajr").split(":");
        checkboxValue = timeValue[0].equalsIgnoreCase("true");
        chkFajrAlarm.setChecked(checkboxValue);
        FajrAlarmDelayMin.setText(timeValue[1]);

        timeValue = AlarmPrefs.readStringOrDefault(context,"dhuhr").split(":");
        checkboxValue = timeValue[0].equalsIgnoreCase("true");
        chkDhuhrAlarm.setChecked(checkboxValue);
        DhuhrAlarmDelayMin.setText(timeValue[1]);

        timeValue = AlarmPrefs.readStringOrDefault(context,"asr").split(":");
        checkboxValue = timeValue[0].equalsIgnoreCase("true");
        chkAsrAlarm.setChecked(checkboxValue);
        AsrAlarmDelayMin.setText(timeValue[1]);

        timeValue = AlarmPrefs.readStringOrDefault(context,"maghrib").split(":");
        checkboxValue = timeValue[0].equalsIgnoreCase("true");
        chkMaghribAlarm.setChecked(checkboxValue);
        MaghribAlarmDelayMin.setText(timeValue[1]);

        timeValue = AlarmPrefs.readStringOrDefault(context,"isha").split(":");
        checkboxValue = timeValue[0].equalsIgnoreCase("true");
        chkIshaAlarm.setChecked(checkboxValue);
        IshaAlarmDelayMin.setText(timeValue[1]);

        timeValue = AlarmPrefs.readStringOrDefault(context,"sehri").split(":");
        checkboxValue = timeValue[0].equalsIgnoreCase("true");
        chkSehriAlarm.setChecked(checkboxValue);
        SehriAlarmDelayMin.setText(timeValue[1]);

        timeValue = AlarmPrefs.readStringOrDefault(context,"iftar").split(":");
        checkboxValue = timeValue[0].equalsIgnoreCase("true");
        chkIftarAlarm.setChecked(checkboxValue);
    }

    /**
     * Handles a tap on any of the seven switches. Turning a switch off skips the permission checks
     * and saves at once; turning it on must pass the checks before the view id is mapped to a key
     * and saved.
     */
    public void clickCheckbox(View v) {
        SwitchMaterial checkbox = (SwitchMaterial) v;
        int id = checkbox.getId();
        String valueFor = "";

        if (checkbox.isChecked()) {
            // Notification e permission & alarm permission gula denai
            Log.d("Permission", "isNotificationPermissionGranted:" + NotificationHelper.getNotificationPermissionState(context));
            Log.d("Permission", "hasAlarmPermission:" + hasExactAlarmPermission());
            // Notification state 1 or more with exact alarms blocked: the method shows the
            // settings dialog and undoes the toggle, so nothing is saved.
            if ((NotificationHelper.getNotificationPermissionState(context)>=1) && !hasExactAlarmPermission()){
                showExactAlarmPermissionDialog();
                checkbox.setChecked(false);
                return;
            }
            else if ((NotificationHelper.getNotificationPermissionState(context)==0) && hasExactAlarmPermission()){
                NotificationHelper.requestNotificationPermission(context);
                checkbox.setChecked(false);
                return;
            }else if ((NotificationHelper.getNotificationPermissionState(context)==0) && !hasExactAlarmPermission()){
                NotificationHelper.requestNotificationPermission(context);
                checkbox.setChecked(false);
                return;
            }
        }

        if (id == R.id.chkFajrAlarm) {
            valueFor = "fajr";
        } else if (id == R.id.chkDhuhrAlarm) {
            valueFor = "dhuhr";
        } else if (id == R.id.chkAsrAlarm) {
            valueFor = "asr";
        } else if (id == R.id.chkMaghribAlarm) {
            valueFor = "maghrib";
        } else if (id == R.id.chkIshaAlarm) {
            valueFor = "isha";
        } else if (id == R.id.chkSehriAlarm) {
            valueFor = "sehri";
        } else if (id == R.id.chkIftarAlarm) {
            valueFor = "iftar";
        }
        else {
            // An id outside the seven switches leaves the stored values untouched.
            return;
        }

        saveAlarmValue(valueFor);
    }

    /**
     * Builds "<switch>:<minutes>" for one key from the current views. An empty delay field saves
     * 0. Integer.valueOf drops leading zeros, so checked with "05" saves "true:5", and non-digit
     * text would throw NumberFormatException. Iftar always saves minutes 0. Keys are matched with
     * endsWith, which fits the exact keys the callers pass; any other key writes nothing.
     */
    private void saveAlarmValue(String valueFor) {
        String prefKey = "";
        String valueToSave = "";

        Log.d("ValueFor", valueFor);
        if (valueFor.endsWith("fajr")) {
            prefKey = "fajr";
            valueToSave = chkFajrAlarm.isChecked() + ":0";
            if (!FajrAlarmDelayMin.getText().toString().isEmpty()) {
                valueToSave = chkFajrAlarm.isChecked() + ":" + Integer.valueOf(FajrAlarmDelayMin.getText().toString());
            }
        } else if (valueFor.endsWith("dhuhr")) {
            prefKey = "dhuhr";
            valueToSave = chkDhuhrAlarm.isChecked() + ":0";
            if (!DhuhrAlarmDelayMin.getText().toString().isEmpty()) {
                valueToSave = chkDhuhrAlarm.isChecked() + ":" + Integer.valueOf(DhuhrAlarmDelayMin.getText().toString());
            }
        } else if (valueFor.endsWith("asr")) {
            prefKey = "asr";
            valueToSave = chkAsrAlarm.isChecked() + ":0";
            if (!AsrAlarmDelayMin.getText().toString().isEmpty()) {
                valueToSave = chkAsrAlarm.isChecked() + ":" + Integer.valueOf(AsrAlarmDelayMin.getText().toString());
            }
        } else if (valueFor.endsWith("maghrib")) {
            prefKey = "maghrib";
            valueToSave = chkMaghribAlarm.isChecked() + ":0";
            if (!MaghribAlarmDelayMin.getText().toString().isEmpty()) {
                valueToSave = chkMaghribAlarm.isChecked() + ":" + Integer.valueOf(MaghribAlarmDelayMin.getText().toString());
            }
        } else if (valueFor.endsWith("isha")) {
            prefKey = "isha";
            valueToSave = chkIshaAlarm.isChecked() + ":0";
            if (!IshaAlarmDelayMin.getText().toString().isEmpty()) {
                valueToSave = chkIshaAlarm.isChecked() + ":" + Integer.valueOf(IshaAlarmDelayMin.getText().toString());
            }
        } else if (valueFor.endsWith("sehri")) {
            prefKey = "sehri";
            valueToSave = chkSehriAlarm.isChecked() + ":0";
            if (!SehriAlarmDelayMin.getText().toString().isEmpty()) {
                valueToSave = chkSehriAlarm.isChecked() + ":" + Integer.valueOf(SehriAlarmDelayMin.getText().toString());
            }
        } else if (valueFor.endsWith("iftar")) {
            prefKey = "iftar";
            valueToSave = chkIftarAlarm.isChecked() + ":0";
        } else {
            return;
        }

        AlarmPrefs.writeString(context, prefKey, valueToSave);
    }

    /**
     * Attaches an input filter built with bounds 0 and 90, the Enter/Done handler, and a focus
     * listener. The focus listener saves the row when the field loses focus, so an edit is stored
     * even without pressing Done.
     */
    private void setupDelayInput(BanglaEditText input) {
        input.setFilters(new InputFilter[] { new DigitRangeFilter(0, 90) });

        input.setOnEditorActionListener((v, actionId, event) -> {
            return onDelayEditorAction(v, actionId, event);
        });

        input.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) saveDelayForViewId(view.getId());
        });
    }

    /**
     * Maps a delay field's id to its prayer key; no iftar field exists, so other ids return
     * without saving.
     */
    private void saveDelayForViewId(int viewId) {
        String key;
        if (viewId == R.id.FajrAlarmDelayMin) key = "fajr";
        else if (viewId == R.id.DhuhrAlarmDelayMin) key = "dhuhr";
        else if (viewId == R.id.AsrAlarmDelayMin) key = "asr";
        else if (viewId == R.id.MaghribAlarmDelayMin) key = "maghrib";
        else if (viewId == R.id.IshaAlarmDelayMin) key = "isha";
        else if (viewId == R.id.SehriAlarmDelayMin) key = "sehri";
        else return;

        saveAlarmValue(key);
    }

    /**
     * Only on API S (Android 12) and above, and only while exact alarms are blocked, shows a
     * dialog. Its positive button opens the system exact-alarm settings for this package; the
     * negative button just closes the dialog.
     */
    public void showExactAlarmPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (!alarmManager.canScheduleExactAlarms()) {
                new AlertDialog.Builder(context)
                        .setTitle("এলার্ম ")
                        .setMessage("আপনার মোবাইলে এলার্ম বন্ধ আছে। সেটিংস স্ক্রিন থেকে \"Alarms & Reminders\" চালু করুন।")
                        .setPositiveButton("সেটিংস", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Any exception from building or starting the settings intent
                                    // is caught and printed, so the tap never crashes the
                                    // activity.
                                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getPackageName()));intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(" না ", null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    public boolean hasExactAlarmPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // On API S and above the answer comes from AlarmManager at call time, so it reflects
            // any change made in settings since the last check.
            return alarmManager.canScheduleExactAlarms();
        }
        return true; // For Android versions below 12, exact alarms don't need special permission
    }

    public void notiTest(View v) {
        Log.d("NotiTest Clicked", "yes");
        NotificationHelper.showAlarmNotification(context, "জন ডো", "this is sub");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, explicitly starts MainActivity and finishes this
        // activity, so back always returns to the main screen.
        Intent myIntent = new Intent(this, MainActivity.class);
        startActivity(myIntent);
        finish();
    }

    public boolean onDelayEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {
        // Reacts to the Enter key or the IME Done action. It hides the keyboard, normalises the
        // text (empty becomes "0", "007" becomes "7" via parseInt) and saves that row. It returns
        // true to consume the action and false so other actions keep their default handling.
        if ((event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
            android.view.inputmethod.InputMethodManager inputMethodManager = (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);

            v.setText(v.getText().toString().equals("") ? "0" : String.valueOf(Integer.parseInt(v.getText().toString())));
            saveDelayForViewId(v.getId());
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the inflated views use it. A value other
        // than "Black" or "White" keeps the activity's current theme.
        if (SettingsActivity.getActiveTheme(this).equals("Black"))
            this.setTheme(R.style.Theme_Black);
        else if (SettingsActivity.getActiveTheme(this).equals("White"))
            this.setTheme(R.style.Theme_White);

        setContentView(R.layout.activity_alarm);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("Screen", "Alarm");
        mFirebaseAnalytics.logEvent("ScreenView", bundle);

        // The helpers above read this field for preferences, system services and dialogs, so it
        // must be assigned before any of them run.
        context = AlarmActivity.this;

        FajrAlarmDelayMin = findViewById(R.id.FajrAlarmDelayMin);
        DhuhrAlarmDelayMin = findViewById(R.id.DhuhrAlarmDelayMin);
        AsrAlarmDelayMin = findViewById(R.id.AsrAlarmDelayMin);
        MaghribAlarmDelayMin = findViewById(R.id.MaghribAlarmDelayMin);
        IshaAlarmDelayMin = findViewById(R.id.IshaAlarmDelayMin);
        SehriAlarmDelayMin = findViewById(R.id.SehriAlarmDelayMin);

        // The delay fields are wired before the switches are bound. This works because the
        // listeners read the switch fields only when they fire, after onCreate has finished.
        setupDelayInput(FajrAlarmDelayMin);
        setupDelayInput(DhuhrAlarmDelayMin);
        setupDelayInput(AsrAlarmDelayMin);
        setupDelayInput(MaghribAlarmDelayMin);
        setupDelayInput(IshaAlarmDelayMin);
        setupDelayInput(SehriAlarmDelayMin);

        chkFajrAlarm = findViewById(R.id.chkFajrAlarm);
        chkDhuhrAlarm = findViewById(R.id.chkDhuhrAlarm);
        chkAsrAlarm = findViewById(R.id.chkAsrAlarm);
        chkMaghribAlarm = findViewById(R.id.chkMaghribAlarm);
        chkIshaAlarm = findViewById(R.id.chkIshaAlarm);
        chkSehriAlarm = findViewById(R.id.chkSehriAlarm);
        chkIftarAlarm = findViewById(R.id.chkIftarAlarm);

        new BottomTabNavigation(this, this).setupClickListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("onResume", "onResume");
        // Reloads stored values on every resume, not just creation, so the views match what is
        // stored when the user returns.
        loadSavedTimes();
    }
}
