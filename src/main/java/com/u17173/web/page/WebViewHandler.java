/*
 * Hooks for the page's WebView: setup, closing back to the game, load results and cleanup. The
 * implementation comes from the "web_handler" Intent extra or from the lifecycle object.
 */
package com.u17173.web.page;

import android.webkit.WebView;

public interface WebViewHandler {
    // 设置 webView 等对象
    void setup(WebView view);

    // 后退游戏
    void backGame();

    // 载入成功
    void loadSuccess();

    // 载入失败
    void loadError();

    // 清理资源
    void destroy(WebView view);

    class DefaultWebViewHandler implements WebViewHandler {

        @Override
        public void backGame() {

        }

        @Override
        public void loadError() {

        }

        @Override
        public void loadSuccess() {

        }

        @Override
        public void destroy(WebView view) {

        }

        @Override
        public void setup(WebView view) {
            // Makes CommunityWebHandler callable from page scripts under the name
            // communityHandler.
            view.addJavascriptInterface(new CommunityWebHandler(), "communityHandler");
        }
    }
}
