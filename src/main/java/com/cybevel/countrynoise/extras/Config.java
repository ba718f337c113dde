/*
 * Static state shared by the activity, the adapter and the service. setCurrentData replaces the
 * list and the index together, while readers fetch each one separately and see whatever the last
 * call stored. getPreference builds a new wrapper on every call over the same private preferences
 * file, and it relies on MainApplication.onCreate having stored the application Context.
 */
package com.cybevel.countrynoise.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybevel.countrynoise.MainApplication;
import com.cybevel.countrynoise.Pojo.Song;

import java.util.ArrayList;

/**
 * App-wide state: the shown screen, the playing list and the stored preferences.
 */
public class Config {

    public static final String SHOWBIGPLAYER = "SHOWBIGPLAYER";
    /**
     * Sent as the analytics screen name by ActivityMain.FireBaseSendScreen.
     */
    public static String CURRENT_FRAGMENT = "";
    // When set, cached lists are fetched again from the server
    public static boolean GetExpireList = false;
    public static int imageToLoad = 0;

    /**
     * Empty at start, so ActivityMain.refreshPlayers does nothing before the first song is chosen.
     */
    private static ArrayList<Song> mCurrentData = new ArrayList<>();
    private static int mCurrentPosition = 0;

    public static ArrayList<Song> getCurrentData() {
        return mCurrentData;
    }

    public static int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Stores the reference it is given: ActivityMain passes a copy, and PlayerService.moveBy
     * passes the same list back with a new index.
     */
    public static void setCurrentData(ArrayList<Song> data, int position) {
        mCurrentData = data;
        mCurrentPosition = position;
    }

    public static Preference getPreference() {
        return new Preference(MainApplication.getAppContext().getSharedPreferences("countrynoise", Context.MODE_PRIVATE));
    }

    /**
     * Small wrapper of the app's SharedPreferences.
     */
    public static class Preference {
        private final SharedPreferences mPreferences;

        Preference(SharedPreferences preferences) {
            mPreferences = preferences;
        }

        public String getString(String key) {
            // A missing key reads as the empty string; the tests use this to check that a failed
            // answer left nothing cached.
            return mPreferences.getString(key, "");
        }

        public void putString(String key, String value) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a getString right after sees the new value.
            mPreferences.edit().putString(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return mPreferences.getBoolean(key, defaultValue);
        }

        public void putBoolean(String key, boolean value) {
            mPreferences.edit().putBoolean(key, value).apply();
        }
    }
}
