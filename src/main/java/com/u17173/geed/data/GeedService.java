package com.u17173.geed.data;

import com.u17173.geed.data.model.CheckInResult;
import com.u17173.geed.data.model.GeedConfig;
import com.u17173.geed.data.model.GeedTime;
import com.u17173.geed.data.model.Reserve;
import com.u17173.geed.data.model.Result;
import com.u17173.geed.data.model.TipData;
import com.u17173.http.ResponseCallback;

/**
 * 图鉴 API。
 */
public interface GeedService {

    /**
     * 获取游戏预约信息。
     *
     * @param callback 回调函数。
     */
    @Deprecated
    void getReserveInfo(ResponseCallback<Result<Reserve>> callback);

    /**
     * 获取游戏每日签到信息。
     *
     * @param callback 回调函数。
     */
    void getCheckInInfo(ResponseCallback<CheckInResult> callback);

    /**
     * 请求账号登录情况。
     *
     * @param callback 回调函数。
     */
    void login(ResponseCallback<Result<TipData>> callback);

    /**
     * 上报安装。
     *
     * @param callback 回调函数。
     */
    void reportInstall(ResponseCallback<Result<TipData>> callback);

    /**
     * 请求账户签到情况。
     *
     * @param callback 回调函数。
     */
    void checkIn(ResponseCallback<Result<TipData>> callback);

    /**
     * 请求Geed配置信息。
     *
     * @param callback 回调函数。
     */
    void getGeedConfig(ResponseCallback<Result<GeedConfig>> callback);

    /**
     * 通用请求接口。
     *
     * @param json     json
     * @param callback 回调函数
     */
    void commonRequest(String path, String method, String json, ResponseCallback<Result> callback);

    /**
     * Fetches server time. The result carries a GeedTime timestamp.
     */
    void getServerTime(ResponseCallback<Result<GeedTime>> callback);
}
