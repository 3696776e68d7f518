/*
 * Performs the one-click mobile login call through the passport service and turns its response
 * into a ResultCallback result. A successful response is unwrapped down to the Login model inside
 * the PassportResult. Failures take the same path as in the bind scene: connection errors are
 * wrapped in OneLoginException and anything else is passed on unchanged.
 */
package com.u17173.game.operation.onelogin.login.scenes;

import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.onelogin.ResultCallback;
import com.u17173.game.operation.onelogin.exception.OneLoginException;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.model.Login;
import com.u17173.passport.model.PassportResult;

/**
 * 手机登录场景
 */
public class MobileLoginScene implements OneLoginScene<Login> {

    @Override
    public void request(String mobile, String token, String sign, String channel, final ResultCallback<Login> callback) {
        // The first two parameters are passed in the order received, while channel is passed ahead
        // of sign.
        DataManager.getInstance().getPassportService().mobileOneLogin(
                mobile,
                token,
                channel,
                sign,
                new ResponseCallback<PassportResult<Login>>() {

                    @Override
                    public void onFail(Throwable e) {
                        if (callback != null) {
                            if (DataServiceExceptionHandler.isConnectException(e)) {
                                callback.onFailure(new OneLoginException(e.getMessage()));
                            } else {
                                callback.onFailure(e);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Response<PassportResult<Login>> response) {
                        if (callback != null) {
                            // Only the data field of the parsed PassportResult reaches the caller,
                            // so any other fields of the wrapper are dropped here.
                            callback.onSuccess(response.getModel().data);
                        }
                    }
                }
        );
    }
}
