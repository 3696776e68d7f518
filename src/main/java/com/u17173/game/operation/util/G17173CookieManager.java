/*
 * A lazily created singleton that writes login state into the WebView CookieManager or clears it.
 * syncCookie sets the access_token and username cookies for two fixed domains, and cleanCookie
 * removes all cookies. Both then call flushCookies to persist the change, and any exception is
 * printed and not passed on.
 */
package com.u17173.game.operation.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class G17173CookieManager {
    private static G17173CookieManager instance;

    private G17173CookieManager() {
    }

    /**
     * Double-checked creation under the class lock, so at most one instance is made.
     */
    public static G17173CookieManager getInstance() {
        if (instance == null) {
            synchronized (G17173CookieManager.class) {
                if (instance == null) {
                    instance = new G17173CookieManager();
                }
            }
        }
        return instance;
    }

    /**
     * 清空Cookie
     */
    public void cleanCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            flushCookies();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步 access token 和 username 到 cookie
     *
     * @param token    access token
     * @param username username
     */
    public void syncCookie(String token, String username) {
        // The "Bearer " prefix is removed, so "Bearer abc" gives "access_token=abc". A null token
        // or username fails here, outside the try.
        String tokenCookieStr = "access_token=" + token.replace("Bearer ", "");
        String usernameCookieStr = "username=" + username;

        try {
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setCookie(".portal.example", tokenCookieStr);
            cookieManager.setCookie(".portal.example", usernameCookieStr);
            cookieManager.setCookie(".mobilegames.example", tokenCookieStr);
            cookieManager.setCookie(".mobilegames.example", usernameCookieStr);

            flushCookies();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将 Cookie 写入持久化存储
     */
    private void flushCookies() {
        // API 21 and above flush through CookieManager, and older versions use
        // CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

}
