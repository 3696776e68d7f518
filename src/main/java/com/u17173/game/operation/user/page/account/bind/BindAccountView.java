/*
 * View contract the presenter uses to turn the bind submit button off during a request and back
 * on.
 */
package com.u17173.game.operation.user.page.account.bind;

import com.u17173.game.operation.user.page.base.Page;

public interface BindAccountView extends Page {

    /**
     * 禁用提交按钮。
     */
    void disableSubmit();

    /**
     * 启用提交按钮。
     */
    void enableSubmit();

}
