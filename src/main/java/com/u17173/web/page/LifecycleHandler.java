/*
 * Defines callbacks that WebViewActivity forwards to a pluggable object from its own lifecycle and
 * activity results. The implementation is created by reflection from a class name, so it needs a
 * public no-argument constructor. When it also implements WebViewHandler, the activity reuses it
 * as the page handler.
 */
package com.u17173.web.page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 通过使用自实现了 {@link LifecycleHandler} 的类，然后将类名以 "life_cycle" 传入 {@link WebViewActivity} 的 Intent 中，使得最终调用到具体实现类。
 */
public interface LifecycleHandler {
    void onStart(Activity activity);

    void onCreate(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    /**
     * Fallback used when no class name is given or it cannot be instantiated; every callback does
     * nothing.
     */
    class NoOpLifecycleHandler implements LifecycleHandler {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onPause(Activity activity) {

        }

        @Override
        public void onResume(Activity activity) {

        }

        @Override
        public void onStop(Activity activity) {

        }

        @Override
        public void onDestroy(Activity activity) {

        }

        @Override
        public void onStart(Activity activity) {

        }

        @Override
        public void onCreate(Activity activity) {

        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }
    }
}
