package com.u17173.game.operation.user.page.beta;

import android.content.Context;

/**
 * Implemented by InvitationDialog. The presenter calls these from its request callbacks.
 */
public interface InvitationView {
    /**
     * 隐藏 Loading 界面
     */
    void hideLoading();

    /**
     * 显示 Loading 界面
     */
    void showLoading();

    /**
     * 关闭当前 View
     */
    void close();

    /**
     * 获取上下文
     */
    Context getContext();

    /**
     * 清除关闭监听
     */
    void clearDismissListener();
}
