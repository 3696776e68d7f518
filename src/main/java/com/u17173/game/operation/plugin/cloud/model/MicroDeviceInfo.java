/*
 * Public-field holder for device identifiers, user agent, channel id and a device id info object.
 */
package com.u17173.game.operation.plugin.cloud.model;

import com.u17173.android.did.DeviceIdInfo;

public class MicroDeviceInfo {
    public String cmbi;
    public String pubDid;
    public DeviceIdInfo deviceIdInfo;
    public String deviceId;
    public String ua;
    public String channelId;
}
