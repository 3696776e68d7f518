package com.u17173.game.operation;

import com.u17173.game.operation.data.model.User;

/**
 * 令牌校验结果回调
 */
public interface VerifyTokenCallback {

    void onSuccess(User user);
}
