/*
 * Creates each channel strategy on first request and returns the same instance afterwards, so the
 * Alipay PayTask and the WeChat API object live across payments. Only a weak reference to the
 * activity is kept. If the activity has been collected before a strategy is first built, that
 * strategy receives null.
 */
package com.u17173.game.operation.pay.paystrategy;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class PayStrategyFactory {

    private WeakReference<Activity> activityRef;
    private AliPayStrategy aliPayStrategy;
    private WeiXinPayStrategy weiXinStrategy;

    public PayStrategyFactory(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public AliPayStrategy getAliPayStrategy() {
        if (aliPayStrategy == null) {
            aliPayStrategy = new AliPayStrategy(activityRef.get());
        }
        return aliPayStrategy;
    }

    public WeiXinPayStrategy getWeiXinStrategy() {
        if (weiXinStrategy == null) {
            weiXinStrategy = new WeiXinPayStrategy(activityRef.get());
        }
        return weiXinStrategy;
    }
}
