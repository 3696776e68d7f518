/*
 * Sends the game service's HTTP calls through one EasyHttp instance. Each method builds a Request
 * from a GeedApiPath path and a method. It pairs the Request with an AutoModelConverter that names
 * the outer Result type and the inner data model. Both go to EasyHttp with the caller's callback,
 * so parsing and delivery of the result happen there. commonRequest is the free-form variant: any
 * path, a method string normalized by getMethod, parameters from a JSON object string, and a
 * form-encoded header for POST.
 */
package com.u17173.geed.data.remote;

import com.u17173.game.operation.channel.Channel;
import com.u17173.game.operation.data.converter.AutoModelConverter;
import com.u17173.geed.data.GeedService;
import com.u17173.geed.data.model.CheckInResult;
import com.u17173.geed.data.model.GeedConfig;
import com.u17173.geed.data.model.GeedTime;
import com.u17173.geed.data.model.Reserve;
import com.u17173.geed.data.model.Result;
import com.u17173.geed.data.model.TipData;
import com.u17173.http.EasyHttp;
import com.u17173.http.Request;
import com.u17173.http.ResponseCallback;
import com.u17173.http.util.StringUtil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 服务实现类。
 */
public class GeedServerImpl implements GeedService {

    /**
     * Shared by every request; set once in the constructor.
     */
    private EasyHttp mEasyHttp;

    public GeedServerImpl(EasyHttp easyHttp) {
        mEasyHttp = easyHttp;
    }

    /**
     * A null or empty method means GET, and any other text is only upper-cased, so "post" becomes
     * "POST".
     */
    private String getMethod(String method) {
        if (StringUtil.isEmpty(method)) {
            return "GET";
        }
        return method.toUpperCase();
    }

    /**
     * Goes through getMethod, so "Post" counts as POST while a null or empty method counts as GET.
     */
    private boolean isPostMethod(String method) {
        return "POST".equals(getMethod(method));
    }

    /**
     * Turns a flat JSON object string into request params, with each value in string form via
     * optString: {"page":1,"name":"a"} adds page="1" and name="a". Empty input adds nothing. Text
     * that is not a JSON object makes the constructor throw before any key is added; the exception
     * is swallowed, so the request still goes out without params.
     */
    private void setupParams(Request.Builder builder, String params) {
        if (StringUtil.isEmpty(params)) {
            return;
        }
        try {
            JSONObject paramsObject = new JSONObject(params);
            Iterator<String> iterator = paramsObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = paramsObject.optString(key);
                builder.addParam(key, value);
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    @Override
    public void getServerTime(ResponseCallback<Result<GeedTime>> callback) {
        Request request = new Request.Builder()
                .path(GeedApiPath.SERVER_TIME)
                .method("GET")
                .Build();
        // The converter gets the outer class and the model class separately because the generic
        // type Result<GeedTime> is erased at runtime.
        AutoModelConverter<Result<GeedTime>> converter = new AutoModelConverter(Result.class, GeedTime.class);
        mEasyHttp.request(request, converter, callback);
    }

    @Override
    public void getReserveInfo(ResponseCallback<Result<Reserve>> callback) {
        Request request = new Request.Builder()
                .path(GeedApiPath.RESERVE_INFO)
                .method("GET")
                .Build();
        AutoModelConverter<Result<Reserve>> converter = new AutoModelConverter(Result.class, Reserve.class);
        mEasyHttp.request(request, converter, callback);
    }

    @Override
    public void checkIn(ResponseCallback<Result<TipData>> callback) {
        Request request = new Request.Builder()
                .path(GeedApiPath.CHECK_IN)
                .method("GET")
                .addParam("channelId", Channel.getInstance().getName()) // 签到需要上报渠道
                .Build();
        AutoModelConverter<Result<TipData>> converter = new AutoModelConverter(Result.class, TipData.class);
        mEasyHttp.request(request, converter, callback);
    }

    @Override
    public void getCheckInInfo(ResponseCallback<CheckInResult> callback) {
        Request request = new Request.Builder()
                .path(GeedApiPath.CHECK_IN_INFO)
                .method("GET")
                .Build();
        // Null inner type: CheckInResult is converted as the whole response model, not wrapped in
        // Result.
        AutoModelConverter<CheckInResult> converter = new AutoModelConverter(CheckInResult.class, null);
        mEasyHttp.request(request, converter, callback);
    }

    @Override
    public void getGeedConfig(ResponseCallback<Result<GeedConfig>> callback) {
        Request request = new Request.Builder()
                .path(GeedApiPath.CONFIG)
                .method("GET")
                .Build();
        AutoModelConverter<Result<GeedConfig>> converter = new AutoModelConverter(Result.class, GeedConfig.class);
        mEasyHttp.request(request, converter, callback);
    }

    @Override
    public void commonRequest(String path, String method, String params, ResponseCallback<Result> callback) {
        Request.Builder builder = new Request.Builder()
                .path(path)
                .method(getMethod(method));

        // Params are added to the builder before Build() is called.
        setupParams(builder, params);

        // Checks the raw method again through getMethod, so it matches the method already set on
        // the builder.
        if (isPostMethod(method)) {
            // POST 使用表单编码提交
            builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
        }

        Request request = builder.Build();

        // A raw Result with no inner model, since the response shape of an arbitrary path is not
        // known here.
        AutoModelConverter<Result> converter = new AutoModelConverter(Result.class, null);
        mEasyHttp.request(request, converter, callback);
    }

    @Override
    public void reportInstall(ResponseCallback<Result<TipData>> callback) {
        Request request = new Request.Builder()
                .path(GeedApiPath.REPORT_INSTALL)
                .method("GET")
                .Build();
        AutoModelConverter<Result<TipData>> converter = new AutoModelConverter(Result.class, TipData.class);
        mEasyHttp.request(request, converter, callback);
    }

    @Override
    public void login(ResponseCallback<Result<TipData>> callback) {
        Request request = new Request.Builder()
                .path(GeedApiPath.LOGIN)
                .method("GET")
                .Build();
        AutoModelConverter<Result<TipData>> converter = new AutoModelConverter(Result.class, TipData.class);
        mEasyHttp.request(request, converter, callback);
    }
}
