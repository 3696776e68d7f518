/*
 * Receives WeChat SDK callbacks and turns payment responses into the PayResult sent to G17173.
 * onCreate builds an IWXAPI with the wxPayAppId from the init config and hands it the launching
 * intent; onNewIntent hands over later intents the same way, and the API then calls onResp. onResp
 * first drops repeats through the pay notify checker. For payment responses it then maps the
 * WeChat error code to a PayResult, tracks an event, optionally shows a toast, notifies G17173 and
 * finishes the activity.
 */
package com.u17173.game.operation.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.PayResult;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付结果接收页
 */
@SuppressLint("Registered")
public class BaseWxPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    private void reportPaySuccess() {
        EventTracker.getInstance().trackPaySuccess();

        Map<String, String> params = new HashMap<>(1);
        params.put("type", "wx");
        EventTracker.getInstance().track(this, "支付_完成付款", params);
    }

    /**
     * The failure event carries the raw WeChat error code, message, transaction and openId; any of
     * these the response leaves null is stored as a null value.
     */
    private void reportPayFailure(BaseResp resp) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "wx");
        params.put("errCode", resp.errCode + "");
        params.put("errorMessage", resp.errStr);
        params.put("transaction", resp.transaction);
        params.put("openId", resp.openId);
        EventTracker.getInstance().track(this, "支付_付款失败", params);
    }

    /**
     * Toasts appear only when the init config's showPayResultToast flag is set; the result still
     * reaches the game either way.
     */
    private void showPayFailToast(PayResult payResult) {
        if (G17173.getInstance().getInitConfig().showPayResultToast) {
            G17173Toast.getInstance().showFail(payResult.getMsg());
        }
    }

    private void showPaySuccessToast(PayResult payResult) {
        if (G17173.getInstance().getInitConfig().showPayResultToast) {
            G17173Toast.getInstance().showSuccess(payResult.getMsg());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, G17173.getInstance().getInitConfig().wxPayAppId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent returning the newest WeChat callback rather
        // than the one that first launched the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are not handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 重复回调时丢弃
        if (!G17173.getInstance().getPayNotifyChecker().check()) {
            G17173Logger.getInstance().w("G17173", "notifyPayFinish 触发连击丢弃");
            return;
        }

        // Non-payment responses have already passed the checker but otherwise do nothing, and they
        // leave the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResult payResult;

            // Error code 0 maps to code 10000, -2 (user cancel) maps to -20000 with a cancel
            // event, and anything else maps to -10000 with a failure event; for example, errCode
            // -1 reports a failure.
            switch (baseResp.errCode) {
                // 成功
                case 0:
                    reportPaySuccess();
                    payResult = new PayResult(ResUtil.getString(this, "g17173_pay_succeed"), 10000);
                    showPaySuccessToast(payResult);
                    break;
                // 用户取消
                case -2:
                    Map<String, String> params = new HashMap<>(2);
                    params.put("goodsId", G17173.getInstance().getOrderInfo().getGoodsId());
                    params.put("step", "weixin_pay");
                    EventTracker.getInstance().track(this, "支付_取消支付", params);
                    payResult = new PayResult(ResUtil.getString(this, "g17173_pay_cancel"), -20000);
                    showPayFailToast(payResult);
                    break;
                default:
                    reportPayFailure(baseResp);
                    payResult = new PayResult(ResUtil.getString(this, "g17173_pay_failed"), -10000);
                    showPayFailToast(payResult);
            }

            // The game is notified after the toast, and then the activity closes.
            G17173.getInstance().notifyPayFinish(payResult);
            finish();
        }
    }
}
