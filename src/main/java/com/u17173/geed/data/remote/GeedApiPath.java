package com.u17173.geed.data.remote;

/**
 * 接口路径。
 */
public interface GeedApiPath {

    /** 获取当前服务器时间。 */
    String SERVER_TIME = "/api/base/service/get";

    /** 获取预约内容。 */
    String RESERVE_INFO = "/api/game/reserve/get";

    /** 签到。 */
    String CHECK_IN = "/api/active/checkIn/add";

    /** 获取签到信息。 */
    String CHECK_IN_INFO = "/api/active/checkIn/queryList";

    /** 获取包配置。 */
    String CONFIG = "/api/game/pkg/get";

    /** 安装上报接口 */
    String REPORT_INSTALL = "/api/active/account/giveByInstall";

    /** 登录 */
    String LOGIN = "/api/user/login";
}
