/*
 * Event parameter keys, plus the main and backup source values.
 */
package com.u17173.geed;

public interface EventParams {
    String ERROR_CODE = "errorCode";
    String ERROR_MESSAGE = "errorMessage";
    String SOURCE = "source";
    String SOURCE_MAIN = "main";
    String SOURCE_BACKUP = "backup";
}
