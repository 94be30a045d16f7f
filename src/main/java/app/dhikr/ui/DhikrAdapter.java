/*
 * Feeds dhikr rows to a RecyclerView. Each bind fills a row from the Dhikr at that position and
 * attaches new reference, stats, share and counting listeners, which all reach back to this
 * adapter's activity, list and RecyclerView. The counter is kept in the Dhikr object, not in the
 * view, so a recycled row shows the right count when it is rebound.
 */
package app.dhikr.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.team.illusion.hinselmuslim.DhikrActivity;
import com.team.illusion.hinselmuslim.R;
import com.team.illusion.hinselmuslim.UIJustifiedLabel;

import java.util.List;

public
class DhikrAdapter extends RecyclerView.Adapter {
    public        List<Dhikr>  dhikrs;
    public DhikrActivity activity;

    /**
     * Stays null until the adapter is attached, and CountClickListener checks for null before it
     * scrolls.
     */
    public RecyclerView recyclerView = null;

    public
    DhikrAdapter ( List<Dhikr> list, DhikrActivity act)
    {
        this.dhikrs    = list;
        this.activity = act;
    }

    /**
     * Holds the row's child views so that binding does not search the layout each time.
     */
    public class DhikrViewHolder extends RecyclerView.ViewHolder {
        public UIJustifiedLabel title;
        public AppCompatImageButton referenceButton;
        public AppCompatImageButton statsButton;
        public AppCompatImageButton shareButton;
        public TextView countText;

        public
        DhikrViewHolder ( View v )
        {
            super ( v );

            title = v.findViewById ( R.id.dhikr_text );
            referenceButton = v.findViewById ( R.id.dhikr_reference );
            shareButton = v.findViewById ( R.id.dhikr_share );
            statsButton = v.findViewById ( R.id.dhikr_stats );
            countText = v.findViewById ( R.id.dhikr_count );
        }
    }

    public @NonNull RecyclerView.ViewHolder
    onCreateViewHolder ( @NonNull ViewGroup parent, int viewType )
    {
        View view = LayoutInflater
                .from ( parent.getContext () )
                .inflate ( R.layout.dhikr_item_view, parent, false );

        return new DhikrViewHolder ( view );
    }

    public @Override
    int
    getItemCount (  )
    {
        return dhikrs.size ();
    }

    public
    void
    onAttachedToRecyclerView ( @NonNull RecyclerView recyclerView )
    {
        // Kept so that a counting tap can scroll to the next row.
        this.recyclerView = recyclerView;
    }

    public void
    onBindViewHolder ( @NonNull RecyclerView.ViewHolder holder, int position )
    {
        // The cast holds because onCreateViewHolder only creates DhikrViewHolder.
        DhikrViewHolder vh = (DhikrViewHolder) holder;
        Dhikr dhikr = dhikrs.get ( position );

        vh.title.setText ( dhikr.text );
        vh.countText.setText ( String.format("%d", dhikr.remaining) );

        vh.referenceButton.setOnClickListener(
                new ReferenceClickListener(this, dhikr));
        vh.statsButton.setOnClickListener(
                new StatsClickListener(this, dhikr));
        vh.shareButton.setOnClickListener(
                new ShareClickListener(this, dhikr));
        // The position is fixed at bind time. A later rebind replaces this listener with one that
        // carries the new position.
        vh.itemView.setOnClickListener(
                new CountClickListener(this, dhikr, vh, position));
    }
}
