// Stand-in for the Geetest OneLogin SDK (com.geetest.onelogin): auth page callbacks.
package com.geetest.onelogin.listener;

import android.app.Activity;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {

    public abstract void onResult(JSONObject json);

    /**
     * The stub helper calls only onResult, never these.
     */
    public void onAuthActivityCreate(Activity activity) {
    }

    public void onLoginButtonClick() {
    }

    public void onLoginLoading() {
    }

    public void onPrivacyCheckBoxClick(boolean isChecked) {
    }

    public void onPrivacyClick(String name, String url) {
    }
}
