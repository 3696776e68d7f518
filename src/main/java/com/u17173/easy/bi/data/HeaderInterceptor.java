/*
 * Rebuilds each outgoing request as a copy with language and time-zone headers added. When a user
 * agent is set it also adds a User-Agent header. That header joins the agent, the server time in
 * seconds and a signature over the agent and time, separated by plus signs.
 */
package com.u17173.easy.bi.data;

import com.u17173.easy.common.EasyLanguage;
import com.u17173.easy.common.EasyString;
import com.u17173.easy.common.EasyTimeZone;
import com.u17173.easy.common.time.EasyServerTime;
import com.u17173.game.solib.G173Lib;
import com.u17173.http.Interceptor;
import com.u17173.http.Request;

/**
 * A request interceptor.
 * <p>
 * Adds a signed User-Agent header, the language and the time zone to every request.
 */
public class HeaderInterceptor implements Interceptor {

    public final G173Lib signLib;
    public String userAgent;

    public HeaderInterceptor(G173Lib signLib) {
        this.signLib = signLib;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Request intercept(Request request) {
        // Copy original request.
        Request.Builder builder = new Request.Builder(request);

        // A null or empty user agent adds no User-Agent header, so requests made before
        // setUserAgent carry none.
        if (EasyString.isNotEmpty(userAgent)) {
            String srvTimeStamp = "" + EasyServerTime.getInstance().getServerTimeSecond();
            // Example: for agent "A" at server second 100, the signed input is "A100" and the
            // header reads "A+100+" followed by the signature.
            String sign = signLib.signUa(0, userAgent + srvTimeStamp);
            builder.addHeader("User-Agent", userAgent + "+" + srvTimeStamp + "+" + sign);
        }
        builder.addHeader("Accept-Language", EasyLanguage.getLanguage());
        builder.addHeader("Time-Zone", EasyTimeZone.getTimeZone());

        return builder.Build();
    }
}
