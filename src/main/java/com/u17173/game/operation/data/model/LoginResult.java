/*
 * Immutable wrapper around the login JSON string; no setter exists.
 */
package com.u17173.game.operation.data.model;

/**
 * 登录结果，回传给游戏的 JSON
 */
public class LoginResult {

    private String result;

    public LoginResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
