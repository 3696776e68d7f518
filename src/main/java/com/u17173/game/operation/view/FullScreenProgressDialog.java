/*
 * Progress dialog shown with the same sequence: block focus, show, set UI flags, restore focus. It
 * extends ProgressDialog directly, so it has none of BaseDialog's DialogManager registration,
 * exception catching or cutout setup.
 */
package com.u17173.game.operation.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import com.u17173.game.operation.util.SystemUiUtil;

public class FullScreenProgressDialog extends ProgressDialog {
    public FullScreenProgressDialog(Context context) {
        super(context);
    }

    public FullScreenProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        // Without a window, the dialog is not shown.
        if (getWindow() == null) {
            return;
        }

        // 显示前先设为不可获取焦点
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        super.show();

        // 设置 System UI Flag
        SystemUiUtil.setGameUiFlag(getWindow());

        // 恢复可获取焦点
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
