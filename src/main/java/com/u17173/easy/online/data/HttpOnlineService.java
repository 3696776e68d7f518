/*
 * Sends the three online calls over the shared EasyHttp client. Each method builds a Request with
 * a path relative to the client's base URL and passes it to http.request with a converter and the
 * caller's callback, so results arrive only through the callback. Every request goes through the
 * SignInterceptor that OnlineDataManager registers on the client.
 */
package com.u17173.easy.online.data;

import com.u17173.easy.online.data.model.DataWrapper;
import com.u17173.easy.online.data.model.UpgradeInfo;
import com.u17173.http.EasyHttp;
import com.u17173.http.Request;
import com.u17173.http.RequestOption;
import com.u17173.http.ResponseCallback;

public class HttpOnlineService implements OnlineService {

    public EasyHttp http;

    public HttpOnlineService(EasyHttp http) {
        this.http = http;
    }

    @Override
    public void heartbeat(UpgradeInfo upgradeInfo, ResponseCallback<DataWrapper> callback) {
        // Reverses the field packing in EasyOnline.buildRequest. packageName becomes uid, url
        // becomes zoneId, md5 becomes roleId, description becomes sessionId, title becomes
        // uploadType, fileSize becomes ai, versionCode becomes age and signature becomes thirdId.
        Request request = new Request.Builder()
                .path("/api/v2/heartbeat")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("uid", upgradeInfo.packageName)
                .addParam("zoneId", upgradeInfo.url)
                .addParam("roleId", upgradeInfo.md5)
                .addParam("sessionId", upgradeInfo.description)
                .addParam("uploadType", upgradeInfo.title)
                .addParam("ai", upgradeInfo.fileSize)
                .addParam("version", upgradeInfo.versionName)
                .addParam("age", upgradeInfo.versionCode)
                .addParam("thirdId", upgradeInfo.signature)
                .Build();
        // A new converter is made per call; it holds no state.
        OnlineModelConverter modelConverter = new OnlineModelConverter();
        http.request(request, modelConverter, callback);
    }

    @Override
    public void clean(String packageName, ResponseCallback callback) {
        Request request = new Request.Builder()
                .path("/api/clean")
                .method("GET")
                .addParam("uid", packageName)
                .Build();
        // No converter is given here; EasyOnline ignores this callback's result.
        http.request(request, null, callback);
    }

    @Override
    public void getDuration(String packageName, ResponseCallback<DataWrapper> callback) {
        // The 3000 ms connect and read timeouts apply only to this call; the other calls use the
        // client's defaults.
        RequestOption requestOption = new RequestOption.Builder()
                .connectTimeout(3000)
                .readTimeout(3000)
                .build();
        // version is fixed to "1.0" here, while heartbeat takes it from UpgradeInfo.versionName.
        Request request = new Request.Builder()
                .option(requestOption)
                .path("/api/v2/gameDuration")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("uid", packageName)
                .addParam("version", "1.0")
                .Build();
        OnlineModelConverter modelConverter = new OnlineModelConverter();
        http.request(request, modelConverter, callback);
    }

}
