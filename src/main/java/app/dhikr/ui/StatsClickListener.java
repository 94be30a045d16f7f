/*
 * Opens StatsActivity for the tapped dhikr and passes its numeric id as an extra under the key
 * DHIKR_ID.
 */
package app.dhikr.ui;

import android.content.Intent;
import android.view.View;

import com.team.illusion.hinselmuslim.StatsActivity;

public class StatsClickListener implements View.OnClickListener {
    public final DhikrAdapter adapter;
    public final Dhikr dhikr;

    public StatsClickListener(DhikrAdapter adapter, Dhikr dhikr) {
        this.adapter = adapter;
        this.dhikr = dhikr;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(
                adapter.activity,
                StatsActivity.class);
        // The id is stored as an int, so it has to be read back as an int with this same key.
        intent.putExtra("DHIKR_ID", dhikr.id);
        adapter.activity.startActivity(intent);
    }
}
