/*
 * Builds the HTTP client, its header interceptor and the API object that every upload goes
 * through, and keeps them in a static instance. The constructor sets two connect retries,
 * callbacks on a work thread and ten-second timeouts. It registers the interceptor before any
 * request is made, and limits hostname checks to the host of the configured base URL. setUserAgent
 * later changes the value that the interceptor signs.
 */
package com.u17173.easy.bi.data;

import android.app.Application;

import com.u17173.easy.bi.InitConfig;
import com.u17173.easy.bi.data.remote.BiRemoteDataSource;
import com.u17173.easy.bi.util.UrlHostParser;
import com.u17173.game.solib.G173LibNative;
import com.u17173.http.EasyHttp;
import com.u17173.http.RequestOption;
import com.u17173.http.ResponseCallBackThread;
import com.u17173.http.ssl.SSLSocketFactoryCreator;
import com.u17173.http.ssl.TrustHostnameVerifier;

import java.util.concurrent.Executors;

/**
 * Entry for data and network things.
 */
public class BiDataManager {
    /**
     * Stays null until init runs, so getInstance returns null to callers that come before init.
     */
    public static BiDataManager instance;

    public final EasyHttp http;
    public final HeaderInterceptor interceptor;

    public final BiApi api;

    /**
     * Gets the singleton object.
     */
    public static BiDataManager getInstance() {
        return instance;
    }

    public BiDataManager(Application application, InitConfig config) {
        G173LibNative.init(application);

        // Create EasyHttp object.
        RequestOption requestOption = new RequestOption.Builder()
                .connectRetryTimes(2)
                .callBackThread(ResponseCallBackThread.WORK_THREAD)
                .connectTimeout(10 * 1000)
                .readTimeout(10 * 1000)
                .build();
        // The client gets a fixed pool with one thread.
        http = new EasyHttp(application, config.baseUrl, requestOption, Executors.newFixedThreadPool(1));

        // Add signature header interceptor.
        interceptor = new HeaderInterceptor(G173LibNative.getInstance());
        http.addInterceptor(interceptor);

        // Use https strategy.
        http.setSSLSocketFactory(SSLSocketFactoryCreator.createDefault());
        // The verifier is built from the host part of the same base URL that requests go to.
        http.setHostnameVerifier(new TrustHostnameVerifier(UrlHostParser.getHost2(config.baseUrl)));
        // Set how to get ip strategy.
        http.setHttpDnsUseStrategy(2);
        http.setDebug(config.debug);

        api = new BiRemoteDataSource(http);
    }

    public static void init(Application application, InitConfig config) {
        // Each call replaces the previous instance with a newly configured client.
        instance = new BiDataManager(application, config);
    }

    public BiApi getApi() {
        return api;
    }

    public void setUserAgent(String userAgent) {
        interceptor.setUserAgent(userAgent);
    }
}
