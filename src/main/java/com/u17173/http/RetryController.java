package com.u17173.http;

/**
 * 重试策略: true makes EasyHttp issue the request again.
 */
public interface RetryController {

  boolean checkFail(Request request, Throwable throwable);

  <T> boolean checkSuccess(Request request, Response<T> response);
}
