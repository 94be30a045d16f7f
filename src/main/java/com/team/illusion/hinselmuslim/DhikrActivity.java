/*
 * Shows the adhkar of one group, read from the loaded JSON under the name passed in the
 * DHIKR_GROUP extra, in a vertical RecyclerView backed by DhikrAdapter. For groups listed in the
 * daily_groups array, DailyProgressTask counts today's repeats from the Room database off the main
 * thread. It then subtracts them from each dhikr's remaining count and scrolls to the first
 * unfinished one. The share button sends the whole group as text, and the audio button plays a
 * stored file or starts a DownloadTask behind a progress panel. Back releases the player and
 * queues an in-app review request before closing.
 */
package com.team.illusion.hinselmuslim;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dhikr.ui.Dhikr;
import app.dhikr.ui.DhikrAdapter;
import app.dhikr.ui.DownloadTask;
import app.dhikr.ui.RepeatRecord;
import app.dhikr.ui.ReviewLauncher;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DhikrActivity extends AppCompatActivity {

    /**
     * Opened in onCreate; both nested tasks read it from background threads through their weak
     * activity reference, so it must be set before either task runs.
     */
    public HisnDatabase database;

    public RecyclerView recycler;
    public DhikrAdapter adapter;
    public LinearLayoutManager layoutManager;

    public List<Dhikr> dhikrs;

    public AppCompatImageButton shareButton, audioButton;
    public LinearLayout downloadDialog;
    public Button cancelButton;
    public TextView progressText;
    public ProgressBar progressBar;

    /**
     * Null while nothing is loaded; playAudio replaces it, onBackPressed stops, releases and nulls
     * it, and onDestroy releases it only when still set.
     */
    public MediaPlayer mediaPlayer = null;
    /**
     * Set only when a download starts; the cancel button cancels whichever task this holds at that
     * moment.
     */
    public DownloadTask downloadTask = null;
    /**
     * Stays empty when the group's JSON gives no readable Audio entry, which hides the audio
     * button; otherwise it is also the preferences key under which a stored file name is looked
     * up.
     */
    public String audioFile = "";          // Audio file name of the group

    /**
     * Mode for getPreferences, this activity's own preference file.
     */
    public static final int PREFS_MODE = Context.MODE_PRIVATE;

    /**
     * Group name from the intent; it is the JSON key, the toolbar title and the first line of the
     * shared text.
     */
    public String group = null;

    /**
     * Inserts one RepeatRecord for dhikrId on a background thread and yields the Long that insert
     * returns; the activity is held only weakly so a pending task does not keep it alive.
     */
    public static class InsertRepeatTask extends AsyncTask<Void, Void, Long> {

        public WeakReference<DhikrActivity> activityRef;
        public int dhikrId;

        public InsertRepeatTask(DhikrActivity activity, int dhikrId) {
            this.activityRef = new WeakReference<>(activity);
            this.dhikrId = dhikrId;
        }

        @Override
        public Long doInBackground(Void... voids) {
            // Insert the new repeat record
            return activityRef.get().database.dao().insert(new RepeatRecord(dhikrId));
        }
    }

    /**
     * Reads how many times each dhikr of a daily group was repeated today, then updates and
     * scrolls the list on the main thread; the adapter and list are held strongly, only the
     * activity, needed for its database, is weak.
     */
    public static class DailyProgressTask extends AsyncTask<Void, Void, List<Integer>> {

        public WeakReference<DhikrActivity> activityRef;
        public DhikrAdapter adapter;
        public List<Dhikr> dhikrs;

        public DailyProgressTask(DhikrActivity activity, DhikrAdapter adapter, List<Dhikr> dhikrs) {
            this.activityRef = new WeakReference<>(activity);
            this.adapter = adapter;
            this.dhikrs = dhikrs;
        }

        @Override
        public List<Integer> doInBackground(Void... voids) {
            // Collect start and end of the day timestamps
            Calendar calendar = Calendar.getInstance();
            // Current time with hour, minute and second set to zero gives the start of today; e.g.
            // 15:42:10 on a given date becomes 00:00:00 on that date.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            Date dayStartDate = calendar.getTime();

            // Move to next day
            calendar.add(Calendar.DATE, 1);
            // Adding one DATE rolls month or year over as needed, so the range runs from today's
            // start to tomorrow's start.
            Date dayEndDate = calendar.getTime();

            // Get dhikr repeats from database.
            List<Integer> repeats = new ArrayList<>();
            // One count per dhikr, in the same order as dhikrs, so onPostExecute can pair them by
            // index.
            for (Dhikr dhikr : dhikrs)
                repeats.add(activityRef.get().database.dao().countRepeats(dhikr.id, dayStartDate, dayEndDate));
            return repeats;
        }

        @Override
        public void onPostExecute(List<Integer> integers) {
            // Applies the counts only when there is one per dhikr; otherwise nothing is updated or
            // scrolled.
            if (integers.size() == dhikrs.size()) {
                // Update status for each dhikr
                for (int i = 0, s = integers.size(); i < s; i++) {
                    // Subtracts today's repeats from remaining; e.g. remaining 3 with 2 repeats
                    // today leaves 1.
                    dhikrs.get(i).remaining = dhikrs.get(i).remaining - integers.get(i);
                }

                // Notify the adapter of the new data
                adapter.notifyDataSetChanged();

                // Start at the last completed dhikr (first incomplete dhikr)
                int target = -1;
                // Scans the adapter's list for the first entry whose remaining count is still
                // above zero.
                for (int i = 0; i < adapter.dhikrs.size(); i++) {
                    if (adapter.dhikrs.get(i).remaining > 0) {
                        target = i;
                        break;
                    }
                }

                // Every entry is done, so the last item is aimed at with its bottom lined up
                // against the bottom of the list.
                if (target == -1) {
                    // Scroll to the end of the list
                    LinearLayoutManager manager = (LinearLayoutManager) adapter.recyclerView.getLayoutManager();
                    target = adapter.dhikrs.size() - 1;
                    View view = manager.findViewByPosition(target);
                    // findViewByPosition gives null when the item is not laid out, and then the
                    // plain scroll to the last position below is used instead.
                    if (view != null) {
                        // Offset that puts the item's top this far below the list's top; e.g. a
                        // 1000 px list and a 300 px item give 700, leaving the item flush with the
                        // bottom.
                        int deficiency = adapter.recyclerView.getMeasuredHeight() - view.getMeasuredHeight();
                        manager.scrollToPositionWithOffset(target, deficiency);
                        return;
                    }
                }

                // Scroll to the selected dhikr
                adapter.recyclerView.scrollToPosition(target);
            }
        }
    }

    /**
     * Stops and releases any player, queues an in-app review request, then lets the superclass
     * close the screen; the review request completes later on the main thread through
     * ReviewLauncher.
     */
    @Override
    public void onBackPressed() {
        // Release the media player if used
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling it keeps onDestroy from releasing the same player a second time.
            mediaPlayer = null;
        }

        // Request a review if available
        b.b.a.a.Utils.setComponentEnabledSetting(getPackageManager(), new ComponentName(getPackageName(), "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        // Initiate review manager
        Context context = getApplicationContext();
        // Falls back to the activity itself when no application context is returned.
        if (context == null) context = this;
        ReviewManager reviewManager = ReviewManagerFactory.create(context);

        // Review info task
        Task<ReviewInfo> task = reviewManager.requestReviewFlow();

        // Launch review once the request completes
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new ReviewLauncher(this, reviewManager));
        // Runs right after the listener is attached; the review request is only queued by then,
        // not finished.
        super.onBackPressed();
    }

    /**
     * Order matters here: the database exists before DailyProgressTask runs, the list is parsed
     * before the adapter and share text use it, and audioFile is read before the audio button
     * decides whether to show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhikr);

        // Keep the screen on all the time
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Open/create the database
        database = androidx.room.Room.databaseBuilder(getApplicationContext(), HisnDatabase.class, "HISN-DB").build();

        // Initialize content
        group = getIntent().getStringExtra("DHIKR_GROUP");
        // Decided before parsing; a group not in daily_groups gets no progress task.
        boolean daily = isDailyGroup(group);
        // A null root leaves dhikrs empty, so the list shows nothing and the audio button is
        // hidden.
        JSONObject root = b.b.a.a.Utils.loadAdhkar(this);
        dhikrs = new ArrayList<>();
        if (root != null) {
            try {
                // The group entry holds an Adhkar array and an Audio name; each array item needs
                // Id, Text, Reference and Count.
                JSONObject collection = root.getJSONObject(group);
                JSONArray jsonArray = collection.getJSONArray("Adhkar");
                audioFile = collection.getString("Audio");
                int dhikrId, dhikrCount;
                String text, reference;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dhikr = jsonArray.getJSONObject(i);
                    dhikrId = dhikr.getInt("Id");
                    text = dhikr.getString("Text");
                    reference = dhikr.getString("Reference");
                    dhikrCount = dhikr.getInt("Count");
                    dhikrs.add(new Dhikr(dhikrId, text, reference, dhikrCount));
                }
            } catch (JSONException e) {
                // A missing key stops parsing here: dhikrs keeps the items read so far, and
                // audioFile stays empty when the failure came at or before Audio.
                e.printStackTrace();
            }
        }

        // Setup the recycler
        recycler = findViewById(R.id.dhikr_recycler);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        // The adapter gets the same dhikrs list that DailyProgressTask later updates in place.
        adapter = new DhikrAdapter(dhikrs, this);
        recycler.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(recycler.getContext(), layoutManager.getOrientation());
        recycler.addItemDecoration(divider);

        // Started only after the adapter is attached, since its result notifies the adapter and
        // scrolls the recycler.
        if (daily)
            new DailyProgressTask(this, adapter, dhikrs).execute();

        // Setup download dialog
        downloadDialog = findViewById(R.id.download_dlg);
        progressText = findViewById(R.id.progress_text);
        progressBar = findViewById(R.id.progress_bar);
        cancelButton = findViewById(R.id.cancel_download);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel(true) may interrupt the running download; the panel is hidden at once
                // rather than from the task's own callback.
                downloadTask.cancel(true);
                downloadDialog.setVisibility(View.INVISIBLE);
            }
        });

        // Setup share button
        shareButton = findViewById(R.id.dhikr_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String subject = getString(R.string.share_dhikr);
                String caption = group;
                // Body is the group name and a blank line, then for each dhikr its text, the
                // repeat text for its target and the reference in brackets, each block followed by
                // a blank line, ending with app_share.
                String body = group + "\n\n";
                for (Dhikr dhikr : dhikrs)
                    body += dhikr.text + "\n" + b.b.a.a.Utils.repeatText(dhikr.target) + "\n" + "[" + dhikr.reference + "]" + "\n\n";
                body += getString(R.string.app_share);
                b.b.a.a.Utils.share(DhikrActivity.this, subject, caption, body);
            }
        });

        // Setup audio button
        audioButton = findViewById(R.id.dhikr_audio);
        // An empty audio name means no audio for this group, so the button is removed from the
        // layout.
        if (audioFile.length() == 0)
            audioButton.setVisibility(View.GONE);
        else audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Check if the file is already collected by name
                String fname = getPreferences(PREFS_MODE).getString(audioFile, null);
                if (fname != null) {
                    playAudio(fname);
                    return;
                }

                // Collect connection info
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                // Counts as connected only when an active network exists and reports isConnected;
                // otherwise a no-internet dialog is shown.
                boolean activeConnection = networkInfo != null && networkInfo.isConnected();

                // Check if connected
                if (activeConnection) {
                    // Show the download dialog
                    progressText.setText("0%");
                    downloadDialog.setVisibility(View.VISIBLE);

                    // Start download task
                    downloadTask = new DownloadTask(DhikrActivity.this, group);
                    downloadTask.execute(audioFile);
                } else showDialog(getString(R.string.not_connected), getString(R.string.no_internet));
            }
        });

        // Setup ActionBar
        Toolbar toolbar = findViewById(R.id.hisn_toolbar);
        setSupportActionBar(toolbar);
        // Home shows as an up arrow, handled in onOptionsItemSelected like Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(group);
    }

    /**
     * Releases the player when the screen goes other than by Back.
     */
    @Override
    public void onDestroy() {
        // Skipped after Back, which already released and nulled the player.
        if (mediaPlayer != null) mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle home aka back
        if (item.getItemId() == android.R.id.home) onBackPressed();

        // Home first runs onBackPressed, so the player is released and the review requested before
        // the superclass handles the item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when name equals one of the daily_groups strings exactly; any other name gives
     * false.
     */
    public final boolean isDailyGroup(String name) {
        String[] dailyGroups = getResources().getStringArray(R.array.daily_groups);
        for (String group : dailyGroups)
            if (name.equals(group))
                return true;
        return false;
    }

    /**
     * Plays a file from the app files directory; e.g. fname a.mp3 resolves to the files directory
     * path plus /a.mp3. The button stays disabled until playback completes, so repeated taps
     * cannot start a second load.
     */
    public final void playAudio(String fname) {

        // Disable the play button to avoid double initiate/load
        audioButton.setEnabled(false);

        // Generate the full path
        String fullPath = getFilesDir().getAbsolutePath().concat("/").concat(fname);

        // Setup media player, releasing the one played before
        if (mediaPlayer != null) mediaPlayer.release();
        // Any previous player is released first so only one holds audio resources.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(fullPath);
            // Preparing asynchronously keeps the file load off the UI thread; playback begins in
            // onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audioButton.setEnabled(true);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message dialog with a single dismiss button; used here for the no-connection case.
     */
    public void showDialog(String title, String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DhikrActivity.this);
        alertDialogBuilder.setMessage(msg).setTitle(title);
        alertDialogBuilder.setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Vibrates once for duration milliseconds, using VibrationEffect from API 26 on and the older
     * long overload below it.
     */
    public void vibrate(int duration) {
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vib.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vib.vibrate(duration);
        }
    }
}
