/*
 * Shows the user agreement as a full-screen activity that the back key cannot close, and reports
 * the user's choice to the auth callback taken from the G17173 singleton. Agreeing finishes the
 * activity, logs a tracking event, stores the server's agreementVersion in config, then calls
 * onAgree. Rejecting opens RejectAgreementDialog with a wrapper callback that finishes this
 * activity before forwarding the result. Each of the four link texts logs an event and opens a URL
 * string resource in a WebDialog.
 */
package com.u17173.game.operation.user.page.agreement.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.AuthResultCallback;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.WindowUtl;
import com.u17173.game.operation.view.WebDialog;

/**
 * 用户协议。
 */
public class AgreementAuthorizationActivity extends Activity {

    /**
     * Read once in onCreate and may be null, so every use of it is null-checked.
     */
    private AuthResultCallback mCallback;

    /**
     * Not calling super leaves the activity open until one of the button handlers finishes it.
     */
    @Override
    public void onBackPressed() {
        // 不能返回
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window's cutout mode is set before
        // any content is attached.
        WindowUtl.setGameActivityDisplayCutoutMode(this.getWindow());
        super.onCreate(savedInstanceState);
        mCallback = G17173.getInstance().getGameOperation().getAuthCallback();
        // Uses the same layout as AgreementDialog, but this screen always shows the first-time
        // title and content, never the update text.
        setContentView(ResUtil.getLayoutId(this, "g17173_dialog_agreement"));
        ((TextView) findViewById(EasyResources.getId("tvTitle"))).setText(EasyResources.getString("g17173_user_agreement_tip"));
        ((TextView) findViewById(EasyResources.getId("tvContent"))).setText(EasyResources.getString("g17173_user_agreement_tip_content"));

        // Agree path: the activity finishes before the version is saved and the callback runs, so
        // the game receives onAgree after this screen is already closing.
        findViewById(ResUtil.getId(getContext(), "btnAgree")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // getOwnerActivity returns this activity, so this closes the agreement screen
                // itself.
                getOwnerActivity().finish();

                // 埋点
                EventTracker.getInstance().track(getContext(), "协议_点击同意");

                // 同意协议
                G17173.getInstance().getConfig().saveInt("agreementVersion", G17173.getInstance().getServerConfig().agreementVersion);

                if (mCallback != null) {
                    mCallback.onAgree();
                }
            }
        });

        // Reject does not close the screen right away; it only opens a confirmation dialog on top
        // of it.
        findViewById(ResUtil.getId(getContext(), "btnReject")).setOnClickListener(new OnSafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                // 埋点
                EventTracker.getInstance().track(getContext(), "协议_点击拒绝");

                // The wrapper finishes this activity before forwarding each result, so the
                // agreement screen never stays behind once a result reaches mCallback.
                RejectAgreementDialog.create(getOwnerActivity(), new AuthResultCallback() {
                    @Override
                    public void onAgree() {
                        getOwnerActivity().finish();
                        if (mCallback != null) {
                            mCallback.onAgree();
                        }
                    }

                    @Override
                    public void onReject() {
                        getOwnerActivity().finish();
                        if (mCallback != null) {
                            mCallback.onReject();
                        }
                    }
                }).show();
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
     * Opens the page in a WebDialog owned by this activity; onInitView adds nothing to the
     * dialog's default view.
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

    /**
     * Returns this, so the listener code can match the dialog version's calls.
     */
    private Context getContext() {
        return this;
    }

    private Activity getOwnerActivity() {
        return this;
    }
}
