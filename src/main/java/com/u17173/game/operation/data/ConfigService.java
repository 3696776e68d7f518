/*
 * Asynchronous config calls for APK upgrade info, server config and server time, each delivered
 * through a ResponseCallback wrapping a Result.
 */
package com.u17173.game.operation.data;

import com.u17173.game.operation.data.model.ApkUpgradeInfo;
import com.u17173.game.operation.data.model.HunterServerConfig;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.ServerTime;
import com.u17173.http.ResponseCallback;

public interface ConfigService {

  void getApkUpgradeInfo(ResponseCallback<Result<ApkUpgradeInfo>> callback);

  void getServerConfig(ResponseCallback<Result<HunterServerConfig>> callback);


  void getServerTime(ResponseCallback<Result<ServerTime>> callback);

}
