package com.u17173.game.solib;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signer. The native library behind it is not in the project, so this is its logic written
 * in Java; every caller (SDK, passport, BI, online, the app, and the SMS code check in
 * FieldChecker) and the stand-in server use this same algorithm:
 * <pre>
 * sign(appId, path, data, key) = lower-case hex of HMAC-SHA256(
 *         key:     UTF-8 bytes of key,
 *         message: UTF-8 bytes of appId (decimal) + "\n" + path + "\n" + data)
 * signUa(appId, ua)            = sign(appId, "", ua, "g173-ua")
 * </pre>
 * A null key, path or data counts as "" (an empty HMAC key is the same as a key of one zero byte).
 * Example: FieldChecker accepts a typed SMS code when sign(env, "", code, passportAppSecret) equals
 * the codeHash the server sent.
 */
public class G173Lib {

    private static final String UA_KEY = "g173-ua";

    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String sign(int appId, String path, String data, String key) {
        String message = appId + "\n" + nonNull(path) + "\n" + nonNull(data);
        byte[] keyBytes = nonNull(key).getBytes(StandardCharsets.UTF_8);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA256"));
            StringBuilder sign = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            if (debug) {
                Log.d("G173Lib", "sign " + message.replace("\n", "|") + " = " + sign);
            }
            return sign.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String signUa(int appId, String ua) {
        return sign(appId, "", ua, UA_KEY);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
