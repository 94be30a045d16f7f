package app.dhikr.ui;

import android.view.View;

/**
 * Toggles a favorite, saves it, and moves the row to its sorted place.
 */
public class FavoriteClickListener implements View.OnClickListener {
  public final GroupAdapter adapter;
  public final Group group;
  public final int position;

  public FavoriteClickListener(GroupAdapter adapter, Group group, int position) {
    this.adapter = adapter;
    this.group = group;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    // toggle favorite
    group.favorite = !group.favorite;

    // update the favorites on the activity and save them
    if (!group.favorite) {
      // Favorites are stored by group name, not by Group object.
      int i = adapter.activity.indexOfFavorite(group.name);
      if (i != -1) {
        adapter.activity.favorites.remove(i);
      }
    } else {
      adapter.activity.favorites.add(group.name);
    }
    adapter.activity.saveFavorites();

    // the bound position is outdated once other groups were moved
    int current = adapter.groups.indexOf(group);
    if (current == -1) {
      current = position;
    }

    // re-order the groups (remove first then
    // search the group index in the sorted list)
    adapter.notifyItemRangeChanged(current, 1);
    adapter.groups.remove(current);
    adapter.notifyItemRemoved(current);
    int index = 0;
    while (index < adapter.groups.size()) {
      // Stops at the first group that is not ordered before this one, so it goes before any tied
      // group.
      if (Group.compareGroups(adapter.groups.get(index), group) >= 0) {
        break;
      }
      index++;
    }

    // re-insert it and notify
    adapter.groups.add(index, group);
    adapter.notifyItemInserted(index);
  }
}
