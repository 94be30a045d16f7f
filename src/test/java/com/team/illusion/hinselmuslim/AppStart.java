/*
 * Launches the app through its launcher intent under Robolectric and waits up to ten seconds for
 * the splash screen to start another activity. It then opens that activity and prints its toolbar
 * title and the text of each visible list row, marking rows whose favorite icon shows the full
 * star. open builds and sets up an activity from an intent's component class. find searches a view
 * tree depth first for the first view of a given type.
 */
package com.team.illusion.hinselmuslim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a user does, with Robolectric as its host, and prints the screen the splash hands
 * over to. Not part of the test run: README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = open(launch);
        System.out.println("Started " + launch.getComponent().getShortClassName() + "; waiting for the splash");

        Intent next = null;
        // Each pass sleeps 100 ms of real time and then runs the main looper so delayed splash
        // work can post. The loop ends once an activity has been started or the deadline passes.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the splash opened no screen");
        System.out.println("Splash finished: " + splash.isFinishing() + "; opened " + next.getComponent().getShortClassName());

        Activity screen = open(next);
        Toolbar toolbar = screen.findViewById(R.id.hisn_toolbar);
        System.out.println("Title: " + toolbar.getTitle());
        RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Drawables loaded from the same resource share a constant state, so comparing states
            // tells whether the row shows the full star.
            boolean favorite = row.findViewById(R.id.group_favorite) != null
                    && ((android.widget.ImageView) row.findViewById(R.id.group_favorite)).getDrawable()
                    .getConstantState() == screen.getDrawable(R.drawable.ic_islamic_star_full).getConstantState();
            System.out.println("  " + find(row, TextView.class).getText() + (favorite ? "  [favorite]" : ""));
        }
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so whatever activity the splash
        // targets can be built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible; idling the main
        // looper afterwards flushes work posted during those steps.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Returns the view itself when it matches, so a TextView row yields itself; the result is
        // null when nothing in the tree matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
