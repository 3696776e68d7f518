package com.u17173.game.operation.geetest;

import com.u17173.game.operation.data.model.GeetestResult;

/**
 * GT3安全验证回调.
 */
public interface GeetestCallback {

    /**
     * 成功
     *
     * @param result GT3验证数据, 无需验证时为 null
     */
    public void onSuccess(GeetestResult result);

    /**
     * 失败
     */
    public void onFailure();

}
