/*
 * Contract for submitting the invitation code the user entered.
 */
package com.u17173.game.operation.user.page.beta;

public interface InvitationPresenter {
    /**
     * 提交邀请码请求
     */
    void submitInvitationCode(String code);
}
