/*
 * Carries customer-service contact text read from the JSON key content.
 */
package com.u17173.game.operation.data.model;

import com.u17173.json.JsonProperty;

public class CustomerService {

    // 联系客服信息
    @JsonProperty("content")
    public String message;
}
