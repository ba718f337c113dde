/*
 * Covers the top songs screen and its data. A MockWebServer stands in for the catalogue server,
 * and RestClient is pointed at it before each test and restored afterwards. Tests launch the app
 * and wait for the progress dialog and layout to settle. They then check the toolbar and menu
 * state, the rows, the request path, and the cache stored under LIST_OTHERS_1 when the answer
 * succeeds, comes from the cache, is forced to expire, fails or cannot connect.
 */
package com.cybevel.countrynoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.cybevel.countrynoise.Pojo.DataSongs;
import com.cybevel.countrynoise.extras.Config;
import com.cybevel.countrynoise.fragments.FragmentTopSongList;
import com.cybevel.countrynoise.rest.RestClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class TopSongsTest {

    /**
     * Two songs, also used by PlayerTest: A has an empty id, no image key and an album; B has an
     * empty album.
     */
    static final String TOP = "{\"results\":[{\"id\":\"\",\"song\":\"Song A\",\"artist\":\"Artist A\",\"album\":\"Album A\",\"mp3\":\"http://a/a.mp3\"},"
            + "{\"id\":\"2\",\"song\":\"Song B\",\"artist\":\"Artist B\",\"album\":\"\",\"mp3\":\"http://a/b.mp3\"}]}";

    private final MockWebServer mServer = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        mServer.start();
        // The path ends with a slash, as Retrofit requires of a base URL, so requests land at
        // paths such as /top.json.
        RestClient.mBaseUrl = mServer.url("/").toString();
        // The flag is static and one test sets it to true, so each test starts from the
        // cache-first behaviour.
        Config.GetExpireList = false;
    }

    @After
    public void tearDown() throws Exception {
        // Puts RestClient back on the string resource so no later test talks to a stopped server.
        RestClient.mBaseUrl = null;
        mServer.shutdown();
    }

    private static FragmentTopSongList fragment(ActivityMain activity) {
        return (FragmentTopSongList) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView loadedRows(ActivityMain activity) throws InterruptedException {
        // The dialog closing marks the end of the load, whether it worked or failed; waiting on
        // layout after that lets the rows be counted.
        Host.waitFor(() -> !fragment(activity).mProgressDialog.isShowing());
        RecyclerView rows = activity.findViewById(R.id.rv_top_song_list);
        Host.waitFor(() -> !rows.isLayoutRequested());
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTopSongsScreen() throws Exception {
        // Records an empty screen name first, so the later check sees the value the app itself set
        // during launch.
        FirebaseAnalytics.getInstance(null).setCurrentScreen(null, "", null);
        mServer.enqueue(new MockResponse().setBody(TOP));
        ActivityMain activity = Host.launch().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The menu is inflated after launch, so this waits until the favorite item exists before
        // checking it.
        Host.waitFor(() -> toolbar.getMenu().findItem(R.id.action_favorite) != null);

        assertEquals(ActivityMain.class.getName(), activity.getIntent().getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals(activity.getString(R.string.title_top_songs), toolbar.getTitle());
        assertEquals(activity.getColor(R.color.toolbar_default), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // Hidden because mShowFavorite starts false and nothing on this screen turns it on.
        assertFalse(toolbar.getMenu().findItem(R.id.action_favorite).isVisible());
        assertEquals("TOP_SONG_LIST", FirebaseAnalytics.getInstance(activity).getCurrentScreen());
        assertNotNull(toolbar.getNavigationIcon());
        // The navigation icon is drawn as an ImageButton child; clicking it goes through
        // onBackPressed, and with the big panel hidden the activity finishes.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topSongsComeFromServerAndAreCached() throws Exception {
        mServer.enqueue(new MockResponse().setBody(TOP));
        ActivityMain activity = Host.launch().get();
        RecyclerView rows = loadedRows(activity);
        // The spinner was shown, and is gone
        assertEquals(fragment(activity).mProgressDialog, ShadowDialog.getLatestDialog());
        assertFalse(fragment(activity).mProgressDialog.isShowing());

        assertEquals("/top.json", mServer.takeRequest().getPath());
        assertEquals(2, rows.getChildCount());
        assertEquals("Song B", text(rows.getChildAt(1), R.id.tv_item_song));
        assertEquals("Artist B", text(rows.getChildAt(1), R.id.tv_item_artist));
        // A successful answer is stored in the preferences under LIST_OTHERS_1.
        assertTrue(Config.getPreference().getString("LIST_OTHERS_1").contains("Song B"));
    }

    @Test
    public void topSongsComeFromCacheUnlessExpired() throws Exception {
        // With the cache seeded, the first launch shows both rows without asking the server.
        Config.getPreference().putString("LIST_OTHERS_1", TOP);
        RecyclerView rows = loadedRows(Host.launch().get());
        assertEquals(2, rows.getChildCount());
        assertEquals("Song A", text(rows.getChildAt(0), R.id.tv_item_song));
        assertEquals(0, mServer.getRequestCount());

        // With GetExpireList set, the second launch fetches again even though the cache holds the
        // list: exactly one request reaches the server.
        Config.GetExpireList = true;
        mServer.enqueue(new MockResponse().setBody(TOP));
        loadedRows(Host.launch().get());
        assertEquals(1, mServer.getRequestCount());
    }

    @Test
    public void unreachableServerShowsErrorAndNoRows() throws Exception {
        // With the server stopped the connection fails, and the fragment shows the error_list_top
        // toast with no rows.
        mServer.shutdown();
        ActivityMain activity = Host.launch().get();
        RecyclerView rows = loadedRows(activity);
        assertEquals(activity.getString(R.string.error_list_top), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void failedAnswerIsNotCached() throws Exception {
        // A 500 with a valid body counts as unsuccessful to Retrofit, so nothing is cached and the
        // spinner still closes.
        mServer.enqueue(new MockResponse().setResponseCode(500).setBody(TOP));
        ActivityMain activity = Host.launch().get();
        loadedRows(activity);
        assertFalse(fragment(activity).mProgressDialog.isShowing());
        assertEquals("", Config.getPreference().getString("LIST_OTHERS_1"));
    }

    @Test
    public void apiCallsAskTheirPathAndQueryAndParseSongs() throws Exception {
        mServer.enqueue(new MockResponse().setBody(TOP));
        // execute runs the call on the test thread, so the body is ready here; the query keeps the
        // order artistid then top, as the asserted path shows.
        DataSongs songs = RestClient.getApiService().GetArtistDetailSongs("7", 10).execute().body();
        assertEquals("/artist-songs.json?artistid=7&top=10", mServer.takeRequest().getPath());
        assertEquals("Album A", songs.getResults().get(0).getAlbum());
    }
}
