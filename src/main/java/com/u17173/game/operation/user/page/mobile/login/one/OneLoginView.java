package com.u17173.game.operation.user.page.mobile.login.one;

import android.app.Activity;
import android.view.View;

import com.u17173.game.operation.user.page.base.Page;

/**
 * 预取号登录 V 层接口。
 */
public interface OneLoginView extends Page {

    /**
     * 显示进度对话框。
     */
    void showProgressDialog(Activity activity);

    /**
     * 用户是否已经切换到其他登录方式。
     */
    boolean hasSwitched();

    /**
     * 获取对预取号登录有用的布局。
     *
     * @return 布局 view
     */
    View getRootView();

    /**
     * 切换到短信验证码登录页面。
     */
    void switchToSmsLogin();
}
