package com.u17173.passport.model;

public class Login {

    public String token;

    public String tokenType;

    /**
     * Value of the Authorization header, e.g. "Bearer abc".
     */
    public String getAuthorization() {
        return tokenType + " " + token;
    }
}
