/*
 * Generic response envelope around data. A statusCode or code of 401 marks an invalid token, and a
 * status other than success, with case ignored, counts as failure.
 */
package com.u17173.geed.data.model;

import com.u17173.http.util.StringUtil;
import com.u17173.json.JsonProperty;

public class Result<T> {

    @JsonProperty("statusCode")
    public int statusCode;

    public int code;

    public String status;

    public String message;

    public T data;

    /**
     * 判断是否是 Token 失效了。
     *
     * @return 失效返回 true，否则返回 false。
     */
    public boolean isTokenInvalid() {
        return 401 == statusCode || 401 == code;
    }

    public boolean isFail() {
        return StringUtil.isEmpty(status) || !"success".equalsIgnoreCase(status);
    }

    public String getMessage() {
        if (StringUtil.isEmpty(message)) {
            // An empty message is replaced by a fixed default text and stored back, so later reads
            // return it too.
            message = "\u672a\u77e5\u9519\u8bef";
        }
        return message;
    }
}
