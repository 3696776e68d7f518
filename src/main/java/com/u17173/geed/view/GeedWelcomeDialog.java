/*
 * Shows a one-time welcome dialog that can't be cancelled and is sized from the screen width.
 * showFirstWelcomeIfNeed checks a stored flag, shows the dialog only when that flag is missing or
 * true, and then stores false so later calls do nothing. The close icon dismisses it.
 */
package com.u17173.geed.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.u17173.geed.App;
import com.u17173.geed.R;
import com.u17173.geed.util.StoreUtil;

public class GeedWelcomeDialog extends Dialog {

    public GeedWelcomeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static GeedWelcomeDialog newInstance(Activity activity) {
        GeedWelcomeDialog dialog = new GeedWelcomeDialog(activity, R.style.GeedDialog);
        dialog.setCancelable(false);
        dialog.setOwnerActivity(activity);
        return dialog;
    }

    public static void showFirstWelcomeIfNeed(Activity activity) {
        // A missing key counts as a first launch.
        boolean isFirst = StoreUtil.getSp().getBoolean("isFirst", true);
        if (isFirst) {
            newInstance(activity).show();
            // The flag is saved right after show() is requested, not on close, so the dialog will
            // not appear again even if the app exits while it is open; apply() writes
            // asynchronously.
            StoreUtil.getSp().edit().putBoolean("isFirst", false).apply();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_welcome);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Same sizing as the other dialogs: a 1080 px screen gives 918 x 1004.
        params.width = (int)(App.getInstance().getResources().getDisplayMetrics().widthPixels * 0.85);
        params.height = params.width * 361 / 330;
        window.setAttributes(params);

        LinearLayout linWelcome = findViewById(R.id.linWelcome);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) linWelcome.getLayoutParams();
        // Content offset is 60/361 of the dialog height: 1004 gives 166.
        params1.topMargin = params.height * 60 / 361;
        linWelcome.setLayoutParams(params1);

        TextView mTvMessage = findViewById(R.id.tvMessage);
        ViewGroup.LayoutParams params2 = mTvMessage.getLayoutParams();
        // Message width is 230/330 of the dialog width: 918 gives 639.
        params2.width = params.width * 230 / 330;
        mTvMessage.setLayoutParams(params2);

        View.OnClickListener closeDialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        findViewById(R.id.ivClose).setOnClickListener(closeDialogListener);

    }

}
