// Stand-in for the ReYun tracking SDK (com.reyun), which is not served: init parameters.
package com.reyun.tracking.sdk;

public class InitParameters {

    public String appKey;

    public String channelId;

    public String oaid;
}
