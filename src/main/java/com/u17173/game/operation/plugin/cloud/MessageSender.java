/*
 * Transport that delivers one already-serialized outgoing message string.
 */
package com.u17173.game.operation.plugin.cloud;

public interface MessageSender {

    void send(String message);
}
