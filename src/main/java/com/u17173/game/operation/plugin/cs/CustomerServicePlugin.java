/*
 * Customer-service plugin contract; besides start, it receives the activity's permission request
 * results, so the host has to relay them.
 */
package com.u17173.game.operation.plugin.cs;

import android.app.Activity;

import com.u17173.game.operation.data.model.RoleInfo;

/**
 * 客服插件，由 CustomerServiceHelper 反射加载
 */
public interface CustomerServicePlugin {

    /**
     * 启动客服界面
     */
    void start(Activity activity, RoleInfo roleInfo, int type, Object extra);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
