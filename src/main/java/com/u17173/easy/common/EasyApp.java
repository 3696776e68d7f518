/*
 * Keeps the Application from the first init call in a singleton and ignores later calls.
 * getInstance returns null until init has run, so callers of getApp such as EasyPackageInfo need
 * init called first.
 */
package com.u17173.easy.common;

import android.app.Application;

public class EasyApp {

    private static EasyApp sEasyApp;
    private final Application mApp;

    public static EasyApp getInstance() {
        return sEasyApp;
    }

    public synchronized static void init(Application app) {
        if (sEasyApp != null) return;
        sEasyApp = new EasyApp(app);
    }

    private EasyApp(Application app) {
        this.mApp = app;
    }

    public Application getApp() {
        return mApp;
    }
}
