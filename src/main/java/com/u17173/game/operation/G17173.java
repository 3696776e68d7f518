/*
 * Acts as the SDK's process-wide singleton, through which a game drives startup, consent, login,
 * payment, account screens and activity lifecycle events. Each call goes one of two ways: in cloud
 * mode it becomes a JSON Request to CloudPlugin, and otherwise it goes to the local OperationSdk.
 * Startup runs in two stages. onApplicationInit builds the instance and registers tracking
 * platforms. authAgreement then gets consent and device identity before the init flag is set,
 * through fetchDeviceIdAndInit and initWithDeviceInfo or through applyMicroDeviceInfo. Later calls
 * read shared fields: the init and login flags, role info, the pending pay callback and order, the
 * server-unavailable message and the device ids.
 */
package com.u17173.game.operation;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.u17173.android.did.DeviceIdFetcher;
import com.u17173.android.did.DeviceIdInfo;
import com.u17173.android.did.FetchDeviceInfoCallback;
import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyApp;
import com.u17173.easy.common.EasyAppLifecycle;
import com.u17173.easy.common.EasyInitConfig;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyRequest;
import com.u17173.easy.common.EasyResources;
import com.u17173.easy.common.EasyString;
import com.u17173.easy.common.EasyTimerSubject;
import com.u17173.easy.common.time.EasyServerTime;
import com.u17173.easy.online.EasyOnline;
import com.u17173.game.operation.channel.Channel;
import com.u17173.game.operation.config.InitConfig;
import com.u17173.game.operation.config.SpConfig;
import com.u17173.game.operation.config.SpConfigImpl;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.Env;
import com.u17173.game.operation.data.SignLib;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.ApkUpgradeInfo;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.LoginResult;
import com.u17173.game.operation.data.model.PayResult;
import com.u17173.game.operation.data.model.RealNameInfo;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.RoleInfo;
import com.u17173.game.operation.data.model.ServerConfig;
import com.u17173.game.operation.data.model.ServerTime;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.error.ServerUnavailableDialog;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.event.ReYunPlatform;
import com.u17173.game.operation.event.TalkingDataTrackPlatform;
import com.u17173.game.operation.event.bi.BIEtp;
import com.u17173.game.operation.geetest.GeetestManager;
import com.u17173.game.operation.onelogin.OneLoginManager;
import com.u17173.game.operation.pay.PayResultCallback;
import com.u17173.game.operation.plugin.cloud.CloudPlugin;
import com.u17173.game.operation.plugin.cloud.MicroPlugin;
import com.u17173.game.operation.plugin.cloud.callback.CloudCallback;
import com.u17173.game.operation.plugin.cloud.model.MicroDeviceInfo;
import com.u17173.game.operation.plugin.cloud.model.Request;
import com.u17173.game.operation.plugin.cs.CustomerServiceHelper;
import com.u17173.game.operation.plugin.cy.CYPluginProxy;
import com.u17173.game.operation.plugin.scancode.ScanCodePluginProxy;
import com.u17173.game.operation.plugin.social.SocialManager;
import com.u17173.game.operation.user.LoginStateListener;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.limit.GameTimeLimiter;
import com.u17173.game.operation.user.page.UserDialog;
import com.u17173.game.operation.user.page.mobile.BindMobileTipDialog;
import com.u17173.game.operation.util.AccountLoginAction;
import com.u17173.game.operation.util.ApkUpgradeUtil;
import com.u17173.game.operation.util.DeviceIdUtil;
import com.u17173.game.operation.util.EasyOnlineUtil;
import com.u17173.game.operation.util.InitCompleteTrigger;
import com.u17173.game.operation.util.LoginDialogShowingChecker;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.MediaUtil;
import com.u17173.game.operation.util.ProcessUtil;
import com.u17173.game.operation.util.QuickClickChecker;
import com.u17173.game.operation.util.ScanCodeStartController;
import com.u17173.game.operation.util.ServerConfigController;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.game.operation.util.TimeUtil;
import com.u17173.game.operation.util.UserAgent;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.json.EasyJson;
import com.u17173.json.exception.ModelConvertException;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营 SDK 的入口单例。
 */
public class G17173 {

    private static final String TAG = "G17173";
    /**
     * Assigned once in onApplicationInit; getInstance returns null before that. Being volatile,
     * the assignment is visible to threads that later read it through getInstance.
     */
    private static volatile G17173 instance;

    /**
     * 是否完成了 init 流程。init 流程包括：
     * <ol>
     *     <li> 获取设备 id</li>
     *     <li> 配置 channelId, userAgent 等</li>
     *     <li> 同步服务器时间，同步后台配置等</li>
     * </ol>
     */
    private boolean init;
    /**
     * 是否已登录。
     */
    private boolean login;
    /**
     * 角色信息。游戏设置。
     */
    private RoleInfo roleInfo;
    /**
     * 是否是切换账号。
     */
    private boolean switchAccount;
    /**
     * Only stored and returned through setAccountLoginAction and getAccountLoginAction; this class
     * never reads it itself.
     */
    private AccountLoginAction accountLoginAction;
    /**
     * 登录状态监听器。外部游戏设置。
     */
    private LoginStateListener loginStateListener;
    /**
     * Stored by local-mode pay. notifyPayFinish invokes it once and then nulls it, so a second
     * finish notification for the same payment reaches no game callback.
     */
    private PayResultCallback payResultCallback;
    /**
     * While this is non-empty, login shows a ServerUnavailableDialog with the text instead of
     * logging in. Setting it to null or empty lifts the block.
     */
    private String serverUnavailableMessage;
    /**
     * Holds the last order passed to local-mode pay, set before any real-name dialog, and readable
     * through getOrderInfo. Nothing here clears it.
     */
    private CreateOrderParams orderInfo;

