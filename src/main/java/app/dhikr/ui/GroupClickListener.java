/*
 * Opens DhikrActivity for the tapped group and passes the group name under the extra key
 * DHIKR_GROUP.
 */
package app.dhikr.ui;

import android.content.Intent;
import android.view.View;

import com.team.illusion.hinselmuslim.DhikrActivity;

public class GroupClickListener implements View.OnClickListener {
    public final GroupAdapter adapter;
    public final Group group;

    public GroupClickListener(GroupAdapter adapter, Group group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        Intent intent =
                new Intent(adapter.activity,
                        DhikrActivity.class);
        // The group is identified by its name, and any reader of this extra has to use the same
        // key string.
        intent.putExtra(
                "DHIKR_GROUP",
                group.name);
        adapter.activity.startActivity(intent);
    }
}
