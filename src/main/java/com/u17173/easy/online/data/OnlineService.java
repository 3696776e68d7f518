/*
 * Declares the three server calls EasyOnline makes. None returns a value; each delivers its result
 * through the given callback.
 */
package com.u17173.easy.online.data;

import com.u17173.easy.online.data.model.DataWrapper;
import com.u17173.easy.online.data.model.UpgradeInfo;
import com.u17173.http.ResponseCallback;

public interface OnlineService {

    void heartbeat(UpgradeInfo upgradeInfo, ResponseCallback<DataWrapper> callback);

    void clean(String packageName, ResponseCallback callback);

    void getDuration(String packageName, ResponseCallback<DataWrapper> callback);

}
