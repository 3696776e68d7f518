/*
 * Rewrites each outgoing request. It adds timestamp, nonce, appId and channelId to the parameters,
 * signs the key-sorted parameters through SignLib, and adds Authorization, a signed User-Agent and
 * Accept-Language headers. Work runs under a static lock, so requests are processed one at a time.
 */
package com.u17173.geed.data;

import com.u17173.easy.common.EasyApp;
import com.u17173.easy.common.EasyRandom;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.channel.Channel;
import com.u17173.game.operation.data.SignLib;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.game.operation.util.UserAgent;
import com.u17173.geed.UserCentre;
import com.u17173.geed.util.TimeUtil;
import com.u17173.http.Interceptor;
import com.u17173.http.Request;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 图鉴请求拦截器。
 */
public class GeedInterceptor implements Interceptor {

    /**
     * Static, so interception is serialized even across separate interceptor instances.
     */
    private static final Object LOCK = new Object();

    private final SignLib mSignLib;

    /**
     * 游戏项目编号。
     */
    private final String mAppId;

    public GeedInterceptor(SignLib signLib) {
        mSignLib = signLib;
        mAppId = G17173.getInstance().getInitConfig().appId;
    }

    /**
     * When the random string has exactly 32 characters, a zero-padded number from 0 to 9999 is put
     * in front and the result is cut back to 32. For example, 42 becomes "0042" followed by the
     * first 28 random characters. Other lengths, or any exception, leave the original string.
     */
    private String createNonce(){
        String nonce = EasyRandom.create32Random(EasyApp.getInstance().getApp());
        try{
            if(nonce.length() == 32){
                int n = 4;
                int max = (int)Math.pow(10,(double)n);
                int andNumInt = (new Random()).nextInt(max);
                String formatStrRand = "%0" + n + "d";
                String strRand = String.format(formatStrRand, andNumInt);
                nonce = (strRand + nonce).substring(0, 32);
            }
        }catch (Exception ignored){}
        return nonce;
    }

    @Override
    public synchronized Request intercept(Request request) {
        synchronized (LOCK){
            Request.Builder builder = new Request.Builder(request);
            // TreeMap keeps keys in ascending order, which fixes the order of the text that gets
            // signed.
            Map<String, Object> params = new TreeMap<>();
            if (request.getParams() != null && request.getParams().size() > 0) {
                params.putAll(request.getParams());
            }

            params.put("timestamp", TimeUtil.getServerTime());
            params.put("nonce", createNonce());
            params.put("appId", mAppId);
            params.put("channelId", Channel.getInstance().getName());

            builder.params(params);
            StringBuilder paramStr = new StringBuilder();
            // Key and value are joined with no separator, so appId=7 and channelId=c give
            // "appId7channelIdc"; the debug key is skipped.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if(entry.getKey().equals("debug")){
                    continue;
                }
                paramStr.append(entry.getKey());
                paramStr.append(entry.getValue());
            }

            // Added after the text is built, so the signature never covers itself; the request
            // path is also part of the signing input.
            params.put("sign", mSignLib.sign(request.getPath(), paramStr.toString()));
            if(UserCentre.getInstance().isLogin()){
                builder.addHeader("Authorization", UserCentre.getInstance().getToken());
            }
            String ua = null;
            if (UserAgent.getInstance() != null) {
                ua = UserAgent.getInstance().getValue();
            }
            if (StringUtil.isNotEmpty(ua)) {
                // A fresh server time is read here, apart from the timestamp parameter.
                String timestamp = (TimeUtil.getServerTime()) + "";
                // The format is ua+timestamp+signature, where the signature covers ua followed
                // directly by timestamp.
                String val = ua + "+" + timestamp + "+" + mSignLib.signUa(ua + timestamp);
                builder.addHeader("User-Agent", val);
            }
            builder.addHeader("Accept-Language", "zh-cn");
            return builder.Build();
        }
    }
}
