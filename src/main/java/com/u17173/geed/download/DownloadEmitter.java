/*
 * Lets a pending check or prompt either continue a flow or stop it.
 */
package com.u17173.geed.download;

public interface DownloadEmitter {
    void next();

    void reject();
}
