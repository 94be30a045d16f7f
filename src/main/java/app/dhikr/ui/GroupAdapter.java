/*
 * Binds the group list to a RecyclerView. Each row shows the group name and a full or empty star
 * according to the favorite flag. A tap on the star goes to FavoriteClickListener and a tap on the
 * row goes to GroupClickListener. The groups list is shared with FavoriteClickListener, which
 * reorders it in place.
 */
package app.dhikr.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.team.illusion.hinselmuslim.GroupActivity;
import com.team.illusion.hinselmuslim.R;

import java.util.List;

public
class GroupAdapter extends RecyclerView.Adapter {
    public List<Group> groups;
    public GroupActivity activity;

    /**
     * Holds the title and star views of one row.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView favoriteButton;

        public GroupViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.group_title);
            favoriteButton = v.findViewById(R.id.group_favorite);
        }
    }

    public GroupAdapter(List<Group> groups, GroupActivity activity) {
        this.groups = groups;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.group_item_view, parent, false);

        return new GroupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void
    onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns GroupViewHolder.
        GroupViewHolder vh = (GroupViewHolder) holder;
        Group group = groups.get(position);

        vh.title.setText(group.name);
        vh.favoriteButton.setImageResource(
                group.favorite ? R.drawable.ic_islamic_star_full :
                        R.drawable.ic_islamic_star);

        // This position goes stale once groups move, so the listener looks the group up again and
        // uses the position only as a fallback.
        vh.favoriteButton.setOnClickListener(
                new FavoriteClickListener(this, group, position));
        vh.itemView.setOnClickListener(
                new GroupClickListener(this, group));
    }
}
