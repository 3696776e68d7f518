package com.u17173.game.operation.view;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Android 7.1 上 Toast 显示时窗口 token 已失效会抛出 BadTokenException，
 * 这里替换 Toast 内部 TN 的 Handler 以吞掉该异常
 */
class NougatToast {

    static void hook(Toast toast) {
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
            // 无法 hook 时保持原样
        }
    }

    private static class SafeHandler extends Handler {

        private final Handler impl;

        SafeHandler(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                impl.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                // 忽略失效窗口
            }
        }
    }
}
