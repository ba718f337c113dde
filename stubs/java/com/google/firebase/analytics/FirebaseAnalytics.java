package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Firebase Analytics, which Maven Central does not serve: it records the last screen
 * name it is given and sends nothing.
 */
public class FirebaseAnalytics {

    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();
    private String mCurrentScreen;

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        mCurrentScreen = screenName;
    }

    /**
     * Firebase's public class has no such getter.
     */
    public String getCurrentScreen() {
        return mCurrentScreen;
    }
}
