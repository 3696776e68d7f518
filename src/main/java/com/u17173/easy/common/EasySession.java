/*
 * Keeps one session string per process: get() fills it from EasyRandom.create32Random on first use
 * or after clean(), then returns the same value until clean() runs again.
 */
package com.u17173.easy.common;

public class EasySession {

    private static EasySession sSession;
    private String mSession;

    private EasySession() {
    }

    private void create() {
        mSession = EasyRandom.create32Random(EasyApp.getInstance().getApp());
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized EasySession getInstance() {
        if (sSession == null) {
            sSession = new EasySession();
        }
        return sSession;
    }

    public synchronized void clean() {
        this.mSession = null;
    }

    public synchronized String get() {
        if (EasyString.isEmpty(mSession)) {
            create();
        }
        return mSession;
    }

}
