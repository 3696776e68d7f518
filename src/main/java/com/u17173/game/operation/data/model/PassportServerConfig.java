package com.u17173.game.operation.data.model;

import com.u17173.json.JsonProperty;

/**
 * Login-service switches sent by the server as ints: quick-login mode, account deletion mode and
 * voice captcha mode, plus nested social-login and captcha flags.
 */
public class PassportServerConfig {

    /**
     * 快捷登录模式。
     */
    @JsonProperty("quick_login_mode")
    public int quickLoginMode;

    /**
     * Account deletion mode, read from delete_user_mode.
     */
    @JsonProperty("delete_user_mode")
    public int deleteAccountMode;

    /**
     * 语音验证码开关
     */
    @JsonProperty("voice_code_mode")
    public int voiceCaptchaMode;

    @JsonProperty("social_mode")
    public SocialMode socialMode;

    public Geetest geetest;

    public static class SocialMode {
        public int wechat;// 微信登录开关
        public int weibo;// 微博登录开关
        public int qq;// QQ登录开关
    }

    /**
     * Captcha switches keyed by JSON names, where afterLoginCaptcha maps to mobile_action and
     * beforeLoginCaptcha maps to mobile_login.
     */
    public static class Geetest {
        @JsonProperty("user_register")
        public int register;// 注册图形验证开关
        @JsonProperty("mobile_action")
        public int afterLoginCaptcha;// 已登录状态手机操作的图形验证开关
        @JsonProperty("user_login")
        public int login;// 用户登录图形验证开关
        @JsonProperty("mobile_login")
        public int beforeLoginCaptcha;// 手机登录的图形验证开关
    }
}
