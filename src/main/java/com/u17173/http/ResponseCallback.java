/*
 * Receives the outcome of an asynchronous request: a response on success, or a throwable on
 * failure.
 */
package com.u17173.http;

/**
 * 异步请求回调
 */
public interface ResponseCallback<T> {

  void onSuccess(Response<T> response);

  void onFail(Throwable throwable);
}
