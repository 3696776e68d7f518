/*
 * Reads the "source" argument of a page, falling back to "unknown" when the page has no arguments
 * or no such key.
 */
package com.u17173.game.operation.util;

import com.u17173.game.operation.user.page.base.Page;

public class PageParamsUtil {

    public static String getSource(Page page) {
        if (page.getArguments() == null) {
            return "unknown";
        }
        return page.getArguments().getString("source", "unknown");
    }
}
