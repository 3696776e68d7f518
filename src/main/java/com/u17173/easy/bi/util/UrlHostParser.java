package com.u17173.easy.bi.util;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlHostParser {

    /**
     * Returns the host of url, or an empty string when url cannot be parsed as a URL.
     */
    public static String getHost2(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return "";
    }
}
