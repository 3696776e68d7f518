/*
 * Adds history-account removal to LoginView; the presenter calls it after a 401 on a saved
 * account.
 */
package com.u17173.game.operation.user.page.login.simple;

import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.page.login.LoginView;

public interface SimpleLoginView extends LoginView {

    /**
     * 移除历史账号
     *
     * @param user 用户信息
     */
    void removeHistoryUser(User user);
}
