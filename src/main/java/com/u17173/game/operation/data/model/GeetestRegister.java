/*
 * Holds captcha registration data, with new_captcha read as a boolean and success kept as an int.
 */
package com.u17173.game.operation.data.model;

import com.u17173.json.JsonProperty;

public class GeetestRegister {

    public String challenge;

    public String gt;

    @JsonProperty("new_captcha")
    public boolean captcha;

    public int success;

    public String key;
}
