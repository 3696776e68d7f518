/*
 * Keeps analytics events in local storage and uploads them in batches, alongside one-off
 * pre-install and install payloads. cacheEvent drops an event once the cache holds cacheMaxSize
 * entries. The listed key types are stored as priority and flushed at once, while other types
 * flush only when uploadThreshold is reached. flush always tries the pre-install upload, and moves
 * on to install and a batch upload only with privacy consent. Volatile flags keep one upload of
 * each kind in flight, and each callback clears its own flag.
 */
package com.u17173.easy.bi.data.cache;

import android.app.Application;

import com.u17173.easy.bi.EasyBI;
import com.u17173.easy.bi.UploadErrorListener;
import com.u17173.easy.bi.data.BiDataManager;
import com.u17173.easy.bi.data.cache.converter.EventConverter;
import com.u17173.easy.bi.data.cache.local.CachedEvent;
import com.u17173.easy.bi.data.cache.local.EventStorage;
import com.u17173.easy.bi.data.cache.local.SharedPrefsEventStorage;
import com.u17173.easy.bi.data.model.Event;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.json.util.StringUtil;

import java.util.List;

/**
 * The manager for event cache.
 */
public class EventCacheManager {

    /**
     * Each flag is set just before its request is posted and cleared in both callbacks, so
     * repeated flushes don't send duplicates.
     */
    public volatile boolean installUploading;
    public volatile boolean preInstallUploading;
    public volatile boolean eventUploading;
    public static EventCacheManager instance;
    // 重试次数。
    public int retryCount;

    public final EventStorage storage;

    public static EventCacheManager getInstance() {
        return instance;
    }

    public static void init(Application application) {
        instance = new EventCacheManager(application);
    }

    public EventCacheManager(Application application) {
        // The preferences file name is fixed, so every instance reads and writes the same stored
        // data.
        this.storage = new SharedPrefsEventStorage(application, "17173-bi-cache");
    }

    /**
     * Caches event object.
     */
    public void cacheEvent(Event event) {
        EasyBI.getInstance().getEasyBILogger().log("before cache current cache size:" + storage.getEventCount());

        // Exceed max size.
        if (storage.getEventCount() >= EasyBI.getInstance().getInitConfig().cacheMaxSize) {
            EasyBI.getInstance().getEasyBILogger().log("give up event:" + event.name);
        } else {
            // Process cache priority.
            switch (event.type) {

                // These types are stored as priority and reset retryCount, so the next successful
                // batch may chain one follow-up flush; they then break to the flush below.
                case "startup":
                case "role_enter_game":
                case "role_create":
                case "role_levelup":
                case "enter_zone":
                case "all_reg_success":
                case "all_login_success":
                case "role_finish_guide":
                case "role_finish_level":
                    storage.addEvent(event, true);
                    retryCount = 0;
                    EasyBI.getInstance().getEasyBILogger().log("after cache current cache size:" + storage.getEventCount());

                    break;
                default:
                    storage.addEvent(event, false);
                    EasyBI.getInstance().getEasyBILogger().log("after cache current cache size:" + storage.getEventCount());

                    // Upload threshold reached.
                    if (storage.getEventCount() >= EasyBI.getInstance().getInitConfig().uploadThreshold) {
                        flush();
                    }
                    return;
            }
        }
        // Do not wait.
        flush();
    }

    public void setInstallEvent(String data) {
        storage.setInstallEvent(data);
    }

    /**
     * Uploads events.
     */
    public final void uploadEvents(List<CachedEvent> events) {
        EasyBI.getInstance().getEasyBILogger().log("uploadCache size=" + events.size());
        String data = EventConverter.toJson(events);
        // An empty conversion result is removed from storage instead of posted, and the flag is
        // released so the next flush can upload.
        if (StringUtil.isEmpty(data)) {
            storage.removeEvents(events);
            eventUploading = false;
        } else {
            // eventUploading stays true until UploadCallback runs, which blocks further batch
            // uploads.
            BiDataManager.getInstance().getApi().postEvents(data, new UploadCallback(events));
        }
    }

    public final void dispatchError(String name, Throwable e) {
        List<UploadErrorListener> uploadErrorListeners = EasyBI.getInstance().getUploadErrorListeners();
        // With no listeners registered, errors are ignored.
        if (uploadErrorListeners == null) {
            return;
        }
        for (UploadErrorListener uploadErrorListener : uploadErrorListeners) {
            uploadErrorListener.onError(name, e);
        }
    }

