/*
 * Holds the mobile number reported after binding.
 */
package com.u17173.game.operation.data.model;

public class MobileBindResult {

    // 绑定手机号码
    public String mobile;
}