    /**
     * Stays null until device info has been fetched locally or received from the cloud host.
     * getApkUpgradeInfo keeps re-posting itself until this is set.
     */
    private DeviceIdInfo deviceIdInfo;

    /**
     * Gates the bind-mobile tip in notifyPayFinish. Dismissing that tip resets it to false, so the
     * tip shows at most once per setOnPaySuccessBindMobile(true).
     */
    private boolean bindMobileOnPaySuccess = false;
    /**
     * Comes either from the cloud host's micro device info or from setPubDid. Both paths also hand
     * it to EventTracker.onSetPubDid.
     */
    private String pubDid;

    /**
     * In local mode this is chosen by DeviceIdUtil.getSuitableId from the fetched DeviceIdInfo; in
     * cloud mode it is copied from MicroDeviceInfo.
     */
    private String deviceId;
    /**
     * Loaded once in the constructor. Mode checks (isCloudMode, isMicroMode), environment, debug
     * flag and third-party app ids are all read from it.
     */
    private final InitConfig initConfig;
    /**
     * Persistent key-value store created under the TAG name. notifyPayFinish reads per-user
     * timestamps from it.
     */
    private final SpConfig spConfig;

    /**
     * The three click checkers are created lazily on first use. Only the pay-notify checker gets
     * an explicit interval (200); the other two keep QuickClickChecker's default.
     */
    private QuickClickChecker loginClickChecker;
    private QuickClickChecker payClickChecker;
    private QuickClickChecker payNotifyChecker;
    /**
     * Fixed to a UserAccountManager. Every non-cloud login, logout, pay, auth, float-menu and
     * real-name operation is delegated to it.
     */
    private final OperationSdk gameOperation;
    /**
     * Both signing libs stay null in the UNIT_TEST environment, so getLib then hands null to
     * DataManager.init.
     */
    private SignLib lib;
    private SignLib passportLib;

    private G17173(Application application) {
        // The init config must be loaded first, because every later line of the constructor reads
        // fields from it.
        initConfig = EasyInitConfig.loadInitConfig(application, "g17173_init_config.json", InitConfig.class);
        EventTracker.getInstance().track(application, "初始化_完成初始配置加载");
        G17173Logger.getInstance().setDebug(initConfig.debug);
        spConfig = new SpConfigImpl(TAG);
        gameOperation = new UserAccountManager();
        if (initConfig.getEnv() != Env.UNIT_TEST) {
            // The two libs are built the same way except for the secret: appKey for general
            // requests and passportAppSecret for the passport lib.
            lib = new G173SignLib(application, initConfig.getEnvValue(), initConfig.appKey, initConfig.debug);
            passportLib = new G173SignLib(application, initConfig.getEnvValue(), initConfig.passportAppSecret, initConfig.debug);
        }
    }

    /**
     * Returns null until Application.onCreate has called onApplicationInit. Callers that run
     * earlier must not dereference the result.
     */
    public static G17173 getInstance() {
        return instance;
    }

    /**
     * Cloud-mode counterpart of fetchDeviceIdAndInit. Ids, channel and user agent arrive from the
     * host instead of being read from the device. The init guard makes a repeated
     * fetch-micro-device response a no-op, so setup runs once.
     */
    private void applyMicroDeviceInfo(MicroDeviceInfo microDeviceInfo) {
        if (init) {
            return;
        }
        deviceIdInfo = microDeviceInfo.deviceIdInfo;
        deviceId = microDeviceInfo.deviceId;
        // 将参数设置到插件
        pubDid = microDeviceInfo.pubDid;
        // Plugin values are pushed only when the CY plugin is present. An empty cmbi or pubDid is
        // just logged as a warning, and setup continues.
        if (CYPluginProxy.getInstance().pluginExist()) {
            if (EasyString.isNotEmpty(microDeviceInfo.cmbi)) {
                CYPluginProxy.getInstance().setMicroCmbi(microDeviceInfo.cmbi);
            } else {
                G17173Logger.getInstance().w("G17173", "micro cmbi is empty");
            }
            if (EasyString.isNotEmpty(microDeviceInfo.pubDid)) {
                CYPluginProxy.getInstance().setDeviceId(microDeviceInfo.pubDid);
            } else {
                G17173Logger.getInstance().w("G17173", "micro pub did is empty");
            }
        }
        // 初始化操作
        Application application = EasyApp.getInstance().getApp();
        // Channel and UserAgent are initialized from host values before EasyOnline.init, because
        // that call reads UserAgent.getInstance().getValue().
        Channel.init(microDeviceInfo.channelId);
        UserAgent.init(microDeviceInfo.ua);
        DataManager.init(application, initConfig.getEnv(), getLib());
        EasyOnline.init(application, UserAgent.getInstance().getValue(), initConfig.appId);
        SocialManager.agreePrivacy();
        EventTracker.getInstance().onPermissionInit(application);
        EventTracker.getInstance().onFetchDeviceInfoInit(application, deviceIdInfo);
        EventTracker.getInstance().onSetPubDid(pubDid);
        // The sync call only starts the time request, which may finish later. So init becoming
        // true right after it does not mean server time or config are ready yet.
        instance.syncServerTimeAndConfig();
        init = true;
    }

    /**
     * 获取初始配置
     *
     * @return 初始配置
     */
    public InitConfig getInitConfig() {
        return initConfig;
    }

    public SpConfig getConfig() {
        return spConfig;
    }

    public SignLib getLib() {
        return lib;
    }

    public SignLib getPassportLib() {
        return passportLib;
    }

