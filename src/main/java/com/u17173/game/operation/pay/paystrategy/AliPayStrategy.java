/*
 * Pays through the Alipay SDK. pay checks the server's order body, passes it to PayTask.payV2, and
 * maps the returned resultStatus to a callback. Success and user cancel both go through onSuccess,
 * with codes 10000 and -20000. Any other status goes through onFail as an AliPayException and is
 * tracked with the trade number and memo.
 */
package com.u17173.game.operation.pay.paystrategy;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.Env;
import com.u17173.game.operation.data.exception.AliPayException;
import com.u17173.game.operation.data.model.PayResponse;
import com.u17173.game.operation.data.model.PayResult;
import com.u17173.game.operation.event.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class AliPayStrategy implements PayStrategy {

    private Activity activity;
    /**
     * One PayTask per strategy instance; the factory caches the strategy, so later payments reuse
     * it.
     */
    private PayTask payTask;

    public AliPayStrategy(Activity activity) {
        this.activity = activity;
        payTask = new PayTask(activity);

        // QA 与 DEMO 环境使用支付宝沙箱环境。
        if (G17173.getInstance().getInitConfig().getEnv() == Env.QA
                || G17173.getInstance().getInitConfig().getEnv() == Env.DEMO) {
            // Set through a static SDK call, so the sandbox setting applies beyond this instance.
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void pay(PayResponse response, PayCallback callback) {
        if (response == null || response.aliPayInfo == null || TextUtils.isEmpty(response.aliPayInfo.getBody())) {
            callback.onFail(new AliPayException("支付信息为空"));
            EventTracker.getInstance().track(activity, "空的支付宝付款信息");
            return;
        }

        // Blocks until the Alipay flow returns its result map; true asks the SDK to show its own
        // loading indicator.
        Map<String, String> result = payTask.payV2(response.aliPayInfo.getBody(), true);

        // 支付成功
        if (TextUtils.equals(result.get("resultStatus"), "9000")) {
            callback.onSuccess(new PayResult("SUCCESS", 10000));

            // 支付取消
        } else if (TextUtils.equals(result.get("resultStatus"), "6001")) {
            callback.onSuccess(new PayResult("用户取消支付", -20000));

            // 支付失败
        } else {
            // Plain string concatenation, so a missing key appears as the text "null" in the
            // message.
            String error = result.get("resultStatus") + result.get("memo") + result.get("result");
            callback.onFail(new AliPayException(error));

            Map<String, String> map = new HashMap<>();
            if (response.orderInfo != null) map.put("tradeNo", response.orderInfo.getTradeNo());
            map.put("errorCode", result.get("resultStatus"));
            map.put("errorMessage", result.get("memo"));
            map.put("type", "ali");
            EventTracker.getInstance().track(this.activity, "支付_付款失败", map);
        }
    }
}
