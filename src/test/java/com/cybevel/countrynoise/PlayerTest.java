/*
 * Drives playback end to end. setUp seeds the top list cache, launches the app, taps the list's
 * play button and runs the started service, and ShadowMediaPlayer stands in for the decoder. Each
 * test then checks the MediaPlayer source, the activity's player views and the notification's
 * RemoteViews after notification broadcasts, a song end, a tap on the notification or a shutdown
 * broadcast. tearDown releases the static player so no state carries into the next test.
 */
package com.cybevel.countrynoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybevel.countrynoise.extras.Config;
import com.cybevel.countrynoise.extras.NotificationHandler;
import com.cybevel.countrynoise.receiver.NotificationButtonsReceiver;
import com.cybevel.countrynoise.services.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * Every data source the shadow decoder was asked about, in order; index 0 is the first song
     * prepared.
     */
    private final List<DataSource> mPlayed = new ArrayList<>();
    private ActivityController<ActivityMain> mController;
    private PlayerService mService;

    @Before
    public void setUp() throws Exception {
        // The device's decoder: each song lasts a second and is prepared at once
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            mPlayed.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Resets a static of NotificationHandler, which would otherwise keep a value from an
        // earlier test in the same run.
        NotificationHandler.mNotificationManager = null;
        // With the cache seeded the list loads from preferences, so no server is needed; TOP holds
        // Song A and Song B.
        Config.getPreference().putString("LIST_OTHERS_1", TopSongsTest.TOP);
        mController = Host.launch();
        RecyclerView rows = mController.get().findViewById(R.id.rv_top_song_list);
        Host.waitFor(() -> rows.getChildCount() > 0);
        // The list's play button leads through setSmallPlayer to startService, which
        // Host.startPlayerService then carries out.
        mController.get().findViewById(R.id.ib_top_song_play).performClick();
        mService = Host.startPlayerService();
    }

    @After
    public void tearDown() {
        // The player, mPrepared and the notification are static and would otherwise leak into the
        // next test.
        PlayerService.externalRelease();
    }

    private Notification shown() {
        // The last notification the service passed to startForeground, read again on each call so
        // it reflects the latest update.
        return shadowOf(mService).getLastForegroundNotification();
    }

    private static View view(RemoteViews remoteViews, int id) {
        // Inflates the RemoteViews into a throwaway parent on each call, so every lookup reads the
        // notification's current contents.
        return remoteViews.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(id);
    }

    private static String text(RemoteViews remoteViews, int id) {
        return ((TextView) view(remoteViews, id)).getText().toString();
    }

    private String activityText(int id) {
        return ((TextView) mController.get().findViewById(id)).getText().toString();
    }

    private void press(String action) {
        // An explicit intent to NotificationButtonsReceiver with the button's action; the idle
        // delivers it and runs the player work it posts.
        mApp.sendBroadcast(new Intent(mApp, NotificationButtonsReceiver.class).setAction("com.cybevel.countrynoise.notification." + action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playButtonPlaysTheListAndShowsIt() throws Exception {
        assertEquals(DataSource.toDataSource("http://a/a.mp3"), mPlayed.get(0));
        // True right after setUp because Host.startPlayerService idled the looper until the
        // prepared callback had started playback.
        assertTrue(PlayerService.isPlaying());
        assertEquals("Song A - Artist A", activityText(R.id.tv_small_song));
        assertEquals("Pause", activityText(R.id.btn_small_play_pause));
        assertEquals("Song A", text(shown().contentView, R.id.not_song));
        assertEquals("Artist A", text(shown().contentView, R.id.not_artist));
        assertEquals("Album A", text(shown().bigContentView, R.id.not_album));
        // Song A's id is empty: the default artwork shows
        Host.waitFor(() -> ((ImageView) view(shown().contentView, R.id.not_image)).getDrawable() != null);
        assertNotNull(((ImageView) view(shown().contentView, R.id.not_image)).getDrawable());

        // The song ends: the next one, without an album, plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, Config.getCurrentPosition());
        assertEquals("Song B", text(shown().contentView, R.id.not_song));
        // Song B's album in TOP is empty, and the album view is hidden instead of showing an empty
        // line.
        assertEquals(View.GONE, view(shown().bigContentView, R.id.not_album).getVisibility());

        // A row tap plays from that row
        RecyclerView rows = mController.get().findViewById(R.id.rv_top_song_list);
        rows.getChildAt(0).performClick();
        // The tap only records a start request; it is delivered to the running service with start
        // id 2 instead of building a new service.
        mService.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Config.getCurrentPosition());
        assertEquals("Song A - Artist A", activityText(R.id.tv_small_song));
    }

    @Test
    public void notificationButtonsControlThePlayer() {
        press("PAUSE");
        assertFalse(PlayerService.isPlaying());
        // A pause from the notification sets pausedByUser just as the activity's button does.
        assertTrue(PlayerService.pausedByUser);
        assertEquals(View.VISIBLE, view(shown().contentView, R.id.not_play).getVisibility());
        assertEquals("Play", activityText(R.id.btn_small_play_pause));

        press("PLAY");
        assertTrue(PlayerService.isPlaying());
        assertEquals(View.VISIBLE, view(shown().contentView, R.id.not_pause).getVisibility());
        assertEquals("Pause", activityText(R.id.btn_small_play_pause));

        press("NEXT");
        assertEquals("Song B", text(shown().bigContentView, R.id.not_song));
        assertEquals(View.VISIBLE, view(shown().bigContentView, R.id.not_pause).getVisibility());
        assertEquals("Song B - Artist B", activityText(R.id.tv_small_song));

        // PREVIOUS moves from Song B at 1 to 0, then the collapsed view's button wraps from 0 back
        // to (0-1+2)%2 = 1, which the next assertion checks.
        press("PREVIOUS");
        // The collapsed view's previous button works too
        view(shown().contentView, R.id.not_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Config.getCurrentPosition());

        // Closing stops playback and leaves the notification manager with nothing shown.
        press("CLOSE");
        assertFalse(PlayerService.isPlaying());
        assertTrue(shadowOf(mApp.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationTapShowsTheBigPlayer() {
        // The saved intent inside the notification's content PendingIntent; its flags reuse the
        // running activity, so it arrives through onNewIntent.
        Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
        // newIntent calls onNewIntent, which sees the SHOWBIGPLAYER extra and shows and fills the
        // big panel.
        mController.newIntent(tap);
        ActivityMain activity = mController.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_big_player).getVisibility());
        assertEquals("Song A", activityText(R.id.tv_big_song));
        assertEquals("Artist A", activityText(R.id.tv_big_artist));
        assertEquals("Album A", activityText(R.id.tv_big_album));
        assertEquals("Pause", activityText(R.id.btn_big_play_pause));

        // With the big panel open, back hides it and the activity keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_big_player).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shutdownReleasesThePlayer() {
        // Checks that the system shutdown broadcast ends playback, stops the service and removes
        // the notification with NotificationHandler.NOTIFICATION_ID.
        mApp.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerService.isPlaying());
        assertTrue(shadowOf(mService).isStoppedBySelf());
        assertNull(shadowOf(mApp.getSystemService(NotificationManager.class)).getNotification(NotificationHandler.NOTIFICATION_ID));
    }
}
