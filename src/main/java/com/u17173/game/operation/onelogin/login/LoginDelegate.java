package com.u17173.game.operation.onelogin.login;

import android.os.Bundle;
import android.view.View;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.u17173.game.operation.onelogin.OneLoginController;
import com.u17173.game.operation.onelogin.ResultCallback;
import com.u17173.game.operation.onelogin.login.scenes.LoginMode;

import java.util.List;

/**
 * OneLoginManager creates an instance lazily, forwards requestToken, showAuthPage and dismiss to
 * it, and discards it on release(). init2 and release are inherited from OneLoginController.
 */
public abstract class LoginDelegate implements OneLoginController {

    /**
     * 请求一键登录 Token.
     *
     * @param callback 结果回调
     */
    public abstract void requestToken2(ResultCallback<Bundle> callback);

    /**
     * 显示一键登录授权页面.
     *
     * @param mode       登录场景
     * @param loginTheme 主题配置
     * @param viewConfig 布局配置
     * @param loadingView  loadingView 加载页
     * @param callback     回调
     */
    public abstract void showAuthPage(LoginMode mode, OneLoginThemeConfig loginTheme, List<AuthRegisterViewConfig> viewConfig, View loadingView, ResultCallback callback);

    /**
     * 关闭一键登录页.
     */
    public abstract void dismiss();
}
