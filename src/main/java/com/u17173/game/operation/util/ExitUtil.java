/*
 * Shows a logout progress dialog on the Activity that is alive, then ends the process with
 * System.exit(0) 1000 ms later on the main thread. If no Activity is alive, it returns and does
 * not exit.
 */
package com.u17173.game.operation.util;

import android.app.Activity;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.view.G17173ProgressDialog;

/**
 * 手动强制退出控制类
 */
public class ExitUtil {
    /**
     * 强制退出，终止当前进程
     */
    public static void exit() {
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) return;
        G17173ProgressDialog mDialog = new G17173ProgressDialog(activity);
        mDialog.setMessage(EasyResources.getString("g17173_user_loading_logout"));
        mDialog.show();

        EasyMainThread.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 1000L);
    }
}
