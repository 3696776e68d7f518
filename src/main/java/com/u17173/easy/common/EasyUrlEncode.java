/*
 * Package-private UTF-8 form encoder; URLEncoder turns spaces into plus signs.
 */
package com.u17173.easy.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class EasyUrlEncode {

    static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
