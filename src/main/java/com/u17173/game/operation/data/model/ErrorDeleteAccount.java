/*
 * Wraps a single string key, the only field this error payload carries.
 */
package com.u17173.game.operation.data.model;

public class ErrorDeleteAccount {
    // 查询用的唯一标识
    public String key;
}
