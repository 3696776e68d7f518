/*
 * Single callback delivering the final PayResult to the caller.
 */
package com.u17173.game.operation.pay;

import com.u17173.game.operation.data.model.PayResult;

/**
 * 支付结果回调
 */
public interface PayResultCallback {

    void onPayFinish(PayResult result);
}
