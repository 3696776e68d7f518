/*
 * Starts a payment by posting one purchase request built from the order held inside
 * PayRequestParams. The pay type picks the endpoint and the price is turned into a string first. A
 * request option sets the connect and read timeouts for this call alone. The reply is paired with
 * a Result-plus-PayResponse converter and delivered to the caller's callback.
 */
package com.u17173.game.operation.data.remote;

import com.u17173.game.operation.data.Env;
import com.u17173.game.operation.data.PayService;
import com.u17173.game.operation.data.converter.AutoModelConverter;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.PayRequestParams;
import com.u17173.game.operation.data.model.PayResponse;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.util.MathUtil;
import com.u17173.http.EasyHttp;
import com.u17173.http.Request;
import com.u17173.http.RequestOption;
import com.u17173.http.ResponseCallback;

public class HttpPayService implements PayService {
    private EasyHttp http;

    public HttpPayService(Env env, EasyHttp http) {
        this.http = http;
    }


    /**
     * Maps the pay type to its endpoint: "wx" gives the WeChat path, "ali" the Alipay path, and
     * any other value returns null; a null type throws NullPointerException, because a switch on a
     * String calls hashCode.
     */
    private String getPurchasePath(String type) {
        switch (type) {
            case "wx":
                return "/v1/pay/wechat/purchase";
            case "ali":
                return "/v1/pay/alipay/purchase";
        }
        return null;
    }

    @Override
    public void purchase(PayRequestParams params, ResponseCallback<Result<PayResponse>> callback) {
        CreateOrderParams o = params.order;

        // 支付价格格式化
        String goodsPrice = null;
        // The price is formatted only when it differs from this exact float; when it is equal,
        // goodsPrice stays null and goes into goods_price as null.
        if (o.getGoodsPrice() != 1.1754944e-38F) {
            goodsPrice = MathUtil.formatFloatTwoDecimals(o.getGoodsPrice());
        }

        // 设置请求超时时间
        RequestOption option = new RequestOption.Builder()
                .connectTimeout(10000)
                .readTimeout(10000)
                .build();

        // Both timeouts are 10000 through the option attached below; the timestamp is read from
        // the params object, so the caller decides its value.
        Request purchaseRequest = new Request.Builder()
                .path(getPurchasePath(params.payType))
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("goods_id", o.getGoodsId())
                .addParam("goods_name", o.getGoodsName())
                .addParam("goods_price", goodsPrice)
                .addParam("currency", o.getCurrency())
                .addParam("out_order_no", o.getOutTradeNo())
                .addParam("passback_params", o.getPassBackParams())
                .addParam("pay_type", params.getPayTypeValue())
                .addParam("role_id", o.getRoleId())
                .addParam("role_name", o.getRoleName())
                .addParam("timestamp", params.timestamp)
                .addParam("zone_id", o.getZoneId())
                .addParam("zone_name", o.getZoneName())
                .addParam("context", o.getContext())
                .option(option)
                .Build();

        AutoModelConverter purchaseConverter = new AutoModelConverter<>(Result.class, PayResponse.class);

        http.request(purchaseRequest, purchaseConverter, callback);
    }
}
