/*
 * Maps the first_login JSON flag onto an int field named value.
 */
package com.u17173.game.operation.data.model;

import com.u17173.json.JsonProperty;

public class FirstLogin {

    // 首次登录标志(1:首次登录；0:非首次)
    @JsonProperty("first_login")
    public int value;
}
