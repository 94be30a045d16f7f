/*
 * Handles a tap on a dhikr row. While repeats remain, it lowers the Dhikr.remaining counter it
 * shares with the adapter's list, shows the new count and records the repeat in the background. It
 * then vibrates briefly, or, once the counter reaches zero, vibrates longer and scrolls to the
 * next row.
 */
package app.dhikr.ui;

import android.view.View;

import com.team.illusion.hinselmuslim.DhikrActivity;

public class CountClickListener implements View.OnClickListener {
    public final DhikrAdapter adapter;
    public final Dhikr dhikr;
    public final DhikrAdapter.DhikrViewHolder viewHolder;
    public final int position;

    public CountClickListener(DhikrAdapter adapter, Dhikr dhikr,
                              DhikrAdapter.DhikrViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.dhikr = dhikr;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (dhikr.remaining > 0) {
            int count = --dhikr.remaining;
            viewHolder.countText.setText(Integer.toString(count));

            // add a record of this repeat in the database
            DhikrActivity.InsertRepeatTask task =
                    new DhikrActivity.InsertRepeatTask(adapter.activity, dhikr.id);
            task.execute();
        }
        // This is checked after the decrement, so a tap that takes remaining from 1 to 0 is
        // recorded and then gets the 500 vibration. Tapping a row that is already at 0 repeats the
        // vibration and scroll without recording anything.
        if (dhikr.remaining == 0) {
            // finished repeating this dhikr, vibrate as feedback
            adapter.activity.vibrate(500);
            if (adapter.recyclerView != null) {
                if (position + 1 < adapter.dhikrs.size())
                    adapter.recyclerView.smoothScrollToPosition(position + 1);
            }
        }
        if (dhikr.remaining > 0) {
            // simple vibration as feedback
            adapter.activity.vibrate(100);
        }
    }
}
