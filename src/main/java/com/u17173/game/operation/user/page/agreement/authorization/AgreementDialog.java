/*
 * Shows the user agreement as a dialog that the back key and outside touches cannot cancel, and
 * reports the choice through a callback passed to create. The isUpdate flag picks between the
 * first-time and the updated-agreement title and content. Agreeing dismisses the dialog, logs an
 * event, stores the server's agreementVersion in config, then calls onAgree. Rejecting opens
 * RejectAgreementDialog with the same callback while this dialog stays open beneath it. Each of
 * the four link texts logs an event and opens a URL string resource in a WebDialog.
 */
package com.u17173.game.operation.user.page.agreement.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.AuthResultCallback;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.BaseDialog;
import com.u17173.game.operation.view.WebDialog;

/**
 * Build instances with create rather than the constructor, because only create sets the owner
 * activity, the callback and the update flag.
 */
public class AgreementDialog extends BaseDialog {
    /**
     * When true, the dialog shows the updated-agreement strings instead of the first-time ones.
     */
    private boolean isUpdate;
    /**
     * May be null; each call through it is null-checked.
     */
    private AuthResultCallback callback;

    public AgreementDialog(@NonNull Activity owner) {
        super(owner, ResUtil.getStyleId(owner, "G17173Dialog"));
    }


    /**
     * Sets the owner activity so getOwnerActivity works in the handlers, and turns off
     * outside-touch and back-key cancel so the user must press a button.
     */
    public static AgreementDialog create(Activity activity, boolean isUpdate, AuthResultCallback callback) {
        AgreementDialog dialog = new AgreementDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.callback = callback;
        dialog.isUpdate = isUpdate;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so the fields set by create must already be in place before show is
        // called.
        setContentView(ResUtil.getLayoutId(getContext(), "g17173_dialog_agreement"));
        ((TextView) findViewById(EasyResources.getId("tvTitle"))).setText(EasyResources.getString(isUpdate ? "g17173_user_agreement_update_tip" : "g17173_user_agreement_tip"));
        ((TextView) findViewById(EasyResources.getId("tvContent"))).setText(EasyResources.getString(isUpdate ? "g17173_user_agreement_tip_update_content" : "g17173_user_agreement_tip_content"));

        findViewById(ResUtil.getId(getContext(), "btnAgree")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Dismissed before the version is saved and onAgree runs, so the callback sees the
                // dialog already closed.
                dismiss();

                // 埋点
                EventTracker.getInstance().track(getContext(), "协议_点击同意");

                // 同意协议
                G17173.getInstance().getConfig().saveInt("agreementVersion", G17173.getInstance().getServerConfig().agreementVersion);
                if (callback != null) {
                    callback.onAgree();
                }
            }
        });

        findViewById(ResUtil.getId(getContext(), "btnReject")).setOnClickListener(new OnSafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                // 埋点
                EventTracker.getInstance().track(getContext(), "协议_点击拒绝");

                // The callback is passed on unchanged, so its onReject comes from the exit button
                // there, while its back button leaves this dialog showing.
                RejectAgreementDialog.create(getOwnerActivity(), callback).show();
            }
        });

        ((TextView) findViewById(ResUtil.getId(getContext(), "tvProtocol"))).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 埋点
                EventTracker.getInstance().track(getContext(), "协议_点击查看用户协议");

                String url = ResUtil.getString(getOwnerActivity(), "g17173_user_agreement_url");
                openUrl(url);
            }
        });

        ((TextView) findViewById(ResUtil.getId(getContext(), "tvPrivacy"))).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 埋点
                EventTracker.getInstance().track(getContext(), "协议_点击查看隐私协议");

                String url = ResUtil.getString(getOwnerActivity(), "g17173_user_privacy_url");
                openUrl(url);
            }
        });


        ((TextView) findViewById(EasyResources.getId("tv3rdSdk"))).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 埋点
                EventTracker.getInstance().track("协议_点击查看第三方共享信息清单及SDK目录");

                String url = ResUtil.getString(getOwnerActivity(), "g17173_user_3rd_sdk_url");
                openUrl(url);
            }
        });

        ((TextView) findViewById(EasyResources.getId("tvKidPrivacy"))).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 埋点
                EventTracker.getInstance().track("协议_点击儿童个人隐私保护指引");

                String url = ResUtil.getString(getOwnerActivity(), "g17173_user_kid_privacy_url");
                openUrl(url);
            }
        });

    }

    /**
     * Uses the owner activity, not the dialog context, as the WebDialog's host; onInitView makes
     * no changes.
     */
    private void openUrl(final String url) {
        WebDialog.newInstance(getOwnerActivity(), new WebDialog.WebDialogController() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void onInitView(Dialog dialog, WebDialog.ViewHolder holder) {

            }
        }).show();
    }
}
