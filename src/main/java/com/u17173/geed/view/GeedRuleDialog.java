/*
 * Dialog that shows a rule text with a close button, sized relative to the screen. newInstance
 * sets the owner activity and the text. onCreate, which runs when the dialog is first shown,
 * inflates dialog_rule and fills in mRule.
 */
package com.u17173.geed.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.u17173.geed.App;
import com.u17173.geed.R;

/**
 * 活动规则弹框
 */
public class GeedRuleDialog extends Dialog {

    /**
     * Set only by newInstance; when the dialog is built through the constructor it stays null and
     * the message shows empty.
     */
    private String mRule;

    public GeedRuleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static GeedRuleDialog newInstance(Activity activity, String rule) {
        GeedRuleDialog dialog = new GeedRuleDialog(activity, R.style.GeedDialog);
        dialog.setOwnerActivity(activity);
        dialog.mRule = rule;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rule);
        // Same 85% width and 330:361 shape as the other app dialogs.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width comes from the application's display metrics, e.g. a 1080 px wide screen gives 918
        // px.
        params.width = (int) (App.getInstance().getResources().getDisplayMetrics().widthPixels * 0.85);
        // Integer math truncates: 918 * 361 / 330 = 1004 px.
        params.height = params.width * 361 / 330;
        window.setAttributes(params);

        ((TextView) findViewById(R.id.tvMessage)).setText(mRule);
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
