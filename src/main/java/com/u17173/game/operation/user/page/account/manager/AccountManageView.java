/*
 * View contract the presenter uses to hand a fetched user to the account page.
 */
package com.u17173.game.operation.user.page.account.manager;

import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.page.base.Page;

public interface AccountManageView extends Page {
    void showUser(User user);
}
