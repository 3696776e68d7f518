/*
 * Non-cancelable notice that shows an underage user a tip in a scroll area of limited height. Its
 * confirm button only dismisses the dialog: it neither logs out nor exits the game, unlike the
 * limit dialogs. create sets the owner activity, which onCreate uses to load the layout.
 */
package com.u17173.game.operation.user.limit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.BaseDialog;
import com.u17173.game.operation.view.MaxHeightScrollView;

public class UnderageLoginTipDialog extends BaseDialog {

    private String tip;

    private UnderageLoginTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * create must be used: it sets the owner activity that onCreate needs and the tip text.
     */
    public static UnderageLoginTipDialog create(Activity activity, String tip) {
        UnderageLoginTipDialog tipDialog = new UnderageLoginTipDialog(activity, ResUtil.getStyleId(activity, "G17173Dialog"));
        tipDialog.setOwnerActivity(activity);
        tipDialog.setCancelable(false);
        tipDialog.tip = tip;
        return tipDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(getOwnerActivity(), "g17173_dialog_underage_login_tip"));

        // 滚动区域。
        MaxHeightScrollView sv = findViewById(EasyResources.getId("svTip"));
        // Caps the scroll area's height so a long tip scrolls instead of stretching the dialog.
        sv.setMaxHeight((int) EasyResources.getDimen("g17173_dialog_scroll_max_height"));

        //设置要显示的内容
        TextView tvMessage = findViewById(EasyResources.getId("tvTip"));
        // The tip is set as given; if it is null the text view shows nothing.
        tvMessage.setText(tip);

        //设置监听事件
        findViewById(EasyResources.getId("btnConfirm")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Closing the dialog is the only effect; play carries on.
                dismiss();
            }
        });

    }

}
