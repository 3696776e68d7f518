/*
 * Asks the user to confirm a rejected agreement, with a button to exit and a button to go back.
 * Exit dismisses the dialog, logs an event and calls onReject. Back only dismisses it and logs an
 * event, which leaves whatever agreement screen opened it visible again.
 */
package com.u17173.game.operation.user.page.agreement.authorization;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.u17173.game.operation.AuthResultCallback;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.BaseDialog;

/**
 * Build through create, which sets the callback and makes the dialog non-cancelable.
 */
public class RejectAgreementDialog extends BaseDialog {
    private AuthResultCallback callback;

    public RejectAgreementDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "G17173Dialog"));
    }

    public static RejectAgreementDialog create(Activity activity, AuthResultCallback callback) {
        RejectAgreementDialog dialog = new RejectAgreementDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(getContext(), "g17173_dialog_reject_agreement"));

        // 退出游戏
        findViewById(ResUtil.getId(getContext(), "btnExit")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Dismissed before onReject, so the caller can close its own screen without this
                // dialog still showing.
                dismiss();

                // 埋点
                EventTracker.getInstance().track(getContext(), "协议_拒绝提示_点击退出游戏");
                if (callback != null) {
                    callback.onReject();
                }
            }
        });

        // No callback is made here, so the agreement screen below stays active and the user can
        // choose again.
        findViewById(ResUtil.getId(getContext(), "btnBack")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();

                // 埋点
                EventTracker.getInstance().track(getContext(), "协议_拒绝提示_点击返回协议");
            }
        });
    }


}
