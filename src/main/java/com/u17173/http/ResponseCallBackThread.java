/*
 * Choice of thread for delivering response callbacks: the main thread or a worker thread.
 */
package com.u17173.http;

/**
 * 回调线程
 */
public enum ResponseCallBackThread {
  MAIN_THREAD,
  WORK_THREAD
}
