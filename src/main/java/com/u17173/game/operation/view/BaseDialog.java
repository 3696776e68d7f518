/*
 * Base for the module's dialogs. It adjusts the window's display cutout mode before content is
 * created, and hands each dialog to DialogManager when it starts. It wraps show and dismiss so
 * that exceptions from the framework are printed instead of thrown. After each show it also
 * schedules a debug log of the dialog's geometry, and subclasses can change the cutout step by
 * overriding setupBaseWindow.
 */
package com.u17173.game.operation.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.easy.common.EasyMainThread;
import com.u17173.game.operation.DialogManager;
import com.u17173.game.operation.data.logger.G17173Logger;

public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Any exception from the framework dismiss is caught and printed, so a failed dismiss does not
     * reach the caller.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the window attributes are set before subclasses inflate
        // their content after calling super.
        setupBaseWindow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // The dialog is passed to DialogManager on every start, after the framework start has
        // completed.
        super.onStart();
        // 入栈
        DialogManager.getInstance().addDialog(this);
    }

    /**
     * Sets the cutout mode only on API 28 and later, where the field exists. An exception, such as
     * one from a null window, is printed and the dialog still opens.
     */
    public void setupBaseWindow() {
        try {
            // 处理刘海屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = getWindow();

                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = 3;
                window.setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs 500 ms after show, whether or not show succeeded. It only logs the screen size and
        // the decor view's on-screen location and size, and changes nothing.
        EasyMainThread.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                WindowManager windowManager = (WindowManager) getOwnerActivity().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);

                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;

                G17173Logger.getInstance().d("Fuck-Dialog","screen size[" + width + ", " + height + "]");

                int[] locations = new int[2];
                getWindow().getDecorView().getLocationOnScreen(locations);

                G17173Logger.getInstance().d("Fuck-Dialog","Dialog location[" + locations[0] + ", " + locations[1] + "]");
                G17173Logger.getInstance().d("Fuck-Dialog","Dialog size[" + getWindow().getDecorView().getWidth() + ", " + getWindow().getDecorView().getHeight() + "]");
            }
        }, 500);
    }
}
