/*
 * Login actions the simple login page hands to its presenter, covering guest, social-platform and
 * saved-history-account logins.
 */
package com.u17173.game.operation.user.page.login.simple;

import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.page.base.BasePresenter;

public interface SimpleLoginPresenter extends BasePresenter {

    /**
     * 使用游客账号登录
     *
     * @param deviceId 设备号
     */
    void loginAsGuest(String deviceId);

    /**
     * 使用微信登录
     */
    void loginWithWechat();

    /**
     * 使用QQ登录
     */
    void loginWithQq();

    /**
     * 使用微博登录
     */
    void loginWithWeibo();

    /**
     * 使用历史账号登录
     *
     * @param user 用户信息
     */
    void loginWithHistoryUser(User user);
}
