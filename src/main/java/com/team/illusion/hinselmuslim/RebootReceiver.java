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
        String[] alarm_names = new String[]
            {
                context.getString(R.string.alarm_a),
                context.getString(R.string.alarm_b),
                context.getString(R.string.alarm_c),
                context.getString(R.string.alarm_d)
            };

        // Reschedules all four alarms with the offsets stored in preferences. For i = 2 the keys
        // are "ALARM_C_H" and "ALARM_C_M". A missing key gives an offset of 0.
        for (int i = 0; i < 4; i++)
        {
            final String offset_key_h = String.format("ALARM_%c_H", "ABCD".charAt(i));
            final String offset_key_m = String.format("ALARM_%c_M", "ABCD".charAt(i));
            final int offset_h = prefs.getInt(offset_key_h, 0);
            final int offset_m = prefs.getInt(offset_key_m, 0);
            // Alarm ids are 1-based, 1 to 4, matching alarm_names[0..3].
            final int alarm_id = i + 1;

            AlarmActivity.scheduleAlarm(context, alarm_id, offset_h, offset_m, alarm_names[i]);
        }
    }
}
