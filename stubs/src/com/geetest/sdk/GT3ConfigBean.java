// Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk): captcha configuration holder.
package com.geetest.sdk;

import com.geetest.sdk.utils.GT3ServiceNode;

import org.json.JSONObject;

public class GT3ConfigBean {

    GT3Listener listener;

    public void setPattern(int pattern) {
    }

    public void setUnCanceledOnTouchKeyCodeBack(boolean value) {
    }

    public void setCanceledOnTouchOutside(boolean value) {
    }

    public void setLang(String lang) {
    }

    public void setTimeout(int timeout) {
    }

    public void setWebviewTimeout(int timeout) {
    }

    public void setGt3ServiceNode(GT3ServiceNode node) {
    }

    /**
     * Only this setting is kept; every other setter here ignores its argument.
     */
    public void setListener(GT3Listener listener) {
        this.listener = listener;
    }

    public void setApi1Json(JSONObject json) {
    }
}
