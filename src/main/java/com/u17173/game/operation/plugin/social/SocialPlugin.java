/*
 * Social plugin contract: config check, authorization, privacy consent and application init hooks.
 */
package com.u17173.game.operation.plugin.social;

import android.app.Application;

public interface SocialPlugin {

    boolean checkPlatformConfig(Platform platform);

    void doAuth(Platform platform, SocialActionListener listener);

    void onAgreePrivacy();

    void onApplicationInit(Application app);
}
