/*
 * Response shape for check-in queries, holding a list of CheckIn records; a 401 in either
 * statusCode or code counts as an invalid token.
 */
package com.u17173.geed.data.model;

import com.u17173.json.JsonProperty;

import java.util.List;

public class CheckInResult {
    @JsonProperty("statusCode")
    public int statusCode;
    public int code;
    public String status;
    public String message;
    public List<CheckIn> data;

    /**
     * 判断是否是 Token 失效了。
     *
     * @return 失效返回 true，否则返回 false。
     */
    public boolean isTokenInvalid() {
        return 401 == statusCode || 401 == code;
    }
}
