/*
 * Escapes Java strings for use inside JSON string literals. The reverse method hands its input
 * back untouched.
 */
package com.u17173.json.util;

public class JsonStringUtil {

    /**
     * Escapes quote, backslash and control characters; the result goes between quotes.
     */
    public static String escapeJsonString(String str) {
        // str must not be null, since length() is read at once. The 16 spare chars leave room for
        // a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(str.length() + 16);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        // Every char from 0x20 up, including '/' and non-ASCII letters, is copied
                        // unchanged, which JSON allows.
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Strings read through org.json are already unescaped, so they are returned as they are.
     */
    public static String unescapeJsonString(String str) {
        return str;
    }
}