    /**
     * 获取服务器配置
     *
     * @return 服务器配置
     */
    public ServerConfig getServerConfig() {
        // The values come from ServerConfigController, which syncServerTimeAndConfig refreshes
        // during init. Until then the controller's current config is returned.
        return ServerConfigController.getInstance().getServerConfig();
    }

    /**
     * Lazily creates a checker with a 200 interval and reuses it after that. It is exposed for
     * callers that need to drop pay notifications arriving too close together.
     */
    public QuickClickChecker getPayNotifyChecker() {
        if (payNotifyChecker == null) {
            payNotifyChecker = QuickClickChecker.newInstance();
            payNotifyChecker.setClickIntervalTime(200);
        }
        return payNotifyChecker;
    }

    /**
     * Read only by notifyPayFinish, and reset to false when the bind-mobile tip is dismissed.
     */
    public void setOnPaySuccessBindMobile(boolean bindMobile) {
        bindMobileOnPaySuccess = bindMobile;
    }

    /**
     * Adds the BI tracker only when biEnable is set in the init config. It reads
     * instance.initConfig, which is this object's config, since it is called on instance.
     */
    private void addBiPlatform() {
        if (!instance.initConfig.biEnable) {
            return;
        }
        BIEtp biEtp = new BIEtp();
        EventTracker.getInstance().addPlatform(biEtp);
    }

