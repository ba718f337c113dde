/*
 * Builds, updates and removes the ongoing music-player notification that keeps PlayerService in
 * the foreground. All state lives in static fields: a cached Notification and its builder, a
 * NotificationManagerCompat, and two RemoteViews (compact and expanded), each created lazily by
 * its getter. create() builds fresh objects, wires every button to a broadcast for
 * NotificationButtonsReceiver, and fills in the current song's text and artwork from Config.
 * setPlay, setPause and disableButtons rebuild the notification, switch which buttons are visible
 * and post it again. A boolean in Config's preference store gates the updates, and delete() clears
 * it.
 */
package com.cybevel.countrynoise.extras;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.cybevel.countrynoise.ActivityMain;
import com.cybevel.countrynoise.MainApplication;
import com.cybevel.countrynoise.Pojo.Song;
import com.cybevel.countrynoise.R;
import com.cybevel.countrynoise.receiver.NotificationButtonsReceiver;
import com.cybevel.countrynoise.services.PlayerService;

/**
 * Every member is static, so callers use the class without creating instances.
 */
public class NotificationHandler {

    /**
     * Preference key for the persisted "notification is showing" flag.
     */
    private static final String NOTIFICATION_CREATE = "NOTIFICATION.COUNTRYNOISE.CREATE";

    /**
     * Records whether the notification should be shown, kept in Config's preference store rather
     * than in a field.
     */
    private static void setCreate(boolean value) {
        Config.getPreference().putBoolean(NOTIFICATION_CREATE, value);
    }

    /**
     * Defaults to false when the key was never written, so setPause and disableButtons do nothing
     * until create() or setPlay() has set it.
     */
    private static boolean getCreate() {
        return Config.getPreference().getBoolean(NOTIFICATION_CREATE, false);
    }

    /**
     * Cached built notification; each public update method replaces it through
     * getNotification(true) before posting.
     */
    public static Notification mNotification;
    public static NotificationCompat.Builder mNotificationBuilder;
    public static NotificationManagerCompat mNotificationManager;
    private static RemoteViews mSmallRemoteViews;
    private static RemoteViews mBigRemoteViews;
    private static NotificationTarget notificationTarget;
    /**
     * One id is shared by startForeground, notify, cancel and the Glide NotificationTarget, so
     * every post replaces the same entry and late-arriving artwork lands on it too.
     */
    public final static Integer NOTIFICATION_ID = 1;
    private static int PRIORITY_HIGH = 1;
    private static boolean create = false;
    /**
     * Channel id registered on Android O and later and always passed to the builder.
     */
    private static String CHANNEL_ID = "com.cybevel.countrynoise.01";


    private static Notification getNotification() {
        return getNotification(false);
    }

    /**
     * With newInstance true the builder is rebuilt as well, so title, text and ticker re-read the
     * current song. The RemoteViews are reused as they stand, keeping whatever visibility was last
     * set on them.
     */
    private static Notification getNotification(boolean newInstance) {
        if (mNotification == null || newInstance)
            mNotification = getNotificationBuilder(newInstance).build();
        return mNotification;
    }

    private static NotificationCompat.Builder getNotificationBuilder() {
        return getNotificationBuilder(false);
    }

    private static NotificationCompat.Builder getNotificationBuilder(boolean newInstance) {
        if (mNotificationBuilder == null || newInstance)
            mNotificationBuilder = createNotificationBuilder();
        return mNotificationBuilder;
    }

    private static NotificationManagerCompat getNotificationManager() {
        if (mNotificationManager == null)
            mNotificationManager = NotificationManagerCompat.from(MainApplication.getAppContext());
        return mNotificationManager;
    }

    private static RemoteViews getSmallRemoteViews() {
        return getSmallRemoteViews(false);
    }

