/*
 * Contract for the register page: submit credentials with an optional real name and ID, and report
 * whether identity fields apply.
 */
package com.u17173.game.operation.user.page.register;

import androidx.annotation.Nullable;

import com.u17173.game.operation.user.page.base.BasePresenter;

public interface RegisterPresenter extends BasePresenter {
    void register(String name, String password, @Nullable String realName, @Nullable String id);

    boolean isIdentityRequired();

}
