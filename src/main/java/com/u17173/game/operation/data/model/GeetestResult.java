/*
 * Carries a completed captcha's challenge, validate, seccode and key, each stored under a geetest_
 * prefixed JSON key.
 */
package com.u17173.game.operation.data.model;

import com.u17173.json.JsonProperty;

public class GeetestResult {

    @JsonProperty("geetest_challenge")
    public String challenge;

    @JsonProperty("geetest_validate")
    public String validate;

    @JsonProperty("geetest_seccode")
    public String seccode;

    @JsonProperty("geetest_key")
    public String key;
}
