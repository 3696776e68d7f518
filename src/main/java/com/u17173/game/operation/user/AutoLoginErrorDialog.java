/*
 * Tells the user that automatic login failed for a given account and offers two choices: switch
 * account or retry. create configures the dialog and stores the account and listener. onCreate
 * fills in the message and wires both buttons. Each button records a tracking event, notifies the
 * listener if one was given, and then dismisses the dialog.
 */
package com.u17173.game.operation.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.BaseDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动登录失败对话框.
 */
public class AutoLoginErrorDialog extends BaseDialog {

    private String account;
    /**
     * Optional; with a null listener, both buttons still track their event and dismiss the dialog.
     */
    private AutoLoginErrorListener listener;

    public interface AutoLoginErrorListener {

        void onSwitchAccount();

        void onRetry();

    }

    /**
     * Private, so instances come only from create, which sets the owner activity that onCreate
     * needs for the layout lookup.
     */
    private AutoLoginErrorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static AutoLoginErrorDialog create(Activity activity, String account, AutoLoginErrorListener listener) {
        AutoLoginErrorDialog dialog = new AutoLoginErrorDialog(activity, ResUtil.getStyleId(activity, "G17173Dialog"));
        dialog.setOwnerActivity(activity);
        // Only touches outside the window are ignored; this call leaves back-key cancelation
        // unchanged.
        dialog.setCanceledOnTouchOutside(false);
        // The window's layout params are edited in place to center the dialog and size it to its
        // content.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.account = account;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(getOwnerActivity(), "g17173_dialog_auto_login_error"));

        TextView tvMessage = findViewById(ResUtil.getId(getContext(), "tvMessage"));
        Button btnSwitchAccount = findViewById(ResUtil.getId(getContext(), "btnSwitchAccount"));
        Button btnRetry = findViewById(ResUtil.getId(getContext(), "btnRetry"));

        // The account is passed as the format argument to the message string resource.
        tvMessage.setText(ResUtil.getString(getContext(), "g17173_user_auto_login_error", account));

        btnSwitchAccount.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                trackEvent("自动登录失败后登出");
                if (listener != null) {
                    listener.onSwitchAccount();
                }
                // Dismissal comes after the listener call, so the listener runs while the dialog
                // is still showing.
                dismiss();
            }
        });

        btnRetry.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                trackEvent("自动登录失败后重试");
                if (listener != null) {
                    listener.onRetry();
                }
                dismiss();
            }
        });
    }

    private void trackEvent(String event) {
        User user = UserManager.getInstance().getUser();
        // Capacity one fits the single uid entry; when no user is stored, the event is sent with
        // an empty map.
        Map<String, String> params = new HashMap<>(1);
        if (user != null) {
            params.put("uid", user.id);
        }
        EventTracker.getInstance().track(getContext(), event, params);
    }

}
