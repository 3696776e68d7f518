/*
 * Collects numeric error codes as interface constants, so any implementing or importing class can
 * use them directly.
 */
package com.u17173.game.operation.data.model;

public interface ErrorCode {

    /**
     * Values from 401 to 503 mirror the standard HTTP status codes.
     */
    int TOKEN_INVALID = 401;
    int FORBIDDEN_REQUEST = 403;
    int CONDITION_ERROR = 422;
    int SERVER_ERROR = 500;
    int SERVER_UNAVAILABLE = 503;

    int BETA_CODE_NEED = 20005;
    int PAY_ID_INFO = 30001;
    int PAY_BIND_MOBILE = 35000;

    /**
     * Negative codes sit alongside positive ones, so the sign alone does not tell which group a
     * code belongs to.
     */
    int GEETEST_NEED = -21001;

    // 未成年充值限制
    int UNDERAGE_PAY_LIMIT_1 = 31000;
    /**
     * Five distinct codes share the same underage payment limit meaning.
     */
    int UNDERAGE_PAY_LIMIT_2 = 32050;
    int UNDERAGE_PAY_LIMIT_3 = 32200;
    int UNDERAGE_PAY_LIMIT_4 = 33100;
    int UNDERAGE_PAY_LIMIT_5 = 33400;

    int ENTER_ZONE_DISABLE = -21101;
    int TIME_INVALID = -14;
    int MOBILE_ALREADY_BIND = -33028;   // 手机号码被占
    int ACCOUNT_DELETING = -42286;   // 账号在注销中
    int UNDERAGE_TIME_RANGE_LIMIT = -40304;       // 未成年限制登录时间段
    int SUITABLE_AGE_LIMIT = -40305;              // 适龄提示
}
