/*
 * All player state is static around one MediaPlayer that is created when first needed. loadSong
 * resets it, points it at the current song's mp3 and prepares it in the background. The prepared
 * listener then sets mPrepared and starts playback, and the completion listener moves to the next
 * song. The activity and the notification buttons call playSong, pause, next and previous; each
 * change updates the notification through NotificationHandler and broadcasts a refresh while the
 * activity is visible. externalRelease frees the player, removes the notification and stops the
 * instance held in mPlayerService.
 */
package com.cybevel.countrynoise.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.cybevel.countrynoise.MainApplication;
import com.cybevel.countrynoise.extras.Config;
import com.cybevel.countrynoise.extras.NotificationHandler;
import com.cybevel.countrynoise.receiver.NotificationButtonsReceiver;

import java.io.IOException;

/**
 * Plays Config's current song and keeps the notification in step with it.
 */
public class PlayerService extends Service {

    /**
     * Set in onCreate and used by externalRelease to stop the running instance.
     */
    public static PlayerService mPlayerService;
    /**
     * Set by ActivityMain.playPause after a pause and cleared on every playSong.
     */
    public static boolean pausedByUser = false;
    private static MediaPlayer mMediaPlayer;
    /**
     * False from each reset until the prepared callback; it keeps start and isPlaying off the
     * player while it is still preparing.
     */
    private static boolean mPrepared = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayerService = this;
    }

    // Each start plays the song at Config's current position
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadSong();
        // START_NOT_STICKY: if the system kills the process, the service is not restarted until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static void loadSong() {
        // Built once and reused for every song; externalRelease sets it to null, so the next
        // loadSong builds a fresh one with its listeners.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mp -> {
                mPrepared = true;
                playSong();
            });
            // A song that ends goes on to the next
            mMediaPlayer.setOnCompletionListener(mp -> next());
        }
        mMediaPlayer.reset();
        // Cleared right after the reset so that a playSong or isPlaying call during preparation
        // leaves the player alone.
        mPrepared = false;
        try {
            // Needs a non-empty list and an index inside it, as set by setCurrentData or moveBy.
            mMediaPlayer.setDataSource(Config.getCurrentData().get(Config.getCurrentPosition()).getMp3());
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shows the new song in its loading state until it plays
        NotificationHandler.create();
        sendRefresh(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_REPRO);
    }

    public static boolean isPlaying() {
        // mPrepared is checked first and is false after externalRelease, so a null player is never
        // reached here.
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public static void playSong() {
        pausedByUser = false;
        // Before preparation this only clears pausedByUser; the prepared listener starts playback
        // once the player is ready.
        if (mPrepared) {
            mMediaPlayer.start();
            NotificationHandler.setPlay();
            sendRefresh(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
        }
    }

    public static void pause() {
        // The notification and activity switch to the paused state even when nothing was playing.
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
        NotificationHandler.setPause();
        sendRefresh(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
    }

    public static void next() {
        moveBy(1);
    }

    public static void previous() {
        moveBy(-1);
    }

    // Moves through the current list, wrapping at its ends
    private static void moveBy(int step) {
        int size = Config.getCurrentData().size();
        // Adding size keeps the left side non-negative, because Java's remainder keeps the sign:
        // with two songs, position 0 and step -1 give (0-1+2)%2 = 1, and position 1 and step 1
        // give (1+1+2)%2 = 0.
        Config.setCurrentData(Config.getCurrentData(), (Config.getCurrentPosition() + step + size) % size);
        loadSong();
    }

    public static void externalRelease() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        NotificationHandler.delete();
        // Null if the service was never created.
        if (mPlayerService != null) {
            mPlayerService.stopSelf();
        }
    }

    private static void sendRefresh(String action) {
        // No broadcast while the activity is paused; ActivityMain.onResume calls refreshPlayers to
        // catch up instead.
        if (MainApplication.isActivityVisible()) {
            MainApplication.getAppContext().sendBroadcast(new Intent(action));
        }
    }
}
