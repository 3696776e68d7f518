package com.u17173.easy.common;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks foreground and background from activity resume, activity stop and screen-off, and passes
 * each change to every registered listener.
 */
public class EasyAppLifecycle implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public static EasyAppLifecycle getInstance() {
        return sLifeCycle;
    }

    public synchronized static void init(Application app) {
        if (sLifeCycle != null) return;
        sLifeCycle = new EasyAppLifecycle(app);
    }

    private static EasyAppLifecycle sLifeCycle;

    /**
     * Each listener is added at most once. Nothing here removes a listener.
     */
    private List<AppLifecycleListener> mListeners = new ArrayList<>();
    private boolean mOnBackground;
    private int mActivityCount;

    private EasyAppLifecycle(Application app) {
        app.registerActivityLifecycleCallbacks(this);
        app.registerComponentCallbacks(this);
        // Turning the screen off counts as going to background even while an activity is visible.
        // The next resume switches back to foreground.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This flag keeps listeners from getting intoBackground twice in a row, whether
                // the call comes from screen-off or from a stop.
                if (!mOnBackground) {
                    mOnBackground = true;
                    notifyIntoBackground();
                }
            }
        }, filter);
    }

    public void add(AppLifecycleListener listener) {
        if (mListeners.contains(listener)) return;
        mListeners.add(listener);
    }

    public boolean isOnBackground() {
        return mOnBackground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts activities started minus activities stopped, so moving from one to another never
        // drops it to zero.
        mActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Any resume after a background state notifies foreground exactly once.
        if (isOnBackground()) {
            mOnBackground = false;
            notifyIntoForeground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Going to background is reported when the last started activity stops, however many
        // activities exist.
        if (--mActivityCount == 0 && !isOnBackground()) {
            mOnBackground = true;
            notifyIntoBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    private void notifyIntoBackground() {
        for (AppLifecycleListener listener : mListeners) {
            listener.intoBackground();
        }
    }

    private void notifyIntoForeground() {
        for (AppLifecycleListener listener : mListeners) {
            listener.intoForeground();
        }
    }

    public interface AppLifecycleListener {

        void intoBackground();

        void intoForeground();
    }
}
