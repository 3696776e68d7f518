package com.u17173.game.operation.plugin.cy;

/**
 * CYPluginProxy loads the implementation reflectively and returns empty strings when it is absent.
 */
public interface CYPlugin {

    /**
     * 获取推广协议参数
     *
     * @return 推广协议参数
     */
    String getCmbi();

    /**
     * 获取本地或者服务端传递的设备id
     *
     * @return 设备id
     */
    String getDeviceId();

    /**
     * 设置服务器传递的设备id
     *
     * @param deviceId 服务器传递的设备id
     */
    void setDeviceId(String deviceId);

}
