/*
 * Holds global runtime state as a lazy singleton: the server config, the server-minus-device time
 * offset in seconds, window bounds in pixels and in density-independent units, and in-memory flags
 * for mobile-network download and background state. A fetched config replaces mConfig and is
 * cached as JSON in SharedPreferences, where getCacheConfig can read it back. initConfigWithTask
 * first syncs time, then fetches the config whether or not the time sync worked. A CountDownLatch
 * lets a cpu-pool thread wait for that result before it hands a message to the ConfigTask on the
 * main or cpu executor. refreshConfig and getServerTime each repeat a single step of that flow.
 */
package com.u17173.geed;

import android.graphics.Rect;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.geed.data.GeedDataManager;
import com.u17173.geed.data.model.EasyTask;
import com.u17173.geed.data.model.GeedConfig;
import com.u17173.geed.data.model.GeedTime;
import com.u17173.geed.data.model.Result;
import com.u17173.geed.download.DownloadEmitter;
import com.u17173.geed.event.EventTracker;
import com.u17173.geed.util.GeedLogger;
import com.u17173.geed.util.StoreUtil;
import com.u17173.geed.util.ThreadPoolUtil;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.json.EasyJson;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局配置管理器
 */
public class ConfigCentre {

    /**
     * SharedPreferences key that cacheConfig writes and getCacheConfig reads.
     */
    private static final String CACHE_CONFIG = "cache_config";

    /**
     * Server time minus device time, in whole seconds; stays 0 until a time sync succeeds.
     * Example: a server timestamp of 5,050,000 ms against a device clock of 5,000,000 ms gives
     * 5050 - 5000 = 50.
     */
    private long mTimeOffset = 0;

    private static ConfigCentre sInstance;

    private GeedConfig mConfig;

    /**
     * Bounds in density-independent units, built by setupWindowBounds; null until it first runs.
     */
    private JSONObject mWindowBounds;

    private ConfigCentre() {
        // no-op
    }

    /**
     * Kept in memory only, so it resets to false in each new process; the calendar flag is
     * persisted instead.
     */
    private boolean mIsAllowMobileNetDownload = false;
    private boolean mIsInBackground = false;

    /**
     * 是否允许移动网络下载
     *
     * @param allow
     */
    public void allowMobileNetDownload(boolean allow) {
        mIsAllowMobileNetDownload = allow;
    }

    /**
     * 缓存配置
     */
    private void cacheConfig() {
        // Nothing is written when no config was loaded, and a serialization failure is swallowed,
        // so the previously cached JSON stays in place.
        if (mConfig == null) return;

        try {
            GeedConfig geedConfig = mConfig;
            StoreUtil.getSp().edit().putString(CACHE_CONFIG, EasyJson.toJson(geedConfig)).apply();
            GeedLogger.d("Cache config success");
        } catch (Exception e) {
            // no-op
        }
    }

    /**
     * Creates the instance lazily and checks again inside a lock on the class before constructing
     * it.
     */
    public static ConfigCentre getInstance() {
        if (sInstance == null) {
            synchronized (ConfigCentre.class) {
                if (sInstance == null) {
                    sInstance = new ConfigCentre();
                }
            }
        }

        return sInstance;
    }

    /**
     * 是否允许请求日历权限
     *
     * @return true 允许，false 不允许
     */
    public boolean isAllowRequestCalendar() {
        // 未设置则默认不允许请求日历权限
        return StoreUtil.getSp().getBoolean("isAllowCalendar", false);
    }

    /**
     * 设置是否应许请求日历权限
     *
     * @param allow true 允许，false 不允许
     */
    public void setAllowRequestCalendar(boolean allow) {
        // Written with apply(), so the value is visible in memory at once while the disk write
        // happens asynchronously.
        StoreUtil.getSp().edit().putBoolean("isAllowCalendar", allow).apply();
    }

    /**
     * 获取缓存的配置
     */
    public GeedConfig getCacheConfig() {
        // Returns null when nothing is cached, when the JSON fails to parse, or when parsing
        // yields null.
        String jsonConfig = StoreUtil.getSp().getString(CACHE_CONFIG, "");

        if (StringUtil.isNotEmpty(jsonConfig)) {
            try {
                GeedConfig geedConfig = EasyJson.toModel(jsonConfig, GeedConfig.class);
                if (geedConfig != null) {
                    return geedConfig;
                }
            } catch (Exception e) {
                // no-op
            }
        }

        return null;
    }

