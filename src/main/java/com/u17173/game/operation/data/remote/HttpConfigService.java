/*
 * Fetches app-wide settings from the server: the upgrade info, the server config and the server
 * time. Each method builds a GET request with no parameters for a fixed path. It pairs a converter
 * that takes Result as the wrapper with the method's own model as the payload type. It then hands
 * both, with the caller's callback, to the shared EasyHttp client. Nothing is returned; results
 * come back only through the callback.
 */
package com.u17173.game.operation.data.remote;

import com.u17173.game.operation.data.ConfigService;
import com.u17173.game.operation.data.converter.AutoModelConverter;
import com.u17173.game.operation.data.model.ApkUpgradeInfo;
import com.u17173.game.operation.data.model.HunterServerConfig;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.ServerTime;
import com.u17173.http.EasyHttp;
import com.u17173.http.Request;
import com.u17173.http.ResponseCallback;

public class HttpConfigService implements ConfigService {
    /**
     * Client injected through the constructor that every request here goes through; it is not
     * null-checked, so a null client throws NullPointerException at the first call.
     */
    private EasyHttp http;

    public HttpConfigService(EasyHttp http) {
        this.http = http;
    }

    @Override
    public void getApkUpgradeInfo(ResponseCallback<Result<ApkUpgradeInfo>> callback) {
        Request request = new Request.Builder()
                .path("/v1/misc/upgrade")
                .method("GET")
                .Build();

        AutoModelConverter converter = new AutoModelConverter<>(Result.class, ApkUpgradeInfo.class);

        http.request(request, converter, callback);
    }

    @Override
    public void getServerConfig(ResponseCallback<Result<HunterServerConfig>> callback) {
        Request request = new Request.Builder()
                .path("/v1/config")
                .method("GET")
                .Build();

        AutoModelConverter converter = new AutoModelConverter<>(Result.class, HunterServerConfig.class);

        http.request(request, converter, callback);
    }

    @Override
    public void getServerTime(ResponseCallback<Result<ServerTime>> callback) {
        Request request = new Request.Builder()
                .path("/v1/time")
                .method("GET")
                .Build();

        AutoModelConverter converter = new AutoModelConverter<>(Result.class, ServerTime.class);

        http.request(request, converter, callback);
    }
}
