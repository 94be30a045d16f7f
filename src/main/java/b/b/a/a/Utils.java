/*
 * Static helpers used across the app: reading the bundled adhkar JSON asset into memory, sending
 * plain text through the share chooser, building the repeat-count line, converting dates to epoch
 * milliseconds for the database, and setting a component's enabled state. None of them keep state,
 * so they can be called in any order.
 */
package b.b.a.a;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * The app's shared helpers: the bundled adhkar, sharing, texts and the date converter.
 */
public final class Utils {

    /**
     * Asset holding every group of adhkar, keyed by group name in display order.
     */
    public static final String ADHKAR_ASSET = "adhkar.json";

    /**
     * The root object of the bundled adhkar, or null when it cannot be read.
     */
    public static JSONObject loadAdhkar(Context context) {
        // try-with-resources closes the asset stream on success and when either caught exception
        // is thrown.
        try (InputStream input = context.getAssets().open(ADHKAR_ASSET)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads 4096-byte chunks until end of stream, so an asset of any size is gathered
            // whole before parsing.
            while ((read = input.read(buffer)) != -1)
                output.write(buffer, 0, read);
            return new JSONObject(output.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // A read failure and a parse failure both end here, so callers must check for null.
            return null;
        }
    }

    /**
     * Shares a text through the system chooser, titled with the caption.
     */
    public static void share(Activity activity, String subject, String caption, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, caption));
    }

    /**
     * The line telling how many times a dhikr is said.
     */
    public static String repeatText(int count) {
        // For example, 1 gives "Say it once" and 34 gives "Say it 34 times"; 0 and negative counts
        // also take the plural form.
        return count == 1 ? "Say it once" : "Say it " + count + " times";
    }

    /**
     * Room's converter: the date as epoch milliseconds, null for null.
     */
    public static Long dateToTimestamp(Date date) {
        // RepeatDao_Impl uses this both to bind inserted dates and to bind range bounds; a null
        // result there binds SQL NULL.
        return date == null ? null : date.getTime();
    }

    /**
     * The group name as a reminder shows it.
     */
    public static String reminderGroupName(String group) {
        return group == null ? "" : group;
    }

    /**
     * Sets a component's enabled state without killing the app.
     */
    public static void setComponentEnabledSetting(PackageManager packageManager, ComponentName component, int state) {
        // DONT_KILL_APP keeps the running process alive after the change.
        packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
    }
}
