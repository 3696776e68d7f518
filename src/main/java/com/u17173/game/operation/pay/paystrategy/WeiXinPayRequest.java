/*
 * Copies the server-issued WeChat payment fields into a PayReq and sends it through an IWXAPI,
 * returning whether sendReq accepted the request.
 */
package com.u17173.game.operation.pay.paystrategy;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.u17173.game.operation.data.model.WeiXinPayInfo;

public class WeiXinPayRequest {

    private PayReq request;
    private WeiXinPayInfo payInfo;
    private IWXAPI api;

    public WeiXinPayRequest(PayReq request, IWXAPI api, WeiXinPayInfo payInfo) {
        this.request = request;
        this.payInfo = payInfo;
        this.api = api;
    }

    /**
     * The PayReq is filled in place; WeiXinPayStrategy passes the same instance every time, so
     * each send replaces all seven fields written by the previous one.
     */
    public boolean send() {
        request.appId = payInfo.getAppId();
        request.partnerId = payInfo.getPartnerId();
        request.prepayId = payInfo.getPrepayId();
        request.packageValue = payInfo.getPackageStr();
        request.nonceStr = payInfo.getNonceStr();
        request.timeStamp = payInfo.getTimestamp();
        request.sign = payInfo.getSign();

        return api.sendReq(request);
    }
}
