/*
 * Holds logged-in user state mapped from JSON: id and token, the login type in group, real-name
 * data, and play-permission fields. The predicates classify the login type by comparing group with
 * fixed strings, and read realNameState, where 1 means verified and 2 means failed. Age checks
 * require a verified user and compare age with the suitableAge and adultAge of the G17173
 * singleton's server config, which is read again on every call.
 */
package com.u17173.game.operation.data.model;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.json.JsonProperty;

/**
 * Fields start with group set to quick, allowPlayDuration at 0, and a play window from 20:00:00 to
 * 21:00:00 as plain strings.
 */
public class User {

    // region Field

    // UID
    @JsonProperty(value = "uid")
    public String id;

    // Token
    public String token;

    // Token 的缓存时间
    public long cacheTime;

    // 用户名
    @JsonProperty(value = "username")
    public String username;

    public String ai;

    // 登录类型（quick、account、mobile、wechat、qq、weibo）
    @JsonProperty(value = "type")
    public String group = "quick";

    // 用户手机号码
    @JsonProperty(value = "mobile")
    public String mobile;

    // 真实姓名
    @JsonProperty(value = "real_name")
    public String idName;

    // 身份证号
    @JsonProperty(value = "id_card")
    public String idNo;

    // 年龄
    public int age;

    // IMEI
    @JsonProperty(value = "imei")
    public String did;

    // 允许游戏标志（大于0为允许）
    @JsonProperty(value = "allow_play")
    public int allowPlay;

    // 允许游戏时长
    @JsonProperty(value = "allow_play_duration")
    public long allowPlayDuration = 0;

    // 允许游戏开始时间
    @JsonProperty(value = "allow_play_start_time")
    public String allowPlayStartTime = "20:00:00";

    // 允许游戏结束时间
    @JsonProperty(value = "allow_play_end_time")
    public String allowPlayEndTime = "21:00:00";

    // 实名状态(1、已实名，2、实名失败)
    @JsonProperty(value = "is_real_name")
    public int realNameState;

    // 是否重新签署协议
    @Deprecated
    @JsonProperty(value = "need_agreement")
    public int needAgreement;

    // 防沉迷开关
    @Deprecated
    @JsonProperty(value = "online_limit_switch")
    public int timeLimitSwitch;

    // 未成年人登录提示文案
    @JsonProperty(value = "minor_login_tip")
    public String underageLoginTip;

    // 未成年人在线时长限制提示文案
    @JsonProperty(value = "minor_overtime_tip")
    public String underageDurationLimitTip;

    // 未成年人登录时间段限制提示文案
    @JsonProperty(value = "minor_curfew_tip")
    public String underageTimeRangeLimitTip;

    // endregion


    // region Method

    /** 是否为账号登录 */
    public boolean isAccount() {
        // The literal comes first, so a null group gives false instead of throwing.
        return "account".equals(group);
    }

    /** 是否已经绑定手机号码 */
    public boolean isBindMobile() {
        // Counts as bound whenever mobile is a non-empty string, regardless of any other field.
        return StringUtil.isNotEmpty(mobile);
    }

    /** 是否需要重新签署协议 */
    public boolean isNeedResignAgreement() {
        // Any positive needAgreement means the agreement must be signed again.
        return needAgreement > 0;
    }

    /** 是否为手机号登录 */
    public boolean isMobile() {
        return "mobile".equals(group);
    }

    /** 是否为游客 */
    public boolean isAnonymous() {
        // Anonymous means only "not verified", so realNameState 0 and 2 both count as anonymous.
        return !isRealName();
    }

    @Deprecated
    public boolean isGuest() {
        // Returns the same result as isAnonymous.
        return !isRealName();
    }

    /** 是否已实名 */
    public boolean isRealName() {
        // Only state 1 counts as verified; state 2 is reported by isRealNameFail.
        return realNameState == 1;
    }

    public boolean hasIdInfo() {
        // True when both name and ID number are non-empty, whatever realNameState is.
        return StringUtil.isNotEmpty(idName) && StringUtil.isNotEmpty(idNo);
    }

    public boolean isRealNameFail() {
        return realNameState == 2;
    }

    /** 是否为社交登录 */
    public boolean isSocial() {
        // Matches the three social types exactly and is case-sensitive, so a null group gives
        // false.
        return "wechat".equals(group) || "qq".equals(group) || "weibo".equals(group);
    }

    /** 是否为快登默认用户 */
    public boolean isQuickLoginType() {
        // Unlike the other type checks, this calls equals on group itself, so group must be
        // non-null.
        return group.equals("quick");
    }

    /** 是否允许游戏 */
    public boolean isAllowPlay() {
        // Any positive allowPlay permits play; 0 or a negative value does not.
        return allowPlay > 0;
    }

    /** 达到适龄提示阈值 */
    public boolean isSuitableAge() {
        // With suitableAge 12, a verified user aged 12 passes and one aged 11 fails; an unverified
        // user fails at any age.
        return isRealName() && age >= G17173.getInstance().getServerConfig().suitableAge;
    }

    /** 未达到适龄提示阈值 */
    public boolean isUnSuitableAge() {
        // This is not the negation of isSuitableAge: an unverified user gets false from both.
        return isRealName() && age < G17173.getInstance().getServerConfig().suitableAge;
    }

    /** 是否未成年人行为限制对象 */
    public boolean isUnderage() {
        // With adultAge 18, verified ages up to 17 count as underage; an unverified user is never
        // flagged.
        return isRealName() && age < G17173.getInstance().getServerConfig().adultAge;
    }

    /** 是否为成年人 */
    public boolean isAdultAge() {
        // Within one config, a verified user is exactly one of underage or adult, because the two
        // comparisons are complementary.
        return isRealName() && age >= G17173.getInstance().getServerConfig().adultAge;
    }

    public boolean isValid() {
        // Needs both id and token to be non-empty; cacheTime is not checked.
        return StringUtil.isNotEmpty(id) && StringUtil.isNotEmpty(token);
    }

    // endregion
}
