package com.u17173.geed.event.etp;

import android.app.Application;

import java.util.Map;

/**
 * ThinkingData 统计。此构建不含 ThinkingData SDK，各方法不做任何事。
 */
public class ThinkingdataEtp implements Etp {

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
    }

    @Override
    public void trackKeyEvent(String eventName, Map<String, String> params) {
    }
}
