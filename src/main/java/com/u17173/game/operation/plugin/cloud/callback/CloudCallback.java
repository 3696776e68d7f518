/*
 * Callback that receives the result of a cloud-side action as one string.
 */
package com.u17173.game.operation.plugin.cloud.callback;

public interface CloudCallback {
    void onResult(String params);
}
