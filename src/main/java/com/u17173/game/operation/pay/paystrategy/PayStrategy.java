/*
 * One payment channel, paying from a PayResponse and reporting through PayCallback.
 */
package com.u17173.game.operation.pay.paystrategy;

import com.u17173.game.operation.data.model.PayResponse;

/**
 * 支付渠道
 */
public interface PayStrategy {

    void pay(PayResponse response, PayCallback callback);

    void release();
}
