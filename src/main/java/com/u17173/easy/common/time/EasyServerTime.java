/*
 * Keeps one shared offset, in whole seconds, between the server clock and the device clock, and
 * adds it to the device time on every read. sync stores the request and starts it. The request's
 * outcome is expected to come back through onSuccess, which records the offset, or through
 * onError, which can re-issue the stored request and then drops it. Until onSuccess runs, the
 * offset is zero and both getters return plain device time.
 */
package com.u17173.easy.common.time;

import com.u17173.easy.common.EasyRequest;

/**
 * 用于获取服务器时间的工具.
 */
public class EasyServerTime {

    // 单例.
    private static EasyServerTime sEasyServerTime;

    private EasyRequest mController;

    // 用于标记同步结果.
    private boolean mSyncSuccess;

    /**
     * 以秒为单位的时间偏移.
     */
    private long mTimeOffset;

    // 私有构造函数.
    private EasyServerTime() {

    }

    public static EasyServerTime getInstance() {
        if (sEasyServerTime == null) {
            sEasyServerTime = new EasyServerTime();
        }
        return sEasyServerTime;
    }

    /**
     * 获取服务器时间.
     *
     * @return 毫秒级服务器时间.
     */
    public long getServerTimeMillis() {
        // The offset is kept in seconds, so it is scaled to milliseconds here; device
        // 1,700,000,000,500 ms with offset -3 gives 1,699,999,997,500.
        return (System.currentTimeMillis() + mTimeOffset * 1000);
    }

    /**
     * 获取服务器时间.
     *
     * @return 秒级服务器时间.
     */
    public long getServerTimeSecond() {
        // Integer division drops the sub-second part before the offset is added.
        return (System.currentTimeMillis() / 1000 + mTimeOffset);
    }

    /**
     * 获取同步结果.
     *
     * @return 同步结果.
     */
    public synchronized boolean isSyncSuccess() {
        return mSyncSuccess;
    }

    /**
     * 同步服务器时间失败了, 需要触发此方法.
     * @param retry 是否重试.
     */
    public synchronized void onError(boolean retry) {
        if (mController != null) {
            if (retry) {
                mController.request();
            }

            // The stored request is cleared after the retry is issued. A failure reported after
            // this method returns therefore finds it null and triggers no further retry until sync
            // is called again.
            mController = null;
        }
    }

    /**
     * 同步服务器时间成功了, 需要触发此方法.
     * @param serverTimeSeconds 成功返回的服务器时间.
     */
    @SuppressWarnings({"unused"})
    public synchronized void onSuccess(long serverTimeSeconds) {
        mSyncSuccess = true;
        // 计算时间差值.
        mTimeOffset = serverTimeSeconds - System.currentTimeMillis() / 1000;
        mController = null;
    }

    /**
     * 同步服务器时间.
     */
    @SuppressWarnings({"unused", "SameParameterValue"})
    public synchronized void sync(EasyRequest controller) {
        mController = controller;
        if (null != controller) {
            controller.request();
        }
    }
}