    public GeedConfig getConfig() {
        return mConfig;
    }

    /**
     * The same bounds in raw pixels; getRectWindowBounds hands out this very instance, so later
     * setupWindowBounds calls are seen by every holder.
     */
    private final Rect mRectWindowBounds = new Rect();

    public Rect getRectWindowBounds() {
        return mRectWindowBounds;
    }

    /**
     * 同步服务器时间，时间差变化较大时通知 emitter
     */
    public void getServerTime(final DownloadEmitter emitter) {

        GeedDataManager.getInstance().getGeedService().getServerTime(new ResponseCallback<Result<GeedTime>>() {
            @Override
            public void onSuccess(Response<Result<GeedTime>> response) {
                try {
                    // A failed result, a missing data field or any exception leaves the offset
                    // unchanged and the emitter uncalled.
                    if (!response.getModel().isFail()) {
                        long timeOffset = response.getModel().data.timestamp / 1000 - System.currentTimeMillis() / 1000;
                        // diff is the old offset minus the new one. The emitter fires when the
                        // offset moved by more than 10 s either way: old 30 and new 15 give diff
                        // 15, so next() is called.
                        long diff = mTimeOffset - timeOffset;
                        mTimeOffset = timeOffset;
                        // EventTracker receives the raw millisecond timestamp, not the offset.
                        EventTracker.getInstance().calibrateTime(response.getModel().data.timestamp);
                        if (Math.abs(diff) > 10 && emitter != null) {
                            emitter.next();
                        }
                    }
                } catch (Exception exception) {
                    // no-op
                }
            }

            @Override
            public void onFail(Throwable t) {
            }
        });

    }

    /**
     * 获取服务器时间与系统时间的差值, 单位 秒
     */
    public long getServerTimeOffset() {
        return mTimeOffset;
    }

    public JSONObject getWindowBounds() {
        // Fills in all-zero bounds on first read, so this never returns null.
        if (mWindowBounds == null) {
            setupWindowBounds(0, 0, 0, 0);
        }
        return mWindowBounds;
    }

    /**
     * 获取服务端配置
     */
    public void initConfigWithTask(final ConfigTask<String> task) {
        // A one-element array lets the anonymous callbacks replace the message. It starts as the
        // init_error text and is replaced only on failure, so on success the task receives that
        // text.
        final String[] msg = {App.getInstance().getString(R.string.init_error)};
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        // Unlike getServerTime, this does not check isFail. Both the success and failure branches
        // go on to fetch the config, so a failed time sync only leaves the offset unchanged.
        GeedDataManager.getInstance().getGeedService().getServerTime(new ResponseCallback<Result<GeedTime>>() {
            @Override
            public void onSuccess(Response<Result<GeedTime>> result) {
                try {
                    mTimeOffset = result.getModel().data.timestamp / 1000 - System.currentTimeMillis() / 1000;
                    EventTracker.getInstance().calibrateTime(result.getModel().data.timestamp);
                } catch (Exception e) {
                    // no-op
                }

                GeedDataManager.getInstance().getGeedService().getGeedConfig(new ResponseCallback<Result<GeedConfig>>() {
                    @Override
                    public void onSuccess(Response<Result<GeedConfig>> response) {
                        if (!response.getModel().isFail()) {
                            mConfig = response.getModel().data;
                            cacheConfig();
                        } else {
                            // A failed result keeps the current text unless the server sent a
                            // non-empty message.
                            msg[0] = StringUtil.isNotEmpty(response.getModel().message) ? response.getModel().message : msg[0];
                        }

                        // Each config callback counts down exactly once, which releases the
                        // waiting thread below.
                        countDownLatch.countDown();
                    }


                    @Override
                    public void onFail(Throwable t) {
                        // Transport errors are mapped through DataServiceExceptionHandler; an
                        // empty errorMessage keeps the current text.
                        com.u17173.game.operation.data.model.Error error = DataServiceExceptionHandler.handle(t, false, false);
                        if (StringUtil.isNotEmpty(error.errorMessage)) {
                            msg[0] = error.errorMessage;
                        }
                        countDownLatch.countDown();
                    }
                });
            }

            @Override
            public void onFail(Throwable t) {
                GeedDataManager.getInstance().getGeedService().getGeedConfig(new ResponseCallback<Result<GeedConfig>>() {
                    @Override
                    public void onSuccess(Response<Result<GeedConfig>> response) {
                        if (!response.getModel().isFail()) {
                            mConfig = response.getModel().data;
                            cacheConfig();
                        } else {
                            msg[0] = StringUtil.isNotEmpty(response.getModel().message) ? response.getModel().message : msg[0];
                        }

                        countDownLatch.countDown();
                    }


                    @Override
                    public void onFail(Throwable t) {
                        com.u17173.game.operation.data.model.Error error = DataServiceExceptionHandler.handle(t, false, false);
                        if (StringUtil.isNotEmpty(error.errorMessage)) {
                            msg[0] = error.errorMessage;
                        }
                        countDownLatch.countDown();
                    }
                });
            }
        });

        // Waiting on a cpu-pool thread keeps the network callback thread free. An interrupted wait
        // is swallowed and the task still runs, on the main executor when isUITask() is true and
        // otherwise on the cpu pool.
        ThreadPoolUtil.getInstance().cpu().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    countDownLatch.await();
                } catch (Exception e) {
                    // no-op
                }

