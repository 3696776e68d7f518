/*
 * Holds server-issued anti-addiction settings mapped from snake_case JSON keys. suitableAge,
 * adultAge and hideMobileTipDurationTime start at 12, 18 and 3600, while the other ints start at
 * 0. The nested Link describes a link shown next to a tip control.
 */
package com.u17173.game.operation.data.model;

import com.u17173.json.JsonProperty;

import java.util.List;

/**
 * 防沉迷服务器下发的配置。
 */
public class HunterServerConfig {

    /**
     * 是否返回合规游戏状态。
     */
    @JsonProperty("enter_zone_switch")
    public int enterZoneSwitch;

    /**
     * 适龄提示年龄。
     */
    @JsonProperty("suitable_age")
    public int suitableAge = 12;

    /**
     * 成年年龄。
     */
    @JsonProperty("adult_age")
    public int adultAge = 18;

    /**
     * 用户是否需要进行实名认证开关。
     */
    @JsonProperty("identity_switch")
    public int idSwitch;

    /**
     * 适龄提示信息。
     */
    @JsonProperty("suitable_age_tip")
    public String suitableAgeTip;

    /**
     * Agreement version, read from privacy_version and starting at 0.
     */
    @JsonProperty("privacy_version")
    public int agreementVersion;

    /**
     * Allowed payment modes as strings, read from pay_mode.
     */
    @JsonProperty("pay_mode")
    public List<String> payModes;

    /**
     * Time to live for hiding the mobile prompt, 3600 unless the JSON supplies another value.
     */
    @JsonProperty("hide_mobile_prompt_ttl")
    public long hideMobileTipDurationTime = 3600;

    public Link link;

    /**
     * Link target, icon, title and an int array giving the tip control's position.
     */
    public static class Link {

        /**
         * 防沉迷链接地址。
         */
        public String url;

        /**
         * 信息提示控件位置。
         */
        public int[] position;

        /**
         * 链接图标地址
         */
        public String icon;

        /**
         * 链接标题
         */
        public String title;
    }
}
