/*
 * Shows the splash layout for three seconds, then opens GroupActivity and finishes itself. A
 * one-shot Timer does the wait, and onDestroy cancels it.
 */
package com.team.illusion.hinselmuslim;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity
{
    public Timer view_timer;
    public TimerTask view_task;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.view_task = new TimerTask()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(MainActivity.this, GroupActivity.class);
                MainActivity.this.startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from GroupActivity
                // does not return here.
                MainActivity.this.finish();
            }
        };

        this.view_timer = new Timer();
        // The delay is in milliseconds, so 3000 means three seconds, and the task runs once.
        this.view_timer.schedule(this.view_task, 3000);
    }

    /**
     * Ends the timer's thread; a splash created again, as on rotation, schedules its own.
     */
    @Override
    public void onDestroy()
    {
        this.view_timer.cancel();
        super.onDestroy();
    }
}
