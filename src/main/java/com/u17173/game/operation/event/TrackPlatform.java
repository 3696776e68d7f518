package com.u17173.game.operation.event;

import android.app.Application;

import com.u17173.android.did.DeviceIdInfo;

/**
 * 统计平台
 */
public interface TrackPlatform extends Event {

    /**
     * 获取设备信息完成
     *
     * @param app
     */
    void onFetchDeviceInfoInit(Application app, DeviceIdInfo deviceIdInfo);

    /**
     * 集成SDK初始化
     *
     * @param app
     */
    void onApplicationInit(Application app);

    /**
     * 权限初始化
     *
     * @param app
     */
    void onPermissionInit(Application app);
}
