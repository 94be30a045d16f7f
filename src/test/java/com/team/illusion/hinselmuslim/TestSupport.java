/*
 * Shared helpers for the screen tests. start and waitFor both idle the main looper, so work the
 * app posts to it runs before assertions. withDao and insertRepeats use a fresh, short-lived Room
 * instance on each call.
 */
package com.team.illusion.hinselmuslim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import app.dhikr.ui.RepeatDao;
import app.dhikr.ui.RepeatRecord;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: starting screens, waiting for the app's AsyncTasks, and the repeat database.
 */
final class TestSupport {

    private TestSupport() {
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are attached.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets work posted during startup and the first layout pass run, so rows can be found
        // right away.
        idle();
        return activity;
    }

    static DhikrActivity openGroup(String group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DhikrActivity.class);
        // putExtra returns the same intent, so it can be passed on directly.
        return start(DhikrActivity.class, intent.putExtra("DHIKR_GROUP", group));
    }

    /** Taps the toolbar's up arrow: the screen's own handler closes it, and no parent screen is navigated to. */
    static void pressUp(AppCompatActivity activity) {
        // android.R.id.home is the item id the toolbar's up arrow sends.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertFalse(activity.onSupportNavigateUp());
    }

    /** Runs what is due on the main looper, and a frame, so that layout passes run too. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Idles the main looper until the condition holds: the app's AsyncTasks post back through it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so it returns at once if it already holds;
        // the 20 ms sleeps give background threads real time to finish.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            // Thrown as an AssertionError, so JUnit reports a failure rather than an error.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
        }
    }

    /** Runs the call on the app's database "HISN-DB", off the main thread, as Room wants. */
    static <T> T withDao(Function<RepeatDao, T> call) throws Exception {
        // A new instance on each call, closed in the finally block, so no test keeps the database
        // open between calls.
        HisnDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), HisnDatabase.class, "HISN-DB").build();
        try {
            // get() blocks until the call ends and rethrows its failure wrapped in an
            // ExecutionException.
            return Executors.newSingleThreadExecutor().submit(() -> call.apply(db.dao())).get();
        } finally {
            db.close();
        }
    }

    /**
     * Inserts times separate records for one dhikr, all on the same date; times of zero inserts
     * nothing.
     */
    static void insertRepeats(int dhikr, Date date, int times) throws Exception {
        withDao(dao -> {
            for (int i = 0; i < times; i++) {
                RepeatRecord record = new RepeatRecord(dhikr);
                // The date is set on each record after it is built, so tests can place repeats on
                // a day of their choosing.
                record.date = date;
                dao.insert(record);
            }
            // The Function has to return something, and nothing here needs a result.
            return null;
        });
    }

    static RecyclerView.ViewHolder row(RecyclerView recycler, int position) {
        // Returns null when the position has no laid-out row, for example before idle has run a
        // layout pass.
        return recycler.findViewHolderForAdapterPosition(position);
    }
}
