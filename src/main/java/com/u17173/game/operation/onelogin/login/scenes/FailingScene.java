/*
 * Always-failing login scene: request ignores all its string arguments and reports an
 * IllegalStateException carrying the localized unknown-error text, but only when both a callback
 * and a live Activity exist; otherwise nothing is reported.
 */
package com.u17173.game.operation.onelogin.login.scenes;

import android.app.Activity;

import com.u17173.easy.common.EasyActivity;
import com.u17173.game.operation.onelogin.ResultCallback;
import com.u17173.game.operation.util.ResUtil;

/**
 * 失败场景
 */
public class FailingScene implements OneLoginScene {

    @Override
    public void request(String mMobile, String mToken, String mChannel, String mAppId, final ResultCallback callback) {
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (callback != null && (activity != null)) {
            callback.onFailure(new IllegalStateException(ResUtil.getString(activity, "g17173_data_unknown_error")));
        }
    }
}
