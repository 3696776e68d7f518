/*
 * Adapter from Etp calls to ThinkingAnalyticsSDK; init must run first, because every method except
 * calibrateTime dereferences mSdk, which stays null until then.
 */
package com.u17173.geed.event.etp;

import android.app.Application;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;

import java.util.Map;

/**
 * ThinkingData 统计：各调用交给 ThinkingAnalyticsSDK，事件以 JSON 发往 SERVER_URL + "/sync"。
 */
public class ThinkingdataEtp implements Etp {

    private static final String APP_ID = "YOUR_THINKINGDATA_APP_ID";
    private static final String SERVER_URL = "http://thinkingdata.dev.example";

    /**
     * Assigned only in init.
     */
    private ThinkingAnalyticsSDK mSdk;

    @Override
    public void init(Application app) {
        mSdk = ThinkingAnalyticsSDK.sharedInstance(app, APP_ID, SERVER_URL);
    }

    @Override
    public void calibrateTime(long seconds) {
        // ConfigCentre passes the server timestamp in milliseconds, despite the parameter name.
        ThinkingAnalyticsSDK.calibrateTime(seconds);
    }

    @Override
    public void onLogin(String userId) {
        mSdk.login(userId);
    }

    @Override
    public void onLogout() {
        mSdk.logout();
    }

    @Override
    public void timeEvent(String eventName) {
        mSdk.timeEvent(eventName);
    }

    @Override
    public void trackCustomEvent(String eventName, Map<String, String> params) {
        // A null map becomes an empty JSON object; otherwise the entries are copied into a new
        // JSONObject, so {level:"3"} sends level as the string "3".
        mSdk.track(eventName, params == null ? new JSONObject() : new JSONObject(params));
    }

    @Override
    public void trackKeyEvent(String eventName, Map<String, String> params) {
        // Key events get no separate handling here; they take the custom event path.
        trackCustomEvent(eventName, params);
    }
}
