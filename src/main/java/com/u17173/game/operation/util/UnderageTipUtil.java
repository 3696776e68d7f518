/*
 * Shows a two-button dialog with the underage tip on whichever activity is currently alive. The
 * left button dismisses the dialog and then runs the rewrite callback; the right button dismisses
 * it and then runs the continue callback. When no activity is alive, nothing is shown and neither
 * callback ever runs.
 */
package com.u17173.game.operation.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.view.ConfirmDialog;

/**
 * 未成年弹窗工具类
 */
public class UnderageTipUtil {

    public static void showTip(final View.OnClickListener continueListener, final View.OnClickListener rewriteListener) {
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        // Returns silently, so callers get no callback at all in this case.
        if (activity == null) {
            return;
        }

        ConfirmDialog.newInstance(activity, new ConfirmDialog.DialogController() {
            @Override
            public void onInitView(final Dialog dialog, TextView textView, Button btnLeft,
                                   Button btnRight) {
                // All texts are looked up by resource name each time the dialog is built.
                textView.setText(EasyResources.getString("g17173_user_underage_tip"));

                btnLeft.setText(EasyResources.getString("g17173_user_rewrite"));
                btnLeft.setOnClickListener(new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // The dialog is closed before the optional callback runs; a null callback
                        // just closes the dialog.
                        dialog.dismiss();
                        if (rewriteListener != null) {
                            rewriteListener.onClick(v);
                        }
                    }
                });

                btnRight.setText(EasyResources.getString("g17173_user_continue_submit"));
                btnRight.setOnClickListener(new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Same order as the left button: dismiss first, then the continue callback
                        // if one was given.
                        dialog.dismiss();
                        if (continueListener != null) {
                            continueListener.onClick(v);
                        }
                    }
                });
            }

            @Override
            public int getLayoutStyle() {
                return 2;
            }
        }).show();
    }
}
