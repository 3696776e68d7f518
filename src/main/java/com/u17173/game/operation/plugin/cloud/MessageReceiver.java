/*
 * Callback through which a transport delivers each incoming raw message string.
 */
package com.u17173.game.operation.plugin.cloud;

public interface MessageReceiver {

    void onReceive(String message);
}
