/*
 * Sends a one-click mobile bind request through the passport service and relays its outcome to a
 * ResultCallback. On success the MobileBindResult passes through unchanged. A failure reaches the
 * callback as the original throwable, except connection errors, which are wrapped in
 * OneLoginException. With a null callback the result is dropped.
 */
package com.u17173.game.operation.onelogin.login.scenes;

import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.MobileBindResult;
import com.u17173.game.operation.onelogin.ResultCallback;
import com.u17173.game.operation.onelogin.exception.OneLoginException;
import com.u17173.passport.PassportResultCallback;

/**
 * 手机绑定接口
 */
public class MobileBindScene implements OneLoginScene<MobileBindResult> {

    @Override
    public void request(String token, String mobile, String sign, String channel, final ResultCallback<MobileBindResult> callback) {
        // Arguments reach bindMobileOne as token, mobile, channel, sign, so channel and sign swap
        // places relative to this method's parameter order.
        DataManager.getInstance().getPassportService().bindMobileOne(
                token,
                mobile,
                channel,
                sign,
                new PassportResultCallback<MobileBindResult>() {

                    @Override
                    public void onWrapperSuccess(MobileBindResult data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onWrapperFail(Throwable e) {
                        if (callback != null) {
                            // Connection failures become a OneLoginException carrying only the
                            // message, so OneLoginUtil.isOneLoginException can tell them apart
                            // from other failures.
                            if (DataServiceExceptionHandler.isConnectException(e)) {
                                callback.onFailure(new OneLoginException(e.getMessage()));
                            } else {
                                callback.onFailure(e);
                            }
                        }
                    }
                }
        );
    }
}
