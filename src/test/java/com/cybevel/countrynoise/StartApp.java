/*
 * Launches the app as the launcher would, with no base URL override, so the list comes from the
 * api_base_url resource or the cache. It waits for rows, prints the toolbar title and each row's
 * song and artist, then taps play. After running the started service it prints the small player's
 * text and button label.
 */
package com.cybevel.countrynoise;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as the launcher does, against the catalogue server of the README's start
 * command, and prints what the screen shows. Surefire runs it only by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Stands in for the device's audio decoder: every song lasts three minutes
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        ActivityMain activity = Host.launch().get();
        RecyclerView rows = activity.findViewById(R.id.rv_top_song_list);
        // waitFor does not fail on timeout: an unreachable server simply prints no rows.
        Host.waitFor(() -> rows.getChildCount() > 0);
        System.out.println("Toolbar: " + activity.getActionBar().getTitle());
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("Row " + i + ": " + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_item_song)).getText()
                    + " / " + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_item_artist)).getText());
        }
        activity.findViewById(R.id.ib_top_song_play).performClick();
        // The service has to run before the small player shows the song, since refreshPlayers has
        // nothing to show before then.
        Host.startPlayerService();
        System.out.println("Playing: " + ((TextView) activity.findViewById(R.id.tv_small_song)).getText()
                + " [" + ((TextView) activity.findViewById(R.id.btn_small_play_pause)).getText() + "]");
    }
}
