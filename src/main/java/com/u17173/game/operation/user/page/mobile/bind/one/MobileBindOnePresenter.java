/*
 * Presenter contract for one-tap binding, where startBind opens the auth page.
 */
package com.u17173.game.operation.user.page.mobile.bind.one;

import com.u17173.game.operation.user.page.base.BasePresenter;

public interface MobileBindOnePresenter extends BasePresenter {

    void startBind();
}
