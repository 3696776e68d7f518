// Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk), which is not served: no captcha
// service can be reached here, so every verification ends at once with onFailed.
package com.geetest.sdk;

import android.content.Context;

public class GT3GeetestUtils {

    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        if (config != null && config.listener != null) {
            GT3ErrorBean error = new GT3ErrorBean();
            error.errorCode = "-1";
            error.errorDesc = "captcha service unavailable";
            config.listener.onFailed(error);
        }
    }

    public void getGeetest() {
    }

    public void showFailedDialog() {
    }

    public void showSuccessDialog() {
    }

    public void changeDialogLayout() {
    }

    public void destory() {
    }
}
