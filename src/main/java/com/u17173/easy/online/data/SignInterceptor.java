/*
 * Rewrites each outgoing request so it carries timestamp, nonce and appId plus a sign computed
 * over all its parameters, and adds a signed User-Agent when a base is set. Parameters are held in
 * a TreeMap, so the sign input lists them in key order. Each key is followed directly by its
 * value, with no separators. The timestamp comes from EasyServerTime, so it follows the server
 * clock once a sync has succeeded.
 */
package com.u17173.easy.online.data;

import android.app.Application;
import android.content.Context;

import com.u17173.easy.common.EasyRandom;
import com.u17173.easy.common.time.EasyServerTime;
import com.u17173.game.solib.G173Lib;
import com.u17173.game.solib.G173LibNative;
import com.u17173.http.Interceptor;
import com.u17173.http.Request;
import com.u17173.http.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public class SignInterceptor implements Interceptor {

    public Context context;
    public String appId;
    public String appSecret;
    public String userAgentBase;
    public G173Lib signer;

    public SignInterceptor(Context context, String appId, String appSecret, String userAgentBase) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.userAgentBase = userAgentBase;
        // The cast requires the context to be an Application; OnlineDataManager passes one.
        G173LibNative.init((Application) context);
        this.signer = G173LibNative.getInstance();
    }

    @Override
    public Request intercept(Request request) {
        Request.Builder builder = new Request.Builder(request);

        // Sorted keys make the sign string independent of insertion order; for example, uid=7 and
        // appId=a join as "appIda...uid7".
        Map<String, Object> params = new TreeMap<>();

        if (request.getParams() != null && request.getParams().size() > 0) {
            params.putAll(request.getParams());
        }

        // 基础参数
        params.put("timestamp", EasyServerTime.getInstance().getServerTimeSecond());
        // put replaces values, so these base parameters override any request parameter with the
        // same name.
        params.put("nonce", EasyRandom.create32Random(context));
        params.put("appId", appId);

        builder.params(params);

        // 提取待签名参数
        StringBuilder signParams = new StringBuilder();
        // sign is put only after this loop, so it is never part of its own input.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            signParams.append(param.getKey()).append(param.getValue());
        }

        // 添加签名
        String sign = signer.sign(0, request.getPath(), signParams.toString(), appSecret);
        params.put("sign", sign);

        // 添加 User-Agent
        if (StringUtil.isNotEmpty(userAgentBase)) {
            // The server time is read again here, so it can differ from the timestamp parameter if
            // a second boundary passes in between.
            String timestamp = EasyServerTime.getInstance().getServerTimeSecond() + "";
            String uaSign = signer.signUa(0, userAgentBase + timestamp);
            // The header value has the form base+timestamp+uaSign, where uaSign is computed over
            // the base and timestamp joined without the plus signs.
            builder.addHeader("User-Agent", userAgentBase + "+" + timestamp + "+" + uaSign);
        }

        return builder.Build();
    }

}
