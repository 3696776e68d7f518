/*
 * Holds the shared EasyHttp client and the OnlineService built on it. createHttp points the client
 * at the configured base URL and gives it a single-thread executor, so requests run one at a time
 * in submission order. It also sets the TLS socket factory, a hostname verifier for the base URL's
 * host and the signing interceptor.
 */
package com.u17173.easy.online.data;

import android.app.Application;

import com.u17173.easy.online.InitConfig;
import com.u17173.http.EasyHttp;
import com.u17173.http.ssl.SSLSocketFactoryCreator;
import com.u17173.http.ssl.TrustHostnameVerifier;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Executors;

public class OnlineDataManager {

    public static OnlineDataManager instance;

    public EasyHttp http;
    public OnlineService service;

    public OnlineDataManager(Application application, InitConfig config, String userAgentBase) {
        this.http = createHttp(application, config, userAgentBase);
        this.service = new HttpOnlineService(http);
    }

    public static OnlineDataManager getInstance() {
        return instance;
    }

    public static void init(Application application, InitConfig config, String userAgentBase) {
        // Each call replaces the instance with a new client; EasyOnline.init calls it only once.
        instance = new OnlineDataManager(application, config, userAgentBase);
    }

    public final EasyHttp createHttp(Application application, InitConfig config, String userAgentBase) {
        EasyHttp http = new EasyHttp(application, config.baseUrl, null,
                Executors.newFixedThreadPool(1));
        http.setSSLSocketFactory(SSLSocketFactoryCreator.createDefault());
        // The host comes from config.baseUrl, so the verifier is tied to the same server the
        // client talks to.
        http.setHostnameVerifier(new TrustHostnameVerifier(extractHost(config.baseUrl)));
        http.addInterceptor(new SignInterceptor(application, config.appId, config.appSecret, userAgentBase));
        http.setHttpDnsUseStrategy(2);
        http.setBaseUrlIndexDividend(1);
        http.setDebug(config.debug);

        return http;
    }

    public final String extractHost(String baseUrl) {
        try {
            URI uri = new URI(baseUrl);
            // URI.getHost returns null when the URI has no host part.
            return uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Returned only when baseUrl cannot be parsed.
        return "";
    }

    public OnlineService getService() {
        return service;
    }

}
