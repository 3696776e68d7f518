package com.u17173.http;

/**
 * 响应监听, runs on the worker thread for every asynchronous request of an EasyHttp instance.
 */
public interface ResponseListener {

  <T> void onSuccess(Request request, Response<T> response);

  void onError(Exception e);
}