    public void setPreInstallEvent(String data) {
        storage.setPreInstallEvent(data);
    }

    /**
     * 是否上报成功了游戏安装事件。
     */
    public boolean isInstalled() {
        // Only status 2, which sendInstall stores on success, counts as installed; 1 from
        // markInstallStarted and the default 0 do not.
        return storage.getInstallStatus() == 2;
    }

    public final void uploadNextBatch() {
        // Reads the earliest stored events, up to uploadMaxSize, without removing them; they are
        // deleted only after a successful post. An empty result clears the flag so later flushes
        // aren't blocked.
        List<CachedEvent> events = storage.peekEvents(EasyBI.getInstance().getInitConfig().uploadMaxSize);
        if (events == null || events.isEmpty()) {
            eventUploading = false;
            return;
        }
        uploadEvents(events);
    }

    /**
     * 是否上报成功了投放事件。
     */
    public boolean isPreInstalled() {
        return storage.getPreInstallStatus() == 2;
    }

    public void markInstallStarted() {
        storage.setInstallStatus(1);
    }

    public void markPreInstallStarted() {
        storage.setPreInstallStatus(1);
    }

    /**
     * 上报缓存。
     */
    public void flush() {
        // 上报投放。
        sendPreInstall();
        // Without privacy consent only the pre-install upload is tried; install and event data
        // stay cached.
        if (!EasyBI.getInstance().isAgreePrivacyAgreement()) {
            return;
        }
        // 上报安装。
        sendInstall();
        // Checking and setting the flag under the lock stops two threads from both starting a
        // batch.
        synchronized (this) {
            if (eventUploading) {
                EasyBI.getInstance().getEasyBILogger().log("mEventUploading=" + eventUploading);
                return;
            }
            eventUploading = true;
        }
        uploadNextBatch();
    }

    public final void sendInstall() {
        // Does nothing if the install upload already succeeded, is in flight, or has no stored
        // payload.
        if (isInstalled()) {
            return;
        }
        if (installUploading) {
            return;
        }
        String data = storage.getInstallEvent();
        if (StringUtil.isEmpty(data)) {
            return;
        }
        installUploading = true;
        // On success the payload is cleared and status 2 is stored, so later flushes skip it. On
        // failure the payload stays for the next flush to retry.
        BiDataManager.getInstance().getApi().postInstallEvent(data, new ResponseCallback() {
            @Override
            public void onSuccess(Response response) {
                storage.clearInstallEvent();
                storage.setInstallStatus(2);
                installUploading = false;
            }

            @Override
            public void onFail(Throwable throwable) {
                installUploading = false;
                dispatchError("install", throwable);
            }
        });
    }

    public final void sendPreInstall() {
        if (isPreInstalled()) {
            return;
        }
        if (preInstallUploading) {
            return;
        }
        String data = storage.getPreInstallEvent();
        if (StringUtil.isEmpty(data)) {
            return;
        }
        preInstallUploading = true;
        // Pre-install data uses the same API call as install but is tracked by its own status and
        // flag.
        BiDataManager.getInstance().getApi().postInstallEvent(data, new ResponseCallback() {
            @Override
            public void onSuccess(Response response) {
                storage.clearPreInstallEvent();
                storage.setPreInstallStatus(2);
                preInstallUploading = false;
            }

            @Override
            public void onFail(Throwable throwable) {
                preInstallUploading = false;
                dispatchError("preinstall", throwable);
            }
        });
    }

    /**
     * Keeps the posted batch so that a success can remove just those entries from storage.
     */
    public class UploadCallback implements ResponseCallback {
        public List<CachedEvent> events;

        public UploadCallback(List<CachedEvent> events) {
            this.events = events;
        }

        @Override
        public void onSuccess(Response response) {
            storage.removeEvents(events);
            eventUploading = false;
            // Limits chaining: after a priority event resets retryCount to 0, one success with
            // priority events remaining triggers a single extra flush. Incrementing retryCount
            // stops further chained flushes until the next priority event.
            if (retryCount == 0) {
                if (storage.hasPriorityEvent()) {
                    retryCount++;
                    flush();
                }
            }
        }

        @Override
        public void onFail(Throwable throwable) {
            // Failed events stay in storage and are retried by a later flush.
            eventUploading = false;
            dispatchError("event", throwable);
        }
    }
}
