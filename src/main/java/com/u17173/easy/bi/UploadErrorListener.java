package com.u17173.easy.bi;

/**
 * Told when an upload fails. name is "install", "preinstall" or "event".
 */
public interface UploadErrorListener {

    void onError(String name, Throwable e);
}
