/*
 * Routes calls into the EasyOnline online-time reporting library according to the SDK's run mode.
 * In cloud mode nothing is set up. In downloader mode only a 60-second EasyTimerSubject timer is
 * started. Otherwise init creates EasyOnline and registers GameTimeLimiter as its time listener.
 * Every other method checks unavailable() first, so it does nothing in those two modes or before
 * EasyOnline exists. Login and logout are guarded by EasyOnline's own isLogin flag, so a login is
 * not reported twice and a logout is not sent without a login.
 */
package com.u17173.game.operation.util;

import com.u17173.easy.common.EasyApp;
import com.u17173.easy.common.EasyTimerSubject;
import com.u17173.easy.online.EasyOnline;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.config.InitConfig;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.limit.GameTimeLimiter;

public class EasyOnlineUtil {

    public static void init(InitConfig config) {
        // 云游戏
        if (G17173.getInstance().getInitConfig().isCloudMode()) {
            return;
        }
        // 下载器
        if (G17173.getInstance().getInitConfig().isDownloaderMode()) {
            EasyTimerSubject.getInstance().startTimer(60000L);
            return;
        }
        EasyOnline.init(EasyApp.getInstance().getApp(), UserAgent.getInstance().getValue(), config.appId);
        // 注册游戏时长监听器
        EasyOnline.getInstance().addTimeListener(GameTimeLimiter.getInstance());

        // 游戏时长上报间隔调试：如果有填入开发配置的话则覆盖间隔
        if (config.debugConfig != null) {
            // This must run after EasyOnline.init because it writes into that instance's config,
            // replacing the heartbeat period with the debug interval.
            EasyOnline.getInstance().getInitConfig().heartBeatPeriod = config.debugConfig.timeIntervalPeriod;
        }
    }

    /**
     * login 上报，已登录用户且未上报登录时触发
     */
    public static void loginOnlineIfNeed() {
        if (unavailable()) {
            return;
        }
        G17173Logger.getInstance().d("EasyOnlineUtil", "loginOnlineIfNeed isLogin=" + EasyOnline.getInstance().isLogin());
        // No report is sent when no user is logged in or when EasyOnline already considers itself
        // logged in. Otherwise the user's id, ai, real-name status and age are passed on.
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        if (EasyOnline.getInstance().isLogin()) {
            return;
        }

        G17173Logger.getInstance().d("EasyOnlineUtil", "onLogin");
        EasyOnline.getInstance().onLogin(user.id, user.ai, user.isRealName(), user.age);
    }

    /**
     * logout 上报，已上报登录时触发退出
     */
    public static void logoutOnlineIfNeed() {
        if (unavailable()) {
            return;
        }
        G17173Logger.getInstance().d("EasyOnlineUtil", "loginOnlineIfNeed isLogin=" + EasyOnline.getInstance().isLogin());
        if (!EasyOnline.getInstance().isLogin()) {
            return;
        }

        G17173Logger.getInstance().d("EasyOnlineUtil", "onLogout");
        EasyOnline.getInstance().onLogout();
    }

    public static void onEnterGame(String zoneId, String roleId) {
        if (unavailable()) {
            return;
        }

        EasyOnline.getInstance().onEnterGame(zoneId, roleId);
    }

    /**
     * The null check covers the normal mode when init has not run yet.
     */
    public static boolean unavailable() {
        // 云游戏
        if (G17173.getInstance().getInitConfig().isCloudMode()) {
            return true;
        }
        // 下载器
        if (G17173.getInstance().getInitConfig().isDownloaderMode()) {
            return true;
        }
        if (EasyOnline.getInstance() == null) {
            return true;
        }
        return false;
    }

    /**
     * Forwards updated real-name data to EasyOnline, and does nothing in cloud or downloader mode
     * or before init.
     */
    public static void updateRealNameInfo(boolean hasRealName, int age, String ai) {
        if (unavailable()) {
            return;
        }
        EasyOnline.getInstance().updateRealNameInfo(hasRealName, age, ai);
    }
}
