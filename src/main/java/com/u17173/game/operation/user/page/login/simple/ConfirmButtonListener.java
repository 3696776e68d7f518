/*
 * Confirm-button handler for the remove-history-account dialog, acting on the user and adapter
 * held by its RemoveUserDialogController.
 */
package com.u17173.game.operation.user.page.login.simple;

import android.app.Dialog;
import android.view.View;

import com.u17173.game.operation.util.OnSafeClickListener;

class ConfirmButtonListener extends OnSafeClickListener {

    public final RemoveUserDialogController controller;
    public final Dialog dialog;

    public ConfirmButtonListener(RemoveUserDialogController controller, Dialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onSafeClick(View v) {
        // The user is removed before the dialog closes, so the adapter's list, UserManager and any
        // empty callback are updated first.
        controller.adapter.removeUser(controller.user);
        dialog.dismiss();
    }
}
