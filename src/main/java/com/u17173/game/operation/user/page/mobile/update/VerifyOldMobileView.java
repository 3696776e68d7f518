/*
 * View contract that lets the presenter move on to the new-mobile page once the old mobile is
 * verified.
 */
package com.u17173.game.operation.user.page.mobile.update;

import com.u17173.game.operation.user.page.base.Page;

interface VerifyOldMobileView extends Page {

    /**
     * 跳转到输入新手机号的提交页面。
     *
     * @param checkKey 旧手机验证通过后获得的凭证。
     */
    void goToNewMobilePage(String checkKey);
}
