package com.u17173.passport.model;

import com.u17173.json.JsonProperty;

/**
 * Geetest captcha API1 data; key is handed back with the captcha result.
 */
public class GeetestRegister {

    public String challenge;

    public String gt;

    @JsonProperty("new_captcha")
    public boolean captcha;

    public int success;

    public String key;
}
