// Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk): captcha error.
package com.geetest.sdk;

public class GT3ErrorBean {

    public String errorCode;

    public String errorDesc;
}
