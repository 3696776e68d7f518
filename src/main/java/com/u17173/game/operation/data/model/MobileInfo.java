/*
 * Pairs a binding flag with the mobile number itself.
 */
package com.u17173.game.operation.data.model;

public class MobileInfo {

    // 手机号绑定状态
    public boolean isBind;

    // 手机号码
    public String mobile;

}
