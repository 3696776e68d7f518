/*
 * Pairs a request id with a body and writes both verbatim into a JSON-shaped string.
 */
package com.u17173.game.operation.plugin.cloud.model;

public class Response {
    public String requestId;
    public String body;


    public String toJson() {
        return "{\"requestId\":" + requestId + ", \"body\":" + body + "}";
    }
}
