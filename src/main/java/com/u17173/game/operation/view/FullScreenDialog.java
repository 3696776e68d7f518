/*
 * Dialog that applies game system UI flags when shown. The window is made non-focusable, shown
 * through BaseDialog.show and given the flags by SystemUiUtil, then made focusable again. It
 * leaves the window's cutout mode unchanged.
 */
package com.u17173.game.operation.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.game.operation.util.SystemUiUtil;

/**
 * 全屏对话框
 */
public class FullScreenDialog extends BaseDialog {

    public FullScreenDialog(@NonNull Context context) {
        super(context);
    }

    public FullScreenDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public FullScreenDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty so that BaseDialog.onCreate sets no cutout mode for this dialog.
     */
    @Override
    public void setupBaseWindow() {
        // 不处理刘海屏
    }

    @Override
    public void show() {
        // Without a window, nothing is shown at all.
        if (getWindow() == null) {
            return;
        }

        // 显示前先设为不可获取焦点
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Focus is still blocked at this point and is given back only after the flags are set.
        super.show();

        // 设置 Game 的 UI Flag
        SystemUiUtil.setGameUiFlag(getWindow());

        // 恢复可获取焦点
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
