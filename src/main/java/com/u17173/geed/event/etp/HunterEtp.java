/*
 * Routes custom and key events alike to EventTracker; init, time calibration, login, logout and
 * timeEvent do nothing.
 */
package com.u17173.geed.event.etp;

import android.app.Application;

import com.u17173.game.operation.event.EventTracker;

import java.util.Map;

/**
 * 通过 SDK 的事件统计上报（hunter）
 */
public class HunterEtp implements Etp {

    @Override
    public void init(Application app) {
    }

    @Override
    public void calibrateTime(long seconds) {
    }

    @Override
    public void onLogin(String userId) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void timeEvent(String eventName) {
    }

    @Override
    public void trackCustomEvent(String eventName, Map<String, String> params) {
        // Both event kinds share this path, so the tracker cannot tell key events from custom
        // ones.
        EventTracker.getInstance().track(eventName, params);
    }

    @Override
    public void trackKeyEvent(String eventName, Map<String, String> params) {
        EventTracker.getInstance().track(eventName, params);
    }
}
