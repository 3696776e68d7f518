/*
 * Debug tuning values with defaults; timeIntervalPeriod evaluates 10 * 1 * 1000 to 10000.
 */
package com.u17173.game.operation.config;

public class DebugConfig {
  /** 登录凭证时效 */
  public int tokenValidTime = 10;

  /** 软件事件和服务器事件时间戳差距时间 */
  public int timeIntervalPeriod = 10 * 1 * 1000;
}
