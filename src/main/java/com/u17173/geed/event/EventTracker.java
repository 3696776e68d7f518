/*
 * Fan-out analytics tracker. init creates the singleton and initialises each Etp in its list, and
 * every Event method then forwards its call to each Etp in list order. trackReYun bypasses the
 * list and goes straight to the Tracking SDK. getInstance returns null until init has run, so
 * callers such as the download executors need init done first.
 */
package com.u17173.geed.event;

import android.app.Application;

import com.reyun.tracking.sdk.Tracking;
import com.u17173.geed.event.etp.Etp;
import com.u17173.geed.event.etp.HunterEtp;
import com.u17173.geed.event.etp.ThinkingdataEtp;
import com.u17173.geed.util.GeedLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件收集器
 */
public class EventTracker implements Event {

    /**
     * Each init call replaces this instance with a new tracker and re-initialises its Etps.
     */
    private static EventTracker sEventTracker;
    // etp 列表
    private final List<Etp> mEtps;

    /**
     * 初始化所有 etp 事件收集工具
     */
    public static void init(Application app) {
        sEventTracker = new EventTracker();
        for (Etp etp : sEventTracker.mEtps) {
            etp.init(app);
        }
    }

    public static EventTracker getInstance() {
        return sEventTracker;
    }

    private EventTracker() {
        // List order is delivery order: HunterEtp receives each call before ThinkingdataEtp.
        mEtps = new ArrayList<>(2);
        mEtps.add(new HunterEtp());
        mEtps.add(new ThinkingdataEtp());
    }

    @Override
    public void calibrateTime(long seconds) {
        for (Etp etp : mEtps) {
            etp.calibrateTime(seconds);
        }
    }

    @Override
    public void onLogin(String userId) {
        for (Etp etp : mEtps) {
            etp.onLogin(userId);
        }
    }

    @Override
    public void onLogout() {
        for (Etp etp : mEtps) {
            etp.onLogout();
        }
    }

    @Override
    public void timeEvent(String eventName) {
        for (Etp etp : mEtps) {
            etp.timeEvent(eventName);
        }
    }

    @Override
    public void trackCustomEvent(String eventName, Map<String, String> params) {
        for (Etp etp : mEtps) {
            etp.trackCustomEvent(eventName, params);
        }
    }

    /**
     * Params are passed on unchanged, so a null map reaches each Etp as null.
     */
    @Override
    public void trackKeyEvent(String eventName, Map<String, String> params) {
        for (Etp etp : mEtps) {
            etp.trackKeyEvent(eventName, params);
        }
    }

    //region reyun

    private static final String KEY_REYUN_PREFIX = "key_reyun_track_";

    public void trackReYun(String eventName, Map<String, String> params) {
        // Null params become an empty map before the SDK call. These events go only to the SDK,
        // and no Etp sees them.
        Tracking.setEvent(eventName, params == null ? new HashMap<String, String>() : params);
        GeedLogger.d("Track reyun event: " + eventName);
    }

    //endregion
}
