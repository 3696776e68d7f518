package com.u17173.game.operation.user.page.mobile.login.one;

import com.u17173.game.operation.user.page.base.BasePresenter;

/**
 * 预取号登录 P 层接口。
 */
public interface OneLoginPresenter extends BasePresenter {

    /**
     * 显示预取号授权页面并发起一键登录。
     */
    void startOneLogin();
}
