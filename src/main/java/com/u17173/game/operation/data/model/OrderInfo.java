/*
 * Order details for payment. zoneId is public and mapped to zone_id, while uid, quantity, amount
 * and the trade number are private and reached through accessors. The trade number maps to
 * order_no.
 */
package com.u17173.game.operation.data.model;

import com.u17173.json.JsonProperty;

public class OrderInfo {

    // 区服ID
    @JsonProperty("zone_id")
    public String zoneId;

    // 用户ID
    private String uid;

    // 商品数量
    private String quantity;

    // 商品金额
    private double amount;

    // 商品订单号
    @JsonProperty("order_no")
    private String tradeNo;

    /** 获取商品数量 */
    public String getQuantity() {
        return this.quantity;
    }

    /** 设置商品数量 */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /** 获取商品金额 */
    public double getAmount() {
        return this.amount;
    }

    /** 设置商品金额 */
    public void setAmount(float amount) {
        // The float argument is widened to double on store, so getAmount returns the float's exact
        // value; for example, 0.1f reads back as 0.10000000149011612.
        this.amount = amount;
    }

    /** 获取订单号 */
    public String getTradeNo() {
        return this.tradeNo;
    }

    /** 设置订单号 */
    public void setTradeNo(String orderId) {
        this.tradeNo = orderId;
    }

    /** 获取区服ID */
    public String getZoneId() {
        return this.zoneId;
    }

    /** 设置区服ID */
    public void setZoneId(String serverId) {
        this.zoneId = serverId;
    }

    /** 设置用户ID */
    public void setUid(String yid) {
        this.uid = yid;
    }
}
