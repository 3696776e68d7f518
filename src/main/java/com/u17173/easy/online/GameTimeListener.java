package com.u17173.easy.online;

/**
 * 时长上报监听。uploadType：1 登录，2 开始，3 进入游戏，4 登出，5 心跳，6 定时。
 */
public interface GameTimeListener {

    void onTime(String uploadType, long dayDuration, long totalDuration);

    void onError(String uploadType, Throwable throwable);
}
