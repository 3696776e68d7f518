/*
 * Handles the two buttons of the auto-login error dialog. Both restart the SDK's internal login on
 * the activity held by the token-verification callback, and switching account first marks the
 * login as failed.
 */
package com.u17173.game.operation;

import com.u17173.game.operation.user.AutoLoginErrorDialog.AutoLoginErrorListener;
import com.u17173.game.operation.util.LoginScheduler;

class TokenInvalidDialogCallback implements AutoLoginErrorListener {
    public final TokenVerifyCallback outer;

    public TokenInvalidDialogCallback(TokenVerifyCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSwitchAccount() {
        // 统一标记登录失败
        LoginScheduler.loginFail();

        // Only in downloader mode is a logout notice sent before login reopens.
        if (G17173.getInstance().getInitConfig().isDownloaderMode()) {
            // 通知登出
            G17173.getInstance().notifyLogoutSuccess();
        }

        G17173.getInstance().internalLogin(outer.activity);
    }

    @Override
    public void onRetry() {
        // Unlike onSwitchAccount, retry neither marks the login failed nor sends a logout notice.
        G17173.getInstance().internalLogin(outer.activity);
    }
}
