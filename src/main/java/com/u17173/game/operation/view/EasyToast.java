package com.u17173.game.operation.view;

import android.content.DialogInterface;

import com.u17173.easy.common.EasyMainThread;
import com.u17173.game.operation.data.logger.G17173Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿 Toast API
 */
public class EasyToast {
    private static EasyToast sToast;

    private final List<EasyToastDialog> mDialogs;

    private boolean mShowing;

    public static EasyToast getInstance() {
        if (sToast == null) {
            sToast = new EasyToast();
        }
        return sToast;
    }

    public EasyToast() {
        mDialogs = new ArrayList<>();
    }

    private synchronized void addToastDialog(EasyToastDialog dialog) {
        mDialogs.add(dialog);
    }

    private synchronized EasyToastDialog getFirstToastDialog() {
        if (mDialogs.isEmpty()) {
            return null;
        } else {
            return mDialogs.get(0);
        }
    }

    private synchronized void removeToastDialog(EasyToastDialog dialog) {
        mDialogs.remove(dialog);
    }

    /**
     * When no toast is showing, the dialog is shown at once and dismissed after 2500 ms. Otherwise
     * it is queued and shown later by an earlier toast's dismiss listener.
     */
    public void showToastDialog(final EasyToastDialog dialog) {
        if (!mShowing) {
            mShowing = true;
            dialog.show();

            // 添加监听隐藏事件
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The next dialog is removed from the queue before it is passed back in. No
                    // toast is showing now, so showToastDialog shows it instead of queueing it
                    // again.
                    mShowing = false;
                    EasyToastDialog nextDialog = getFirstToastDialog();
                    if (nextDialog != null) {
                        removeToastDialog(nextDialog);
                        showToastDialog(nextDialog);
                        G17173Logger.getInstance().d("Fuck-Toast","remove nextDialog" + nextDialog.toString());
                    } else {
                        G17173Logger.getInstance().d("Fuck-Toast","nextDialog is empty");
                    }
                }
            });

            // 指定时间隐藏
            EasyMainThread.getInstance().postDelay(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 2500);
        } else {
            addToastDialog(dialog);
        }
    }
}
