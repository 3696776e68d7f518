/*
 * Keeps one shared ServerConfig that starts with built-in defaults and is overwritten in place by
 * two remote fetches. sync() fetches the Hunter config first and then the Passport config,
 * whatever the Hunter result. The Passport step then calls scheduleRetry, which re-runs the chain
 * after a delay until both synced flags are set. Each fetch sets its flag only on success, so
 * later passes skip steps that already succeeded. Only the first pass (isInit true) tracks init
 * failures and signals InitCompleteTrigger. refreshPassportServerConfig is a separate one-off
 * Passport fetch outside this chain.
 */
package com.u17173.game.operation.util;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.u17173.easy.common.EasyMainThread;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.HunterServerConfig;
import com.u17173.game.operation.data.model.PassportServerConfig;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.ServerConfig;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.PassportResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ServerConfigController {

    /**
     * Callbacks for one fetch step: onStart is called synchronously before the request is sent,
     * and onError or onSuccess is called later from the service callback.
     */
    public interface SyncProcessListener {
        @MainThread
        void onStart();

        @MainThread
        void onError(Throwable error);

        @MainThread
        void onSuccess();
    }

    /**
     * Created lazily by getInstance; refreshPassportServerConfig also reads its config through
     * this field.
     */
    private static ServerConfigController instance;

    /**
     * The single config object handed out by getServerConfig; applyHunterConfig and
     * applyPassportConfig mutate its fields rather than replacing it, so holders of the reference
     * see fetched values.
     */
    private final ServerConfig serverConfig;
    // 尝试同步次数
    private int retryCount;
    // Hunter是否同步完成
    private boolean hunterSynced;
    // Passport是否同步完成
    private boolean passportSynced;

    private ServerConfigController() {
        // Defaults make getServerConfig return usable values before any fetch succeeds, and after
        // every fetch fails.
        serverConfig = createDefaultConfig();
    }

    @NonNull
    public static ServerConfigController getInstance() {
        if (instance == null) {
            instance = new ServerConfigController();
        }
        return instance;
    }

    @NonNull
    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * On-demand Passport refetch: it overwrites the Passport fields but neither sets
     * passportSynced nor schedules a retry, and it prints the error before passing it to the
     * listener.
     */
    public void refreshPassportServerConfig(SyncProcessListener listener) {
        listener.onStart();

        DataManager.getInstance().getPassportService().getServerConfig(new PassportResultCallback<PassportServerConfig>() {
            @Override
            public void onWrapperSuccess(PassportServerConfig model) {
                // Writes through the singleton, which is the same object as this when the instance
                // came from getInstance.
                applyPassportConfig(instance.serverConfig, model);
                listener.onSuccess();
            }

            @Override
            public void onWrapperFail(Throwable t) {
                t.printStackTrace();
                listener.onError(t);
            }
        });
    }

    /**
     * Starts the first pass with isInit true; retries later re-enter with false, so init events
     * and InitCompleteTrigger are reached only from this call.
     */
    public void sync() {
        syncHunterIfNeeded(true);
    }

    /**
     * 同步 Hunter 服务器配置
     */
    private void syncHunterIfNeeded(boolean isInit) {
        // 已经同步过，接口同步 Passport 服务器配置
        if (hunterSynced) {
            // Hunter already succeeded in an earlier pass, so the pass goes straight to the
            // Passport step.
            syncPassportIfNeeded(isInit);
            return;
        }

        syncHunterConfig(new SyncProcessListener() {
            @Override
            public void onStart() {
                EventTracker.getInstance()
                        .track("\u521d\u59cb\u5316_\u5f00\u59cb\u670d\u52a1\u5668\u914d\u7f6e\u540c\u6b65");
            }

            @Override
            public void onError(Throwable error) {
                // Converts the throwable into the Error model the tracker takes; the flags are
                // passed as they stand.
                Error err = DataServiceExceptionHandler.handle(error, false, false);
                EventTracker.getInstance().trackError("\u521d\u59cb\u5316_\u670d\u52a1\u5668\u914d\u7f6e\u540c\u6b65\u5931\u8d25", err);
                // Only the first pass also records the general init-failure event; retries record
                // just the step failure.
                if (isInit) {
                    EventTracker.getInstance().trackError("\u521d\u59cb\u5316_\u521d\u59cb\u5316\u5f02\u5e38", err);
                }

                // 不管同步成功了没，接着同步 Passport 配置
                syncPassportIfNeeded(isInit);
            }

            @Override
            public void onSuccess() {
                EventTracker.getInstance().track("\u521d\u59cb\u5316_\u5b8c\u6210\u670d\u52a1\u5668\u914d\u7f6e\u540c\u6b65");

                // 同步完成接着同步 Passport
                syncPassportIfNeeded(isInit);
            }
        });
    }

    /**
     * 同步 Passport 服务器配置
     */
    private void syncPassportIfNeeded(boolean isInit) {
        // Passport already fetched, but scheduleRetry still runs so that a Hunter failure from
        // this pass can be retried.
        if (passportSynced) {
            scheduleRetry();
            return;
        }

        syncPassportServerConfig(new SyncProcessListener() {
            @Override
            public void onStart() {
                EventTracker.getInstance()
                        .track("\u521d\u59cb\u5316_\u5f00\u59cbPassport\u670d\u52a1\u5668\u914d\u7f6e\u540c\u6b65");
            }

            @Override
            public void onError(Throwable error) {
                Error err = DataServiceExceptionHandler.handle(error, false, false);
                EventTracker.getInstance().trackError("\u521d\u59cb\u5316_Passport\u670d\u52a1\u5668\u914d\u7f6e\u540c\u6b65\u5931\u8d25", err);
                if (isInit) {
                    EventTracker.getInstance().trackError("\u521d\u59cb\u5316_\u521d\u59cb\u5316\u5f02\u5e38", err);
                    // On the first pass, init completion is signalled even when the Passport fetch
                    // fails, so init does not wait for it; retries never signal again.
                    InitCompleteTrigger.getInstance().onCompleteSyncConfig();
                }

                scheduleRetry();
            }

            @Override
            public void onSuccess() {
                EventTracker.getInstance().track("\u521d\u59cb\u5316_\u5b8c\u6210Passport\u670d\u52a1\u5668\u914d\u7f6e\u540c\u6b65");
                if (isInit) {
                    EventTracker.getInstance().track("\u521d\u59cb\u5316_\u5b8c\u6210\u521d\u59cb\u5316");
                    // The success path signals completion too, so the first pass signals exactly
                    // once on either outcome of the Passport fetch.
                    InitCompleteTrigger.getInstance().onCompleteSyncConfig();
                }

                scheduleRetry();
            }
        });
    }

    /**
     * 延迟重试同步
     */
    private void scheduleRetry() {
        // Both configs fetched: the retry chain ends here.
        if (hunterSynced && passportSynced) {
            return;
        }
        // The count is raised before the check and never reset: the first call gives 1 (delay 5000
        // ms), the second gives 2 (10000 ms), and the third gives 3, which stops the chain. So at
        // most two retries are ever posted.
        if (++retryCount > 2) {
            return;
        }
        // Runs on the main thread after the delay and restarts at the Hunter step with isInit
        // false, skipping any step whose flag is already set.
        EasyMainThread.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                syncHunterIfNeeded(false);
            }
        }, retryCount * 5000L);
    }

    private void syncHunterConfig(SyncProcessListener listener) {
        listener.onStart();

        DataManager.getInstance().getConfigService().getServerConfig(new ResponseCallback<Result<HunterServerConfig>>() {
            @Override
            public void onSuccess(Response<Result<HunterServerConfig>> response) {
                // The payload is applied before the flag is set and before the listener runs, so
                // the next step in the chain sees hunterSynced true.
                applyHunterConfig(serverConfig, response.getModel().data);
                hunterSynced = true;
                listener.onSuccess();
            }

            @Override
            public void onFail(Throwable error) {
                listener.onError(error);
            }
        });
    }

    private void syncPassportServerConfig(SyncProcessListener listener) {
        listener.onStart();

        DataManager.getInstance().getPassportService().getServerConfig(new PassportResultCallback<PassportServerConfig>() {
            @Override
            public void onWrapperSuccess(PassportServerConfig model) {
                applyPassportConfig(serverConfig, model);
                // Same order as the Hunter step: apply, set passportSynced, then notify, so
                // scheduleRetry can see both flags.
                passportSynced = true;
                listener.onSuccess();
            }

            @Override
            public void onWrapperFail(Throwable t) {
                listener.onError(t);
            }
        });
    }

    /**
     * Fallback values that stay in effect for any field not yet overwritten by a successful fetch.
     */
    private ServerConfig createDefaultConfig() {
        ServerConfig config = new ServerConfig();

        // 默认实名认证
        config.idSwitch = 1;
        config.hideMobileTipDurationTime = 3600L;
        config.agreementVersion = 1;

        // 设置默认支付方式
        List<String> payModes = new ArrayList<>();
        // Default payment mode list; the Hunter config replaces it only when it supplies a
        // non-empty list.
        payModes.add("alipay");
        payModes.add("wxpay");
        config.payModes = payModes;

        // Passport
        // Geetest
        PassportServerConfig.Geetest geetest = new PassportServerConfig.Geetest();
        geetest.login = 1;
        geetest.afterLoginCaptcha = 1;
        geetest.beforeLoginCaptcha = 1;
        geetest.register = 1;
        config.geetest = geetest;
        // Social Mode
        PassportServerConfig.SocialMode socialMode = new PassportServerConfig.SocialMode();
        socialMode.qq = 1;
        socialMode.wechat = 1;
        socialMode.weibo = 1;
        config.socialMode = socialMode;

        config.adultAge = 18;
        config.suitableAge = 12;
        config.quickLoginMode = 1;
        config.deleteAccountMode = 0;
        config.voiceCaptchaMode = 1;

        //默认不拦截
        config.enterZoneSwitch = 1;

        return config;
    }

    /**
     * Overwrites each Hunter-owned field unconditionally, so null or zero values from the server
     * replace the defaults; only payModes is guarded.
     */
    private ServerConfig applyHunterConfig(ServerConfig serverConfig,
                                           HunterServerConfig config) {
        serverConfig.idSwitch = config.idSwitch;
        serverConfig.link = config.link;
        serverConfig.suitableAge = config.suitableAge;
        serverConfig.suitableAgeTip = config.suitableAgeTip;
        serverConfig.adultAge = config.adultAge;
        // A null or empty list from the server keeps the current list (the defaults on a first
        // sync).
        if (config.payModes != null && config.payModes.size() > 0) {
            serverConfig.payModes = config.payModes;
        }
        serverConfig.hideMobileTipDurationTime = config.hideMobileTipDurationTime;
        serverConfig.agreementVersion = config.agreementVersion;
        serverConfig.enterZoneSwitch = config.enterZoneSwitch;
        return serverConfig;
    }

    private ServerConfig applyPassportConfig(ServerConfig serverConfig,
                                             PassportServerConfig config) {
        // The nested objects are replaced by reference, so a null from the server replaces the
        // default object with null.
        serverConfig.geetest = config.geetest;
        serverConfig.socialMode = config.socialMode;
        serverConfig.quickLoginMode = config.quickLoginMode;
        serverConfig.deleteAccountMode = config.deleteAccountMode;
        serverConfig.voiceCaptchaMode = config.voiceCaptchaMode;
        return serverConfig;
    }
}
