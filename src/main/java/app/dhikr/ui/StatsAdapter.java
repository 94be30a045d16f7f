/*
 * Shows one row per StatsEntry, with the entry's date text and its count. The list is shown in the
 * order given, with no sorting or grouping here.
 */
package app.dhikr.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.team.illusion.hinselmuslim.R;
import com.team.illusion.hinselmuslim.StatsActivity;

import java.util.List;

public
class StatsAdapter extends RecyclerView.Adapter {
    public List<StatsEntry> entries;

    /**
     * The StatsActivity argument is not stored, because the rows need only the list.
     */
    public StatsAdapter(List<StatsEntry> list, StatsActivity act) {
        entries = list;
    }

    /**
     * Holds the date and count views of one row.
     */
    public class StatsViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView countText;

        public StatsViewHolder(View v) {
            super(v);

            dateText = v.findViewById(R.id.stats_date);
            countText = v.findViewById(R.id.stats_count);
        }
    }

    public @NonNull
    RecyclerView.ViewHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.stats_item_view, parent, false);

        return new StatsViewHolder(view);
    }

    public @Override
    int getItemCount() {
        return entries.size();
    }

    public void
    onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates StatsViewHolder.
        StatsViewHolder vh = (StatsViewHolder) holder;
        StatsEntry entry = entries.get(position);

        vh.dateText.setText(entry.date);
        // The count is turned into a string first, because TextView.setText with an int looks the
        // value up as a string resource id.
        vh.countText.setText(Integer.toString(entry.count));
    }
}
