/*
 * Starts WeChat payment through the open SDK. pay checks the server data and that WeChat is
 * installed, registers the app id from the response, sends the request and at once reports -30000.
 * Every path, failures included, ends in callback.onSuccess, with -10000 for missing data or when
 * WeChat is not installed. The payment's own outcome is never delivered through this callback.
 */
package com.u17173.game.operation.pay.paystrategy;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.u17173.game.operation.data.model.PayResponse;
import com.u17173.game.operation.data.model.PayResult;
import com.u17173.game.operation.event.EventTracker;

public class WeiXinPayStrategy implements PayStrategy {

    /**
     * Reused for every payment; WeiXinPayRequest refills it before each send.
     */
    private PayReq request;
    private Activity activity;
    /**
     * Created lazily on the first pay call that has valid data, and kept until release.
     */
    @Nullable
    private IWXAPI api;

    public WeiXinPayStrategy(Activity activity) {
        this.activity = activity;
        request = new PayReq();
    }

    @Override
    public void release() {
        // Unregisters only if some payment created the API.
        if (api != null) {
            api.unregisterApp();
        }
    }

    @Override
    public void pay(final PayResponse response, PayCallback callback) {
        PayResult result;

        if (response == null || response.weiXinPayInfo == null) {
            EventTracker.getInstance().track(activity, "空的微信付款信息");
            result = new PayResult("支付信息为空", -10000);
            callback.onSuccess(result);
            return;
        }
        if (api == null) {
            // Created with a null app id; the real id is registered on each payment below, taken
            // from the response.
            api = WXAPIFactory.createWXAPI(activity, null);
        }
        if (!api.isWXAppInstalled()) {
            result = new PayResult("微信未安装或者未运行", -10000);
        } else {
            api.registerApp(response.weiXinPayInfo.getAppId());

            // 向微信发送支付请求，启动支付。
            WeiXinPayRequest payRequest = new WeiXinPayRequest(request, api, response.weiXinPayInfo);
            payRequest.send();
            // -30000 makes PayController call onPageDismiss instead of showing a success or error.
            result = new PayResult("pay_wei_xin", -30000);
        }

        callback.onSuccess(result);
    }
}
