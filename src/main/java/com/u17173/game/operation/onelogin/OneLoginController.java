package com.u17173.game.operation.onelogin;

import android.content.Context;

/**
 * 一键登录控制器接口.
 */
public interface OneLoginController {

    /**
     * 释放资源.
     */
    void release();

    /**
     * 初始化一键登录.
     */
    void init2(Context context);
}
