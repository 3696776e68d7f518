package com.u17173.game.operation.user;

import com.u17173.game.operation.data.model.LoginResult;

/**
 * Login state callback the game (or the app) sets on G17173.
 */
public interface LoginStateListener {

    /**
     * 登录成功
     * @param result 登录结果，包含 token 等信息
     */
    void onLogin(LoginResult result);

    /**
     * 退出登录
     */
    void onLogout();
}
