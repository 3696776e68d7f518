/*
 * Checks that six required order fields are non-empty before payment and, on failure, records a
 * tracking event with the reason and the order number. It is a lazily created singleton with no
 * state of its own.
 */
package com.u17173.game.operation.util;

import android.app.Activity;
import android.text.TextUtils;

import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.event.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class PayOrderParamsChecker {
    private static PayOrderParamsChecker instance;

    private PayOrderParamsChecker() {

    }

    public static PayOrderParamsChecker getInstance() {
        if (instance == null) {
            instance = new PayOrderParamsChecker();
        }
        return instance;
    }

    /**
     * 返回 true 参数正确，false 参数错误
     */
    public boolean check(Activity activity, CreateOrderParams params) {
        // Each failed check overwrites errorMsg, so with several empty fields the message kept is
        // the last in this order; empty roleId and goodsName report the goods name message.
        String errorMsg = null;
        if (TextUtils.isEmpty(params.getOutTradeNo())) {
            errorMsg = ResUtil.getString(activity, "g17173_pay_out_trade_no_not_allow_empty");
        }
        if (TextUtils.isEmpty(params.getRoleId())) {
            errorMsg = ResUtil.getString(activity, "g17173_pay_player_id_not_allow_empty");
        }
        if (TextUtils.isEmpty(params.getZoneId())) {
            errorMsg = ResUtil.getString(activity, "g17173_pay_zone_id_not_allow_empty");
        }
        if (TextUtils.isEmpty(params.getZoneName())) {
            errorMsg = ResUtil.getString(activity, "g17173_pay_zone_name_not_allow_empty");
        }
        if (TextUtils.isEmpty(params.getGoodsId())) {
            errorMsg = ResUtil.getString(activity, "g17173_pay_goods_id_not_allow_empty");
        }
        if (TextUtils.isEmpty(params.getGoodsName())) {
            errorMsg = ResUtil.getString(activity, "g17173_pay_goods_name_not_allow_empty");
        }
        // ResUtil.getString returns an empty string, not null, when a message is missing, so a
        // failed field still fails the check.
        if (errorMsg == null) {
            return true;
        } else {
            Map<String, String> properties = new HashMap<>(2);
            properties.put("reason", errorMsg);
            // The order number is sent as is, even when it is the empty field that failed.
            properties.put("out_trade_no", params.getOutTradeNo());
            EventTracker.getInstance().track(activity, "错误的支付订单信息", properties);
            return false;
        }
    }
}
