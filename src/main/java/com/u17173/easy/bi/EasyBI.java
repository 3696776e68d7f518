/*
 * Entry point of the BI event SDK. init builds a shared instance that loads InitConfig from
 * "easybi_init_config.json", creates the logger, sets up BiDataManager and EventCacheManager, and
 * schedules uploads. Events pass through onEvent, onInstall and onPreInstall into
 * EventCacheManager. The cache is flushed when the app goes to background, on timer ticks of type
 * 1 or 4, 3000 ms after construction, and after each install or pre-install event. init must run
 * before getInstance or any method that uses the managers.
 */
package com.u17173.easy.bi;

import android.app.Application;

import com.u17173.easy.bi.data.BiDataManager;
import com.u17173.easy.bi.data.cache.EventCacheManager;
import com.u17173.easy.bi.data.cache.converter.EventConverter;
import com.u17173.easy.bi.data.model.Event;
import com.u17173.easy.bi.data.model.InstallEvent;
import com.u17173.easy.bi.util.ParamsProcessor;
import com.u17173.easy.common.EaseTimerObserver;
import com.u17173.easy.common.EasyAppLifecycle;
import com.u17173.easy.common.EasyInitConfig;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyTimerSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 对外入口。
 */
public class EasyBI {

    /**
     * Assigned by init and null until then. Each further init call replaces it with a new
     * instance.
     */
    public static EasyBI instance;
    public final InitConfig initConfig;
    /**
     * Created lazily by addUploadErrorListener, so this list and getUploadErrorListeners stay null
     * until the first listener is added.
     */
    public List<UploadErrorListener> uploadErrorListeners;
    public final EasyBILogger easyBILogger;
    /**
     * Set to true by onAgreePrivacyAgreement, and nothing here resets it.
     */
    public boolean agreedPrivacy;

    public EasyBI(Application application) {
        // The config is loaded first because the logger and BiDataManager both take values from
        // it.
        initConfig = EasyInitConfig.loadInitConfig(application, "easybi_init_config.json", InitConfig.class);
        easyBILogger = new EasyBILogger(initConfig.debug);
        BiDataManager.init(application, initConfig);
        // Both managers are initialized before the listeners and the delayed task below, which
        // call EventCacheManager.getInstance().
        EventCacheManager.init(application);

        EasyAppLifecycle.init(application);
        EasyAppLifecycle.getInstance().add(new EasyAppLifecycle.AppLifecycleListener() {
            @Override
            public void intoForeground() {

            }

            @Override
            public void intoBackground() {
                EventCacheManager.getInstance().flush();
            }
        });
        EasyTimerSubject.getInstance().addObserver(new EaseTimerObserver() {
            @Override
            public void notifyOnTime(int timerType, long currentTimeMillis, long elapsedTimeMillis) {
                // Only timer types 1 and 4 trigger a flush, but every tick is logged with
                // elapsedTimeMillis minus currentTimeMillis.
                if (timerType == 1 || timerType == 4) {
                    EventCacheManager.getInstance().flush();
                }
                loggerFrom(EasyBI.this).log("notifyOnTime time=" + (elapsedTimeMillis - currentTimeMillis));
            }
        });
        // One extra flush runs on the main thread 3000 ms after construction.
        EasyMainThread.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                EventCacheManager.getInstance().flush();
            }
        }, 3000L);
    }

    /**
     * 获取 EasyBI 实例。
     */
    public static EasyBI getInstance() {
        return instance;
    }

    /**
     * 初始化 SDK。
     *
     * @param application {@link Application}
     */
    public static void init(Application application) {
        instance = new EasyBI(application);
    }

    /**
     * 添加上传错误监听。
     *
     * @param listener {@link UploadErrorListener}
     */
    public void addUploadErrorListener(UploadErrorListener listener) {
        // Duplicates are not filtered, so adding a listener twice keeps two entries.
        if (uploadErrorListeners == null) {
            uploadErrorListeners = new ArrayList<>(1);
        }
        uploadErrorListeners.add(listener);
    }

    /**
     * 获取日志。
     *
     * @return {@link EasyBILogger}
     */
    public EasyBILogger getEasyBILogger() {
        return easyBILogger;
    }

    /**
     * 获取是否已同意《隐私政策》。
     */
    public boolean isAgreePrivacyAgreement() {
        return agreedPrivacy;
    }

    /**
     * 获取初始化配置。
     */
    public InitConfig getInitConfig() {
        return initConfig;
    }

    /**
     * 获取上传错误监听列表。
     */
    public List<UploadErrorListener> getUploadErrorListeners() {
        return uploadErrorListeners;
    }

    /**
     * 是否安装。
     */
    public boolean isInstalled() {
        return EventCacheManager.getInstance().isInstalled();
    }

    /**
     * 是否预安装。
     */
    public boolean isPreInstalled() {
        return EventCacheManager.getInstance().isPreInstalled();
    }

    /**
     * 同意《隐私政策》时触发。
     *
     * @param userAgent 设备信息
     */
    public void onAgreePrivacyAgreement(String userAgent) {
        // The flag is set before the user agent is passed to BiDataManager.
        agreedPrivacy = true;
        BiDataManager.getInstance().setUserAgent(userAgent);
    }

    /**
     * 事件入口。
     *
     * @param event 自定义事件，{@link Event}
     * @throws IllegalArgumentException 当事件类型 {@link Event#type} 为 null 时
     */
    public void onEvent(Event event) {
        // The event is logged before validation, so an event with a null type is still logged and
        // then rejected with IllegalArgumentException.
        loggerFrom(this).log(event);
        if (event.type == null) {
            throw new IllegalArgumentException(event.name + " event type not be null");
        }
        // params are replaced by ParamsProcessor's output before the event is cached.
        event.params = ParamsProcessor.process(event.params);
        EventCacheManager.getInstance().cacheEvent(event);
    }

    /**
     * 安装事件。
     *
     * @param event 安装事件
     */
    public void onInstall(InstallEvent event) {
        // Once isInstalled is true, later install events are ignored.
        if (isInstalled()) {
            return;
        }
        // The event is converted, stored and marked as started before uploadCache runs, and it is
        // logged only afterwards.
        String json = EventConverter.convert(event);
        EventCacheManager.getInstance().setInstallEvent(json);
        EventCacheManager.getInstance().markInstallStarted();
        uploadCache();
        loggerFrom(this).log(event);
    }

    /**
     * 预安装事件。
     *
     * @param event 预安装事件
     */
    public void onPreInstall(InstallEvent event) {
        // Skipped once an install is recorded, so a pre-install event after an install is dropped.
        if (isInstalled()) {
            return;
        }
        String json = EventConverter.convert(event);
        EventCacheManager.getInstance().setPreInstallEvent(json);
        EventCacheManager.getInstance().markPreInstallStarted();
        uploadCache();
        loggerFrom(this).log(event);
    }

    /**
     * 上传缓存
     */
    public void uploadCache() {
        EventCacheManager.getInstance().flush();
    }

    /**
     * Static accessor that the anonymous listeners reach through EasyBI.this. A null argument
     * throws NullPointerException.
     */
    public static EasyBILogger loggerFrom(EasyBI easyBI) {
        return easyBI.easyBILogger;
    }
}
