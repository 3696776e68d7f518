/*
 * Lazily created singleton holding the one WebHost that the page bridge reads from; each call to
 * setHost replaces the previous host, and WebViewActivity registers itself in onCreate.
 */
package com.u17173.web.page;

import com.u17173.web.page.host.WebHost;

public class HostHolder {
    private static HostHolder instance;

    private WebHost host;

    private HostHolder() {
    }

    public static HostHolder getInstance() {
        if (instance == null) {
            synchronized (HostHolder.class) {
                if (instance == null) {
                    instance = new HostHolder();
                }
            }
        }
        return instance;
    }

    public void setHost(WebHost host) {
        this.host = host;
    }

    public WebHost getHost() {
        return host;
    }
}
