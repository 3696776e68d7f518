/*
 * Data holder whose checkKey field maps to the JSON key check_key.
 */
package com.u17173.passport.model;

import com.u17173.json.JsonProperty;

public class MobileCheck {

    @JsonProperty("check_key")
    public String checkKey;
}
