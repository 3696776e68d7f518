package com.u17173.game.operation;

import com.u17173.game.operation.data.model.RealNameInfo;

/**
 * 实名认证结果回调
 */
public interface RealNameInfoCallback {

    /**
     * @param info 当前用户的实名信息
     */
    void onComplete(RealNameInfo info);
}
