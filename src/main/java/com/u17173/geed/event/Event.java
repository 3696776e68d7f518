/*
 * Contract for an analytics sink: clock calibration, login and logout, timed events, and custom
 * versus key business events with string parameters.
 */
package com.u17173.geed.event;

import java.util.Map;

/**
 * 事件统计
 */
public interface Event {

    void calibrateTime(long seconds);

    void onLogin(String userId);

    void onLogout();

    /**
     * 计时事件的开始
     */
    void timeEvent(String eventName);

    /**
     * 统计自定义事件
     */
    void trackCustomEvent(String eventName, Map<String, String> params);

    /**
     * 统计关键业务事件
     */
    void trackKeyEvent(String eventName, Map<String, String> params);

}
