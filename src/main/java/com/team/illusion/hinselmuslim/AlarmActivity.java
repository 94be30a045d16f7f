/*
 * Lets the user choose four daily reminder times and turns each time into a repeating alarm
 * broadcast to AlertReceiver. onCreate restores any saved times from shared preferences onto four
 * buttons. Tapping a button stores its index in selectedIndex and opens a time picker; onTimeSet
 * then writes the picked time into hours, minutes and that button's label. The save button cancels
 * earlier alarms, schedules one alarm per time on channels 1 to 4 through scheduleAlarm, stores
 * the times with the ALARM_SET flag and closes the screen.
 */
package com.team.illusion.hinselmuslim;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import app.dhikr.ui.TimePickerFragment;

import java.util.Calendar;

public class AlarmActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Button i belongs to reminder i. The same index i is used in hours, minutes and the
     * preference keys, and reminder i uses alarm channel i + 1.
     */
    public Button[] timeButtons;
    public Button saveButton;

    /**
     * Index of the button whose picker is open. It is -1 until a button is tapped, and onTimeSet
     * ignores results while it is -1.
     */
    public int selectedIndex = -1;
    /**
     * Picked hour and minute per reminder. They stay 0 when nothing was saved or picked, so saving
     * then schedules that reminder at 00:00.
     */
    public int hours[];
    public int minutes[];
    public static final int defaultChannel = 0;

    /**
     * The channel is the PendingIntent request code, so each channel owns one alarm, and a later
     * call with the same channel refers to that same alarm.
     */
    public static void scheduleAlarm(Context ctx, int channel, int hour, int minute, String message)
    {
        // daily alarm at the given time
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        // A target that has already passed today moves to tomorrow; for example, at 15:30 a
        // request for 14:00 first fires the next day at 14:00.
        Calendar now = Calendar.getInstance();
        //is the time sooner than now? set the day after;
        if (calendar.before(now))
            calendar.add(Calendar.DATE, 1);

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent broadcastIntent = new Intent(ctx, AlertReceiver.class);
        broadcastIntent.putExtra("ALARM_MESSAGE", message);
        broadcastIntent.putExtra("ALARM_CHANNEL", channel);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, channel, broadcastIntent, 0);

        // The repeat is inexact, so the system may shift each firing; INTERVAL_DAY repeats it once
        // a day from the first trigger.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        timeButtons = new Button[4];
        timeButtons[0] = findViewById(R.id.alarm_a_time);
        timeButtons[1] = findViewById(R.id.alarm_b_time);
        timeButtons[2] = findViewById(R.id.alarm_c_time);
        timeButtons[3] = findViewById(R.id.alarm_d_time);

        saveButton = findViewById(R.id.alarm_save);

        final SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.prefs_file), MODE_PRIVATE);
        final boolean alarmSet = sharedPreferences.getBoolean("ALARM_SET", false);
        hours = new int[4];
        minutes = new int[4];
        // Without an earlier save, the buttons keep their layout text and both arrays stay all
        // zero.
        if (alarmSet)
        {
            final String template = "ABCD";

            for (int i = 0; i < 4; ++i)
            {
                // Keys are built from the letter at i: i = 0 reads ALARM_A_H and ALARM_A_M, and i
                // = 3 reads ALARM_D_H and ALARM_D_M. The save handler writes the same keys.
                hours[i] = sharedPreferences.getInt(String.format("ALARM_%c_H", template.charAt(i)), 0);
                minutes[i] = sharedPreferences.getInt(String.format("ALARM_%c_M", template.charAt(i)), 0);
                timeButtons[i].setText(String.format("%02d:%02d", hours[i], minutes[i]));
            }
        }

        for (int i = 0; i < 4; ++i)
        {
            // A final copy of the loop index, so each listener keeps its own button's index.
            final int index = i;
            timeButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DialogFragment tpf = new TimePickerFragment();
                    FragmentManager fragmentManager = AlarmActivity.this.getSupportFragmentManager();
                    // show the picker as a dialog
                    tpf.show(fragmentManager, "Time Picker A");

                    // The dialog's result arrives later through onTimeSet, which reads this index
                    // to know which reminder to update.
                    selectedIndex = index;
                }
            });
        }

        final String[] alarmNames = new String[] {
                getString(R.string.alarm_a),
                getString(R.string.alarm_b),
                getString(R.string.alarm_c),
                getString(R.string.alarm_d)
        };

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final SharedPreferences.Editor editor = sharedPreferences.edit();
                final Context ctx = AlarmActivity.this.getApplicationContext();

                final String template = "ABCD";
                for (int i = 0; i < 4; ++i)
                {
                    // Channels run from 1 to 4, one per reminder.
                    final int channel = i + 1;

                    // PendingIntent matching ignores extras, so FLAG_NO_CREATE finds the earlier
                    // alarm by receiver class and request code alone, and returns null when none
                    // exists.
                    if (alarmSet) // cancel existing
                    {
                        final String message = alarmNames[i];

                        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                        Intent broadcastIntent = new Intent(ctx, AlertReceiver.class);
                        broadcastIntent.putExtra("ALARM_MESSAGE", message);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, channel, broadcastIntent, PendingIntent.FLAG_NO_CREATE);

                        if (pendingIntent != null)
                            alarmManager.cancel(pendingIntent);
                    }

                    scheduleAlarm(ctx, channel, hours[i], minutes[i], alarmNames[i]);

                    editor.putInt(String.format("ALARM_%c_H", template.charAt(i)), hours[i]);
                    editor.putInt(String.format("ALARM_%c_M", template.charAt(i)), minutes[i]);
                }

                editor.putBoolean("ALARM_SET", true);
                // commit writes synchronously, so the times are stored before the activity
                // finishes.
                editor.commit();

                AlarmActivity.this.finish();
            }
        });

        Toolbar toolbar = findViewById(R.id.hisn_toolbar);
        this.setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle(R.string.alarm_settings);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // Drops a time result that arrives before any button was tapped.
        if (selectedIndex != -1)
        {
            timeButtons[selectedIndex].setText(String.format("%02d:%02d", hourOfDay, minute));

            hours[selectedIndex] = hourOfDay;
            minutes[selectedIndex] = minute;
        }
    }
}
