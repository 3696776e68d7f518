/*
 * Builds the fallback config used when no config arrives: default orientation, toolbar hidden, and
 * no role or extras.
 */
package com.u17173.web.config;

import com.u17173.web.InitConfig;

public class DefaultConfigs {
    public static InitConfig createDefault() {
        return new InitConfig.Builder()
                .orientation(Orientation.DEFAULT)
                .toolbar(false)
                .build();
    }
}
