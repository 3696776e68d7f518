/*
 * Toast-like dialog that shows a caller-supplied view centred in a window that ignores touches, so
 * taps reach whatever lies beneath.
 */
package com.u17173.game.operation.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.u17173.easy.common.EasyResources;

public class EasyToastDialog extends BaseDialog {

    private View mView;

    /**
     * 创建实例
     */
    public static EasyToastDialog newInstance(Activity activity, View view) {
        // The only way to build one, since the constructor is private. It stores the view that
        // onCreate later sets as content.
        EasyToastDialog dialog = new EasyToastDialog(activity, EasyResources.getStyleId("G17173ToastDialog"));
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(false);
        dialog.mView = view;
        return dialog;
    }

    private EasyToastDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER); // 设居中
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE; // 点击穿透
        window.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before super.onCreate, which also runs the base cutout setup.
        setWindow();
        super.onCreate(savedInstanceState);
        setContentView(mView);
    }
}
