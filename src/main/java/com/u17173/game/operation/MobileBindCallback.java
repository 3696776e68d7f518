/*
 * Callback receiving, on completion, whether a mobile number ended up bound.
 */
package com.u17173.game.operation;

public interface MobileBindCallback {
    void onComplete(boolean bind);
}
