/*
 * Robolectric tests of the screen that lists the adhkar of one group. They cover texts and counts,
 * justified text layout, and tapping a row to count down and record repeats. They also cover
 * adjusting counts by today's stored repeats, reference dialogs, sharing, the per-dhikr statistics
 * screen, and downloading and playing the group's audio. Groups are opened by name, rows are
 * reached through holder, and database effects are awaited with waitFor because they do not appear
 * at once. The audio tests run a local HTTP server on a free port and point the activity's
 * audioFile at it.
 */
package com.team.illusion.hinselmuslim;

import static com.team.illusion.hinselmuslim.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dhikr.ui.DhikrAdapter;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DhikrActivityTest {

    private static DhikrAdapter.DhikrViewHolder holder(DhikrActivity activity, int position) {
        // Casts the holder at that position to DhikrViewHolder so the test can reach its views.
        return (DhikrAdapter.DhikrViewHolder) row(activity.recycler, position);
    }

    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // A negative argument moves forward, so daysAgo(-1) is this time tomorrow.
        calendar.add(Calendar.DATE, -days);
        return calendar.getTime();
    }

    @Test
    public void opensAGroupWithItsTitleTextsAndCounts() {
        DhikrActivity activity = openGroup("Evening Adhkar");

        assertEquals("Evening Adhkar", activity.getSupportActionBar().getTitle());
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("I seek refuge in the perfect words of Allah from the evil of what He has created.",
                holder(activity, 1).title.pendingText);
        // The second dhikr starts at its full repeat count of 3.
        assertEquals("3", holder(activity, 1).countText.getText().toString());
        // the group has no "Audio", so its button is hidden
        assertEquals(View.GONE, activity.audioButton.getVisibility());
    }

    /**
     * Native graphics mode measures text for real, so line counts and heights here are realistic.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachJustifiedTextIsAsTallAsItsLines() {
        DhikrActivity activity = openGroup("Morning Adhkar");
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            UIJustifiedLabel label = holder(activity, i).title;
            // justifying may break the text into more lines than it was first measured with
            assertTrue(label.getLayout().getLineCount() > 1);
            assertTrue(label.getHeight() >= label.getLayout().getHeight());
        }
    }

    @Test
    public void justifyingEndsOnWordsWiderThanALineAndEllipsizesOnlyTheEnd() throws Exception {
        // here a character measures 1, so the width counts characters
        UIJustifiedLabel label = new UIJustifiedLabel(RuntimeEnvironment.getApplication(), null);
        label.setText("aaaaaaaaaaaaaaa bb cccccccccccc");
        justify(label, 10);
        // A word wider than the line cannot be split, so the text stays unchanged and layout still
        // returns.
        assertEquals("aaaaaaaaaaaaaaa bb cccccccccccc", label.getText().toString());

        label.setMaxLines(1);
        label.setText("abc abc abc");
        justify(label, 8);
        // With one line of 8 characters, the text is cut to 5 characters plus three dots, keeping
        // the first word whole.
        assertEquals("abc a...", label.getText().toString());
    }

    /** Lays the label out at that width on another thread, so that a justification that never ends fails the test. */
    private static void justify(UIJustifiedLabel label, int width) throws Exception {
        // get with a 10 second timeout throws if layout never returns, so the test fails instead
        // of hanging.
        Executors.newSingleThreadExecutor().submit(() -> label.layout(0, 0, width, width)).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void aTapCountsOneRepeatRecordsItAndStopsAtZero() throws Exception {
        DhikrActivity activity = openGroup("Evening Adhkar");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        View item = holder(activity, 1).itemView;
        TextView count = holder(activity, 1).countText;

        item.performClick();
        assertEquals("2", count.getText().toString());
        // An ordinary tap vibrates for 100 ms; the tap that reaches zero vibrates for 500 ms
        // instead.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        // 7 is this row's dhikr id; the record is written asynchronously, so the count is polled.
        waitFor(() -> countToday(7) == 1);

        item.performClick();
        item.performClick();
        assertEquals("0", count.getText().toString());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        waitFor(() -> countToday(7) == 3);

        // below zero nothing changes and nothing is recorded
        item.performClick();
        assertEquals("0", count.getText().toString());
        // The fixed sleep gives any stray write time to land before the count is checked to still
        // be 3.
        Thread.sleep(200);
        assertEquals(3, countToday(7));
    }

    private static int countToday(int dhikr) {
        try {
            // The window runs from this time yesterday to this time tomorrow, so it covers any
            // moment today.
            return withDao(dao -> dao.countRepeats(dhikr, daysAgo(1), daysAgo(-1)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h250dp")
    public void aDailyGroupTakesOffTodaysRepeatsAndScrollsToTheFirstUnfinished() throws Exception {
        // Today ids 3 and 4 reach or exceed their targets, and id 5 has one repeat, leaving 2. The
        // two rows from yesterday for id 5 do not count.
        insertRepeats(3, new Date(), 1);
        insertRepeats(4, new Date(), 100);
        insertRepeats(5, new Date(), 1);
        insertRepeats(5, daysAgo(1), 2);

        DhikrActivity activity = openGroup("Morning Adhkar");
        // Remaining counts are filled in after the query finishes, so the test waits for them.
        waitFor(() -> activity.dhikrs.get(2).remaining == 2);

        assertEquals(0, activity.dhikrs.get(0).remaining);
        // 100 repeats against a smaller target still leave 0, never a negative count.
        assertEquals(0, activity.dhikrs.get(1).remaining);
        LinearLayoutManager manager = activity.layoutManager;
        // on this short screen the third row shows only once the list has scrolled to it
        waitFor(() -> manager.findLastVisibleItemPosition() == 2);
        assertEquals("2", holder(activity, 2).countText.getText().toString());
    }

    @Test
    public void theReferenceButtonShowsTheReference() {
        DhikrActivity activity = openGroup("After Prayer");
        holder(activity, 0).referenceButton.performClick();

        // The latest dialog is the one the reference button just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reference", shadowOf(dialog).getTitle().toString());
        assertEquals("Muslim 591", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void sharesOneDhikrAndTheWholeGroup() {
        DhikrActivity activity = openGroup("Before Sleep");
        holder(activity, 0).shareButton.performClick();

        // Sharing starts a chooser titled with the group name, which wraps the send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Before Sleep", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Share a dhikr", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // A single dhikr appears between lines of dots, followed by its repeat line in the form
        // repeatText builds and its reference in brackets.
        assertEquals("Before Sleep\n\n...\nIn Your name, O Allah, I die and I live.\nSay it once\n"
                        + "[Al-Bukhari 6324]\n\n...\nShared from the Adhkar app",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.shareButton.performClick();
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The whole group lists each dhikr with its repeat line and reference, separated by blank
        // lines and without the dot lines.
        assertEquals("Before Sleep\n\n"
                        + "In Your name, O Allah, I die and I live.\nSay it once\n[Al-Bukhari 6324]\n\n"
                        + "Allah is the Greatest.\nSay it 34 times\n[Al-Bukhari 3705]\n\n"
                        + "Shared from the Adhkar app",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theStatsButtonOpensTheDaysOfThatDhikrNewestFirst() throws Exception {
        DhikrActivity activity = openGroup("After Prayer");
        holder(activity, 1).statsButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatsActivity.class.getName(), intent.getComponent().getClassName());
        // The stats intent carries the dhikr id, which is 9 for the second row of this group.
        assertEquals(9, intent.getIntExtra("DHIKR_ID", 0));

        insertRepeats(9, daysAgo(2), 3);
        insertRepeats(9, new Date(), 2);
        // Repeats of dhikr 8 must not appear in the statistics for 9.
        insertRepeats(8, new Date(), 5);
        StatsActivity stats = start(StatsActivity.class, intent);
        // Entries load asynchronously; two different days have repeats, so two entries are
        // expected.
        waitFor(() -> stats.entries.size() == 2);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Entries are newest first: today with 2, then two days ago with 3, with dates formatted
        // yyyy-MM-dd.
        assertEquals(format.format(new Date()), stats.entries.get(0).date);
        assertEquals(2, stats.entries.get(0).count);
        assertEquals(format.format(daysAgo(2)), stats.entries.get(1).date);
        assertEquals(3, stats.entries.get(1).count);
        assertEquals("Statistics", stats.getSupportActionBar().getTitle());

        // the toolbar's up arrow goes back
        pressUp(stats);
    }

    @Test
    public void withoutAConnectionTheAudioButtonSaysSo() {
        DhikrActivity activity = openGroup("Morning Adhkar");
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the button shows a dialog instead of starting a download.
        shadowOf(manager).setActiveNetworkInfo(null);

        activity.audioButton.performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not connected", shadowOf(dialog).getTitle().toString());
        assertEquals("The audio needs an internet connection to download.", shadowOf(dialog).getMessage().toString());
        // The download overlay stays hidden because no download started.
        assertEquals(View.INVISIBLE, activity.downloadDialog.getVisibility());
    }

    @Test
    public void downloadsTheAudioWithProgressThenPlaysItAndBackReleasesIt() throws Exception {
        // 5000 zero bytes are enough to check the saved file size and the 100% progress.
        byte[] audio = new byte[5000];
        // Port 0 picks a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/morning.mp3", exchange -> {
            exchange.sendResponseHeaders(200, audio.length);
            exchange.getResponseBody().write(audio);
            exchange.close();
        });
        server.start();
        try {
            DhikrActivity activity = openGroup("Morning Adhkar");
            assertEquals(View.VISIBLE, activity.audioButton.getVisibility());

            // a failed download saves no name and plays nothing
            activity.audioFile = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.mp3";
            activity.audioButton.performClick();
            waitFor(() -> activity.downloadDialog.getVisibility() == View.INVISIBLE);
            // Preferences map the URL to the saved file name only after a successful download.
            assertNull(activity.getPreferences(Context.MODE_PRIVATE).getString(activity.audioFile, null));
            assertNull(activity.mediaPlayer);
            assertTrue(activity.audioButton.isEnabled());

            File file = new File(activity.getFilesDir(), "morning.mp3");
            // The shadow player needs media info for this path before it can prepare and play the
            // file; 600000 ms is its duration.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
            activity.audioFile = "http://127.0.0.1:" + server.getAddress().getPort() + "/morning.mp3";

            activity.audioButton.performClick();
            assertEquals(View.VISIBLE, activity.downloadDialog.getVisibility());
            waitFor(() -> activity.mediaPlayer != null && activity.mediaPlayer.isPlaying());

            assertEquals("100%", activity.progressText.getText().toString());
            assertEquals(View.INVISIBLE, activity.downloadDialog.getVisibility());
            assertEquals(audio.length, Files.size(file.toPath()));
            // The URL now maps to the file name saved under getFilesDir.
            assertEquals("morning.mp3", activity.getPreferences(Context.MODE_PRIVATE).getString(activity.audioFile, null));
            // The button stays disabled while the audio plays.
            assertFalse(activity.audioButton.isEnabled());

            // the back arrow releases the player, asks for a review, which fails quietly here, and closes
            MediaPlayer player = activity.mediaPlayer;
            pressUp(activity);
            idle();
            // END is the player state after release.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            // a second Back before the screen is gone leaves the released player alone, which throws on a phone
            shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            activity.onBackPressed();
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager().getComponentEnabledSetting(
                    new ComponentName(activity, "com.google.android.play.core.common.PlayCoreDialogWrapperActivity")));

            // a fetched file plays at once, with no download
            DhikrActivity again = openGroup("Morning Adhkar");
            again.audioFile = activity.audioFile;
            // Stopping the server shows that the second play uses the stored file, not the
            // network.
            server.stop(0);
            again.audioButton.performClick();
            waitFor(() -> again.mediaPlayer.isPlaying());
            assertEquals(View.INVISIBLE, again.downloadDialog.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cancelHidesTheDownloadDialog() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/slow.mp3", exchange -> {
            // The handler promises 10 bytes and then stalls for 3 seconds, so the download is
            // still running when cancel is pressed.
            exchange.sendResponseHeaders(200, 10);
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        server.start();
        try {
            DhikrActivity activity = openGroup("Morning Adhkar");
            activity.audioFile = "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.mp3";
            activity.audioButton.performClick();
            assertEquals(View.VISIBLE, activity.downloadDialog.getVisibility());

            activity.cancelButton.performClick();
            assertEquals(View.INVISIBLE, activity.downloadDialog.getVisibility());
            // Cancel both hides the overlay and cancels the running task.
            assertTrue(activity.downloadTask.isCancelled());
        } finally {
            server.stop(0);
        }
    }
}
