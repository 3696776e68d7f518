/*
 * Constant holder for cloud provider identifiers; interface fields are implicitly public static
 * final strings.
 */
package com.u17173.game.operation.config;

public interface CloudProviderEnum {
  String LEBIAN = "lebian";
}
