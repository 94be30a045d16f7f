/*
 * Lists, for one dhikr, each day on which repeats were recorded with the number of repeats that
 * day, newest day first. onCreate opens the Room database and hands a single entries list to both
 * the adapter and HistoryLoadTask. The task counts the dates per day on a background thread, then
 * fills that shared list on the UI thread and tells the adapter to redraw.
 */
package com.team.illusion.hinselmuslim;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dhikr.ui.StatsAdapter;
import app.dhikr.ui.StatsEntry;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StatsActivity extends AppCompatActivity
{
    public HisnDatabase database;

    public RecyclerView recycler;
    public LinearLayoutManager layoutManager;

    public List<StatsEntry> entries;
    public StatsAdapter adapter;

    /**
     * The class is static and keeps the activity only through a weak reference, so the pending
     * task holds no strong reference to it.
     */
    public static class HistoryLoadTask extends AsyncTask<Void, Void, HashMap<String, Integer>>
    {
        public WeakReference<StatsActivity> activityRef;
        public StatsAdapter adapter;
        public List<StatsEntry> entries;
        public int dhikrId;

        public HistoryLoadTask(StatsActivity activity, StatsAdapter adapter, List<StatsEntry> entries, int dhikrId)
        {
            this.activityRef = new WeakReference<>(activity);
            this.adapter = adapter;
            this.entries = entries;
            this.dhikrId = dhikrId;
        }

        @Override
        public HashMap<String, Integer> doInBackground(Void... void_args)
        {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The query runs here, off the main thread, because Room by default rejects queries
            // made on the main thread.
            final List<Date> dates = this.activityRef.get().database.dao().getRepeatDates(this.dhikrId);

            HashMap<String, Integer> acc_map = new HashMap<>();

            for (Date date : dates)
            {
                // The day-only pattern makes every timestamp of a given day produce the same key,
                // in the device's default time zone.
                final String str_date = format.format(date);

                // Example: three timestamps, two of them on one day, give that day a count of 2
                // and the other day a count of 1.
                if (acc_map.containsKey(str_date))
                {
                    final int acc_count = acc_map.get(str_date);
                    acc_map.put(str_date, acc_count + 1);
                }
                else
                    acc_map.put(str_date, 1);
            }

            return acc_map;
        }

        @Override
        public void onPostExecute(HashMap<String, Integer> acc_data)
        {
            ArrayList<String> strkeys = new ArrayList<>();

            for (String skey : acc_data.keySet())
                strkeys.add(skey);

            // Zero-padded year-month-day strings sort in time order, so sorting and then reversing
            // puts the newest day first.
            Collections.sort(strkeys);
            Collections.reverse(strkeys);

            // This adds to the same list the adapter holds, so the notify call below is what makes
            // the new rows appear.
            for (String skey : strkeys)
                this.entries.add(new StatsEntry(skey, acc_data.get(skey)));

            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        this.database = androidx.room.Room.databaseBuilder(this.getApplicationContext(), HisnDatabase.class, "HISN-DB").build();

        // Falls back to 0 when the intent has no DHIKR_ID extra.
        final int dhikr_to_display = super.getIntent().getIntExtra("DHIKR_ID", 0);

        this.entries = new ArrayList<>();

        this.recycler = super.findViewById(R.id.stats_recycler);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recycler.setLayoutManager(this.layoutManager);
        this.adapter = new StatsAdapter(this.entries, this);
        this.recycler.setAdapter(this.adapter);

        final DividerItemDecoration divider_h =
                new DividerItemDecoration(this.recycler.getContext(), this.layoutManager.getOrientation());

        this.recycler.addItemDecoration(divider_h);

        // The list is still empty at this point, and rows arrive later when onPostExecute runs.
        new HistoryLoadTask(this, this.adapter, this.entries, dhikr_to_display).execute();

        // Set actionbar
        Toolbar bar = findViewById(R.id.hisn_toolbar);

        super.setSupportActionBar(bar);
        super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.getSupportActionBar().setDisplayShowHomeEnabled(true);
        super.getSupportActionBar().setTitle(R.string.stats);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch(id)
        {
            // The toolbar's up arrow behaves like the Back button.
            case android.R.id.home:
                super.onBackPressed();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
