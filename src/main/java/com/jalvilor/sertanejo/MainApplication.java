/*
 * Keeps the application context and a visibility flag in static fields, so code without a Context
 * can reach them. The context is set in onCreate, and ActivityMain sets the flag in onResume and
 * onPause.
 */
package com.jalvilor.sertanejo;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {

    private static Context mContext;
    private static boolean mActivityVisible = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * True while ActivityMain is resumed.
     */
    public static boolean isActivityVisible() {
        return mActivityVisible;
    }

    public static void setActivityVisible(boolean visible) {
        mActivityVisible = visible;
    }
}
