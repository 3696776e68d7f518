/*
 * String constants naming analytics events, grouped by region: check-in awards, download, install,
 * sign-in, activation page and gift center. Callers pass these values as eventName to the Event
 * methods, so changing a value changes what the sinks record, while renaming a constant does not.
 * Constant names and values don't always match word for word; for example, CLICK_BACK_LAUNCHER is
 * "background_download_click". When matching recorded data, search by value.
 */
package com.u17173.geed.event;

/**
 * 事件名称
 */
public interface EventName {


    //region 升新签到模块事件

    String AWARD_LOGIN = "award_login";  // 用户每次登录
    String AWARD_INSTALL = "award_install";  // 用户安装游戏后首次打开礼包中心任务页面，或点击游戏按钮
    String AWARD_CHECK_IN = "award_check_in";  // 用户每天首次打开签到页面

    //endregion 升新签到模块事件

    //region 下载事件

    String DOWNLOAD_APK_ERROR = "download_apk_error";
    /**
     * DOWNLOAD_APK_ERROR above is the name BaseDownloadExecutor tracks for failed URL checks and
     * for lack of free space. The URL-check failures also carry "source" and "errorMessage"
     * params.
     */
    String DOWNLOAD_APK_START = "download_apk_start";
    String DOWNLOAD_APK_SUCCESS = "download_apk_success";
    String DOWNLOAD_APK_PAUSE = "download_apk_pause";
    String DOWNLOAD_APK_RESUME = "download_apk_resume";

    // 通过网络情况事件：手机网络提示，继续下载，取消下载
    String DOWNLOAD_APK_BY_MOBILE_NET_TIP = "download_apk_by_mobile_net_tip";
    String DOWNLOAD_APK_BY_MOBILE_NET_CONTINUE = "download_apk_by_mobile_net_continue";
    String DOWNLOAD_APK_BY_MOBILE_NET_REJECT = "download_apk_by_mobile_net_reject";

    // 浏览器事件
    String BROWSER_DOWNLOAD_START = "browser_download_start";
    /**
     * WebViewDownloadExecutor.start tracks both with null params: START before building the
     * intent, and ERROR if launching it throws.
     */
    String BROWSER_DOWNLOAD_ERROR = "browser_download_error";

    //endregion 下载事件

    //region 安装事件

    String INSTALL_APK_ERROR = "install_apk_error";
    String INSTALL_APK_START = "install_apk_start";
    String INSTALL_APK_SUCCESS = "install_apk_success";
    String INSTALL_APK_PACKAGE_NAME_EMPTY = "install_apk_package_name_empty";

    //endregion 安装事件

    //region 签到

    String CHECK_IN_CLICK = "check_in_click"; // 领取签到按钮点击触发
    String CHECK_IN_FAIL = "check_in_fail"; // 昵称未设置或签到接口返回失败触发
    String CHECK_IN_SUCCESS = "check_in_success"; // 签到接口成功返回触发
    /**
     * These values end in "request_show" and "request_setting", which differ from the constant
     * names.
     */
    String NOTIFICATION_PERMISSION_SHOW = "notification_permission_request_show"; // 通知权限申请弹窗出现
    String NOTIFICATION_PERMISSION_JUMP = "notification_permission_request_setting"; // 跳转通知权限设置页触发

    //endregion 签到

    //region 激活页面

    String CLICK_ACTIVE = "active_click";                 // 激活页面点击立即按钮
    /**
     * In this region each value puts the action last ("_click"), while the constant names put it
     * first ("CLICK_").
     */
    String CLICK_EXPLAIN = "explain_click";               // 点击说明按钮
    String CLICK_RULE = "rule_click";                     // 点击规则按钮
    String CLICK_BACK_LAUNCHER = "background_download_click";  // 激活-点击后台下载按钮
    String CLICK_OPEN_GAME = "game_launch_click";         // 激活-点击立即启动游戏按钮

    //endregion 激活页面

    //region 礼包中心

