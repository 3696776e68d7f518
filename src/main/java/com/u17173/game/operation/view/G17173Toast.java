/*
 * Shows short, centred custom toasts for success or failure messages, each inflated from its own
 * layout resource. The public methods pass the application context to the private versions. These
 * drop null or empty text and post the rest of the work to the main thread, so callers may be on
 * any thread. Each message gets a new Toast, shifted sideways by the display-cutout offset of the
 * activity that is alive when it is shown.
 */
package com.u17173.game.operation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyApp;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.NougatToast;
import com.u17173.easy.common.EasyString;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.WindowUtl;

/**
 * 显示成功或失败样式的 Toast
 */
public class G17173Toast {

    /**
     * Lazily created single instance; the class keeps no other state.
     */
    private static G17173Toast sToast = null;

    private G17173Toast() {
    }

    private Toast createToast() {
        // Built on the application context, and a new one is made for every message.
        Toast toast = new Toast(EasyApp.getInstance().getApp());
        // 7.1 上对 Toast 做 hook 处理
        if (Build.VERSION.SDK_INT == 25) {
            NougatToast.hook(toast);
        }
        return toast;
    }

    public static G17173Toast getInstance() {
        if (sToast == null) {
            sToast = new G17173Toast();
        }
        return sToast;
    }

    private int getXOffset() {
        // Computed when each toast is shown, so the offset follows whichever activity is alive at
        // that moment rather than at call time.
        int offset = WindowUtl.getDisplayCutoutXOffset(EasyActivity.getInstance().getAliveActivity());
        return offset;
    }

    private void showFail(final Context context, final String msg) {
        if (EasyString.isEmpty(msg)) {
            return;
        }
        EasyMainThread.getInstance().post(() -> {
            @SuppressLint("InflateParams")
            TextView view = (TextView) LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "g17173_toast_fail"), null);
            view.setText(msg);
            Toast toast = createToast();
            toast.setGravity(Gravity.CENTER, getXOffset(), 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        });
    }

    private void showSuccess(final Context context, @Nullable String msg) {
        if (EasyString.isEmpty(msg)) {
            return;
        }
        EasyMainThread.getInstance().post(() -> {
            @SuppressLint("InflateParams")
            View contentView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "g17173_toast_success"), null);
            // The failure layout's root is itself the TextView, while the success layout holds
            // tvStateDesc inside another view.
            TextView tvStateDesc = contentView.findViewById(ResUtil.getId(context, "tvStateDesc"));
            tvStateDesc.setText(msg);

            Toast toast = createToast();
            toast.setGravity(Gravity.CENTER, getXOffset(), 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(contentView);
            toast.show();
        });
    }

    public void showFail(@Nullable String msg) {
        showFail(EasyApp.getInstance().getApp(), msg);
    }

    public void showSuccess(@Nullable String msg) {
        showSuccess(EasyApp.getInstance().getApp(), msg);
    }
}
