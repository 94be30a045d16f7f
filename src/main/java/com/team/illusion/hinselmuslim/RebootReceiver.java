/*
 * Restores four alarms when a broadcast arrives. For each alarm it reads the stored hour and
 * minute from the app's private preferences and passes them, with an id and a display name, to
 * AlarmActivity.scheduleAlarm. An alarm that was never saved is rescheduled at 0:00.
 */
package com.team.illusion.hinselmuslim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class RebootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.prefs_file), Context.MODE_PRIVATE);
        // The order of these names must follow the letters A to D used for the keys below, because
        // index i selects both the name and the key.
        String[] alarm_names = new String[]
            {
                context.getString(R.string.alarm_a),
                context.getString(R.string.alarm_b),
                context.getString(R.string.alarm_c),
                context.getString(R.string.alarm_d)
            };

        // Reschedules all four alarms at the times stored in preferences. For i = 2 the keys
        // are "ALARM_C_H" and "ALARM_C_M". A missing key gives 0.
        for (int i = 0; i < 4; i++)
        {
            final String hour_key = String.format("ALARM_%c_H", "ABCD".charAt(i));
            final String minute_key = String.format("ALARM_%c_M", "ABCD".charAt(i));
            final int hour = prefs.getInt(hour_key, 0);
            final int minute = prefs.getInt(minute_key, 0);
            // Ids run from 1 to 4, so alarm A gets id 1 and alarm D gets id 4.
            final int alarm_id = i + 1;

            AlarmActivity.scheduleAlarm(context, alarm_id, hour, minute, alarm_names[i]);
        }
    }
}
