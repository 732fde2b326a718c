/*
 * Exercises the alarm screen under Robolectric. Each test builds a fresh activity through open(),
 * then reads its views and the values saved through AlarmPrefs. Each prayer's saved value has the
 * form flag:minutes, so the assertions check the switch state and the delay field together. The
 * exact-alarm flag of the shadow alarm manager is static and granted permissions belong to the
 * application. The order in which a test sets them therefore decides which permission branch a
 * click takes.
 */
package com.elrolor.banglaclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.clock.AlarmPrefs;

/** The alarm screen: switches with their permission checks, delay fields, test button. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    /**
     * The same application object the activities use, so a permission granted on it also applies
     * to activities already built.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the activity through create, start and resume, so saved preferences are already
     * in the views when it returns.
     */
    private ActivityController<AlarmActivity> open() {
        return Robolectric.buildActivity(AlarmActivity.class).setup();
    }

    @Test
    public void switchChecksPermissionsSavesAndReloads() {
        AlarmActivity activity = open().get();
        SwitchMaterial fajr = activity.findViewById(R.id.chkFajrAlarm);
        ((EditText) activity.findViewById(R.id.FajrAlarmDelayMin)).setText("15");

        // No notification permission: asked for, switch stays off, nothing saved.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Exact alarms are allowed but POST_NOTIFICATIONS is not granted, so the click reaches the
        // notification check.
        fajr.performClick();
        assertFalse(fajr.isChecked());
        assertArrayEquals(new String[] { Manifest.permission.POST_NOTIFICATIONS },
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // With nothing written for the key, readStringOrDefault yields false:0, so the 15 typed
        // above was not stored either.
        assertEquals("false:0", AlarmPrefs.readStringOrDefault(activity, "fajr"));

        // Notifications granted, exact alarms not: the settings dialog opens instead.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Only the exact-alarm check fails now; notifications are already granted.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        fajr.performClick();
        assertFalse(fajr.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("false:0", AlarmPrefs.readStringOrDefault(activity, "fajr"));

        // Both: on saves "true:15", off saves "false:15".
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // With both checks passing, the switch turns on and the 15 typed earlier is stored with
        // the flag.
        fajr.performClick();
        assertTrue(fajr.isChecked());
        assertEquals("true:15", AlarmPrefs.readStringOrDefault(activity, "fajr"));
        SwitchMaterial iftar = activity.findViewById(R.id.chkIftarAlarm);
        iftar.performClick();
        // No delay was typed for iftar, so its minutes part is 0.
        assertEquals("true:0", AlarmPrefs.readStringOrDefault(activity, "iftar"));
        fajr.performClick();
        // Turning a switch off keeps the minutes; only the flag changes.
        assertEquals("false:15", AlarmPrefs.readStringOrDefault(activity, "fajr"));

        // Saved values load on resume.
        AlarmPrefs.writeString(activity, "asr", "true:30");
        // The new activity reads asr from the value written directly, and fajr and iftar from what
        // the clicks above saved.
        AlarmActivity again = open().get();
        assertTrue(((SwitchMaterial) again.findViewById(R.id.chkAsrAlarm)).isChecked());
        assertEquals("30", ((EditText) again.findViewById(R.id.AsrAlarmDelayMin)).getText().toString());
        assertTrue(((SwitchMaterial) again.findViewById(R.id.chkIftarAlarm)).isChecked());
        assertFalse(((SwitchMaterial) again.findViewById(R.id.chkFajrAlarm)).isChecked());
        // The delay comes back even though the fajr switch is off.
        assertEquals("15", ((EditText) again.findViewById(R.id.FajrAlarmDelayMin)).getText().toString());
    }

    @Test
    public void testButtonPostsNotification() {
        // notiTest is called directly with a null view, as a click handler would be, and must post
        // exactly one notification.
        open().get().notiTest(null);
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void delayFieldKeepsRangeAndSavesOnDoneAndFocusLoss() {
        AlarmActivity activity = open().get();
        EditText fajr = activity.findViewById(R.id.FajrAlarmDelayMin);
        // Each append passes through the field's input filter: 9 is kept, 91 would exceed 90 and
        // is refused, and x is not a digit.
        fajr.setText("");
        fajr.getText().append("9");
        fajr.getText().append("1");
        fajr.getText().append("x");
        assertEquals("9", fajr.getText().toString());

        // Done: "" becomes "0", saved with the switch's flag.
        fajr.setText("");
        // Done fires the field's editor action; the empty text becomes 0 and is saved with the off
        // flag of the fajr switch.
        fajr.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("0", fajr.getText().toString());
        assertEquals("false:0", AlarmPrefs.readStringOrDefault(activity, "fajr"));

        // "05" becomes "5".
        ((SwitchMaterial) activity.findViewById(R.id.chkSehriAlarm)).setChecked(true);
        EditText sehri = activity.findViewById(R.id.SehriAlarmDelayMin);
        // The sehri switch was checked first, so the value saved on Done carries true.
        sehri.setText("05");
        sehri.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("5", sehri.getText().toString());
        assertEquals("true:5", AlarmPrefs.readStringOrDefault(activity, "sehri"));

        // Leaving a field saves it.
        EditText isha = activity.findViewById(R.id.IshaAlarmDelayMin);
        // requestFocus must succeed so that the later focus move counts as leaving this field.
        assertTrue(isha.requestFocus());
        isha.setText("42");
        // Moving focus away fires isha's focus-loss handling; its switch is off, so the saved flag
        // is false.
        assertTrue(fajr.requestFocus());
        assertEquals("false:42", AlarmPrefs.readStringOrDefault(activity, "isha"));
    }

    @Test
    public void filterAcceptsOnlyEmptyOrZeroToNinety() {
        // Text set with setText also passes the filter, so the bounds 0 and 90 are checked
        // directly.
        EditText field = open().get().findViewById(R.id.DhuhrAlarmDelayMin);
        field.setText("0");
        assertEquals("0", field.getText().toString());
        field.setText("90");
        assertEquals("90", field.getText().toString());
        // Replacing 90 with 91 would leave a value above 90, so the edit is refused and the old
        // text stays.
        field.getText().replace(0, 2, "91");
        assertEquals("90", field.getText().toString());
        // An edit in the middle: "85" by inserting, "950" refused; typing over a selection that
        // would give "95" leaves the selection in place.
        field.setText("80");
        // Inserting 5 at index 1 of 80 would give 850, above 90, so the text stays 80.
        field.getText().insert(1, "5");
        assertEquals("80", field.getText().toString());
        field.setText("45");
        // Replacing the first digit of 45 with 9 would give 95, so the edit is refused; 2 gives
        // 25, which is allowed.
        field.getText().replace(0, 1, "9");
        assertEquals("45", field.getText().toString());
        field.getText().replace(0, 1, "2");
        assertEquals("25", field.getText().toString());
        // Deleting digits stays possible down to empty.
        field.getText().delete(1, 2);
        field.getText().delete(0, 1);
        assertEquals("", field.getText().toString());
    }
}
