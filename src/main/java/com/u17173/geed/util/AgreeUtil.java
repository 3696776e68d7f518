/*
 * Holds tasks until the user accepts the agreement shown through G17173.authAgreement, then hands
 * them to ThreadPoolUtil in queue order. sAgreed and sTasks are shared state guarded by the sTasks
 * lock. waitAgree queues a task while sAgreed is false. release sets the flag and empties the
 * queue under the same lock, so no task can be queued after the drain and left behind.
 */
package com.u17173.geed.util;

import android.app.Activity;

import com.u17173.game.operation.AuthResultCallback;
import com.u17173.game.operation.G17173;
import com.u17173.geed.data.model.EasyTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户协议：同意前排队的任务在同意后按排队顺序执行，之后加入的任务直接执行。
 * 同意协议才会初始化 SDK（G17173.authAgreement）。
 */
public class AgreeUtil {

    /**
     * Once set to true by release, nothing in this class sets it back to false.
     */
    private static boolean sAgreed = false;
    private static final List<EasyTask> sTasks = new ArrayList<>();

    /**
     * 显示用户协议；拒绝则离开应用
     */
    public static void agree(Activity activity) {
        G17173.getInstance().authAgreement(activity, new AuthResultCallback() {
            @Override
            public void onAgree() {
                release();
            }

            @Override
            public void onReject() {
                // Ends the whole process, as the splash's exit does: the queued tasks belong to
                // this launch.
                System.exit(0);
            }
        });
    }

    public static void waitAgree(EasyTask task) {
        synchronized (sTasks) {
            if (!sAgreed) {
                sTasks.add(task);
                return;
            }
        }
        ThreadPoolUtil.getInstance().executeEasyTask(task);
    }

    private static void release() {
        List<EasyTask> tasks;
        synchronized (sTasks) {
            sAgreed = true;
            // The copy is run outside the lock, so executeEasyTask is never called while sTasks is
            // held.
            tasks = new ArrayList<>(sTasks);
            sTasks.clear();
        }
        for (EasyTask task : tasks) {
            ThreadPoolUtil.getInstance().executeEasyTask(task);
        }
    }
}
