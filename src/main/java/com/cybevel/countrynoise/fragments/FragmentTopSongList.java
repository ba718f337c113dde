/*
 * Shows the top songs in a vertical RecyclerView, filled from a JSON copy cached in preferences
 * under "LIST_OTHERS_1" or from the GetTopSongs request. The request is used when that copy is
 * empty or Config.GetExpireList is set, and its body is then written back to the cache.
 * onActivityCreated sets up the toolbar and list and then calls getTopSongList, so the root view
 * from onCreateView must exist first. Both paths pass the results to setSongListAdapter, which
 * swaps in a filled adapter and wires the play button, and both close the progress dialog opened
 * at the start.
 */
package com.cybevel.countrynoise.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybevel.countrynoise.ActivityMain;
import com.cybevel.countrynoise.Pojo.DataSongs;
import com.cybevel.countrynoise.Pojo.Song;
import com.cybevel.countrynoise.R;
import com.cybevel.countrynoise.adapters.AdapterSongItem;
import com.cybevel.countrynoise.extras.Config;
import com.cybevel.countrynoise.rest.RestClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTopSongList extends Fragment {

    private View mRootView;
    public ProgressDialog mProgressDialog;
    /**
     * Replaced wholesale by the results list on each load, and emptied on a failed request and in
     * onDestroy.
     */
    private ArrayList<Song> mTopSongData = new ArrayList<>();
    private AdapterSongItem mAdapter;
    private RecyclerView mTopSongList;
    private Button mSongPlay;
    private ActivityMain mActivity;


    public static FragmentTopSongList newInstance() {
        return new FragmentTopSongList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        // The host must be an ActivityMain or this cast throws ClassCastException; the toolbar,
        // player and analytics calls all go through it.
        mActivity = (ActivityMain) getActivity();

        // get xml
        mRootView = inflater.inflate(R.layout.fragment_top_song_list, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Records in shared static state which screen is on display.
        Config.CURRENT_FRAGMENT = "TOP_SONG_LIST";

        mActivity.setNavIconBack();

        mActivity.setBackgroundDefaultToolbar();

        mActivity.setTitleToolbar(getResources().getString(R.string.title_top_songs));

        mActivity.showAnimatedToolbar();

        mActivity.showFavoriteItem(false);

        mSongPlay = mRootView.findViewById(R.id.ib_top_song_play);

        mTopSongList = mRootView.findViewById(R.id.rv_top_song_list);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mTopSongList.setLayoutManager(llm);
        mTopSongList.setHasFixedSize(true);
        // An empty adapter is attached at once so the list has one while the data loads;
        // setSongListAdapter replaces it.
        mTopSongList.setAdapter(new AdapterSongItem());
        getTopSongList();
    }

    public void getTopSongList() {

        showProgressDialog();

        // An empty stored string means there is no cached copy yet; GetExpireList forces a fresh
        // request even when a copy exists.
        if (Config.getPreference().getString("LIST_OTHERS_1").equals("") || Config.GetExpireList) {
            RestClient.getApiService().GetTopSongs().enqueue(new Callback<DataSongs>() {
                @Override
                public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
                    if (response.isSuccessful()) {
                        DataSongs dataSongs = response.body();
                        // A successful status with no body leaves the list untouched and shows no
                        // message, as does an unsuccessful status; only the dialog is closed.
                        if (dataSongs != null) {
                            mTopSongData = dataSongs.getResults();

                            setSongListAdapter();

                            // The whole DataSongs object is cached, not just its results, so the
                            // else branch can parse it back into the same type.
                            String result = new Gson().toJson(dataSongs);
                            Config.getPreference().putString("LIST_OTHERS_1", result);
                        }
                    }

                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<DataSongs> call, Throwable t) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_top), Toast.LENGTH_SHORT).show();
                    // On a transport failure the user sees a short toast and the held list is
                    // emptied.
                    mTopSongData.clear();

                    dismissProgressDialog();
                }
            });

        } else {
            String jsonDataSongs = Config.getPreference().getString("LIST_OTHERS_1");
            // The TypeToken gives Gson the target type for rebuilding the cached DataSongs.
            Type type = new TypeToken<DataSongs>() {
            }.getType();
            DataSongs dataSongs = new Gson().fromJson(jsonDataSongs, type);
            mTopSongData = dataSongs.getResults();
            setSongListAdapter();
            dismissProgressDialog();
        }
    }


    private void setSongListAdapter() {
        // Posted to the UI thread so this works whichever thread the load finishes on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterSongItem(mTopSongData, mActivity);
                mTopSongList.setAdapter(mAdapter);

                // The play button gets a listener only when there is at least one song, and
                // playback then starts at index 0, the first song.
                if (mTopSongData.size() > 0) {
                    mSongPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.setSmallPlayer(mTopSongData, 0);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mTopSongData.clear();
        // Closing the dialog here keeps it from staying on screen after the fragment is destroyed.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }

    private void showProgressDialog() {
        // The dialog is built once and reused, so repeated loads only call show again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }

        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // These checks let the method run when no dialog was ever created or when it is already
        // hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
