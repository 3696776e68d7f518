package com.u17173.passport.model;

/**
 * key identifies the sent code; codeHash lets the client check a typed code before sending it.
 */
public class Captcha {

    public String key;

    public String codeHash;
}
