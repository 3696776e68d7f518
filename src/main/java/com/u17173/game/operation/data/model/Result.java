/*
 * Generic success response envelope: a typed data payload plus code, message, status, status_code
 * and error_code_url.
 */
package com.u17173.game.operation.data.model;

import com.u17173.json.JsonProperty;

public class Result<T> {

    public T data;

    public int code;

    public String message;

    public String status;

    @JsonProperty(value = "status_code")
    public int statusCode;

    @JsonProperty(value = "error_code_url")
    public String errorUrl;
}
