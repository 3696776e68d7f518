/*
 * Entry point for social login features backed by an optional plugin loaded by class name through
 * InstanceUtil. When loading fails, getPlugin falls back to a shared no-op plugin, so init,
 * authorize and agreePrivacy can be called without null checks and simply do nothing. Platform
 * visibility and installation checks use per-platform checker classes rather than the plugin.
 */
package com.u17173.game.operation.plugin.social;

import android.app.Application;
import android.view.View;

import com.u17173.game.operation.plugin.social.checker.QqShareChecker;
import com.u17173.game.operation.plugin.social.checker.VisibilityChecker;
import com.u17173.game.operation.plugin.social.checker.WeiboShareChecker;
import com.u17173.game.operation.plugin.social.checker.WechatShareChecker;
import com.u17173.game.operation.util.InstanceUtil;

public class SocialManager {

    /**
     * Repeats the lookup on every call, printing a stack trace each time the plugin class is
     * absent.
     */
    public static SocialPlugin getPlugin() {
        try {
            return (SocialPlugin) InstanceUtil.getInstance("com.u17173.game.operation.social.SocialPluginImpl");
        } catch (InstanceUtil.InstanceException e) {
            e.printStackTrace();
        }
        return NoOpSocialPlugin.getInstance();
    }

    public static void init(Application app) {
        getPlugin().onApplicationInit(app);
    }

    public static void checkPlatform(Platform platform, View view) {
        // A null platform matches no branch and leaves checker null, so the method returns without
        // touching the view.
        VisibilityChecker checker = null;
        if (Platform.WECHAT == platform) {
            checker = new WechatShareChecker(view);
        } else if (Platform.QQ == platform) {
            checker = new QqShareChecker(view);
        } else if (Platform.SINA == platform) {
            checker = new WeiboShareChecker(view);
        }
        if (checker == null) {
            return;
        }
        checker.updateVisibility();
    }

    public static void authorize(Platform platform, SocialActionListener listener) {
        getPlugin().doAuth(platform, listener);
    }

    //是否有任一平台可用
    public static boolean isAnyPlatformInstalled() {
        // Short-circuits, so later platforms are not checked once one reports available; no plugin
        // is involved.
        return new WechatShareChecker().isAvailable()
                || new QqShareChecker().isAvailable()
                || new WeiboShareChecker().isAvailable();
    }


    /**
     * 默认用来防止空指针的实现类
     */
    public static class NoOpSocialPlugin implements SocialPlugin {

        private static NoOpSocialPlugin instance;

        /**
         * Stateless, so one shared instance serves every caller.
         */
        public static SocialPlugin getInstance() {
            if (instance == null) {
                instance = new NoOpSocialPlugin();
            }
            return instance;
        }

        @Override
        public boolean checkPlatformConfig(Platform platform) {
            // Reports every platform as unconfigured.
            return false;
        }

        @Override
        public void doAuth(Platform platform, SocialActionListener listener) {

        }

        @Override
        public void onAgreePrivacy() {

        }

        @Override
        public void onApplicationInit(Application app) {

        }
    }

    public static void agreePrivacy() {
        getPlugin().onAgreePrivacy();
    }
}
