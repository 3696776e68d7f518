/*
 * Order creation contract: the ResponseCallback receives a Result wrapping PayResponse, which
 * holds order info plus Alipay and WeChat Pay parameters.
 */
package com.u17173.game.operation.data;

import com.u17173.game.operation.data.model.PayRequestParams;
import com.u17173.game.operation.data.model.PayResponse;
import com.u17173.game.operation.data.model.Result;
import com.u17173.http.ResponseCallback;

public interface PayService {

    /**
     * 创建订单
     */
    void purchase(PayRequestParams params, ResponseCallback<Result<PayResponse>> callback);
}
