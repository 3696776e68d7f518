/*
 * Game order parameters held as public fields, each mirrored by a plain getter; no field is
 * validated here.
 */
package com.u17173.game.operation.data.model;

/**
 * 游戏下单参数。goodsPrice 为 Float.MIN_NORMAL 时表示未设置价格
 */
public class CreateOrderParams {

    // 商品ID
    public String goodsId;

    // 商品名称
    public String goodsName;

    // 商品价格
    public float goodsPrice = Float.MIN_NORMAL;

    // 货币类型
    public String currency;

    // 游戏订单号
    public String outTradeNo;

    // 透传参数
    public String passBackParams;

    // 角色ID
    public String roleId;

    // 角色名称
    public String roleName;

    // 区服ID
    public String zoneId;

    // 区服名称
    public String zoneName;

    // 扩展信息
    public String context;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * An unset price is the Float.MIN_NORMAL sentinel (about 1.18e-38), not zero, so a price of 0
     * stays distinct from unset; passed through MathUtil.formatFloatTwoDecimals the sentinel
     * prints as "0.00", so compare against the constant before formatting.
     */
    public float getGoodsPrice() {
        return goodsPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPassBackParams() {
        return passBackParams;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getContext() {
        return context;
    }
}
