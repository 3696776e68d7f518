/*
 * Login callback parameters serialized with EasyJson; token goes out under the JSON key
 * authorization, while ua and appId keep their own names.
 */
package com.u17173.game.operation.data.model;

import com.u17173.json.EasyJson;
import com.u17173.json.JsonProperty;
import com.u17173.json.exception.ModelConvertException;

/**
 * 登录回传参数
 */
public class LoginResultParams {

    // Token
    @JsonProperty("authorization")
    public String token;

    // User-Agent
    public String ua;

    // App ID
    public String appId;

    public LoginResultParams() {
    }

    public LoginResultParams(String token, String ua, String appId) {
        this.token = token;
        this.ua = ua;
        this.appId = appId;
    }

    /**
     * Propagates ModelConvertException instead of returning null, unlike EventConverter.
     */
    public String toJson() throws ModelConvertException {
        return EasyJson.toJson(this);
    }
}
