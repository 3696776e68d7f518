/*
 * Maps a pay-type string to a cached channel strategy and runs it. It remembers the last chosen
 * strategy so that PayController.cancel can release it.
 */
package com.u17173.game.operation.pay.paystrategy;

import android.app.Activity;

import com.u17173.game.operation.data.model.PayResponse;
import com.u17173.game.operation.data.model.PayResult;

import java.lang.ref.WeakReference;

public class PayChannelSelector {

    private PayStrategyFactory factory;
    private PayStrategy currentStrategy;

    public PayChannelSelector(Activity activity) {
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        factory = new PayStrategyFactory(activityRef.get());
    }

    /**
     * Only "ali" and "wx" match, and anything else yields null; a null payType makes the string
     * switch throw NullPointerException.
     */
    private PayStrategy selectStrategy(String payType) {
        switch (payType) {
            case "ali":
                return factory.getAliPayStrategy();
            case "wx":
                return factory.getWeiXinStrategy();
            default:
                return null;
        }
    }

    public PayStrategy getCurrentStrategy() {
        return currentStrategy;
    }

    public void pay(PayResponse response, String payType, PayCallback callback) {
        // currentStrategy is overwritten even with null, so it always reflects the latest request.
        PayStrategy strategy = currentStrategy = selectStrategy(payType);
        if (strategy != null) {
            strategy.pay(response, callback);
        } else {
            // An unknown channel is reported through onSuccess with code -10000, which
            // PayController handles as a payment error.
            callback.onSuccess(new PayResult("FAILED", -10000));
        }
    }
}