                task.setParams(msg[0]);


                if (task.isUITask()) {
                    ThreadPoolUtil.getInstance().main().execute(task);
                } else {
                    ThreadPoolUtil.getInstance().cpu().execute(task);
                }
            }
        });
    }

    public void intoBackground() {
        // Consumed by isBackFromBackground; isInBackground only reads it.
        mIsInBackground = true;
    }

    public boolean isAllowMobileNetDownload() {
        return mIsAllowMobileNetDownload;
    }

    /**
     * 是否从后台返回，返回 true 时重置后台标记
     */
    public boolean isBackFromBackground() {
        // Read-and-clear: after one intoBackground call, the first call here returns true and
        // every later call returns false until intoBackground runs again.
        if (mIsInBackground) {
            mIsInBackground = false;
            GeedLogger.d("Reset into background tag");
            return true;
        }
        return false;
    }

    public boolean isInBackground() {
        return mIsInBackground;
    }

    /**
     * 刷新配置
     *
     * @param task 回调
     */
    public void refreshConfig(final ConfigTask<String> task) {
        // Unlike initConfigWithTask, the task receives the model's message whether or not the
        // result failed. On a transport failure it receives the mapped errorMessage, and dispatch
        // is left to executeEasyTask.
        GeedDataManager.getInstance().getGeedService().getGeedConfig(new ResponseCallback<Result<GeedConfig>>() {
            @Override
            public void onSuccess(Response<Result<GeedConfig>> response) {
                if (!response.getModel().isFail()) {
                    mConfig = response.getModel().data;
                    cacheConfig();
                }

                String msg = response.getModel().getMessage();
                task.setParams(msg);
                ThreadPoolUtil.getInstance().executeEasyTask(task);
            }

            @Override
            public void onFail(Throwable t) {
                com.u17173.game.operation.data.model.Error err = DataServiceExceptionHandler.handle(t, false, false);
                task.setParams(err.errorMessage);
                ThreadPoolUtil.getInstance().executeEasyTask(task);
            }
        });
    }

    /**
     * Replaces the config in memory only; unlike a fetched config, it is not written to the cache.
     */
    public void setConfig(GeedConfig config) {
        mConfig = config;
    }

    public void setupWindowBounds(int left, int top, int right, int bottom) {
        // Pixel values are divided by display density to get dp, and a density of 0 falls back to
        // 1 to avoid dividing by zero. Example: left 300 px at density 3.0 is stored as 100.0.
        float density = App.getInstance().getResources().getDisplayMetrics().density;
        if (density == 0) {
            density = 1;
        }
        JSONObject rect = new JSONObject();
        try {
            rect.put("left", left / density);
            rect.put("top", top / density);
            rect.put("right", right / density);
            rect.put("bottom", bottom / density);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON object is replaced as a whole, while the pixel Rect is updated field by field
        // in place.
        mWindowBounds = rect;
        mRectWindowBounds.left = left;
        mRectWindowBounds.right = right;
        mRectWindowBounds.top = top;
        mRectWindowBounds.bottom = bottom;
    }

    /**
     * Carries one parameter into an EasyTask. setParams must be called before the task is
     * scheduled, because the final run() only passes the stored value (null if never set) to
     * runWithParams.
     */
    public static abstract class ConfigTask<T> extends EasyTask {

        private T mParams;

        @Override
        public final void run() {
            runWithParams(mParams);
        }

        public void setParams(T params) {
            this.mParams = params;
        }

        /**
         * 任务内容
         *
         * @param t
         */
        public abstract void runWithParams(T t);
    }
}
