/*
 * Callback pair: both durations on success, or the failure's Throwable.
 */
package com.u17173.easy.online;

/**
 * 游戏时长查询结果。
 */
public interface GameDurationListener {

    void onSuccess(long dayDuration, long totalDuration);

    void onError(Throwable throwable);
}
