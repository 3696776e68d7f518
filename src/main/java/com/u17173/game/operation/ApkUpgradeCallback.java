/*
 * Reports an APK upgrade result: the ApkUpgradeInfo on success, or a bare error.
 */
package com.u17173.game.operation;

import com.u17173.game.operation.data.model.ApkUpgradeInfo;

public interface ApkUpgradeCallback {

    void onSuccess(ApkUpgradeInfo upgradeInfo);

    void onError();
}
