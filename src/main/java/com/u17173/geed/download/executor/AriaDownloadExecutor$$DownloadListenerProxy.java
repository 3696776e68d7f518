/*
 * Receives Aria's task events for a registered AriaDownloadExecutor. Complete, fail, running and
 * stop each call the matching executor method with the same task.
 */
package com.u17173.geed.download.executor;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

// Aria 注解处理生成的下载监听代理类，将任务事件转发给 AriaDownloadExecutor
public final class AriaDownloadExecutor$$DownloadListenerProxy extends
    AptNormalTaskListener<DownloadTask> {
  private AriaDownloadExecutor executor;

  /**
   * Aria passes the registered object here; anything other than an AriaDownloadExecutor makes the
   * cast throw ClassCastException.
   */
  @Override public void setListener(Object targetObject) {
    this.executor =  ((AriaDownloadExecutor) targetObject);
  }

  @Override public void onTaskComplete(DownloadTask task) {
    executor.onComplete(task);
  }

  @Override public void onTaskFail(DownloadTask task, Exception e) {
    executor.onFail(task,e);
  }

  @Override public void onTaskRunning(DownloadTask task) {
    executor.onRunning(task);
  }

  @Override public void onTaskStop(DownloadTask task) {
    executor.onStop(task);
  }
}
