package com.u17173.geed.data.model;

/**
 * 可运行的任务。
 */
public abstract class EasyTask implements Runnable {

    /**
     * 任务是否是 UI 操作。
     *
     * @return 是则返回 true。
     */
    public boolean isUITask() {
        // Defaults to non-UI. Subclasses doing UI work override this.
        return false;
    }

}