    /**
     * The field is assigned before initSmallRemoteViews runs, because that method calls
     * getSmallRemoteViews() itself; with the field still null that call would enter this branch
     * again and recurse.
     */
    private static RemoteViews getSmallRemoteViews(boolean newInstance) {
        if (mSmallRemoteViews == null || newInstance) {
            mSmallRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_small_player);
            initSmallRemoteViews();
        }
        return mSmallRemoteViews;
    }

    private static RemoteViews getBigRemoteViews() {
        return getBigRemoteViews(false);
    }

    /**
     * Same order as the compact getter: assign first, then initialise, so the nested
     * getBigRemoteViews() calls return this instance.
     */
    private static RemoteViews getBigRemoteViews(boolean newInstance) {
        if (mBigRemoteViews == null || newInstance) {
            mBigRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_big_player);
            initBigRemoteViews();
        }
        return mBigRemoteViews;
    }

    /**
     * All five PendingIntents share request code 0 and flags 0 but stay distinct because their
     * intents differ by action. After wiring, the view is reset to the loading state: spinner
     * shown, play and pause hidden until setPlay or setPause picks one.
     */
    private static void initSmallRemoteViews() {
        Intent intentClose = new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.cybevel.countrynoise.notification.CLOSE");
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, intentClose, 0);
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_close, pendingIntentClose);

        Intent intentPlay = new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.cybevel.countrynoise.notification.PLAY");
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, intentPlay, 0);
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_play, pendingIntentPlay);

        Intent intentPause = new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.cybevel.countrynoise.notification.PAUSE");
        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, intentPause, 0);
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_pause, pendingIntentPause);

        Intent intentNext = new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.cybevel.countrynoise.notification.NEXT");
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, intentNext, 0);
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_next, pendingIntentNext);

        Intent intentPrev = new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.cybevel.countrynoise.notification.PREVIOUS");
        PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, intentPrev, 0);
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_prev, pendingIntentPrev);

        getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);

        // Undoes the compact view's part of disableButtons, which hides both previous-button
        // variants.
        getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);

        setupUIPlayer(getSmallRemoteViews());
    }

    private static void initBigRemoteViews() {
        // The expanded layout is only built from Jelly Bean on, matching the bigContentView
        // assignments guarded the same way; on older versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            //Click to close notification
            Intent intent = new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.cybevel.countrynoise.notification.CLOSE");
            PendingIntent piClose = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, intent, 0);
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_close, piClose);

            //Click to play
            Intent intentPlay = new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.cybevel.countrynoise.notification.PLAY");
            PendingIntent piPlay = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, intentPlay, 0);
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_play, piPlay);

            //Click to pause
            Intent intentPause = new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.cybevel.countrynoise.notification.PAUSE");
            PendingIntent piPause = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, intentPause, 0);
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_pause, piPause);

            //Click to go to the next song
            Intent intentNext = new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.cybevel.countrynoise.notification.NEXT");
            PendingIntent piNext = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, intentNext, 0);
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_next, piNext);

            //Click to go to the previous song
            Intent intentPrev = new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.cybevel.countrynoise.notification.PREVIOUS");
            PendingIntent piPrev = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, intentPrev, 0);
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_prev, piPrev);

            // Resets to loading and re-enables next and previous, undoing the disabled variants
            // that disableButtons shows.
            getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);

            getBigRemoteViews().setViewVisibility(R.id.not_next, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.GONE);

            getBigRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);

            setupUIPlayer(getBigRemoteViews());
        }
    }

    /**
     * Reads the song at Config's current position in the current data list; a position outside
     * that list makes get() throw here.
     */
    private static void setupUIPlayer(RemoteViews remoteViews) {
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        remoteViews.setTextViewText(R.id.not_song, song.getSong());
        String album = song.getAlbum();
        // A null or empty album hides the row and clears its text so a previous song's album does
        // not linger. Example: album "" gives GONE and "", album "Live" gives VISIBLE and "Live".
        if (album == null || album.length() == 0) {
            remoteViews.setViewVisibility(R.id.not_album, View.GONE);
            remoteViews.setTextViewText(R.id.not_album, "");
        } else {
            remoteViews.setViewVisibility(R.id.not_album, View.VISIBLE);
            remoteViews.setTextViewText(R.id.not_album, song.getAlbum());
        }

        remoteViews.setTextViewText(R.id.not_artist, song.getArtist());
        // A non-empty id loads song.getImage() with the default icon as placeholder; an empty id
        // shows only the bundled default icon.
        if (!song.getId().equals("")) {   //Recuperar la imagen de internet
            putImageRemoteView(MainApplication.getAppContext(), remoteViews, song.getImage());
        } else {
            putDefaultImageRemoteView(MainApplication.getAppContext(), remoteViews);
        }
    }


    /**
     * Glide loads asynchronously, and NotificationTarget sets the bitmap on not_image and re-posts
     * the notification under NOTIFICATION_ID when it arrives. Exceptions are printed, and the
     * notification keeps showing without this artwork.
     */
    private static void putDefaultImageRemoteView(final Context context, final RemoteViews remoteViews) {
        try {
            // On the very first build mNotification is still null, so this getNotification() runs
            // a nested build. That pass finds mSmallRemoteViews already assigned and does not
            // re-run its initialisation. Each call overwrites the shared notificationTarget, so
            // only the latest target is kept.
            notificationTarget = new NotificationTarget(context, R.id.not_image, remoteViews, getNotification(), NOTIFICATION_ID);
            Glide
                    .with(context.getApplicationContext())
                    .asBitmap()
                    .load(R.drawable.ic_music_default)
                    .into(notificationTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void putImageRemoteView(final Context context, final RemoteViews remoteViews, final String url) {
        try {
            // Same nested-build behaviour as the default-image path; the placeholder stays visible
            // until the URL's bitmap is delivered.
            notificationTarget = new NotificationTarget(context, R.id.not_image, remoteViews, getNotification(), NOTIFICATION_ID);
            Glide
                    .with(context.getApplicationContext())
                    .asBitmap()
                    .load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_music_default))
                    .into(notificationTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws on an out-of-range current position, like setupUIPlayer, because it reads the same
     * song.
     */
    private static NotificationCompat.Builder createNotificationBuilder() {
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());

        // Tapping the notification opens ActivityMain with the SHOWBIGPLAYER extra. CLEAR_TOP with
        // SINGLE_TOP reuses an existing top instance instead of stacking a new one, and
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent.
        Intent intent = new Intent(MainApplication.getAppContext(), ActivityMain.class);
        intent.putExtra(Config.SHOWBIGPLAYER, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Creating a channel whose id already exists is allowed, so this runs on every build; the
        // null sound keeps updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "countrynoise_chanel_name", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("countrynoise_chanel_description");
            notificationChannel.setSound(null, null);
            MainApplication.getAppContext().getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
        }

        // The compact RemoteViews become the content view. Ongoing with no auto-cancel keeps the
        // entry from being swiped away or dismissed on tap. Title, text and ticker share one
        // string, for example "Song - Artist".
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainApplication.getAppContext(), CHANNEL_ID)
                .setWhen(NOTIFICATION_ID)
                .setContent(getSmallRemoteViews())
                .setContentText(song.getSong() + " - " + song.getArtist())
                .setContentTitle(song.getSong() + " - " + song.getArtist())
                .setSmallIcon(R.drawable.ic_music_box)
                .setAutoCancel(false)
                .setOngoing(true)
                .setTicker(song.getSong() + " - " + song.getArtist())
                .setContentIntent(pIntent);

        return builder;

    }

    /**
     * Order matters: the flag is set before anything else so later updates pass the gate. The
     * notification is rebuilt before the views are re-initialised, because the getters skip
     * initialisation once views exist. Without the explicit init calls, a new song would keep the
     * old text and buttons.
     */
    public static android.app.Notification create() {
        // Value is read elsewhere through Config.
        Config.imageToLoad = 2;
        setCreate(true);
        getNotification(true).flags |= android.app.Notification.FLAG_NO_CLEAR;
        initSmallRemoteViews();
        initBigRemoteViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A freshly built notification carries no expanded view, since the builder only gets
            // the compact one, so it is attached here.
            getNotification().bigContentView = getBigRemoteViews();
        }
        // Posts the notification and promotes the service. There is no try block here, so a null
        // PlayerService.mPlayerService throws to the caller.
        PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
        return getNotification();
    }


    //region CONTROL NOTIFICATION
    public static void setPause() {
        // Any exception, including a null service, is printed and the visible notification stays
        // as it was.
        try {
            if (getCreate()) {
                // Rebuilding picks up the current song's title and ticker; FLAG_NO_CLEAR is
                // re-applied because the new object does not carry it.
                getNotification(true).flags |= android.app.Notification.FLAG_NO_CLEAR;

                // Paused state: play visible, pause and spinner hidden.
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                    // Re-attached because getNotification(true) produced a new object without an
                    // expanded view.
                    getNotification().bigContentView = getBigRemoteViews();
                }

                // Calling startForeground again re-posts under the same id and keeps the service
                // foreground while paused.
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPlay() {
        try {
            // The flag is set before the check, so unlike setPause this also shows the
            // notification before create() has run, creating the views lazily if needed.
            setCreate(true);
            if (getCreate()) {
                getNotification(true).flags |= android.app.Notification.FLAG_NO_CLEAR;

                // Playing state: pause visible, play and spinner hidden.
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                    getNotification().bigContentView = getBigRemoteViews();
                }
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disableButtons() {
        try {
            // Puts the views into a loading state with the skip buttons unusable. The compact view
            // hides both previous variants, while the expanded view swaps next and previous for
            // their disabled variants.
            if (getCreate()) {
                getNotification(true).flags |= android.app.Notification.FLAG_NO_CLEAR;

                getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_next, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);

                    getNotification().bigContentView = getBigRemoteViews();
                }

                // Drops foreground status but keeps the notification, then posts the update
                // through the manager. The service stays non-foreground until setPlay or setPause
                // calls startForeground again.
                PlayerService.mPlayerService.stopForeground(false);
                getNotificationManager().notify(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //delete notification
    public static void delete() {
        // Clearing the flag first makes later setPause and disableButtons calls no-ops until
        // create() or setPlay().
        try {
            setCreate(false);
            // Passing true also removes the foreground notification. The cancel below removes it
            // through the manager as well, and is skipped when there is no application context to
            // build the manager from.
            PlayerService.mPlayerService.stopForeground(true);
            if (MainApplication.getAppContext() != null)
                getNotificationManager().cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

}
