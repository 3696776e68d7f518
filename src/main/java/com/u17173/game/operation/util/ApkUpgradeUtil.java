/*
 * Answers two upgrade questions. The first is whether the init config asks for an upgrade check,
 * which is true when apkUpgradeMode equals 1. The second is whether an UpdateDialog is currently
 * showing among the dialogs that DialogManager tracks.
 */
package com.u17173.game.operation.util;

import android.app.Dialog;

import com.u17173.game.operation.DialogManager;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.update.UpdateDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ApkUpgradeUtil {

    /**
     * 是否需要检测升级
     * @return true 需要
     */
    public static boolean isNeedCheckUpgrade() {
        return G17173.getInstance().getInitConfig().apkUpgradeMode == 1;
    }

    public static boolean isUpgradeDialogShow() {
        // The dialog list is copied before the loop, so the loop walks a snapshot rather than
        // DialogManager's own list. Each entry is a WeakReference, and entries whose dialog has
        // been cleared are skipped.
        List<?> refs = new ArrayList<>(DialogManager.getInstance().getDialogs());
        for (Object ref : refs) {
            Dialog dialog = (Dialog) ((WeakReference<?>) ref).get();
            if (dialog == null) {
                continue;
            }
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
