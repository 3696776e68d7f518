/*
 * Creates, once per process, the HTTP client behind the Geed service. Primary and backup URLs come
 * from the SDK environment. The client gets a signing interceptor, a hostname verifier built from
 * both hosts, a response error listener and a retry controller, and is then handed to
 * GeedServerImpl. The retry controller reuses one read by reflection from the operation SDK's
 * DataManager when one is found, and is wrapped for 401 handling.
 */
package com.u17173.geed.data;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.RequestRetryController;
import com.u17173.game.operation.data.ResponseErrorListener;
import com.u17173.game.operation.util.UrlUtil;
import com.u17173.geed.App;
import com.u17173.geed.GeedEnv;
import com.u17173.geed.data.remote.GeedServerImpl;
import com.u17173.http.EasyHttp;
import com.u17173.http.Interceptor;
import com.u17173.http.RetryController;
import com.u17173.http.ssl.SSLSocketFactoryCreator;
import com.u17173.http.ssl.TrustHostnameVerifier;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class GeedDataManager {

    private static GeedDataManager sInstance;

    private final GeedService mGeedService;

    private GeedDataManager() {
        GeedInterceptor interceptor = new GeedInterceptor(G17173.getInstance().getLib());
        TrustHostnameVerifier verifier = createHostNameVerifier();
        EasyHttp http = createEasyHttp(interceptor);
        // Built after the client because the fallback RequestRetryController needs this http
        // instance.
        http.setRetryController(getRetryController(http));
        http.addResponseListener(new ResponseErrorListener());
        http.setHostnameVerifier(verifier);
        mGeedService = new GeedServerImpl(http);
    }

    private EasyHttp createEasyHttp(Interceptor interceptor){
        // The backup URL is registered on the same client as an alternate base.
        EasyHttp http = new EasyHttp(App.getInstance(), getBaseUrl());
        http.addBackupBaseUrl(getBaseBackupUrl());
        http.setHttpDnsUseStrategy(1);
        http.setSSLSocketFactory(SSLSocketFactoryCreator.createDefault());
        http.addInterceptor(interceptor);
        http.setDebug(G17173.getInstance().getInitConfig().debug);
        return http;
    }

    private TrustHostnameVerifier createHostNameVerifier(){
        TrustHostnameVerifier mHostnameVerifier = new TrustHostnameVerifier(UrlUtil.getHost(getBaseUrl()));
        mHostnameVerifier.addHost(UrlUtil.getHost(getBaseBackupUrl()));
        return mHostnameVerifier;
    }


    /**
     * Maps the SDK environment to the backup URL; anything other than DEV, QA or DEMO falls
     * through to PRODUCT.
     */
    private String getBaseBackupUrl() {
        switch (G17173.getInstance().getInitConfig().getEnv()) {
            case DEV:
                return GeedEnv.DEV.getBackupBaseUrl();
            case QA:
                return GeedEnv.QA.getBackupBaseUrl();
            case DEMO:
                return GeedEnv.DEMO.getBackupBaseUrl();
            default:
                return GeedEnv.PRODUCT.getBackupBaseUrl();
        }
    }

    /**
     * Same mapping for the primary URL; keep both switches aligned.
     */
    private String getBaseUrl() {
        switch (G17173.getInstance().getInitConfig().getEnv()) {
            case DEV:
                return GeedEnv.DEV.getBaseUrl();
            case QA:
                return GeedEnv.QA.getBaseUrl();
            case DEMO:
                return GeedEnv.DEMO.getBaseUrl();
            default:
                return GeedEnv.PRODUCT.getBaseUrl();
        }
    }

    /**
     * Returns the value of the first field declared directly on o's class whose generic type is
     * exactly type; inherited fields are not searched. Yields null when nothing matches or the
     * reflective read throws.
     */
    private Object getField(Object o, Type type){
        Class clazz = o.getClass();
        Field[] fields = clazz.getDeclaredFields();
        Field tmp = null;
        //在本类声明的字段中按类型查找
        for (Field field : fields) {
            // This is an identity match only, so a field declared as RequestRetryController would
            // not match RetryController.class.
            if(type == field.getGenericType()){
                tmp=field;
                break;
            }
        }

        if (tmp == null) {
            return null;
        }

        try {
            Field field = clazz.getDeclaredField(tmp.getName());
            field.setAccessible(true);
            return field.get(o);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The lock is taken only while sInstance is null; the inner check stops two threads that both
     * passed the outer one from building two managers.
     */
    public static GeedDataManager getInstance() {
        if (sInstance == null) {
            synchronized (GeedDataManager.class) {
                if (sInstance == null) {
                    sInstance = new GeedDataManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads DataManager's EasyHttp field, then that client's RetryController field, and reuses the
     * controller when both lookups succeed; otherwise it builds a RequestRetryController for this
     * http. The result is always wrapped in GeedRetryController.
     */
    private RetryController getRetryController(EasyHttp http) {
        RetryController retry = null;
        com.u17173.game.operation.data.DataManager mg = com.u17173.game.operation.data.DataManager.getInstance();
        Object h = getField(mg,com.u17173.http.EasyHttp.class);
        if(h != null) {
            Object value =getField(h,com.u17173.http.RetryController.class);
            if (value != null) {
                retry = (com.u17173.http.RetryController) value;
            }
        }
        //取不到已有的重试控制器时新建一个
        if (retry == null) {
            retry = new RequestRetryController(http);
        }
        return new GeedRetryController(retry);
    }

    public GeedService getGeedService() {
        return mGeedService;
    }
}
