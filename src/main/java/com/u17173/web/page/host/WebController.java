/*
 * Navigation and lifecycle calls a page host makes on its controller.
 */
package com.u17173.web.page.host;

public interface WebController {
    void loadUrl(String url);

    void goBack();

    void backGame();

    void reload();

    void goForward();

    void destroy();
}
