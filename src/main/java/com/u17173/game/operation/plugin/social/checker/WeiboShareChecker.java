/*
 * Decides whether Weibo sharing can be offered, and through the inherited updateVisibility shows
 * or hides the bound view to match. isAvailable passes only when four checks hold: the social
 * plugin accepts the SINA platform config, the server config has a socialMode, an activity is
 * alive, and the Weibo package is installed on the device.
 */
package com.u17173.game.operation.plugin.social.checker;

import android.app.Activity;
import android.view.View;

import com.u17173.easy.common.EasyActivity;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.model.PassportServerConfig;
import com.u17173.game.operation.plugin.social.PackageChecker;
import com.u17173.game.operation.plugin.social.Platform;
import com.u17173.game.operation.plugin.social.SocialManager;

/**
 * Weibo 可见性检查.
 */
public class WeiboShareChecker extends VisibilityChecker {

    public WeiboShareChecker(View view) {
        super(view);
    }

    public WeiboShareChecker() {
    }

    @Override
    public boolean isAvailable() {
        if (!SocialManager.getPlugin().checkPlatformConfig(Platform.SINA)) {
            return false;
        }

        PassportServerConfig.SocialMode socialMode = G17173.getInstance().getServerConfig().socialMode;
        if (socialMode == null) {
            return false;
        }

        // Any nonzero weibo value passes this check, while zero reports the channel unavailable
        // before the device is queried.
        if (socialMode.weibo == 0) {
            return false;
        }

        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return false;
        }

        return PackageChecker.isPackageInstalled(activity, "com.sina.weibo");
    }

}
