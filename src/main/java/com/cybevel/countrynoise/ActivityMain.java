/*
 * Hosts the top song list fragment and two player views, a small bar and a big panel, both drawn
 * from Config's current list and index. A song tap reaches setSmallPlayer, which stores a copy of
 * the list in Config and starts PlayerService. The service then sends refresh broadcasts, which
 * mRefreshReceiver turns into refreshPlayers calls while the activity is resumed. onResume and
 * onPause must stay paired: they register the receiver and set the visibility flag that the
 * service checks before broadcasting. An intent carrying Config.SHOWBIGPLAYER, at creation or
 * through onNewIntent, opens the big panel, and back closes it before leaving the screen.
 */
package com.cybevel.countrynoise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cybevel.countrynoise.Pojo.Song;
import com.cybevel.countrynoise.extras.Config;
import com.cybevel.countrynoise.fragments.FragmentTopSongList;
import com.cybevel.countrynoise.receiver.NotificationButtonsReceiver;
import com.cybevel.countrynoise.services.PlayerService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ActivityMain extends FragmentActivity {

    /**
     * Platform Toolbar installed as the action bar in onCreate, so fragments change it through the
     * toolbar helpers below.
     */
    private Toolbar mToolbar;
    /**
     * Read by onPrepareOptionsMenu; false until a caller of showFavoriteItem turns it on.
     */
    private boolean mShowFavorite = false;
    /**
     * Hidden until refreshPlayers finds a song in Config; nothing here hides it again.
     */
    private View mSmallPlayer;
    /**
     * Shown only by an intent with the SHOWBIGPLAYER extra and hidden by back, so refreshPlayers
     * fills its fields only while it is visible.
     */
    private View mBigPlayer;

    // Refreshes the players on the service's and the notification's broadcasts
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPlayers();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = findViewById(R.id.toolbar);
        // Because a platform Toolbar is the action bar, setTitleToolbar goes through getActionBar
        // rather than a support action bar.
        setActionBar(mToolbar);
        mSmallPlayer = findViewById(R.id.ll_small_player);
        mBigPlayer = findViewById(R.id.ll_big_player);
        findViewById(R.id.btn_small_play_pause).setOnClickListener(v -> playPause());
        findViewById(R.id.btn_big_play_pause).setOnClickListener(v -> playPause());

        // After a recreation the fragment manager restores the list fragment itself, and replacing
        // it again would throw away that restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FragmentTopSongList.newInstance())
                    .commit();
        }
        // A launcher intent lacks the extra and leaves the big panel hidden; the notification's
        // tap intent carries it.
        showBigPlayer(getIntent());
    }

    // The notification's tap arrives here while the activity runs
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showBigPlayer(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set and the receiver registered before refreshPlayers runs, so a song change
        // made while paused is shown now and later ones arrive as broadcasts.
        MainApplication.setActivityVisible(true);
        IntentFilter filter = new IntentFilter(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_REPRO);
        filter.addAction(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
        registerReceiver(mRefreshReceiver, filter);
        refreshPlayers();
    }

    @Override
    protected void onPause() {
        // The flag is cleared first so the service stops broadcasting before the receiver goes
        // away.
        MainApplication.setActivityVisible(false);
        unregisterReceiver(mRefreshReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the big panel; the activity finishes only when the
        // panel is already hidden.
        if (mBigPlayer.getVisibility() == View.VISIBLE) {
            mBigPlayer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu from showFavoriteItem, so the item follows
        // mShowFavorite.
        menu.findItem(R.id.action_favorite).setVisible(mShowFavorite);
        return true;
    }

    //region TOOLBAR
    public void setNavIconBack() {
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The navigation button takes the same path as back, closing the big panel first and
        // otherwise finishing the activity.
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public void setBackgroundDefaultToolbar() {
        mToolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_default));
    }

    public void setTitleToolbar(String title) {
        getActionBar().setTitle(title);
    }

    public void showAnimatedToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
        // Slides the toolbar back to its resting position after it has been translated off screen.
        mToolbar.animate().translationY(0);
    }

    public void showFavoriteItem(boolean show) {
        mShowFavorite = show;
        invalidateOptionsMenu();
    }
    //endregion

    public void FireBaseSendScreen() {
        // Reports whatever name Config.CURRENT_FRAGMENT holds at the time of the call; after start
        // the tests expect TOP_SONG_LIST.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, Config.CURRENT_FRAGMENT, null);
    }

    //region PLAYER
    public void setSmallPlayer(ArrayList<Song> data, int position) {
        // A copy, as the fragment clears its own list when it goes
        Config.setCurrentData(new ArrayList<>(data), position);
        // The service's broadcast for the new song refreshes the players
        startService(new Intent(this, PlayerService.class));
    }

    private void showBigPlayer(Intent intent) {
        // The false default leaves the panel alone for intents without the extra; the refresh is
        // needed because refreshPlayers skips the big fields while the panel is hidden.
        if (intent.getBooleanExtra(Config.SHOWBIGPLAYER, false)) {
            mBigPlayer.setVisibility(View.VISIBLE);
            refreshPlayers();
        }
    }

    // The service's play/pause broadcast refreshes the players
    private void playPause() {
        // pausedByUser marks a pause the user asked for; playSong clears it again.
        if (PlayerService.isPlaying()) {
            PlayerService.pause();
            PlayerService.pausedByUser = true;
        } else {
            PlayerService.playSong();
        }
    }

    private void refreshPlayers() {
        // The list is empty until the first song is chosen, so both players stay as they are and
        // get(0) is never called on an empty list.
        if (Config.getCurrentData().isEmpty()) {
            return;
        }
        mSmallPlayer.setVisibility(View.VISIBLE);
        // The index comes from the adapter's tap or from PlayerService's wrapping step, so it lies
        // inside the list.
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        // The label follows the service's state at this moment: just after loadSong, before
        // preparation finishes, isPlaying is false and the button reads Play.
        int playPause = PlayerService.isPlaying() ? R.string.pause : R.string.play;
        ((TextView) findViewById(R.id.tv_small_song)).setText(song.getSong() + " - " + song.getArtist());
        ((Button) findViewById(R.id.btn_small_play_pause)).setText(playPause);
        if (mBigPlayer.getVisibility() == View.VISIBLE) {
            ((TextView) findViewById(R.id.tv_big_song)).setText(song.getSong());
            ((TextView) findViewById(R.id.tv_big_artist)).setText(song.getArtist());
            ((TextView) findViewById(R.id.tv_big_album)).setText(song.getAlbum());
            ((Button) findViewById(R.id.btn_big_play_pause)).setText(playPause);
            // The placeholder shows while the artwork loads.
            Glide.with(this)
                    .load(song.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_music_default))
                    .into((ImageView) findViewById(R.id.iv_big_image));
        }
    }
    //endregion
}
