/*
 * Finishes a login that was held back behind a dialog. When that dialog is dismissed, it passes
 * the saved user and the token-verification callback's owner, activity and callback to
 * UserAccountManager.finishLogin.
 */
package com.u17173.game.operation;

import android.content.DialogInterface;

import com.u17173.game.operation.data.model.User;

class BetaDismissListener implements DialogInterface.OnDismissListener {
    public final TokenVerifyCallback outer;
    public final User user;

    public BetaDismissListener(TokenVerifyCallback outer, User user) {
        this.outer = outer;
        this.user = user;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        UserAccountManager.finishLogin(outer.owner, outer.activity, user, outer.callback);
    }
}
