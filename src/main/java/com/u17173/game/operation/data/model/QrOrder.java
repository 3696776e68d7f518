/*
 * Order fields for a QR-code payment, each bound to a snake_case JSON key. role_id and role_name
 * map to playerId and playerName, and out_order_no maps to outTradeNo.
 */
package com.u17173.game.operation.data.model;

import com.u17173.json.JsonProperty;

public class QrOrder {

    @JsonProperty("out_order_no")
    public String outTradeNo;

    @JsonProperty("goods_id")
    public String goodsId;

    @JsonProperty("goods_name")
    public String goodsName;

    @JsonProperty("goods_price")
    public String goodsPrice;

    @JsonProperty("zone_id")
    public String zoneId;

    @JsonProperty("zone_name")
    public String zoneName;

    @JsonProperty("role_id")
    public String playerId;

    @JsonProperty("role_name")
    public String playerName;

    @JsonProperty("context")
    public String context;

    @JsonProperty("passback_params")
    public String passbackParams;

    @JsonProperty("unity_mode")
    public int unityMode;
}
