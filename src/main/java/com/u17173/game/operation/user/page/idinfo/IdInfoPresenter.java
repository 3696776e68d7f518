/*
 * Presenter contract for the real-name page: submits the entered name and ID number, plus whether
 * the page may be skipped.
 */
package com.u17173.game.operation.user.page.idinfo;

import com.u17173.game.operation.user.page.base.BasePresenter;

/**
 * 实名信息页展示层。
 *
 */
public interface IdInfoPresenter extends BasePresenter {

    void submitIdInfo(String idName, String idNo, boolean cancellable);
}
