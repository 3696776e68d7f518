package com.u17173.game.operation;

import com.u17173.game.operation.data.model.User;

/**
 * Result of verifying a stored token; told only on success.
 */
public interface VerifyTokenCallback {

    void onSuccess(User user);
}
