// Stand-in for the Geetest OneLogin SDK (com.geetest.onelogin): masked number callback.
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public interface SecurityPhoneListener {

    void onFailed(JSONObject json);

    void onSuccess(String phone, String operator);
}
