package com.u17173.game.operation.data.model;

/**
 * 实名认证提交结果
 */
public class IdInfo {
}
