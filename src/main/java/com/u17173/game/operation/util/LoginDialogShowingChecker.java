/*
 * Reports whether any dialog tracked by DialogManager is a showing UserDialog whose start page id
 * is 0, which this code treats as the login page.
 */
package com.u17173.game.operation.util;

import android.app.Dialog;

import com.u17173.game.operation.DialogManager;
import com.u17173.game.operation.user.page.UserDialog;

import java.lang.ref.WeakReference;

/**
 * 检查登录弹框是否存在
 */
public class LoginDialogShowingChecker {

    /**
     * 判断登录页是否显示
     * @return true正在显示
     */
    public static boolean isLoginDialogShowing() {
        // References whose dialogs were already collected return null and are skipped.
        for (WeakReference<Dialog> ref : DialogManager.getInstance().getDialogs()) {
            Dialog dialog = ref.get();
            if (dialog != null && dialog.isShowing() && dialog instanceof UserDialog) {
                UserDialog ud = (UserDialog) dialog;
                if (ud.getStartPageId() == 0) {
                    // 登录页存在
                    return true;
                }
            }
        }
        return false;
    }
}
