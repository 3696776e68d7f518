/*
 * Builds and owns the networking stack, with two EasyHttp clients. The game API client is
 * configured from Env and signed with the given SignLib. The passport client is configured from
 * InitConfig.getPassportEnv() and signed with G17173's passport lib and passportAppId. Each client
 * has a main and a backup base URL, a hostname verifier for those two hosts and its own
 * G173Interceptor, and both share one RequestRetryController and one ResponseErrorListener. The
 * user, config, QR code and pay services wrap the API client. Tokens go to both interceptors
 * together, so login and logout affect both APIs at once.
 */
package com.u17173.game.operation.data;

import android.app.Application;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.data.remote.HttpConfigService;
import com.u17173.game.operation.data.remote.HttpPayService;
import com.u17173.game.operation.data.remote.HttpQRCodeService;
import com.u17173.game.operation.data.remote.HttpUserService;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.UrlUtil;
import com.u17173.http.EasyHttp;
import com.u17173.http.ssl.SSLSocketFactoryCreator;
import com.u17173.http.ssl.TrustHostnameVerifier;
import com.u17173.passport.PassportService;
import com.u17173.passport.PassportServiceImpl;
import com.u17173.passport.data.ApiEnvironment;

public class DataManager {

    private static DataManager instance;

    private G173Interceptor apiInterceptor;

    private EasyHttp apiHttp;
    private TrustHostnameVerifier apiHostnameVerifier;

    private UserService userService;
    private ConfigService configService;
    private QRCodeService qrCodeService;
    private PayService payService;

    private G173Interceptor passportInterceptor;
    private EasyHttp passportHttp;
    private TrustHostnameVerifier passportHostnameVerifier;
    private PassportService passportService;

    private DataManager(Application application, Env env, SignLib signLib) {
        // Interceptors are created first because createApiHttp and createPassportHttp add these
        // fields to the clients; created later, null would be added instead.
        apiInterceptor = new G173Interceptor(signLib);
        // Reads G17173's InitConfig, so init must run after G17173 holds that config.
        passportInterceptor = new G173Interceptor(G17173.getInstance().getPassportLib(), G17173.getInstance().getInitConfig().passportAppId);

        ResponseErrorListener responseErrorListener = new ResponseErrorListener();

        // API 相关
        apiHttp = createApiHttp(application, env);
        apiHostnameVerifier = createApiHostnameVerifier(env);
        apiHttp.setHostnameVerifier(apiHostnameVerifier);
        // This single controller, built with apiHttp, is attached to both clients.
        RequestRetryController retryController = new RequestRetryController(apiHttp);
        apiHttp.setRetryController(retryController);
        apiHttp.addResponseListener(responseErrorListener);

        userService = new HttpUserService(apiHttp);
        configService = new HttpConfigService(apiHttp);
        qrCodeService = new HttpQRCodeService(apiHttp);
        // PayService is the only service that is also given the Env.
        payService = new HttpPayService(env, apiHttp);

        // Passport 相关
        ApiEnvironment passportEnv = G17173.getInstance().getInitConfig().getPassportEnv();
        passportHttp = createPassportHttp(application, passportEnv);
        passportHostnameVerifier = createPassportHostnameVerifier(passportEnv);
        passportHttp.setHostnameVerifier(passportHostnameVerifier);
        passportHttp.setRetryController(retryController);
        passportHttp.addResponseListener(responseErrorListener);
        // The flag is true only when the passport environment is DEV, which per getPassportEnv
        // covers env codes 0 and -1 and any unmapped value.
        passportService = new PassportServiceImpl(passportHttp,
                (G17173.getInstance().getInitConfig().getPassportEnv() == ApiEnvironment.DEV));

        // 设置初始 Token
        User user = UserManager.getInstance().getUser();
        if (user != null && user.isValid()) {
            setAuthorization(user.token);
        }
    }

    private EasyHttp createApiHttp(Application application, Env env) {
        EasyHttp http = new EasyHttp(application, env.getBaseUrl());
        http.addBackupBaseUrl(env.getBackupBaseUrl());
        http.setHttpDnsUseStrategy(1);
        http.setSSLSocketFactory(SSLSocketFactoryCreator.createDefault());
        http.addInterceptor(apiInterceptor);
        http.setDebug(G17173.getInstance().getInitConfig().debug);
        return http;
    }

    private EasyHttp createPassportHttp(Application application, ApiEnvironment env) {
        EasyHttp http = new EasyHttp(application, env.getBaseUrl());
        http.addBackupBaseUrl(env.getAltUrl());
        http.setHttpDnsUseStrategy(1);
        http.setSSLSocketFactory(SSLSocketFactoryCreator.createDefault());
        http.addInterceptor(passportInterceptor);
        http.setDebug(G17173.getInstance().getInitConfig().debug);
        return http;
    }


    private TrustHostnameVerifier createApiHostnameVerifier(Env env) {
        // Only the hosts of the two base URLs pass verification. Where the main and backup URLs
        // are equal, as for DEV, both entries name the same host.
        TrustHostnameVerifier hostnameHandler = new TrustHostnameVerifier(UrlUtil.getHost(env.getBaseUrl()));
        hostnameHandler.addHost(UrlUtil.getHost(env.getBackupBaseUrl()));
        return hostnameHandler;
    }

    private TrustHostnameVerifier createPassportHostnameVerifier(ApiEnvironment env) {
        TrustHostnameVerifier hostnameHandler = new TrustHostnameVerifier(UrlUtil.getHost(env.getBaseUrl()));
        hostnameHandler.addHost(UrlUtil.getHost(env.getAltUrl()));
        return hostnameHandler;
    }

    public static DataManager getInstance() {
        // Null until init has run; each init builds a fresh instance with new clients.
        return instance;
    }

    public static void init(Application application, Env env, SignLib signLib) {
        instance = new DataManager(application, env, signLib);
    }

    public ConfigService getConfigService() {
        return configService;
    }

    public G173Interceptor getG173Interceptor() {
        return apiInterceptor;
    }

    public PassportService getPassportService() {
        return passportService;
    }

    public PayService getPayService() {
        return payService;
    }

    public QRCodeService getQRCodeService() {
        return qrCodeService;
    }

    public UserService getUserService() {
        return userService;
    }

    /**
     * Only clears the in-memory Authorization values on both interceptors; no request is sent.
     */
    public void logout() {
        G17173Logger.getInstance().d("G17173-DataManager", "logout");
        apiInterceptor.clearAuthorization();
        passportInterceptor.clearAuthorization();
    }

    public void setAuthorization(String authorization) {
        G17173Logger.getInstance().d("G17173-DataManager", "setAuthorization");
        apiInterceptor.setAuthorization(authorization);
        passportInterceptor.setAuthorization(authorization);
    }
}
