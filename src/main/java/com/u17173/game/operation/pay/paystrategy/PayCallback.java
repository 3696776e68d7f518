/*
 * Channel result: a PayResult on success, a Throwable on failure.
 */
package com.u17173.game.operation.pay.paystrategy;

import com.u17173.game.operation.data.model.PayResult;

/**
 * 支付渠道结果回调
 */
public interface PayCallback {

    void onSuccess(PayResult result);

    void onFail(Throwable t);
}
