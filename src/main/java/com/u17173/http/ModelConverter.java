/*
 * Turns a response body string into a model of type T, or throws ModelConvertException.
 */
package com.u17173.http;

import com.u17173.http.exception.ModelConvertException;

/**
 * 响应体转换为模型
 */
public interface ModelConverter<T> {

  T toModel(String body) throws ModelConvertException;
}
