/*
 * Lists every adhkar group named at the top level of the loaded JSON, marks favorites and sorts
 * them with Group.compareGroups before handing them to GroupAdapter. Favorites live in this
 * activity's own preferences as a count under NUM_FAV plus one FAV_i entry per index, seeded from
 * default_favorites on first launch. A separate named preference file records whether the four
 * default reminder alarms were scheduled, so scheduling happens once. The options menu opens the
 * about and alarm screens, a store page, or a share of the app.
 */
package com.team.illusion.hinselmuslim;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.DividerItemDecoration;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dhikr.ui.Group;
import app.dhikr.ui.GroupAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GroupActivity extends AppCompatActivity {

    /**
     * One Group per top-level JSON key, sorted in place after loading.
     */
    public List<Group> groups;
    public RecyclerView recycler;
    public GroupAdapter adapter;
    public LinearLayoutManager layoutManager;

    /**
     * Group names in saved order; indexOfFavorite and saveFavorites both work on this list.
     */
    public List<String> favorites;

    public static final int PREFS_MODE = Context.MODE_PRIVATE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        // Initialize favorites list
        SharedPreferences prefs = getPreferences(PREFS_MODE);
        // -1 as the default marks that NUM_FAV was never written, which is taken as first launch.
        int count = prefs.getInt("NUM_FAV", -1);
        if (count == -1) {          // First time using the app
            favorites = new ArrayList<>();
            String[] defaultFavorites = getResources().getStringArray(R.array.default_favorites);
            for (int i = 0; i < defaultFavorites.length; i++)
                favorites.add(defaultFavorites[i]);
            // Saving at once means later launches take the regular branch.
            saveFavorites();
        } else {                    // Regular use
            favorites = new ArrayList<>();
            String entry;
            // Reads FAV_0 up to FAV_{count-1}; e.g. NUM_FAV 2 loads FAV_0 and FAV_1.
            for (int i = 0; i < count; i++) {
                entry = String.format("FAV_%d", i);
                favorites.add(prefs.getString(entry, null));
            }
        }

        // Initialize content
        JSONObject root = b.b.a.a.Utils.loadAdhkar(this);
        groups = new ArrayList<>();
        if (root != null) {
            Iterator<String> keys = root.keys();
            // counter records each key's position in the order root.keys() returns them, before
            // sorting changes the list order.
            int counter = 0;
            while (keys.hasNext()) {
                String category = keys.next();
                // The favorite flag is fixed from the list loaded above.
                groups.add(new Group(category, counter, indexOfFavorite(category) != -1));
                counter++;
            }

            Collections.sort(groups, new Comparator<Group>() {
                @Override
                public int compare(Group group1, Group group2) {
                    return Group.compareGroups(group1, group2);
                }
            });
        }

        // Setup the recycler
        recycler = findViewById(R.id.group_recycler);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        adapter = new GroupAdapter(groups, this);
        recycler.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(recycler.getContext(), layoutManager.getOrientation());
        recycler.addItemDecoration(divider);

        // Setup ActionBar
        Toolbar toolbar = findViewById(R.id.hisn_toolbar);
        setSupportActionBar(toolbar);

        // Setup Alarm
        SharedPreferences sp = getSharedPreferences(getString(R.string.prefs_file), PREFS_MODE);
        // ALARM_SET false or absent means the defaults were never scheduled; they are then set as
        // alarms 1 to 4 at 7:00, 8:00, 17:00 and 22:00, with each hour and minute stored under its
        // own key.
        if (!sp.getBoolean("ALARM_SET", false)) {
            SharedPreferences.Editor spe = sp.edit();
            Context context = getApplicationContext();
            AlarmActivity.scheduleAlarm(context, 1, 7, 0, getString(R.string.alarm_a));
            spe.putInt("ALARM_A_H", 7);
            spe.putInt("ALARM_A_M", 0);
            AlarmActivity.scheduleAlarm(context, 2, 8, 0, getString(R.string.alarm_b));
            spe.putInt("ALARM_B_H", 8);
            spe.putInt("ALARM_B_M", 0);
            AlarmActivity.scheduleAlarm(context, 3, 17, 0, getString(R.string.alarm_c));
            spe.putInt("ALARM_C_H", 17);
            spe.putInt("ALARM_C_M", 0);
            AlarmActivity.scheduleAlarm(context, 4, 22, 0, getString(R.string.alarm_d));
            spe.putInt("ALARM_D_H", 22);
            spe.putInt("ALARM_D_M", 0);
            spe.putBoolean("ALARM_SET", true);
            // commit writes synchronously, so the flag is stored before onCreate returns.
            spe.commit();
        }
    }

    /**
     * Shows icons for overflow items through the restricted MenuBuilder API, hence the lint
     * suppression; the cast relies on the passed menu being a MenuBuilder.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Enable the menu builder's flag before inflating
        MenuBuilder menuBuilder = (MenuBuilder) menu;
        menuBuilder.setOptionalIconsVisible(true);

        // Inflate menu
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // Setup the search view
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Both callbacks return false, leaving query handling to the SearchView's defaults.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each recognised item starts its action and then still falls through to the superclass.
        Intent intent = null;
        if (item.getItemId() == R.id.about) {
            intent = new Intent(GroupActivity.this, AboutActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.alarm_settings) {
            intent = new Intent(GroupActivity.this, AlarmActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.review) {
            // With no app to handle the market: scheme, nothing opens.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.adhkar"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.share) {
            b.b.a.a.Utils.share(this, getString(R.string.share_app), getString(R.string.app_name), getString(R.string.app_share));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the list as NUM_FAV plus FAV_0 to FAV_{n-1} with commit. Entries above the new size
     * from an earlier, longer list stay in the file but are never read, since loading stops at
     * NUM_FAV.
     */
    @SuppressLint("ApplySharedPref")
    public final void saveFavorites() {
        SharedPreferences prefs = getPreferences(PREFS_MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("NUM_FAV", favorites.size());
        String entry;
        for (int i = 0; i < favorites.size(); i++) {
            entry = String.format("FAV_%d", i);
            editor.putString(entry, favorites.get(i));
        }
        editor.commit();
    }

    /**
     * Linear search by exact name; -1 when absent, so an empty list always gives -1.
     */
    public int indexOfFavorite(String group) {
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).equals(group))
                return i;
        }
        return -1;
    }
}
