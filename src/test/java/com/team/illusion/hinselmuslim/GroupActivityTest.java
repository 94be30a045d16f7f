/*
 * Robolectric tests that run the group list screen through its real lifecycle and check its rows,
 * stars, saved favorites, launched intents and search. Each test opens the screen through
 * startList, which goes through TestSupport.start so the main looper has run a layout pass before
 * any row is read. The helpers read the activity's groups list, the view holder at an adapter
 * position, and the drawable resource behind a row's star. Favorites are checked both on screen
 * and in the activity's private preferences under NUM_FAV and FAV_n. One test restarts the screen
 * to show the order is read back from those preferences.
 */
package com.team.illusion.hinselmuslim;

import static com.team.illusion.hinselmuslim.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.dhikr.ui.Group;
import app.dhikr.ui.GroupAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    private static GroupActivity startList() {
        return start(GroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class));
    }

    private static GroupAdapter.GroupViewHolder holder(GroupActivity activity, int position) {
        // The cast holds because every row of this recycler is bound by GroupAdapter; the result
        // is null if no row is laid out at that position yet.
        return (GroupAdapter.GroupViewHolder) row(activity.recycler, position);
    }

    private static List<String> names(GroupActivity activity) {
        List<String> names = new ArrayList<>();
        for (Group group : activity.groups) names.add(group.name);
        return names;
    }

    private static int star(GroupActivity activity, int position) {
        // Gives the resource id the star's drawable was inflated from, so the tests compare plain
        // R.drawable ids instead of drawable objects.
        return shadowOf(holder(activity, position).favoriteButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstLaunchListsEveryGroupFavoritesFirstAndSavesTheDefaults() {
        GroupActivity activity = startList();

        // The two default favorites lead the list, and the other three follow them.
        assertEquals(Arrays.asList("Morning Adhkar", "Evening Adhkar", "Upon Waking Up", "After Prayer", "Before Sleep"),
                names(activity));
        assertEquals("Upon Waking Up", holder(activity, 2).title.getText().toString());
        // Row 1, a default favorite, shows the full star, while row 2, not a favorite, shows the
        // outline star.
        assertEquals(R.drawable.ic_islamic_star_full, star(activity, 1));
        assertEquals(R.drawable.ic_islamic_star, star(activity, 2));

        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        // The -1 fallback tells a missing key apart from a saved count of zero.
        assertEquals(2, prefs.getInt("NUM_FAV", -1));
        assertEquals("Morning Adhkar", prefs.getString("FAV_0", null));
        assertEquals("Evening Adhkar", prefs.getString("FAV_1", null));
    }

    @Test
    public void aStarFlipsMovesTheRowToItsPlaceAndTheOrderHoldsAfterARestart() {
        GroupActivity activity = startList();

        // a favorite comes before groups that stand earlier in the data
        holder(activity, 3).favoriteButton.performClick();
        // Lets the click's update and the new layout run before rows are read again.
        idle();
        // Starring row 3, After Prayer, makes three favorites, and it lands at index 2 behind the
        // two earlier ones, ahead of Upon Waking Up.
        assertEquals(Arrays.asList("Morning Adhkar", "Evening Adhkar", "After Prayer", "Upon Waking Up", "Before Sleep"),
                names(activity));
        assertEquals(R.drawable.ic_islamic_star_full, star(activity, 2));

        // no longer a favorite, it goes back among the others in the data's order
        holder(activity, 0).favoriteButton.performClick();
        idle();
        // Evening and After Prayer now lead, and the three others follow in data order, which puts
        // Morning Adhkar between Upon Waking Up and Before Sleep.
        List<String> expected = Arrays.asList("Evening Adhkar", "After Prayer", "Upon Waking Up", "Morning Adhkar", "Before Sleep");
        assertEquals(expected, names(activity));
        assertEquals(R.drawable.ic_islamic_star, star(activity, 3));

        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        // The saved slots are rewritten in the list's favorite order, so the count drops back from
        // 3 to 2.
        assertEquals(2, prefs.getInt("NUM_FAV", -1));
        assertEquals("Evening Adhkar", prefs.getString("FAV_0", null));
        assertEquals("After Prayer", prefs.getString("FAV_1", null));

        // A second instance reads the same preferences, so the expected order can only come from
        // what was saved.
        GroupActivity restarted = startList();
        assertEquals(expected, names(restarted));
        assertEquals(R.drawable.ic_islamic_star_full, star(restarted, 1));
    }

    @Test
    public void aRowOpensItsGroup() {
        GroupActivity activity = startList();
        // Row 1 is Evening Adhkar, the name the intent should carry.
        holder(activity, 1).itemView.performClick();

        // getNextStartedActivity takes the intent off the shadow's queue, so each later check sees
        // only the newest launch.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DhikrActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Evening Adhkar", intent.getStringExtra("DHIKR_GROUP"));
    }

    @Test
    public void theMenuOpensAboutAlarmsReviewAndShare() {
        GroupActivity activity = startList();

        shadowOf(activity).clickMenuItem(R.id.about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The captured intent is started for real to check the About screen's title and that its
        // up arrow closes it.
        AboutActivity aboutActivity = start(AboutActivity.class, about);
        assertEquals("About", aboutActivity.getSupportActionBar().getTitle());
        pressUp(aboutActivity);

        shadowOf(activity).clickMenuItem(R.id.alarm_settings);
        assertEquals(AlarmActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.review);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market", review.getData().getScheme());

        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent inside its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Share the app", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Shared from the Adhkar app", share.getStringExtra(Intent.EXTRA_TEXT));

        // with no store to take the market: address, asking for a review does nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.review);
        // No exception escapes the click and nothing is queued, so the screen copes with the
        // missing handler itself.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theSearchViewOpensAndFiltersNothing() {
        GroupActivity activity = startList();
        Toolbar toolbar = activity.findViewById(R.id.hisn_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();

        // The item is expanded before a query is submitted to its search view.
        toolbar.getMenu().findItem(R.id.search).expandActionView();
        search.setQuery("Evening", true);
        idle();
        // All five rows stay after submitting "Evening", even though only one group name contains
        // it.
        assertEquals(5, activity.adapter.getItemCount());
    }
}
