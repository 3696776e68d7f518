package com.u17173.http;

/**
 * 请求拦截器, returns the request to send (the same one or a copy).
 */
public interface Interceptor {

  Request intercept(Request request);
}
