/*
 * Reaches the toast's private mTN object by reflection and swaps its mHandler for a SafeHandler
 * that forwards each message to the original handler.
 */
package com.u17173.easy.common;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * API 25 throws BadTokenException from the toast's handler when the window token is gone; the hook
 * wraps that handler and drops the exception.
 */
public class NougatToast {

    public static void hook(Toast toast) {
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class SafeHandler extends Handler {
        private final Handler mImpl;

        SafeHandler(Handler impl) {
            // Takes the wrapped handler's looper, so messages still run on the same thread as
            // before.
            super(impl.getLooper());
            mImpl = impl;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Only BadTokenException is swallowed; any other exception still propagates.
                mImpl.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }
}
