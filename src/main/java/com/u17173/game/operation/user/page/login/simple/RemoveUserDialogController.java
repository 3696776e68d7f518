/*
 * Supplies ConfirmDialog with the prompt and button labels for removing one history account. The
 * confirm button hands off to ConfirmButtonListener, which removes the user through the adapter,
 * while the cancel button only dismisses the dialog.
 */
package com.u17173.game.operation.user.page.login.simple;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.view.ConfirmDialog;

class RemoveUserDialogController implements ConfirmDialog.DialogController {

    public final UserHistoryAdapter adapter;
    public final String message;
    public final User user;

    public RemoveUserDialogController(UserHistoryAdapter adapter, String message, User user) {
        this.adapter = adapter;
        this.message = message;
        this.user = user;
    }

    @Override
    public int getLayoutStyle() {
        return 2;
    }

    @Override
    public void onInitView(Dialog dialog, TextView message, Button confirm, Button cancel) {
        // The field message, not the TextView parameter of the same name, supplies the prompt
        // text.
        message.setText(this.message);
        confirm.setText(EasyResources.getString("g17173_user_confirm"));
        cancel.setText(EasyResources.getString("g17173_user_cancel"));

        // ConfirmButtonListener reads adapter and user from this controller when tapped; both are
        // final and set in the constructor, so they are present by then.
        confirm.setOnClickListener(new ConfirmButtonListener(this, dialog));
        cancel.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
