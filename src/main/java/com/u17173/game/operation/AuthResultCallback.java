/*
 * Callback told whether the user agreed to or rejected authorization.
 */
package com.u17173.game.operation;

public interface AuthResultCallback {
    void onAgree();

    void onReject();
}
