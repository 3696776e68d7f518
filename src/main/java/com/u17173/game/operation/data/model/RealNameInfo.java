/*
 * Reports real-name verification status together with the user's age.
 */
package com.u17173.game.operation.data.model;

public class RealNameInfo {

    // 实名状态
    public boolean isRealName;

    // 年龄
    public int age;
}
