/*
 * Signs every outgoing request. It merges the request parameters with timestamp, nonce and app_id
 * and signs them through SignLib. It also adds an Authorization header, a signed User-Agent header
 * and an Accept-Language header. The token is set and cleared from outside, and the app id comes
 * either from InitConfig.appId or from the caller.
 */
package com.u17173.game.operation.data;

import com.u17173.easy.common.EasyApp;
import com.u17173.easy.common.EasyRandom;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.game.operation.util.TimeUtil;
import com.u17173.game.operation.util.UserAgent;
import com.u17173.http.Interceptor;
import com.u17173.http.Request;

import java.util.Map;
import java.util.TreeMap;

public class G173Interceptor implements Interceptor {

    private String appId;

    private SignLib signLib;

    private String authorization;

    public G173Interceptor(SignLib signLib) {
        this.signLib = signLib;
        appId = G17173.getInstance().getInitConfig().appId;
    }

    public G173Interceptor(SignLib signLib, String appId) {
        this.signLib = signLib;
        this.appId = appId;
    }

    /**
     * 清除认证授权
     */
    public void clearAuthorization() {
        authorization = null;
    }

    /**
     * 设置认证授权
     */
    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    @Override
    public synchronized Request intercept(Request request) {
        Request.Builder builder = new Request.Builder(request);

        // TreeMap keeps keys sorted, so the signed string is built in key order. Any existing
        // timestamp, nonce or app_id parameter is overwritten below.
        Map<String, Object> params = new TreeMap<>();

        if (request.getParams() != null && request.getParams().size() > 0) {
            params.putAll(request.getParams());
        }

        long timestamp = TimeUtil.getCurrentServerTimeSecond();
        String nonce = EasyRandom.create32Random(EasyApp.getInstance().getApp());

        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        params.put("app_id", appId);

        builder.params(params);

        StringBuilder temp = new StringBuilder();
        // Example: params a=1 and b=2, with app_id X, nonce N and timestamp T, give
        // "a1app_idXb2nonceNtimestampT". A "debug" parameter stays in the params but is left out
        // of the string, and "sign" is added only after the string is built.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey().equals("debug")) {
                continue;
            }

            temp.append(entry.getKey());
            temp.append(entry.getValue());

        }
        params.put("sign", signLib.sign(request.getPath(), temp.toString()));

        String authorization = this.authorization;
        if (authorization != null) {
            builder.addHeader("Authorization", authorization);
        }
        String rawUa = null;
        if (UserAgent.getInstance() != null) {
            rawUa = UserAgent.getInstance().getValue();
        }
        if (StringUtil.isNotEmpty(rawUa)) {
            String time = TimeUtil.getTimeSecond();
            // The header joins the raw agent, the time, and signUa of their concatenation with
            // "+". With no UserAgent instance or an empty value, the header is not set.
            builder.addHeader("User-Agent", rawUa + "+" + time + "+" + signLib.signUa(rawUa + time));
        }

        builder.addHeader("Accept-Language", "zh-cn");
        return builder.Build();
    }

}
