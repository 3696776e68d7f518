/*
 * Declares the two upload calls, each posting a data string and reporting the outcome to a
 * callback.
 */
package com.u17173.easy.bi.data;

import com.u17173.http.ResponseCallback;

public interface BiApi {

    void postInstallEvent(String data, ResponseCallback callback);

    void postEvents(String data, ResponseCallback callback);
}
