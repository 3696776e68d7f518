/*
 * Shows a dialog that asks for an invitation code and hands the code to an InvitationPresenterImpl
 * built on the user service. The presenter reports back through showLoading, hideLoading, close
 * and clearDismissListener. create turns off dismissal by back press and by outside touch, so the
 * dialog ends through the start button's successful request, the switch-account logout or an
 * explicit close. onCreate loads the layout, builds the input field and a progress dialog on the
 * owner activity, and fills the hint text with the app label shown in the accent color.
 */
package com.u17173.game.operation.user.page.beta;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.util.EditorActionUtil;
import com.u17173.game.operation.util.FieldChecker;
import com.u17173.game.operation.util.InputFactory;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.BaseDialog;
import com.u17173.game.operation.view.G17173ProgressDialog;
import com.u17173.game.operation.view.G17173Toast;

/**
 * 邀请码 Dialog
 */
public class InvitationDialog extends BaseDialog implements InvitationView {

    private final InvitationPresenter presenter;
    private G17173ProgressDialog loadingDialog;

    public static InvitationPresenter getPresenter(InvitationDialog dialog) {
        return dialog.presenter;
    }

    public static InvitationDialog create(Activity activity) {
        InvitationDialog invitationDialog = new InvitationDialog(activity);
        // onCreate resolves view ids, the progress dialog and the app name through
        // getOwnerActivity, so the owner is set right after construction.
        invitationDialog.setOwnerActivity(activity);
        invitationDialog.setCanceledOnTouchOutside(false);
        invitationDialog.setCancelable(false);
        return invitationDialog;
    }


    public InvitationDialog(@NonNull Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "G17173Dialog"));
        // The presenter is built in the constructor, so it exists before onCreate and before any
        // click can reach it.
        presenter = new InvitationPresenterImpl(this, DataManager.getInstance().getUserService());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(getContext(), "g17173_dialog_beta_code"));
        // The loading dialog only exists after onCreate, so showLoading and hideLoading depend on
        // the dialog having been created first.
        loadingDialog = new G17173ProgressDialog(getOwnerActivity());
        loadingDialog.setMessage(ResUtil.getString(getContext(), "g17173_user_loading_verify"));

        final EditText input = InputFactory.createInvitationCode(
                findViewById(ResUtil.getId(getOwnerActivity(), "flContainer")),
                ResUtil.getId(getOwnerActivity(), "vgInputMobile"),
                ResUtil.getStringId(getOwnerActivity(), "g17173_user_invitation_code_hint")
        );
        EditorActionUtil.setNextAndDone(input);

        findViewById(ResUtil.getId(getOwnerActivity(), "btnStart")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                try {
                    // FieldChecker signals rejected input with IllegalArgumentException. Its
                    // message becomes the failure toast, and no request is sent.
                    String code = FieldChecker.getInvitationCode(input);
                    presenter.submitInvitationCode(code);
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });

        findViewById(ResUtil.getId(getOwnerActivity(), "btnSwitchAccount")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The dismiss listener is removed before logging out, so a dismissal during logout
                // does not run whatever listener was attached.
                setOnDismissListener(null);
                G17173.getInstance().logout(getOwnerActivity());
            }
        });

        showBetaCodeHint();
    }

    private String getAppName() {
        Activity activity = getOwnerActivity();

        // With no owner activity, or when the label lookup throws, an empty name is returned,
        // which makes showBetaCodeHint skip the highlight.
        if (activity == null) {
            return "";
        }

        try {
            return String.valueOf(activity.getPackageManager()
                    .getApplicationLabel(activity.getApplicationInfo()));
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    // 高亮显示应用名称
    private void showBetaCodeHint() {
        String appName = getAppName();
        String betaCodeHint = ResUtil.getString(getOwnerActivity(), "g17173_user_beta_code_hint", appName);

        TextView textView = findViewById(ResUtil.getId(getOwnerActivity(), "tvBetaCodeHint"));
        if (TextUtils.isEmpty(appName)) {
            textView.setText(betaCodeHint);
        } else {
            // start is the first position of the app name in the formatted hint. For the name
            // "Foo" in "Join Foo beta", start is 5 and the span covers 5 to 8.
            int start = betaCodeHint.indexOf(appName);
            SpannableString hintSS = new SpannableString(betaCodeHint);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResUtil.getColor(getOwnerActivity(), "g17173_color_accent"));
            // INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes the color, and
            // text inserted at its end does not.
            hintSS.setSpan(foregroundColorSpan, start, start + appName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(hintSS);
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void close() {
        // Any exception from dismiss is printed and swallowed, so a close requested by the
        // presenter cannot crash the response callback.
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearDismissListener() {
        setOnDismissListener(null);
    }
}
