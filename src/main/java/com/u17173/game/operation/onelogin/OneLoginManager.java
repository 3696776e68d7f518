/*
 * Process-wide entry point for one-login: getInstance returns a lazily created singleton that
 * forwards init2, requestToken, showAuthPage and dismiss to a lazily created OneLoginDelegate. It
 * also calls OneLoginHelper directly to close the auth activity and to pre-fetch a token. release
 * drops the delegate, and the next forwarded call builds a fresh one.
 */
package com.u17173.game.operation.onelogin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.onelogin.login.LoginDelegate;
import com.u17173.game.operation.onelogin.login.OneLoginDelegate;
import com.u17173.game.operation.onelogin.login.scenes.LoginMode;

import java.util.List;

/**
 * 一键登录控制器.
 *
 * 例如初始化, 显示登录页, 隐藏登录页等.
 */
public class OneLoginManager implements OneLoginController {

    /**
     * 单例模式.
     */
    private volatile static OneLoginManager instance;

    // 一键登录逻辑代理.
    private LoginDelegate delegate;

    /**
     * 单例模式.
     *
     * @return Manager 实例
     */
    public static OneLoginManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (OneLoginManager.class) {
                if (instance == null) {
                    instance = new OneLoginManager();
                }
            }
        }
        return instance;
    }

    private OneLoginManager() {
    }

    private LoginDelegate getDelegate() {
        // Created on first use and again after release has cleared it.
        if (delegate == null) {
            delegate = new OneLoginDelegate();
        }
        return delegate;
    }

    @Override
    public void release() {
        if (delegate != null) {
            delegate.release();
            delegate = null;
        }
    }

    @Override
    public void init2(Context context) {
        getDelegate().init2(context);
    }

    /**
     * 请求一键登录 Token.
     */
    public void requestToken(ResultCallback<Bundle> callback) {
        getDelegate().requestToken2(callback);
    }

    /**
     * 显示一键登录验证页面.
     */
    public void showAuthPage(LoginMode loginMode, OneLoginThemeConfig themeConfig, List<AuthRegisterViewConfig> horList, View loadingView, ResultCallback callback) {
        getDelegate().showAuthPage(loginMode, themeConfig, horList, loadingView, callback);
    }

    /**
     * 隐藏一键登录验证页面.
     */
    public void dismiss() {
        // The delegate is dismissed before the SDK activity is closed; after release this first
        // creates a new delegate.
        getDelegate().dismiss();
        OneLoginHelper.with().dismissAuthActivity();
    }

    /**
     * 预获取 Token.
     *
     * 已有有效的预取结果时不再重复注册.
     */
    public void preloadToken() {
        // Skips registering while a pre-fetched result is still valid, so repeated calls do not
        // re-register.
        if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
            return;
        }
        OneLoginHelper.with().register(G17173.getInstance().getInitConfig().oneLoginAppId, 8000);
    }
}
