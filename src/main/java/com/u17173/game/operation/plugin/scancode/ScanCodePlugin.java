/*
 * Scan-code plugin contract: start launches scanning and onActivityResult hands the activity's
 * result to the plugin.
 */
package com.u17173.game.operation.plugin.scancode;

import android.app.Activity;
import android.content.Intent;

/**
 * 扫码插件，由 ScanCodePluginProxy 反射加载
 */
public interface ScanCodePlugin {

    /**
     * 启动扫码
     */
    void start(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
