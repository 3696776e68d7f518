/*
 * Maps check_key and an int result from a mobile check.
 */
package com.u17173.game.operation.data.model;

import com.u17173.json.JsonProperty;

public class MobileCheck {

    @JsonProperty("check_key")
    public String checkKey;

    @JsonProperty("result")
    public int result;
}
