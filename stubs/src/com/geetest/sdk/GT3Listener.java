// Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk): captcha flow callbacks.
package com.geetest.sdk;

public abstract class GT3Listener {

    public abstract void onButtonClick();

    public abstract void onDialogReady(String message);

    public abstract void onDialogResult(String result);

    public abstract void onClosed(int code);

    public abstract void onFailed(GT3ErrorBean errorBean);

    public abstract void onSuccess(String result);

    public abstract void onReceiveCaptchaCode(int code);

    public abstract void onStatistics(String result);
}