    // 礼包中心-日历权限弹窗-跳转权限设置触发
    String CALENDAR_PERMISSION_GUIDE_SURE_CLICK = "calendar_permission_guide_sure_click";
    // 礼包中心-日历权限弹窗-取消触发
    String CALENDAR_PERMISSION_GUIDE_CANCEL_CLICK = "calendar_permission_guide_cancel_click";
    // 礼包中心-进入页面日历权限未开启时触发
    String CALENDAR_PERMISSION_GUIDE_SHOW = "calendar_permission_guide_show";
    // 礼包中心-奖励-点击我的奖励触发
    String CLICK_MY_AWARD = "my_award_click";
    // 礼包中心-游戏简介-点击暂停播放触发
    String CLICK_MUSIC_PAUSE = "music_pause";
    // 礼包中心-游戏简介-点击音乐继续播放触发
    String CLICK_MUSIC_RESUME = "music_resume";
    // 会员-点击删除账号按钮触发
    String DELETE_ACCOUNT_URL_CLICK = "delete_account_url_click";
    // 会员-点击隐私安全按钮触发
    String PRIVACY_URL_CLICK = "privacy_url_click";

    /**
     * 配置项加载失败
     */
    String LOAD_INIT_CONFIG_ERROR = "load_init_config_error";

    /**
     * 登录后获取签到信息失败
     */
    String CHECK_LOAD_CHECK_LIST_ERROR = "load_checked_list_error";

    /**
     * 预约成功触发
     */
    String RESERVATION_SUCCESS = "game_reservation_success";
    /**
     * md5验证开始
     */
    String APK_MD5_VERIFY_START = "apk_md5_verify_start";

    /**
     * md5验证成功
     */
    String APK_MD5_VERIFY_SUCCESS = "apk_md5_verify_success";

    /**
     * md5验证失败
     */
    String APK_MD5_VERIFY_ERROR = "apk_md5_verify_error";

    /**
     * 日历权限申请开始
     */
    String CALENDAR_PERMISSION_REQUEST = "calendar_permission_request_start";
    /**
     * 日历权限申请成功
     */
    String CALENDAR_PERMISSION_REQUEST_SUCCESS = "calendar_permission_request_success";
    /**
     * 日历权限申请失败
     */
    String CALENDAR_PERMISSION_REQUEST_ERROR = "calendar_permission_request_error";

    /**
     * 提醒日历事件创建失败
     */
    String CALENDAR_EVENT_ADD_FAIL = "calendar_event_add_error";

    /**
     * 提醒日历事件创建成功
     */
    String CALENDAR_EVENT_SUCCESS = "calendar_event_success";

    /**
     * 提醒日历事件提醒创建失败
     */
    String CALENDAR_EVENT_REMINDER_ADD_FAIL = "calendar_event_reminder_add_error";

    /**
     * 定时刷新开服配置失败
     */
    String OPEN_SERVICE_SCHEDULE_ERROR = "schedule_open_service_refresh_config_error";

    /**
     * 定时刷新预下载配置失败
     */
    String AUTO_DOWNLOAD_SCHEDULE_ERROR = "schedule_pre_download_refresh_config_error";

    /**
     * 推送框展现
     */
    String PUSH_NOTIFICATION_SHOW = "push_notification_show";
    /**
     * 点击推送框
     */
    String PUSH_NOTIFICATION_CLICK = "push_notification_click";

    /**
     * 检测到日历权限已开启
     */
    String CALENDAR_PERMISSION_ENABLE_CHECK = "calendar_permission_enable_check";

    /**
     * 检测到日历权限未开启
     */
    String CALENDAR_PERMISSION_DISABLE_CHECK = "calendar_permission_disable_check";


    @Deprecated
    String INSTALL_APK_AUTH_START = "install_apk_auth_start";
    @Deprecated
    String INSTALL_APK_AUTH_SUCCESS = "install_apk_auth_success";
    @Deprecated
    String INSTALL_APK_AUTH_ERROR = "install_apk_auth_error";

    /**
     * Unlike the other descriptive values, these are short numbered codes, so the constant name is
     * their only readable label.
     */
    String REYUN_CHECK_IN = "event_10";
    String REYUN_FIRST_CHECK_IN = "event_13";
    String REYUN_CALENDAR_PERMISSION_SUCCESS = "event_14";


    // 进入二级页面替换背景图片失败
    String BACKGROUND_IMAGE_REPLACE_ERROR = "home_background_image_replace_error";

    // 进入二级页面替换背景图片成功
    String BACKGROUND_IMAGE_REPLACE_SUCCESS = "home_background_image_replace_success";
}
