/*
 * Extracts the host part of a URL string using java.net.URL.
 */
package com.u17173.game.operation.util;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {
    /**
     * 解析url获得host
     */
    public static String getHost(String url) {
        try {
            URL host = new URL(url);
            return host.getHost();
        }catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Malformed input, including a string with no protocol such as "example.com", returns
        // null.
        return null;

    }
}
