/*
 * Runs on its own thread and repeatedly sleeps for the timeout. Each time it wakes and the
 * finished flag, shared with CloudPlugin's wrapper callback, is still false, it posts a ResendTask
 * to the main thread.
 */
package com.u17173.game.operation.plugin.cloud;

import com.u17173.easy.common.EasyMainThread;
import com.u17173.game.operation.plugin.cloud.callback.CloudCallback;
import com.u17173.game.operation.plugin.cloud.model.Request;

class TimeoutChecker implements Runnable {

    public final CloudPlugin plugin;
    public final long timeout;
    /**
     * The same array the wrapper callback sets when a response arrives.
     */
    public final boolean[] finished;
    public final Request request;
    public final CloudCallback callback;

    public TimeoutChecker(CloudPlugin plugin, long timeout, boolean[] finished, Request request, CloudCallback callback) {
        this.plugin = plugin;
        this.timeout = timeout;
        this.finished = finished;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(timeout);
            } catch (InterruptedException e1) {
                // An interrupt is printed and ignored, and the loop continues to the flag check.
                e1.printStackTrace();
            }

            // The flag is checked only after each sleep, so a response stops resending at the next
            // wake-up.
            if (finished[0]) {
                return;
            }

            // 重发消息
            EasyMainThread.getInstance().post(new ResendTask(TimeoutChecker.this));
        }
    }

}