    /**
     * 使用设备id信息进行初始化
     *
     * @param application  Application
     * @param deviceIdInfo 设备id信息
     */
    private void initWithDeviceInfo(Application application, DeviceIdInfo deviceIdInfo) {
        // The rest of setup is posted to the main thread, so user-agent init, online init, server
        // sync and the init flag update all run there, whatever thread delivered the device info.
        EasyMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EventTracker.getInstance().onFetchDeviceInfoInit(application, deviceIdInfo);
                // The user agent is built from the channel name, which onApplicationInit set from
                // the init config in non-cloud mode, plus the fetched device info.
                UserAgent.init(application, Channel.getInstance().getName(), deviceIdInfo);
                EasyOnlineUtil.init(initConfig);
                // In UNIT_TEST the server time and config sync is skipped, but init still becomes
                // true so that login and scanCode stop retrying.
                if (initConfig.getEnv() != Env.UNIT_TEST) {
                    instance.syncServerTimeAndConfig();
                }
                init = true;
            }
        });
    }

    /**
     * 获取设备id信息并进行初始化
     *
     * @see G17173#initWithDeviceInfo(Application, DeviceIdInfo)
     */
    private void fetchDeviceIdAndInit() {
        // This guard makes a second consent a no-op once initialization has finished.
        if (init) {
            return;
        }
        final Application application = EasyApp.getInstance().getApp();
        SocialManager.agreePrivacy();
        final Activity activity = EasyActivity.getInstance().getAliveActivity();
        // One-tap login is prepared only when an activity is alive at this moment; otherwise that
        // step is skipped without retry.
        if (activity != null) {
            OneLoginManager.getInstance().init2(activity);
        }
        // DataManager is set up with the signing lib before the device-id fetch begins, so its
        // services exist by the time initWithDeviceInfo triggers the server sync.
        DataManager.init(application, initConfig.getEnv(), getLib());
        EventTracker.getInstance().onPermissionInit(application);
        DeviceIdFetcher.getInstance().getDeviceIdInfo(application, new FetchDeviceInfoCallback() {

            // These overrides configure the fetcher: OAID fetching enabled, a timeout of 5000, a
            // delay of 0, and Build.VERSION_CODES.Q as the OAID API level setting.
            @Override
            public boolean enableFetchOaid() {
                return true;
            }

            @Override
            public long getFetchOaidTimeout() {
                return 5000;
            }

            @Override
            public long getFetchOaidDelay() {
                return 0;
            }

            @Override
            public int getFetchOaidApiLevel() {
                return Build.VERSION_CODES.Q;
            }

            @Override
            public void onFetchDeviceInfo(DeviceIdInfo info) {
                if (G17173Logger.getInstance().isDebug()) {
                    G17173Logger.getInstance().d(TAG, "onFetchDeviceInfo=" + info.toString());
                }
                // On timeout, each id field is reported, and empty ones are replaced by a readable
                // placeholder so every key is present, plus errorNode. The same map is tracked
                // under two event names. Initialization still continues with this partial info.
                if (info.isTimeout) {
                    Map<String, String> map = new HashMap<>(8);
                    map.put("did", StringUtil.isEmpty(info.did) ? "did为空" : info.did);
                    map.put("imei1", StringUtil.isEmpty(info.imei1) ? "imei1为空" : info.imei1);
                    map.put("imei2", StringUtil.isEmpty(info.imei2) ? "imei2为空" : info.imei2);
                    map.put("meid1", StringUtil.isEmpty(info.meid1) ? "meid1为空" : info.meid1);
                    map.put("meid2", StringUtil.isEmpty(info.meid2) ? "meid2为空" : info.meid2);
                    map.put("oaid", StringUtil.isEmpty(info.oaid) ? "oaid为空" : info.oaid);
                    map.put("anid", StringUtil.isEmpty(info.androidId) ? "anid为空" : info.androidId);
                    map.put("mac", StringUtil.isEmpty(info.mac) ? "mac为空" : info.mac);
                    map.put("errorNode", "fetch-did-timeout");
                    EventTracker.getInstance().track("初始化_设备ID读取超时", map);
                    EventTracker.getInstance().track("初始化_初始化异常", map);
                }
                EventTracker.getInstance().track("初始化_完成设备ID读取");
                // deviceId and deviceIdInfo are stored before initWithDeviceInfo posts its work,
                // so getApkUpgradeInfo's polling can already go ahead at this point.
                deviceId = DeviceIdUtil.getSuitableId(application, info);
                deviceIdInfo = info;
                initWithDeviceInfo(application, info);
            }
        });
    }

    /**
     * Application.onCreate 调用此方法进行初始化
     *
     * @param application 应用的 Application
     */
    public static void onApplicationInit(Application application) {
        // The Easy* helpers are set up first, because later steps such as fetchDeviceIdAndInit
        // read EasyApp and post through EasyMainThread.
        EasyApp.init(application);
        EasyAppLifecycle.init(application);
        EasyMainThread.init();
        EventTracker.getInstance().track(application, "外部触发_开始初始化");
        // instance is assigned before the mode checks, because addBiPlatform reads
        // instance.initConfig.
        instance = new G17173(application);
        // In cloud mode the channel is not read from local config here; applyMicroDeviceInfo sets
        // it later from the host's channelId.
        if (!instance.initConfig.isCloudMode()) {
            Channel.init(application, instance.initConfig);
        }
        CustomerServiceHelper.init(application);
        SocialManager.init(application);
        // Cloud and micro modes are checked separately, so both plugins are initialized if both
        // flags are set.
        if (instance.initConfig.isCloudMode()) {
            CloudPlugin.init();
        }
        if (instance.initConfig.isMicroMode()) {
            MicroPlugin.init();
        }
        // Tracking platforms and ad attribution are registered only outside cloud mode. The cloud
        // host is left to do its own tracking.
        if (!instance.initConfig.isCloudMode()) {
            instance.addReYunPlatform();
            instance.addTalkingDataPlatform();
            instance.addBiPlatform();
            // 广告归因 App 级事件接入
            MediaUtil.addMediaEtpIfNeed(instance.initConfig.thirdEventTrackPlatform, Channel.getInstance().getName());
        }
        EventTracker.getInstance().onApplicationInit(application);
    }

    /**
     * 若配置了 TalkingData 则进行配置
     */
    private void addTalkingDataPlatform() {
        // Returns without registering anything when no TalkingData app id is configured.
        if (EasyString.isEmpty(initConfig.talkingDataAppId)) {
            return;
        }
        TalkingDataTrackPlatform talkingDataPlatform = new TalkingDataTrackPlatform();
        EventTracker.getInstance().addPlatform(talkingDataPlatform);
    }

    /**
     * 若配置了 ReYun 则进行配置
     */
    private void addReYunPlatform() {
        // Returns without registering anything when no ReYun app id is configured.
        if (EasyString.isEmpty(initConfig.reYunAppId)) {
            return;
        }
        ReYunPlatform reYunPlatform = new ReYunPlatform();
        EventTracker.getInstance().addPlatform(reYunPlatform);
    }

    /**
     * 登录快速点击检测。
     *
     * @return 快速检测器
     */
    private QuickClickChecker getLoginClickChecker() {
        // Created on first use with QuickClickChecker's default interval, then shared by every
        // later login call.
        if (loginClickChecker == null) {
            loginClickChecker = QuickClickChecker.newInstance();
        }
        return loginClickChecker;
    }

    /**
     * Created on first use with the default interval. pay consults it before either the cloud or
     * the local branch.
     */
    private QuickClickChecker getPayClickChecker() {
        if (payClickChecker == null) {
            payClickChecker = QuickClickChecker.newInstance();
        }
        return payClickChecker;
    }

    /**
     * 退出登录，使用当前存活的 Activity
     */
    private void logoutFromExternal() {
        // Uses whatever activity EasyActivity reports as alive. With none alive, nothing is
        // tracked or logged out.
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }
        EventTracker.getInstance().track(activity, "外部触发_完成退出登录");
        // false marks a plain logout. switchAccount calls the same method with true.
        gameOperation.logout(activity, false);
    }

    /**
     * 登录
     *
     * @param activity 请传递当前活跃的 Activity
     */
    public synchronized void login(Activity activity) {
        G17173Logger.getInstance().d(TAG, "invoke login");
        // 若初始化未完成，则延迟重试
        if (!init) {
            // Retries every 100 until init is true. Each retry uses the currently alive activity,
            // not the caller's. If no activity is alive when a retry fires, the retry chain ends
            // and login is dropped.
            EasyMainThread.getInstance().postDelay(new Runnable() {
                @Override
                public void run() {
                    Activity alive = EasyActivity.getInstance().getAliveActivity();
                    if (alive == null) {
                        return;
                    }
                    G17173.this.login(alive);
                }
            }, 100);
            return;
        }
        // 若服务器不可用，则弹出提示对话框
        if (EasyString.isNotEmpty(serverUnavailableMessage)) {
            // All SDK dialogs are dismissed first, so the server-unavailable notice is the only
            // dialog left on screen.
            DialogManager.getInstance().dismissAll();
            ServerUnavailableDialog.create(activity, serverUnavailableMessage).show();
            return;
        }
        // 若有版本更新对话框展示，则不允许进行登录行为
        if (ApkUpgradeUtil.isUpgradeDialogShow()) {
            return;
        }
        // 检查登录行为是否有连续点击
        if (!getLoginClickChecker().check()) {
            G17173Logger.getInstance().w(TAG, "调用登录接口产生连击，丢弃这次调用");
            return;
        }
        // 检查登录框是否是展示状态，若是，则进行丢弃
        if (LoginDialogShowingChecker.isLoginDialogShowing()) {
            G17173Logger.getInstance().w(TAG, "已存在登录框，放弃这次登录");
            return;
        }
        // 若不是云游戏模式，统计埋点
        if (!initConfig.isCloudMode()) {
            EventTracker.getInstance().track(activity, "外部触发_开始登录");
        }
        // 清除扫码启动状态
        ScanCodeStartController.getInstance().cleanStartStatus();
        // internalLogin skips every gate above, so SDK-internal re-entry, such as after auth
        // consent, is not blocked by the click checker or dialog checks.
        internalLogin(activity);
    }

    /**
     * internal 方法没有快速点击逻辑
     *
     * @see G17173#login(Activity)
     */
    public void internalLogin(Activity activity) {
        G17173Logger.getInstance().d(TAG, "invoke internalLogin");
        // The cloud host performs the login. Its JSON reply is parsed into a User, saved, and its
        // token set as DataManager authorization before LoginScheduler takes over. A parse failure
        // is only logged to the plugin, and the game is not notified.
        if (initConfig.isCloudMode()) {
            // 云游戏模式
            Request request = new Request();
            request.action = "login";
            CloudPlugin.getInstance().send(request, new CloudCallback() {
                @Override
                public void onResult(String json) {
                    try {
                        User user = EasyJson.toModel(json, User.class);
                        UserManager.getInstance().saveUser(user);
                        DataManager.getInstance().setAuthorization(user.token);
                        LoginScheduler.cloudLogin(user);
                    } catch (ModelConvertException exception) {
                        exception.printStackTrace();
                        CloudPlugin.getInstance().sendLog("login response fail:" + exception.getMessage());
                    }
                }
            });
            return;
        }
        // 若需要先授权，则授权同意后再重新登录
        if (gameOperation.requestAuthIfNeeded(new AuthResultCallback() {
            @Override
            public void onAgree() {
                final Activity alive = EasyActivity.getInstance().getAliveActivity();
                if (alive == null) {
                    return;
                }
                G17173.this.internalLogin(alive);
            }

            @Override
            public void onReject() {
                // nothing to do
            }
        })) {
            return;
        }
        gameOperation.login(activity);
    }

    /**
     * Does nothing when the game has not set a LoginStateListener.
     */
    public void notifyLoginSuccess(LoginResult result) {
        if (loginStateListener != null) {
            G17173Logger.getInstance().d(TAG, "invoke notifyLoginSuccess");
            loginStateListener.onLogin(result);
        }
    }

    /**
     * Does nothing when the game has not set a LoginStateListener.
     */
    public void notifyLogoutSuccess() {
        if (loginStateListener != null) {
            G17173Logger.getInstance().d(TAG, "invoke notifyLogoutSuccess");
            loginStateListener.onLogout();
        }
    }

    public void afterLoginNotify() {
        // Needs an alive activity. Without one, scan-code login handling does not run and the
        // switchAccount flag stays as it was.
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }
        ScanCodeStartController.getInstance().onLoginSuccess(activity);
        setSwitchAccount(false);
    }

    /**
     * 支付手机绑定逻辑
     */
    public void notifyPayFinish(PayResult payResult) {
        // The game's callback is delivered before any bind-mobile logic, so a later failure in the
        // tip dialog cannot hold back the pay result.
        if (payResultCallback != null) {
            payResultCallback.onPayFinish(payResult);
            payResultCallback = null;
        }
        // Only result code 10000 goes on to the bind-mobile prompt; any other code ends processing
        // after the callback.
        if (payResult.getCode() != 10000) {
            return;
        }
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // No prompt for users who already have a bound mobile, or when the prompt has not been
        // enabled through setOnPaySuccessBindMobile.
        if (user.isBindMobile()) {
            return;
        }
        if (!bindMobileOnPaySuccess) {
            return;
        }
        // Per-user throttle in seconds, where a missing key reads as 0. For example, stored 1000,
        // now 1500 and hideMobileTipDurationTime 3600 give 500 < 3600, so the tip is skipped.
        final String TIME_KEY = "bind_mobile_tip_time_second_" + user.id;
        long lastClickTimeSecond = getInstance().getConfig().readLong(TIME_KEY, 0L);
        if (TimeUtil.getCurrentServerTimeSecond() - lastClickTimeSecond < getInstance().getServerConfig().hideMobileTipDurationTime) {
            return;
        }
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }
        // Any exception from creating or showing the dialog is printed and swallowed, so the
        // payment flow is unaffected.
        try {
            BindMobileTipDialog dialog = BindMobileTipDialog.create(activity);
            // The tip cannot be cancelled. Its dismissal turns bindMobileOnPaySuccess off, so
            // another successful pay will not show it again until the game re-enables it.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setOnPaySuccessBindMobile(false);
                }
            });
            dialog.show();
            HashMap<String, String> map = new HashMap<>();
            map.put("isBindMobile", user.isBindMobile() + "");
            map.put("uid", user.id);
            EventTracker.getInstance().track(activity, "支付_手机绑定弹窗", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @see G17173#logoutFromExternal
     */
    public void logout(Activity activity) {
        G17173Logger.getInstance().d(TAG, "≈");
        logoutFromExternal();
    }

    /**
     * Becomes true only after the asynchronous init path finishes, at the end of
     * initWithDeviceInfo or applyMicroDeviceInfo.
     */
    public boolean isInit() {
        return init;
    }

    public boolean isLogin() {
        return login;
    }

    /**
     * This class only stores the flag; it is set from outside through this setter.
     */
    public void setLogin(boolean login) {
        this.login = login;
    }

    /**
     * Both agreement URLs are read from string resources, so they can be configured per build
     * without code changes.
     */
    public String getPrivacyUrl() {
        return EasyResources.getString("g17173_user_privacy_url");
    }

    public String getUserAgreementUrl() {
        return EasyResources.getString("g17173_user_agreement_url");
    }

    /**
     * Three branches. UNIT_TEST initializes and agrees immediately. Cloud mode asks the host for
     * micro device info and applies it. Otherwise the local authorize dialog runs, and init starts
     * only on agreement. In the cloud branch a parse failure calls neither onAgree nor onReject.
     */
    public void authAgreement(Activity activity, final AuthResultCallback authCallback) {
        // 单元测试环境，直接执行授权
        if (getInitConfig().getEnv() == Env.UNIT_TEST) {
            fetchDeviceIdAndInit();
            if (authCallback != null) {
                authCallback.onAgree();
            }
        } else if (initConfig.isCloudMode()) {
            Request request = new Request();
            request.action = "fetch-micro-device";
            CloudPlugin.getInstance().send(request, new CloudCallback() {
                @Override
                public void onResult(String json) {
                    try {
                        MicroDeviceInfo microDeviceInfo = EasyJson.toModel(json, MicroDeviceInfo.class);
                        applyMicroDeviceInfo(microDeviceInfo);
                        if (authCallback != null) {
                            authCallback.onAgree();
                        }
                    } catch (ModelConvertException exception) {
                        exception.printStackTrace();
                        CloudPlugin.getInstance().sendLog(exception.getMessage());
                    }
                }
            }, 5000);
        } else {
            gameOperation.authorize(activity, new AuthResultCallback() {
                @Override
                public void onAgree() {
                    fetchDeviceIdAndInit();
                    if (authCallback != null) {
                        authCallback.onAgree();
                    }
                }

                @Override
                public void onReject() {
                    if (authCallback != null) {
                        authCallback.onReject();
                    }
                }
            });
        }
    }

    public RealNameInfo getRealNameInfo() {
        // Returns whatever the local OperationSdk reports; no cloud-mode branch exists here.
        return gameOperation.getRealNameInfo();
    }

    /**
     * 公共方法，展示实名对话框
     *
     * @param activity activity
     * @param callback 回调事件
     */
    public void authenticateRealName(Activity activity, boolean noticeLogoutOnFail, RealNameInfoCallback callback) {
        // noticeLogoutOnFail is passed straight through to the local OperationSdk, which decides
        // what happens on failure.
        gameOperation.verifyRealName(activity, noticeLogoutOnFail, callback);
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void switchAccount(Activity activity) {
        // Cloud mode sends a switch_account request with no callback and gets no reply. Local mode
        // logs out with the switch flag set to true.
        if (getInstance().getInitConfig().isCloudMode()) {
            Request request = new Request();
            request.action = "switch_account";
            CloudPlugin.getInstance().send(request, null);
        } else {
            gameOperation.logout(activity, true);
        }
    }

    public void showFloatMenu(Activity activity) {
        gameOperation.showFloat(activity);
    }

    public void hideFloatMenu(Activity activity) {
        gameOperation.hideFloat(activity);
    }

    public boolean isBindMobile() {
        return gameOperation.isBindMobile();
    }

    public void bindMobile(Activity activity, boolean noticeLogout, MobileBindCallback callback) {
        EventTracker.getInstance().track("外部触发_绑定手机");
        gameOperation.bindMobile(activity, noticeLogout, callback);
    }

    public void setLoginStateListener(LoginStateListener listener) {
        loginStateListener = listener;
    }

    public void showAccountManage(Activity activity) {
        // Without a saved user the call is ignored, so the account screen never opens before
        // login.
        if (UserManager.getInstance().getUser() == null) {
            return;
        }
        gameOperation.showAccountManage(activity);
    }

    public void pay(Activity activity, CreateOrderParams orderParams, PayResultCallback callback) {
        // The click check runs before the mode branch, so rapid calls are dropped in cloud mode
        // too.
        if (!getPayClickChecker().check()) {
            G17173Logger.getInstance().w(TAG, "调用支付接口产生连击，丢弃这次调用");
            return;
        }
        if (getInstance().getInitConfig().isCloudMode()) {
            // Cloud pay serializes the order into the request body. A serialization failure or a
            // reply parse failure is only logged to the plugin, and the game's callback is not
            // called.
            try {
                Request request = new Request();
                request.action = "pay";
                request.body = EasyJson.toJson(orderParams);
                CloudPlugin.getInstance().send(request, new CloudCallback() {
                    @Override
                    public void onResult(String json) {
                        try {
                            PayResult payResult = EasyJson.toModel(json, PayResult.class);
                            if (callback != null) {
                                callback.onPayFinish(payResult);
                            }

                        } catch (ModelConvertException exception) {
                            exception.printStackTrace();
                            CloudPlugin.getInstance().sendLog("order response fail:" + exception.getMessage());
                        }
                    }
                });
            } catch (ModelConvertException exception) {
                exception.printStackTrace();
                CloudPlugin.getInstance().sendLog("order request fail:" + exception.getMessage());
            }
        } else {
            EventTracker.getInstance().track(activity, "支付_调用支付接口");
            // With no logged-in user the local pay is dropped silently, after the call has been
            // tracked.
            User user = UserManager.getInstance().getUser();
            if (user == null) {
                return;
            }
            // The order and callback are stored before any dialog, so notifyPayFinish can deliver
            // the result even when payment resumes later from the dismiss listener.
            orderInfo = orderParams;
            payResultCallback = callback;
            if (user.isAnonymous()) {
                // 支付时弹出实名认证框
                EventTracker.getInstance().track(activity, "支付_实名认证弹窗");
                Bundle param = new Bundle();
                param.putBoolean("NotNeedShowFailTip", true);
                param.putString("source", "pay");
                // Opens the same real-name dialog type that showRealNameDialog uses, with the
                // source set to pay and the failure tip suppressed.
                UserDialog userDialog = UserDialog.create(activity, 13, param);
                userDialog.show();
                userDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // On dismiss, payment resumes only if the user is no longer anonymous and
                        // play time is not limited. Otherwise the order stays stored but is not
                        // paid.
                        User user = UserManager.getInstance().getUser();
                        if (user == null) {
                            return;
                        }
                        if (user.isAnonymous()) {
                            EventTracker.getInstance().track(activity, "支付_实名认证取消");
                            return;
                        }
                        if (GameTimeLimiter.getInstance().isLimited()) {
                            return;
                        }
                        EventTracker.getInstance().track(activity, "支付_完成实名认证");
                        gameOperation.pay(activity, orderParams, callback);
                    }
                });
            } else {
                // Users who are not anonymous go straight to the local pay flow.
                gameOperation.pay(activity, orderParams, callback);
            }
        }
    }

    public void scanCode(final Activity activity) {
        // Retries every 100 until init is true, keeping the original activity; unlike login, there
        // is no alive-activity check.
        if (!init) {
            EasyMainThread.getInstance().postDelay(new Runnable() {
                @Override
                public void run() {
                    scanCode(activity);
                }
            }, 100);
            return;
        }
        // Scanning is refused with a toast in cloud or micro mode; only local mode starts the
        // scanner.
        if (getInstance().getInitConfig().isCloudMode() || getInstance().getInitConfig().isMicroMode()) {
            G17173Toast.getInstance().showFail(EasyResources.getString("g17173_cloud_not_allow_scan_code"));
        } else {
            ScanCodeStartController.getInstance().start(activity);
        }
    }

    public boolean onCreate(Activity activity) {
        G17173Logger.getInstance().d(TAG, "onCreate");
        // The activity is registered first, so getAliveActivity calls made by the later steps and
        // by deferred callbacks can find it.
        EasyActivity.getInstance().set(activity);
        gameOperation.onCreate(activity);
        EventTracker.getInstance().onCreate(activity);
        InitCompleteTrigger.getInstance().onCompleteActivityCreate();
        // Returns false unconditionally.
        return false;
    }

    public void onRestart(Activity activity) {

    }

    public void onResume(Activity activity) {
        G17173Logger.getInstance().d(TAG, "onResume");
        EventTracker.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        G17173Logger.getInstance().d(TAG, "onPause");
        EventTracker.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        G17173Logger.getInstance().d(TAG, "onStop");
        EventTracker.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        G17173Logger.getInstance().d(TAG, "onDestroy");
        DialogManager.getInstance().dismissAll();
        // Teardown cancels the shared timer and the online session, dismisses dialogs and releases
        // the login and captcha managers. The activity is cleared from EasyActivity last.
        EasyTimerSubject.getInstance().cancelTimer();
        EasyOnlineUtil.logoutOnlineIfNeed();
        EventTracker.getInstance().onDestroy(activity);
        GeetestManager.getInstance().release();
        OneLoginManager.getInstance().release();
        gameOperation.onDestroy(activity);
        EasyActivity.getInstance().clean();
    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Forwards activity results to the scan-code plugin proxy.
        ScanCodePluginProxy.onActivityResult(activity, requestCode, resultCode, intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to both the customer-service helper and the scan-code controller,
        // each receiving the same arguments.
        CustomerServiceHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        ScanCodeStartController.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public String getPubDid() {
        return pubDid;
    }

    public void setPubDid(String pubDid) {
        // Unlike the direct assignment in applyMicroDeviceInfo, this setter is public, and it also
        // forwards the new value to EventTracker.
        this.pubDid = pubDid;
        EventTracker.getInstance().onSetPubDid(pubDid);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setServerUnavailableMessage(String serverUnavailableMessage) {
        // Login reads this value; a non-empty string blocks login with a dialog.
        this.serverUnavailableMessage = serverUnavailableMessage;
    }

    public DeviceIdInfo getDeviceIdInfo() {
        return deviceIdInfo;
    }

    public void getApkUpgradeInfo(final ApkUpgradeCallback callback) {
        // Polls every 100 until device info exists, which means the request waits for the
        // device-id fetch or the cloud host's info.
        if (deviceIdInfo == null) {
            EasyMainThread.getInstance().postDelay(new Runnable() {
                @Override
                public void run() {
                    getApkUpgradeInfo(callback);
                }
            }, 100);
            return;
        }
        EventTracker.getInstance().track("强更_调用强更接口");
        EventTracker.getInstance().track("强更_开始请求强更信息");
        DataManager.getInstance().getConfigService().getApkUpgradeInfo(new ResponseCallback<Result<ApkUpgradeInfo>>() {
            @Override
            public void onSuccess(Response<Result<ApkUpgradeInfo>> resp) {
                EventTracker.getInstance().track("强更_请求强更信息成功");
                ApkUpgradeInfo upgradeInfo = resp.getModel().data;
                // An empty apkUrl is reported as null, meaning no upgrade. The failure path also
                // reports null through onSuccess, so the callback never gets an error.
                if (EasyString.isEmpty(upgradeInfo.apkUrl)) {
                    callback.onSuccess(null);
                } else {
                    callback.onSuccess(upgradeInfo);
                }
            }

            @Override
            public void onFail(Throwable t) {
                Error error = DataServiceExceptionHandler.handle(t, false, false);
                EventTracker.getInstance().trackError("强更_请求强更信息失败", error);
                callback.onSuccess(null);
            }
        });
    }

    public OperationSdk getGameOperation() {
        return gameOperation;
    }

    public boolean isSwitchAccount() {
        return switchAccount;
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    public void setAccountLoginAction(AccountLoginAction accountLoginAction) {
        this.accountLoginAction = accountLoginAction;
    }

    public AccountLoginAction getAccountLoginAction() {
        return accountLoginAction;
    }

    public CreateOrderParams getOrderInfo() {
        return orderInfo;
    }

    /**
     * noticeLogoutOnFail makes the dialog non-cancelable and is passed to it under
     * NotNeedNotifyLogout. Without an alive activity nothing is shown and the callback is never
     * invoked.
     */
    private void showRealNameDialog(final UserCallback callback, final boolean noticeLogoutOnFail) {
        final Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }
        EventTracker.getInstance().track(activity, "实名登记_登录时显示实名弹窗");
        Bundle param = new Bundle();
        param.putBoolean("NotNeedNotifyLogout", noticeLogoutOnFail);
        param.putString("source", "login");
        UserDialog dialog = UserDialog.create(
            activity,
            13,
            param
        );
        dialog.setCancelable(!noticeLogoutOnFail);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = EasyActivity.getInstance().getAliveActivity();
                if (activity == null) {
                    return;
                }
                User user = UserManager.getInstance().getUser();
                if (user == null) {
                    return;
                }
                // A forced dialog dismissed while the user is still anonymous returns without
                // calling the callback. For example, with noticeLogoutOnFail false and the user
                // still not real-name, the abandonment is tracked, guest timing starts and the
                // callback gets the user.
                if (noticeLogoutOnFail && user.isAnonymous()) {
                    return;
                } else if (user.isRealName()) {
                    EventTracker.getInstance().track(activity, "实名登记_登录时实名成功");
                } else {
                    EventTracker.getInstance().track(activity, "实名登记_登录时放弃实名");
                    if (!noticeLogoutOnFail) {
                        // 启动游客计时
                        Map<String, String> map = new HashMap<>(3);
                        map.put("age", user.age + "");
                        map.put("time", TimeUtil.getTime());
                        map.put("uid", user.id);
                        EventTracker.getInstance().track(activity, "游客计时启动", map);
                        GameTimeLimiter.getInstance().startTiming();
                    }
                }
                if (callback != null) {
                    callback.onComplete(user);
                }
            }
        });
        dialog.show();

    }

    /**
     * 处理用户登录后限制逻辑
     */
    public void checkUserLimit(final UserCallback callback) {
        // Stops silently when there is no alive activity or no saved user. In those cases the
        // callback is not called.
        if (EasyActivity.getInstance().getAliveActivity() == null) {
            return;
        }
        final User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // When no limit applies, the callback runs at once with the user, and the online-duration
        // fetch is skipped.
        if (!GameTimeLimiter.getInstance().needsLimit()) {
            if (callback != null) {
                callback.onComplete(user);
            }
            return;
        }

        GameTimeLimiter.getInstance().fetchOnlineDuration(user, new GameTimeLimiter.LimitCompleteListener() {
            @Override
            public void onComplete() {
                Activity activity = EasyActivity.getInstance().getAliveActivity();
                if (activity == null) {
                    return;
                }
                // Anonymous users get the real-name dialog, in forced mode once their anonymous
                // limit is reached. The dialog's dismiss handler then owns the callback.
                if (user.isAnonymous()) {
                    final boolean noticeLogoutOnFail = GameTimeLimiter.getInstance().isAnonymousLimitReached(user);
                    G17173.this.showRealNameDialog(callback, noticeLogoutOnFail);
                    return;
                } else if (user.isUnSuitableAge()) {
                    // 适龄时间计时处理
                    GameTimeLimiter.getInstance().showUnsuitableAgeDialog();
                    if (callback != null) {
                        callback.onComplete(user);
                    }
                    return;
                } else if (user.isUnderage() && !GameTimeLimiter.getInstance().checkUnderage()) {
                    // 未成年时间计时处理
                    Map<String, String> map = new HashMap<>(3);
                    map.put("age", user.age + "");
                    map.put("time", TimeUtil.getTime());
                    map.put("uid", user.id);
                    EventTracker.getInstance().track(activity, "未成年计时启动", map);
                    GameTimeLimiter.getInstance().startTiming();
                }
                if (callback != null) {
                    callback.onComplete(user);
                }
            }
        });
    }

    public void syncServerTimeAndConfig() {
        // Only the main process syncs. Other processes of the app skip both the time and the
        // config requests.
        if (!ProcessUtil.isMainProcess(EasyApp.getInstance().getApp())) {
            return;
        }
        EventTracker.getInstance().track("初始化_开始服务器时间同步");
        // If server time was already synced, only the config sync runs; otherwise the config sync
        // runs after the time request finishes.
        if (EasyServerTime.getInstance().isSyncSuccess()) {
            EventTracker.getInstance().track("初始化_完成服务器时间同步");
            ServerConfigController.getInstance().sync();
        } else {
            EasyServerTime.getInstance().sync(new EasyRequest() {
                @Override
                public void request() {
                    DataManager.getInstance().getConfigService().getServerTime(new ResponseCallback<Result<ServerTime>>() {
                        @Override
                        public void onSuccess(Response<Result<ServerTime>> resp) {
                            ServerTime data = resp.getModel().data;
                            EasyServerTime.getInstance().onSuccess(data.timestamp);
                            EventTracker.getInstance().track("初始化_完成服务器时间同步");
                            // Config sync runs on both success and failure of the time request, so
                            // a failed time sync does not block config loading.
                            ServerConfigController.getInstance().sync();
                        }

                        @Override
                        public void onFail(Throwable t) {
                            Error error = DataServiceExceptionHandler.handle(t, false, false);
                            EventTracker.getInstance().trackError("初始化_服务器时间同步失败", error);
                            ServerConfigController.getInstance().sync();
                        }
                    });
                }
            });
        }
    }

    /**
     * Receives the current user when checkUserLimit or showRealNameDialog finishes. Some paths end
     * without invoking it, such as having no alive activity.
     */
    public interface UserCallback {
        void onComplete(User user);
    }
}
