package com.u17173.passport.model;

/**
 * Result of a passed geetest captcha, sent as the geetest_* params.
 */
public class GeetestParam {

    public String challenge;

    public String seccode;

    public String validate;

    public String key;
}
