/*
 * Static helpers that read the web screen's launch Intent: class names for the lifecycle and page
 * handlers, the config, and plain string and flag extras. Every method accepts a null Intent, and
 * the factory methods fall back to defaults rather than return null.
 */
package com.u17173.web.page;

import android.content.Intent;
import android.text.TextUtils;

import com.u17173.web.InitConfig;
import com.u17173.web.config.DefaultConfigs;

import java.io.Serializable;

public class IntentReader {

    /**
     * Instantiates the class named by the "life_cycle" extra with its no-argument constructor. A
     * missing class, a type that is not a LifecycleHandler or a failing constructor is printed,
     * and the no-op handler is returned instead.
     */
    public static LifecycleHandler createLifecycle(Intent intent) {
        LifecycleHandler lifecycle = null;
        try {
            if (intent != null) {
                String lifecycleClassName = intent.getStringExtra("life_cycle");
                if (!TextUtils.isEmpty(lifecycleClassName)) {
                    lifecycle = (LifecycleHandler) Class.forName(lifecycleClassName).newInstance();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lifecycle == null) {
            lifecycle = new LifecycleHandler.NoOpLifecycleHandler();
        }
        return lifecycle;
    }

    public static WebViewHandler createWebHandler(Intent intent) {
        WebViewHandler webViewHandler = null;

        try {
            if (intent != null) {
                // When this extra is missing, Class.forName receives null and throws; like any
                // other failure here, the exception is dropped and the default handler is used.
                String className = intent.getStringExtra("web_handler");
                webViewHandler = (WebViewHandler) Class.forName(className).newInstance();
            }
        } catch (Exception ignore) {
        }

        if (webViewHandler == null) {
            webViewHandler = new WebViewHandler.DefaultWebViewHandler();
        }

        return webViewHandler;
    }

    public static InitConfig createConfig(Intent intent) {
        InitConfig config = null;

        if (intent != null) {
            Serializable value = intent.getSerializableExtra("config");
            if (value != null) {
                config = (InitConfig) value;
            }
        }

        // With no "config" extra the default config applies, which hides the toolbar.
        if (config == null) {
            config = DefaultConfigs.createDefault();
        }

        return config;
    }

    public static boolean isCoverToolbarDisabled(Intent intent) {
        boolean disabled = false;

        if (intent != null) {
            disabled = intent.getBooleanExtra("disable_cover_toolbar", false);
        }

        return disabled;
    }

    /**
     * Returns null when the extra is absent; track treats null and empty alike as no replacement.
     */
    public static String getPrefix(Intent intent) {
        String prefix = null;
        if (intent != null) {
            prefix = intent.getStringExtra("prefix");
        }
        return prefix;
    }

    public static String getSdkVersion(Intent intent) {
        // Defaults to an empty string, so the result is never null.
        String sdkVersion = "";
        if (intent != null) {
            String value = intent.getStringExtra("sdk_version");
            if (value != null) {
                sdkVersion = value;
            }
        }
        return sdkVersion;
    }

    public static String getUrl(Intent intent) {
        String url = null;
        if (intent != null) {
            url = intent.getStringExtra("url");
        }

        return url;
    }
}
