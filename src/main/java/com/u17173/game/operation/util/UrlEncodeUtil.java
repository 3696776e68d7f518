/*
 * Percent-encodes text as UTF-8 for query or form values.
 */
package com.u17173.game.operation.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtil {

    public static String encode(String value) throws UnsupportedEncodingException {
        // Spaces become "+", not "%20".
        return URLEncoder.encode(value, "UTF-8");
    }
}
