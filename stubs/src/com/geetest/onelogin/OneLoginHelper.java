// Stand-in for the Geetest OneLogin carrier one-click login SDK (com.geetest.onelogin), which is
// not served: no carrier gateway can be reached here, so fetching the number and the token fail
// and the SDK falls back to its SMS pages.
package com.geetest.onelogin;

import android.content.Context;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.geetest.onelogin.listener.SecurityPhoneListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginHelper {

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable, String tag) {
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        return this;
    }

    public void register(String appId, int timeout) {
    }

    public void cancel() {
    }

    public void dismissAuthActivity() {
    }

    public boolean isInitSuccess() {
        return false;
    }

    public boolean isPreGetTokenResultValidate() {
        return false;
    }

    public String getSecurityPhone() {
        return null;
    }

    public void addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void requestSecurityPhone(SecurityPhoneListener listener) {
        listener.onFailed(failure());
    }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        listener.onResult(failure());
    }

    private static JSONObject failure() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", 500);
            json.put("errorCode", "-1");
            json.put("msg", "carrier gateway unavailable");
        } catch (JSONException e) {
            // 不会发生
        }
        return json;
    }
}
