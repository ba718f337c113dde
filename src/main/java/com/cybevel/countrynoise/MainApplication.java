/*
 * Keeps the application Context in a static once onCreate has run, for code that has no Context of
 * its own, such as Config and PlayerService. Also holds a static flag for whether ActivityMain is
 * resumed, which PlayerService checks before broadcasting refreshes.
 */
package com.cybevel.countrynoise;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {

    private static Context mContext;
    // Kept by ActivityMain's onResume and onPause
    private static boolean mActivityVisible = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static boolean isActivityVisible() {
        return mActivityVisible;
    }

    public static void setActivityVisible(boolean visible) {
        mActivityVisible = visible;
    }
}
