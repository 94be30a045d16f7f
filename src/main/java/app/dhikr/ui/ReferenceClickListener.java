/*
 * Shows the reference of the dhikr bound to this row in the activity's dialog, with the localized
 * reference string as the title.
 */
package app.dhikr.ui;

import android.view.View;

import com.team.illusion.hinselmuslim.R;

public class ReferenceClickListener implements View.OnClickListener {
    public final DhikrAdapter adapter;
    public final Dhikr dhikr;

    public ReferenceClickListener(DhikrAdapter adapter, Dhikr dhikr) {
        this.adapter = adapter;
        this.dhikr = dhikr;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.showDialog(
                adapter.activity.getString(R.string.reference),
                dhikr.reference);
    }
}
