/*
 * Posts a notification when a reminder alarm fires. Its text names the reminder group, and a tap
 * opens DhikrActivity on that group. onReceive reads the message and channel extras and prepares
 * the title, text, a size-limited large icon, the tap PendingIntent and the notification manager,
 * then hands them to postNotification. postNotification copies the fields of a fresh Notification
 * into a platform Notification.Builder, choosing each setter by API level, and posts the result
 * with the channel number as its id. The action, person, car action and people lists arrive empty
 * from onReceive, so the branches that walk them add nothing in this flow.
 */
package com.team.illusion.hinselmuslim;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import app.dhikr.ui.NotificationContext;
import b.b.a.a.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class AlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationContext nctx = new NotificationContext(context);

        CharSequence contentTitle = context.getString(R.string.app_name);
        CharSequence contentText = context.getString(R.string.alarm_t) + " " + Utils.reminderGroupName(intent.getStringExtra("ALARM_MESSAGE"));

        // every alarm gets its own notification channel
        int channel = intent.getIntExtra("ALARM_CHANNEL", 1);
        final Context appContext = nctx.getApplicationContext();
        // Channel 3 gives the id hisn_el_muslim_notif_channel_id_3; the builder receives this id
        // only from API 26.
        String channelId = "hisn_el_muslim_notif_channel_id_" + channel;

        // actions
        final List<NotificationCompat.Action> actions = new ArrayList<NotificationCompat.Action>();

        // persons
        final ArrayList<androidx.core.app.Person> persons = new ArrayList<androidx.core.app.Person>();

        // car extender invisible actions
        final List<NotificationCompat.Action> carActions = new ArrayList<NotificationCompat.Action>();

        // A fresh Notification supplies the values copied into the builder later: flags and
        // defaults are 0, and sound, vibrate and deleteIntent are null. As a result, the posted
        // notification is neither ongoing nor auto-cancelled.
        Notification notification = new Notification();

        // time is determined when the function is called
        notification.when = System.currentTimeMillis();
        // The stream type is read only by the setSound call used below API 21.
        notification.audioStreamType = Notification.STREAM_DEFAULT;

        final List<String> people = new ArrayList<String>();

        // limit the length of the texts
        if (contentTitle != null && contentTitle.length() > 5120) {
            // A 6000-character title keeps only its first 5120 characters; the text gets the same
            // cap.
            contentTitle = contentTitle.subSequence(0, 5120);
        }

        if (contentText != null && contentText.length() > 5120) {
            contentText = contentText.subSequence(0, 5120);
        }

        // small icon and large icon
        notification.icon = R.drawable.ic_islamic_star_full;

        // scale the large icon down to the maximum size before API 27
        Bitmap largeIcon = BitmapFactory.decodeResource(nctx.getResources(), R.mipmap.ic_launcher);
        // Scaling happens only below API 27, and only when the resource decoded to a bitmap.
        if (largeIcon != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {

            Resources resources = appContext.getResources();
            final int maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
            final int maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
            if (largeIcon.getWidth() > maxWidth || largeIcon.getHeight() > maxHeight) {
                // Math.max(1, ...) keeps a zero-sized side from dividing by zero.
                double widthRatio = maxWidth / (double) Math.max(1,largeIcon.getWidth());
                double heightRatio =  maxHeight / (double) Math.max(1,largeIcon.getHeight());
                // The smaller ratio keeps the aspect ratio: a 200x100 icon with a 64x64 limit
                // gives ratios 0.32 and 0.64, so 0.32 yields a 64x32 icon.
                double ratio = Math.min(widthRatio, heightRatio);
                int width = (int) Math.ceil( largeIcon.getWidth() * ratio);
                int height = (int) Math.ceil( largeIcon.getHeight() * ratio);
                largeIcon = Bitmap.createScaledBitmap(largeIcon, width, height, true);
            }
        }

        // a tap opens the dhikr group of the alarm
        Intent i = new Intent(context, DhikrActivity.class);

        // The alarm's message is passed on unchanged as the group to open.
        i.putExtra("DHIKR_GROUP", intent.getStringExtra("ALARM_MESSAGE"));
        // NEW_TASK is required because the activity is started from a receiver context rather than
        // from an activity; SINGLE_TOP reuses an instance that is already on top.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Using the channel as request code keeps each reminder's tap intent separate, and
        // FLAG_CANCEL_CURRENT replaces an earlier one so the group extra is always current.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, intent.getIntExtra("ALARM_CHANNEL", 1), i, PendingIntent.FLAG_CANCEL_CURRENT);

        // initialize notification manager (nm)
        NotificationManager nm = nctx.notificationManager;
        // The manager is cached on nctx and looked up only when it is missing.
        if (nm == null) {
            nctx.notificationManager = (NotificationManager) nctx.getSystemService(Context.NOTIFICATION_SERVICE);
            nm = nctx.notificationManager;
        }

        // notification id
        int id = intent.getIntExtra("ALARM_CHANNEL", 1);

        // The channel number is the notification id, so a later alarm on the same channel replaces
        // that channel's earlier notification.
        postNotification(nm, id, appContext, channelId, notification, contentTitle, contentText, largeIcon, pendingIntent, actions,
                persons, carActions, people);

    }

    /**
     * Builds and posts the notification. extras collects data that is set on the builder only
     * below API 24, while carExtras is what setExtras receives from API 24.
     */
    private void postNotification(final NotificationManager nm, final int id, final Context context, final String channelId, final Notification notification, CharSequence contentTitle, CharSequence contentText, Bitmap largeIcon, PendingIntent pendingIntent, List<NotificationCompat.Action> actions, ArrayList<androidx.core.app.Person> persons, List<NotificationCompat.Action> carActions, List<String> people) {

        // extras of the actions, used before API 20
        ArrayList<Bundle> actionExtras = new ArrayList<Bundle>();

        Bundle extras = new Bundle();
        Bundle carExtras;

        // The channel-aware constructor is used from API 26; older versions have no channels.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, channelId) : new Notification.Builder(context);

        builder.setWhen(notification.when);
        builder.setSmallIcon(notification.icon, notification.iconLevel);

        builder.setContent(notification.contentView);

        builder.setTicker(notification.tickerText, null);

        builder.setVibrate(notification.vibrate);
        builder.setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS);
        // With flags at 0, these three checks and the full-screen check all come out false.
        builder.setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        builder.setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        builder.setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        builder.setDefaults(notification.defaults);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setContentInfo(null);
        builder.setContentIntent(pendingIntent);
        builder.setDeleteIntent(notification.deleteIntent);
        builder.setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0);
        builder.setLargeIcon(largeIcon);
        builder.setNumber(0);

        builder.setProgress(0, 0, false);

        // Below API 21 the sound uses the stream type; from API 21 it uses audio attributes
        // further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSound(notification.sound, notification.audioStreamType);
        }

        builder.setSubText(null);
        builder.setUsesChronometer(false);
        builder.setPriority(Notification.PRIORITY_DEFAULT);

        // From API 20 each action becomes a platform Action whose extras mirror its options. Older
        // versions add a bare action and keep its extras in actionExtras at the same position for
        // the sparse array built at the end.
        for (NotificationCompat.Action action : actions) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

                Notification.Action.Builder actionBuilder;
                // The null-icon constructor is used from API 23 and the int resource variant
                // before it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    actionBuilder = new Notification.Action.Builder(null, null, null);
                } else {
                    actionBuilder = new Notification.Action.Builder(0, null, null);
                }

                Bundle actionExtra = new Bundle();

                // Each option is stored as an extras key and also, where the API level supports
                // it, set through the matching builder call.
                actionExtra.putBoolean("android.support.allowGeneratedReplies", false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    actionBuilder.setAllowGeneratedReplies(false);
                }

                actionExtra.putInt("android.support.action.semanticAction", NotificationCompat.Action.SEMANTIC_ACTION_NONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    actionBuilder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    actionBuilder.setContextual(false);
                }

                actionExtra.putBoolean("android.support.action.showsUserInterface", false);

                actionBuilder.addExtras(actionExtra);
                builder.addAction(actionBuilder.build());

            } else {

                builder.addAction(0, null, null);

                Bundle bundle = new Bundle((Bundle) null);

                bundle.putBoolean("android.support.allowGeneratedReplies", false);

                actionExtras.add(bundle);
            }
        }

        builder.setShowWhen(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21, people go into extras as a string array: person names first, then the
            // people entries, each listed once.
            final List<String> allPeople = combineLists(getPeople(persons), people);
            if (allPeople != null && !allPeople.isEmpty()) {
                extras.putStringArray("android.people", allPeople.toArray(new String[allPeople.size()]));
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

            builder.setLocalOnly(false)
                    .setGroup(null)
                    .setGroupSummary(false)
                    .setSortKey(null);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            builder.setCategory(null)
                    .setColor(Notification.COLOR_DEFAULT)
                    .setVisibility(Notification.VISIBILITY_PRIVATE)
                    .setPublicVersion(null)
                    .setSound(notification.sound, notification.audioAttributes);

            // Before API 28, persons are added as name strings here; from API 28 they are added as
            // Person objects below, so no person is counted twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                people = combineLists(getPeople(persons), people);
            }

            if (people != null && !people.isEmpty()) {
                for (String person : people) {
                    builder.addPerson(person);
                }
            }

            // carExtras stays null unless car actions exist, and it is what setExtras receives
            // from API 24.
            if (carActions.size() > 0) {
                Bundle carBundle = new Bundle();

                // carBundle is new, so this lookup finds nothing and a fresh bundle is made.
                Bundle extensions = carBundle.getBundle("android.car.EXTENSIONS");
                extensions = extensions == null ? new Bundle() : extensions;

                // The copy lets extras and carBundle each hold their own bundle with the same
                // list.
                Bundle carExtensionsBundle = new Bundle(extensions);
                Bundle listBundle = new Bundle();

                // invisible actions of the car extender
                for (int index = 0; index < carActions.size(); index++) {
                    Bundle actionBundle = new Bundle();
                    actionBundle.putInt("icon", 0);
                    actionBundle.putCharSequence("title", null);
                    actionBundle.putParcelable("actionIntent", null);
                    Bundle actionExtra = new Bundle();
                    actionExtra.putBoolean("android.support.allowGeneratedReplies", false);
                    actionBundle.putBundle("extras", actionExtra);
                    actionBundle.putParcelableArray("remoteInputs", toBundleArray(null));
                    actionBundle.putBoolean("showsUserInterface", false);
                    actionBundle.putInt("semanticAction", NotificationCompat.Action.SEMANTIC_ACTION_NONE);
                    listBundle.putBundle(Integer.toString(index), actionBundle);
                }
                extensions.putBundle("invisible_actions", listBundle);
                carExtensionsBundle.putBundle("invisible_actions", listBundle);

                carBundle.putBundle("android.car.EXTENSIONS", extensions);
                extras.putBundle("android.car.EXTENSIONS", carExtensionsBundle);

                carExtras = carBundle;
            } else {
                carExtras = null;
            }
        } else {
            carExtras = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // From API 24, setExtras receives carExtras, which is null when there are no car
            // actions.
            builder.setExtras(carExtras)
                    .setRemoteInputHistory((CharSequence[]) null);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            builder.setBadgeIconType(Notification.BADGE_ICON_NONE)
                    .setSettingsText(null)
                    .setShortcutId(null)
                    .setTimeoutAfter(0L)
                    .setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);

            // the channel decides sound, lights and vibration
            if (!TextUtils.isEmpty(channelId)) {
                builder.setSound(null)
                        .setDefaults(0)
                        .setLights(0, 0, 0)
                        .setVibrate(null);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // Each person becomes a platform Person with every field left empty.
            for (androidx.core.app.Person person : persons) {

                Person.Builder personBuilder = new Person.Builder()
                        .setName(null)
                        .setIcon(null)
                        .setUri(null)
                        .setKey(null)
                        .setBot(false)
                        .setImportant(false);

                builder.addPerson(personBuilder.build());

            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            builder.setAllowSystemGeneratedContextualActions(true)
                    .setBubbleMetadata(null);
        }

        // before API 24 the extras are set on the builder at the end
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            // This reduces to below API 20, the only versions where the action loop kept action
            // extras aside.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                SparseArray<Bundle> actionExtrasArray = toSparseArray(actionExtras);
                if (actionExtrasArray != null) {
                    extras.putSparseParcelableArray("android.support.actionExtras", actionExtrasArray);
                }
            }

            // Below API 24 the people and car extensions reach the notification only through this
            // bundle.
            builder.setExtras(extras);
        }

        // The built notification is posted through the manager cached on nctx.
        nm.notify(id, builder.build());
    }

    /**
     * The persons as people entries, by name.
     */
    private static List<String> getPeople(List<androidx.core.app.Person> persons) {
        // A null list stays null. String.valueOf turns a null name into the text "null".
        if (persons == null) return null;
        ArrayList<String> names = new ArrayList<>(persons.size());
        for (androidx.core.app.Person person : persons) names.add(String.valueOf(person.getName()));
        return names;
    }

    /**
     * Both lists in order, each entry once; null only when both are null.
     */
    private static List<String> combineLists(List<String> first, List<String> second) {
        if (first == null) return second;
        if (second == null) return first;
        // LinkedHashSet keeps first-seen order and drops repeats: [a, b] and [b, c] give [a, b,
        // c].
        LinkedHashSet<String> combined = new LinkedHashSet<>(first);
        combined.addAll(second);
        return new ArrayList<>(combined);
    }

    /**
     * One bundle per remote input, or null for null.
     */
    private static Bundle[] toBundleArray(androidx.core.app.RemoteInput[] remoteInputs) {
        // The car action loop passes null, so there it gets null back.
        if (remoteInputs == null) return null;
        Bundle[] bundles = new Bundle[remoteInputs.length];
        for (int k = 0; k < remoteInputs.length; k++) {
            bundles[k] = new Bundle();
            bundles[k].putString("resultKey", remoteInputs[k].getResultKey());
            bundles[k].putCharSequence("label", remoteInputs[k].getLabel());
            bundles[k].putCharSequenceArray("choices", remoteInputs[k].getChoices());
            bundles[k].putBoolean("allowFreeFormInput", remoteInputs[k].getAllowFreeFormInput());
            bundles[k].putBundle("extras", remoteInputs[k].getExtras());
        }
        return bundles;
    }

    /**
     * The action extras by their index, or null when there are none.
     */
    private static SparseArray<Bundle> toSparseArray(List<Bundle> extras) {
        // The array is created only when a non-null entry appears. Null entries are skipped but
        // indices are kept, so [x, null, y] gives keys 0 and 2.
        SparseArray<Bundle> array = null;
        for (int k = 0; k < extras.size(); k++) {
            if (extras.get(k) == null) continue;
            if (array == null) array = new SparseArray<>();
            array.put(k, extras.get(k));
        }
        return array;
    }
}
