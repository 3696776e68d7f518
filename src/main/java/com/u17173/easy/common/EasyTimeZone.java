package com.u17173.easy.common;

import java.util.TimeZone;

public class EasyTimeZone {

    /**
     * Id of the device's time zone, e.g. "Asia/Shanghai".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
