/*
 * Plain settings object passed into initialisation, and other code reads its public fields
 * directly. For example, Channel reads toutiaoPack and packId, and DataManager reads
 * passportAppId, debug and the passport environment. The private env code and the mode code are
 * read only through the accessor methods below. These turn them into Env and ApiEnvironment values
 * or into mode flags.
 */
package com.u17173.game.operation.config;

import com.u17173.game.operation.data.Env;
import com.u17173.passport.data.ApiEnvironment;

public class InitConfig {
    /**
     * App ID
     */
    public String appId;

    /**
     * App Key
     */
    public String appKey;

    /**
     * 默认为 "c17173"
     */
    public String code = "c17173";

    /**
     * BiEnable
     */
    public boolean biEnable = true;

    /**
     * 分享 App ID
     */
    public String shareAppId;

    /**
     * 分享 App Secret
     */
    public String shareAppSecret;

    /**
     * 环境
     */
    private int env;

    /**
     * 获取手机权限配置
     */
    public PhonePermission phonePermission;

    /**
     * 调试配置
     */
    public DebugConfig debugConfig;

    /**
     * 上传级别
     */
    public int uploadLevel = 10;

    /**
     * 渠道包 ID
     */
    public String packId;

    /**
     * 运行模式
     */
    public int mode = 0;

    /**
     * 是否开启debug模式
     */
    public boolean debug = false;

    /**
     * 是否显示支付结果toast
     */
    public boolean showPayResultToast = true;

    /**
     * 是否从头条分包中读取渠道
     */
    public boolean toutiaoPack = false;

    /**
     * 验证码刷新时间
     */
    public int captchaRefreshTime = 60;

    /**
     * 调用welcome时 SDK内部提示框显示时间长度，毫秒， 默认 3300
     */
    public int welcomeTipDisplayDuration = 3300;
    /**
     * APK 升级模式
     */
    public int apkUpgradeMode = 1;
    /**
     * 微信支付appLink appId
     */
    public String wxPayAppId;
    /**
     * 开发者中心颁发的app id与app secret，用于授权
     */
    public String passportAppId;
    public String passportAppSecret;
    /**
     * 一键登录业务id
     */
    public String oneLoginAppId;

    /**
     * RE云AppId
     */
    public String reYunAppId;

    /**
     * talkingData appID
     */
    public String talkingDataAppId;

    /**
     * 第三方事件上报
     */
    public ThirdEventTrackPlatform thirdEventTrackPlatform;
    /**
     * 云游服务商
     */
    public String cloudProvider;

    /**
     * 打包时间戳
     */
    public long packTimestamp;

    /**
     * Maps the env code: -1 to UNIT_TEST, 1 to QA, 2 to DEMO, 3 to PRODUCT, and 0 or any other
     * value to DEV. These codes differ from Env.getValue(), so code 1 gives QA, whose getValue()
     * is 2.
     */
    public Env getEnv() {
        switch (env) {
            case -1:
                return Env.UNIT_TEST;
            case 1:
                return Env.QA;
            case 2:
                return Env.DEMO;
            case 3:
                return Env.PRODUCT;
            default:
                return Env.DEV;
        }
    }

    public int getEnvValue() {
        return env;
    }

    /**
     * Same mapping for the passport side, but with no UNIT_TEST case, so -1 also ends up as DEV.
     */
    public ApiEnvironment getPassportEnv() {
        switch (env) {
            case 1:
                return ApiEnvironment.QA;
            case 2:
                return ApiEnvironment.DEMO;
            case 3:
                return ApiEnvironment.PRODUCT;
            default:
                return ApiEnvironment.DEV;
        }
    }

    /**
     * Mode codes: 0 normal, 1 micro, 2 cloud, 3 standard, 4 downloader. Any other value makes
     * every one of these checks false.
     */
    public boolean isDownloaderMode() {
        return mode == 4;
    }

    public boolean isCloudOrMicroMode(){
        return isCloudMode() || isMicroMode();
    }

    public boolean isMicroMode(){
        return mode == 1;
    }

    public boolean isCloudMode() {
        return mode == 2;
    }

    public boolean isStandardMode(){
        return mode == 3;
    }

    public boolean isNormalMode() {
        return mode == 0;
    }
}
