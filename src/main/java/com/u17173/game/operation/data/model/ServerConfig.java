/*
 * Holds fields that mirror both HunterServerConfig and PassportServerConfig, reusing their nested
 * SocialMode, Geetest and Link types.
 */
package com.u17173.game.operation.data.model;

import java.util.List;

public class ServerConfig {

    public long hideMobileTipDurationTime = 3600;

    public int idSwitch;// 用户是否需要进行实名认证开关。

    /**
     * Unlike HunterServerConfig, suitableAge and adultAge have no initializer here and start at 0.
     */
    public int suitableAge; // 适龄提示阈值。

    public int adultAge; // 成年年龄阈值。

    public String suitableAgeTip;

    /**
     * Agreement version starts at 1 here, whereas it starts at 0 in HunterServerConfig.
     */
    public int agreementVersion = 1;

    public List<String> payModes;

    public PassportServerConfig.SocialMode socialMode;

    public PassportServerConfig.Geetest geetest;

    public HunterServerConfig.Link link;

    public int quickLoginMode = 0;

    // 账号注销方式
    public int deleteAccountMode = 0;

    public int voiceCaptchaMode = 0; // 语音验证码开关

    public int enterZoneSwitch = 0; // 是否返回合规游戏状态。
}
