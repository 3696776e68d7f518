/*
 * Holds a weak reference to one Activity in a lazily created singleton, so other code can reach a
 * usable activity without keeping it from being collected. set replaces the reference and clean
 * clears it. getAliveActivity returns the activity only while it is non-null, not finishing and,
 * on API 17 and above, not destroyed.
 */
package com.u17173.easy.common;

import android.app.Activity;
import android.os.Build;

import java.lang.ref.WeakReference;

public class EasyActivity {

    private static EasyActivity sHolder;

    public static EasyActivity getInstance() {
        if (sHolder == null) {
            sHolder = new EasyActivity();
        }
        return sHolder;
    }

    public static boolean isAlive(Activity activity) {
        if (activity == null) return false;
        if (activity.isFinishing()) return false;
        // isDestroyed exists only from API 17, so older devices rely on the finishing check alone.
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity.isDestroyed()) return false;
        }
        return true;
    }

    private WeakReference<Activity> mActivityRef;

    private EasyActivity() {
    }

    public void clean() {
        if (mActivityRef == null) return;
        mActivityRef.clear();
    }

    public Activity getAliveActivity() {
        if (mActivityRef == null) return null;
        Activity activity = mActivityRef.get();
        boolean alive = isAlive(activity);
        if (!alive) return null;
        // The reference is read a second time here, so a collection between the two reads can
        // still make this return null.
        return mActivityRef.get();
    }

    public void set(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }
}
