/*
 * Robolectric tests for the four daily reminders: default scheduling on first launch, rollover of
 * a time already past, editing times in the settings screen, the notification a fired alarm posts,
 * and rescheduling after boot. Alarms are read from the shadow AlarmManager and ordered by
 * PendingIntent request code, which the tests treat as channels 1 to 4. Each is compared with the
 * next wall-clock occurrence of its hour and minute. Times are stored in the shared preferences
 * file under keys such as ALARM_B_H and ALARM_B_M.
 */
package com.team.illusion.hinselmuslim;

import static com.team.illusion.hinselmuslim.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import app.dhikr.ui.TimePickerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.prefs_file), Context.MODE_PRIVATE);
    }

    /** The next time of day hour:minute comes, as a daily alarm set now would first fire. */
    private static long next(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // If 07:00 has already passed today, say at 09:30, the result moves to 07:00 tomorrow.
        // Seconds are zeroed but milliseconds are not, which the 1000 ms tolerance below absorbs.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    /** The scheduled alarms by channel, 1 to 4, each checked to repeat daily. */
    private List<ScheduledAlarm> alarms() {
        List<ScheduledAlarm> alarms = new ArrayList<>(shadowOf(alarmManager).getScheduledAlarms());
        // Sorting by request code puts channel 1 at index 0, whatever order the alarms were
        // scheduled in.
        alarms.sort((a, b) -> shadowOf(a.operation).getRequestCode() - shadowOf(b.operation).getRequestCode());
        for (ScheduledAlarm alarm : alarms) assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        return alarms;
    }

    private void assertAlarmsAt(int... hoursAndMinutes) {
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(4, alarms.size());
        for (int i = 0; i < 4; i++) {
            // Arguments come in hour and minute pairs, so alarm i reads entries 2i and 2i+1. The
            // 1000 ms delta covers the milliseconds left in next and the time that passes during
            // the test.
            assertEquals(next(hoursAndMinutes[2 * i], hoursAndMinutes[2 * i + 1]), alarms.get(i).triggerAtTime, 1000);
            // The ALARM_CHANNEL extra must equal the position, which means request code order is
            // the same as channel order.
            assertEquals(i + 1, shadowOf(alarms.get(i).operation).getSavedIntent().getIntExtra("ALARM_CHANNEL", 0));
        }
    }

    @Test
    public void firstLaunchSchedulesTheFourDefaultAlarmsOnce() {
        start(GroupActivity.class, new Intent(app, GroupActivity.class));

        assertAlarmsAt(7, 0, 8, 0, 17, 0, 22, 0);
        assertTrue(prefs().getBoolean("ALARM_SET", false));
        // 17 is the third default hour, stored under ALARM_C_H.
        assertEquals(17, prefs().getInt("ALARM_C_H", -1));

        // One alarm is cancelled before a second launch, and it must stay gone, which shows the
        // defaults are not scheduled again on a later launch.
        alarmManager.cancel(alarms().get(0).operation);
        start(GroupActivity.class, new Intent(app, GroupActivity.class));
        assertEquals(3, alarms().size());
    }

    @Test
    public void aTimeAlreadyPastTodayFirstFiresTomorrow() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -2);
        // This time is two minutes in the past; it uses channel 1 so it sorts first.
        AlarmActivity.scheduleAlarm(app, 1, past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE), "Before Sleep");
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        AlarmActivity.scheduleAlarm(app, 2, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), "Before Sleep");

        long now = System.currentTimeMillis();
        long first = alarms().get(0).triggerAtTime;
        long second = alarms().get(1).triggerAtTime;
        // The past time must roll over to tomorrow, so it falls between 23 hours and one day from
        // now.
        assertTrue(first > now + 23 * AlarmManager.INTERVAL_HOUR && first <= now + AlarmManager.INTERVAL_DAY);
        // The upcoming time stays today, within the next two minutes.
        assertTrue(second > now && second <= now + 2 * 60000);
    }

    @Test
    public void alarmSettingsShowTheStoredTimesAndSaveThePickedOnes() {
        start(GroupActivity.class, new Intent(app, GroupActivity.class));
        AlarmActivity activity = start(AlarmActivity.class, new Intent(app, AlarmActivity.class));
        // Index 1 is the second alarm, which shows its default of 08:00; labels are zero-padded
        // HH:mm.
        assertEquals("08:00", activity.timeButtons[1].getText().toString());
        assertEquals("22:00", activity.timeButtons[3].getText().toString());

        activity.timeButtons[1].performClick();
        idle();
        // The tag identifies the picker opened by the second button.
        TimePickerFragment picker = (TimePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("Time Picker A");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        assertTrue(dialog.isShowing());
        dialog.updateTime(9, 15);
        // Pressing the positive button delivers 9:15 to the activity, which rewrites the button
        // text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("09:15", activity.timeButtons[1].getText().toString());

        // Saving reschedules all four alarms, stores the new hour and minute, and finishes the
        // screen.
        activity.saveButton.performClick();
        assertAlarmsAt(7, 0, 9, 15, 17, 0, 22, 0);
        assertEquals(9, prefs().getInt("ALARM_B_H", -1));
        assertEquals(15, prefs().getInt("ALARM_B_M", -1));
        assertTrue(activity.isFinishing());

        // A fresh activity reads the saved time back from preferences.
        AlarmActivity again = start(AlarmActivity.class, new Intent(app, AlarmActivity.class));
        assertEquals("09:15", again.timeButtons[1].getText().toString());
        assertEquals("Alarm settings", again.getSupportActionBar().getTitle());
        pressUp(again);
    }

    @Test
    public void aFiredAlarmPostsAReminderThatOpensItsGroup() {
        start(GroupActivity.class, new Intent(app, GroupActivity.class));
        // Index 1 is channel 2, the morning reminder.
        shadowOf(alarmManager).fireAlarm(alarms().get(1));
        idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(4, shadowOf(notifications).getNotificationChannels().size());
        // The notification id equals the channel number, 2.
        Notification notification = shadowOf(notifications).getNotification(2);
        assertEquals("hisn_el_muslim_notif_channel_id_2", notification.getChannelId());
        assertEquals("Adhkar", shadowOf(notification).getContentTitle().toString());
        assertEquals("Time to read: Morning Adhkar", shadowOf(notification).getContentText().toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DhikrActivity.class.getName(), tap.getComponent().getClassName());
        // every reminder names a group of the data
        for (int name : new int[] {R.string.alarm_a, R.string.alarm_b, R.string.alarm_c, R.string.alarm_d}) {
            // The same tap intent is reused with each group name put in its place, and every group
            // must open with at least one dhikr.
            DhikrActivity group = start(DhikrActivity.class, tap.putExtra("DHIKR_GROUP", app.getString(name)));
            assertTrue(group.dhikrs.size() > 0);
        }
    }

    @Test
    public void afterARebootTheAlarmsAreScheduledAgainFromTheStoredTimes() {
        // The minute keys for B and D are left unset and read as 0, as the expected 8:00 and 23:00
        // below show.
        prefs().edit().putInt("ALARM_A_H", 6).putInt("ALARM_A_M", 45).putInt("ALARM_B_H", 8).putInt("ALARM_C_H", 18)
                .putInt("ALARM_C_M", 30).putInt("ALARM_D_H", 23).commit();

        // The boot broadcast reaches the app's receiver, which schedules all four alarms from the
        // stored times.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertAlarmsAt(6, 45, 8, 0, 18, 30, 23, 0);
    }
}
