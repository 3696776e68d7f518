// Stand-in for the Alipay payment SDK (com.alipay.sdk): sandbox switch, nothing to switch here.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        SANDBOX
    }

    public static void setEnv(EnvEnum env) {
    }
}
