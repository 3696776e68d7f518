/*
 * Declares the fixed Chinese event names used for event reporting, one String constant per tracked
 * step of flows such as initialization, login, payment, real-name registration, phone binding and
 * account management. Interface fields are implicitly public, static and final, and each
 * initializer is a compile-time constant, so Java copies the text into every class that reads it;
 * a changed value reaches those classes only after they are recompiled. Most values take a
 * "flow_step" shape, with the text before the first underscore naming the flow or screen, but a
 * number of them are bare phrases with no prefix.
 */
package com.u17173.game.operation.event;

/**
 * 记录事件上报事件名称的常量。
 */
public interface EventName {
    /**
     * The value's prefix means "externally triggered", and LOGIN_INVOKE, LOGOUT_INVOKE and
     * BIND_MOBILE_INVOKE share it, so these four group apart from the other INIT_ constants, which
     * carry the initialization prefix.
     */
    String INIT_INVOKE = "外部触发_开始初始化";
    /**
     * Reading the device ID has two outcomes, success here or a timeout on the next line, and no
     * error constant of its own.
     */
    String INIT_FETCH_DEVICE_INFO_SUCCESS = "初始化_完成设备ID读取";
    String INIT_FETCH_DEVICE_INFO_TIME_OUT = "初始化_设备ID读取超时";
    String INIT_ERROR = "初始化_初始化异常";
    /**
     * Server time, server config and Passport server config each get a start/success/error triple.
     */
    String INIT_SYNC_SERVER_TIME_START = "初始化_开始服务器时间同步";
    String INIT_SYNC_SERVER_TIME_SUCCESS = "初始化_完成服务器时间同步";
    String INIT_SYNC_SERVER_TIME_ERROR = "初始化_服务器时间同步失败";
    String INIT_SYNC_SERVER_CONFIG_START = "初始化_开始服务器配置同步";
    String INIT_SYNC_SERVER_CONFIG_SUCCESS = "初始化_完成服务器配置同步";
    String INIT_SYNC_SERVER_CONFIG_ERROR = "初始化_服务器配置同步失败";
    String INIT_SYNC_PASSPORT_SERVER_CONFIG_START = "初始化_开始Passport服务器配置同步";
    String INIT_SYNC_PASSPORT_SERVER_CONFIG_SUCCESS = "初始化_完成Passport服务器配置同步";
    String INIT_SYNC_PASSPORT_SERVER_CONFIG_ERROR = "初始化_Passport服务器配置同步失败";
    String INIT_LOAD_CONFIG_SUCCESS = "初始化_完成初始配置加载";
    String INIT_SUCCESS = "初始化_完成初始化";
    String LOGIN_INVOKE = "外部触发_开始登录";
    /**
     * Despite the INVOKE name, the value reads "finished logging out", so it marks completion
     * rather than the start of logout.
     */
    String LOGOUT_INVOKE = "外部触发_完成退出登录";
    String BIND_MOBILE_INVOKE = "外部触发_绑定手机";
    /**
     * Time sync started by an invalidated request has its own prefix and triple, kept distinct
     * from the INIT_SYNC_SERVER_TIME_ constants.
     */
    String REQUEST_422_TIME_SYNCHRONIZE_START = "请求失效触发_开始服务器时间同步";
    String REQUEST_422_TIME_SYNCHRONIZE_SUCCESS = "请求失效触发_完成服务器时间同步";
    String REQUEST_422_TIME_SYNCHRONIZE_ERROR = "请求失效触发_服务器时间同步失败";


    /**
     * One bare label, with no flow prefix, covers every error from this verification.
     */
    String GEETEST_ERROR = "极验验证码相关错误";

    /**
     * These five captcha values have no prefix; the two LOCAL_VERIFY values cover checking the
     * entered code locally.
     */
    String SEND_CAPTCHA_CLICK = "点击发送验证码";
    String SEND_CAPTCHA_ERROR = "验证码发送失败";
    String SEND_CAPTCHA_SUCCESS = "验证码发送成功";
    String CAPTCHA_LOCAL_VERIFY_SUCCESS = "验证码本地验证成功";
    String CAPTCHA_LOCAL_VERIFY_ERROR = "验证码本地验证失败";

    String VOICE_CAPTCHA_SEND_CLICK = "语音验证码_点击发送";
    String VOICE_CAPTCHA_SEND_ERROR = "语音验证码_发送失败";
    String VOICE_CAPTCHA_SEND_SUCCESS = "语音验证码_发送成功";
    String VOICE_CAPTCHA_SHOW = "语音验证码_显示";

    String CAPTCHA_LOGIN_CLICK = "验证码登录_点击登录";
    String CAPTCHA_LOGIN_ERROR = "验证码登录_登录失败";
    String CAPTCHA_LOGIN_SUCCESS = "验证码登录_完成登录";

    /**
     * For QQ, WeChat and Weibo the _AUTH_ constants cover the authorization outcome, including
     * cancel, while the matching _LOGIN_ constants cover the login step itself.
     */
    String LOGIN_HOME_ACCOUNT_LOGIN_CLICK = "登录首页_点击账号登录";
    String LOGIN_HOME_MOBILE_LOGIN_CLICK = "登录首页_点击手机号登录";
    String LOGIN_HOME_SHOW_SUCCESS = "登录首页_显示登录首页弹窗";
    String LOGIN_HOME_GUEST_LOGIN_CLICK="登录首页_点击游客登录";
    String LOGIN_HOME_GUEST_LOGIN_SUCCESS = "登录首页_完成游客登录";
    String LOGIN_HOME_GUEST_LOGIN_ERROR = "登录首页_游客登录失败";
    String LOGIN_HOME_QQ_AUTH_CANCEL = "登录首页_QQ授权取消";
    String LOGIN_HOME_QQ_AUTH_SUCCESS = "登录首页_完成QQ授权";
    String LOGIN_HOME_QQ_AUTH_ERROR = "登录首页_QQ授权失败";
    String LOGIN_HOME_WECHAT_AUTH_CANCEL = "登录首页_微信授权取消";
    String LOGIN_HOME_WECHAT_AUTH_SUCCESS = "登录首页_完成微信授权";
    String LOGIN_HOME_WECHAT_AUTH_ERROR = "登录首页_微信授权失败";
    String LOGIN_HOME_WEIBO_AUTH_CANCEL = "登录首页_微博授权取消";
    String LOGIN_HOME_WEIBO_AUTH_SUCCESS = "登录首页_完成微博授权";
    String LOGIN_HOME_WEIBO_AUTH_ERROR = "登录首页_微博授权失败";
    String LOGIN_HOME_HISTORY_LOGIN_CLICK = "登录首页_点击历史账号快速登录";
    String LOGIN_HOME_HISTORY_LOGIN_SUCCESS = "登录首页_完成历史账号快速登录";
    String LOGIN_HOME_HISTORY_LOGIN_ERROR = "登录首页_历史账号快速登录失败";
    /**
     * Phone-number prefetch on the login home screen has only success and error.
     */
    String LOGIN_HOME_PREFETCH_PHONE_SUCCESS = "登录首页_完成手机号预取";
    String LOGIN_HOME_PREFETCH_PHONE_ERROR = "登录首页_手机号预取失败";
    String LOGIN_HOME_QQ_LOGIN_CLICK = "登录首页_点击QQ登录";
    String LOGIN_HOME_QQ_LOGIN_SUCCESS = "登录首页_完成QQ登录";
    String LOGIN_HOME_QQ_LOGIN_ERROR = "登录首页_QQ登录失败";
    String LOGIN_HOME_WECHAT_LOGIN_CLICK = "登录首页_点击微信登录";
    String LOGIN_HOME_WECHAT_LOGIN_SUCCESS = "登录首页_完成微信登录";
    String LOGIN_HOME_WECHAT_LOGIN_ERROR = "登录首页_微信登录失败";
    String LOGIN_HOME_WEIBO_LOGIN_CLICK = "登录首页_点击微博登录";
    String LOGIN_HOME_WEIBO_LOGIN_SUCCESS = "登录首页_完成微博登录";
    String LOGIN_HOME_WEIBO_LOGIN_ERROR = "登录首页_微博登录失败";

    String ACCOUNT_LOGIN_CLICK = "账号登录_点击账号登录";
    String ACCOUNT_LOGIN_ERROR = "账号登录_账号登录失败";
    String ACCOUNT_LOGIN_SUCCESS = "账号登录_完成账号登录";
    /**
     * Register and forgot-password clicks are recorded under the account login prefix, separate
     * from the REGISTER_ and FORGET_PASSWORD_ groups.
     */
    String ACCOUNT_LOGIN_REGISTER_CLICK = "账号登录_点击立即注册";
    String ACCOUNT_LOGIN_FORGET_PASSWORD_CLICK = "账号登录_点击忘记密码";

    String REGISTER_CLICK = "注册_点击注册";
    String REGISTER_SUCCESS = "注册_完成注册";
    String REGISTER_ERROR = "注册_注册失败";

    /**
     * Forgot password covers two pages: account verification first, then the reset-password page.
     */
    String FORGET_PASSWORD_ACCOUNT_VERIFY_SHOW = "忘记密码_显示账号验证页";
    String FORGET_PASSWORD_ACCOUNT_VERIFY_CLICK = "忘记密码_点击账号验证";
    String FORGET_PASSWORD_ACCOUNT_VERIFY_ERROR = "忘记密码_账号验证失败";
    String FORGET_PASSWORD_ACCOUNT_VERIFY_SUCCESS = "忘记密码_账号验证成功";
    String FORGET_PASSWORD_RESET_PASSWORD_SHOW = "忘记密码_显示重置密码页";
    String FORGET_PASSWORD_RESET_PASSWORD_RESET_CLICK = "忘记密码_点击重置密码";
    String FORGET_PASSWORD_RESET_PASSWORD_RESET_SUCCESS = "忘记密码_重置密码成功";
    String FORGET_PASSWORD_RESET_PASSWORD_ERROR = "忘记密码_重置密码失败";
    String FORGET_PASSWORD_CUSTOMER_SERVICE_CLICK = "忘记密码_点击联系客服";

    String AGREEMENT_SHOW = "协议_显示";
    String AGREEMENT_AGREE_CLICK = "协议_点击同意";
    String AGREEMENT_REJECT_CLICK = "协议_点击拒绝";
    /**
     * The reject prompt offers two choices, exit the game or return to the agreement.
     */
    String AGREEMENT_REJECT_TIPS_EXIT_CLICK = "协议_拒绝提示_点击退出游戏";
    String AGREEMENT_REJECT_TIPS_BACK_CLICK = "协议_拒绝提示_点击返回协议";
    /**
     * CHECK and UNCHECK mark ticking and unticking the read-and-agree box.
     */
    String AGREEMENT_CHECK = "协议_阅读并同意勾选";
    String AGREEMENT_USER_PRIVACY_OPEN = "协议_点击查看隐私协议";
    String AGREEMENT_USER_AGREEMENT_OPEN = "协议_点击查看用户协议";
    String AGREEMENT_USER_3TH_SDK_OPEN = "协议_点击查看第三方共享信息清单及SDK目录";
    String AGREEMENT_UNCHECK = "协议_阅读并同意取消";
    String AGREEMENT_KID_PRIVACY = "协议_点击儿童个人隐私保护指引";


    /**
     * Only START, SUCCESS and TOKEN_INVALID carry the auto-login prefix; the error, retry and
     * logout values on the following lines are bare phrases.
     */
    String AUTO_LOGIN_START = "自动登录_开始";
    String AUTO_LOGIN_ERROR = "自动登录失败";
    String AUTO_LOGIN_FAIL_RETRY = "自动登录失败后重试";
    String AUTO_LOGIN_FAIL_LOGOUT = "自动登录失败后登出";
    String AUTO_LOGIN_SUCCESS = "自动登录_完成";
    String AUTO_LOGIN_TOKEN_INVALID = "自动登录_Token过期";
    /**
     * The value reads "pre-login succeeded" and has no prefix.
     */
    String LOGIN_PRE_SUCCESS = "预登录成功";

    String PAY_INVOKE = "支付_调用支付接口";
    String PAY_SUCCESS = "支付_完成付款";
    String PAY_ERROR = "支付_付款失败";
    String PAY_CANCEL = "支付_取消支付";
    String PAY_ORDER_SUCCESS = "支付_完成订单获取";
    String PAY_ORDER_ERROR = "支付_订单获取失败";
    String PAY_TYPE_SELECT_SUCCESS = "支付_完成付款方式选择";
    /**
     * During payment a real-name popup has show, cancel and success events.
     */
    String PAY_ID_INFO_SHOW = "支付_实名认证弹窗";
    String PAY_ID_INFO_CANCEL = "支付_实名认证取消";
    String PAY_ID_INFO_SUCCESS = "支付_完成实名认证";
    /**
     * The bind-phone popup during payment has three buttons: bind now, ask next time, and CANCEL,
     * whose value means "stop reminding".
     */
    String PAY_BIND_MOBILE_SHOW = "支付_手机绑定弹窗";
    String PAY_BIND_MOBILE_CLICK = "支付_点击手机绑定弹窗马上绑定";
    String PAY_BIND_MOBILE_NEXT_TIME_CLICK = "支付_点击手机绑定弹窗下次再说";
    String PAY_BIND_MOBILE_CANCEL = "支付_点击手机绑定弹窗暂不提醒";
    /**
     * These three payment values are bare phrases for empty Alipay info, empty WeChat Pay info and
     * bad order info.
     */
    String PAY_ALIPAY_EMPTY_INFO = "空的支付宝付款信息";
    String PAY_WXPAY_EMPTY_INFO = "空的微信付款信息";
    String PAY_ERROR_ORDER_INFO = "错误的支付订单信息";


    /**
     * UPGRADE_ values use the "forced update" prefix, covering the popup, its update button, the
     * call, and the update-info request triple.
     */
    String UPGRADE_SHOW = "强更_显示弹窗";
    String UPGRADE_UPDATE_CLICK = "强更_点击立刻更新";
    String UPGRADE_INVOKE = "强更_调用强更接口";
    String UPGRADE_REQUEST_START = "强更_开始请求强更信息";
    String UPGRADE_REQUEST_SUCCESS = "强更_请求强更信息成功";
    String UPGRADE_REQUEST_ERROR = "强更_请求强更信息失败";

    /**
     * These values have no prefix; the ALL_ ones aggregate login and register outcomes across
     * every login type.
     */
    String BASE_CREATE_ROLE = "创建角色成功";
    String BASE_ROLE_ENTER_GAME = "角色进入游戏";
    String BASE_FINISH_LEVEL = "角色等级达标";
    String BASE_FINISH_GUIDE = "新手引导完成";
    String BASE_ALL_LOGIN_TYPE_SUCCESS = "所有情况登录成功";
    String BASE_ALL_LOGIN_TYPE_ERROR = "所有情况登录失败";
    String BASE_ALL_REGISTER_TYPE_SUCCESS = "所有情况注册成功";
    String BASE_ENTER_ZONE = "进入区服";

    /**
     * Only these two anti-addiction values carry a prefix; the duration, curfew and timer values
     * below are bare phrases.
     */
    String LIMIT_LOGIN = "防沉迷_登录被限制";
    String LIMIT_SUITABLE_AGE_SHOW = "防沉迷_非适龄弹窗限制";

    String LIMIT_UNDERAGE_DURATION = "未成年时长到了";
    String LIMIT_UNDERAGE_TIME_RANGE = "未成年宵禁";
    String LIMIT_ANONYMOUS_DURATION = "游客时长到了";
    String LIMIT_UNDERAGE_TIMER_START = "未成年计时启动";
    String LIMIT_ANONYMOUS_TIMER_START = "游客计时启动";

    // 账号绑定
    String ACCOUNT_BIND_CLICK = "账号绑定_点击账号绑定";
    /**
     * Account binding and phone binding from this flow each have click, success and error.
     */
    String ACCOUNT_BIND_SUCCESS = "账号绑定_完成账号绑定";
    String ACCOUNT_BIND_ERROR = "账号绑定_账号绑定失败";
    String ACCOUNT_BIND_MOBILE_CLICK = "账号绑定_点击手机绑定";
    String ACCOUNT_BIND_MOBILE_SUCCESS = "账号绑定_完成手机绑定";
    String ACCOUNT_BIND_MOBILE_ERROR = "账号绑定_手机绑定失败";
    // 账号管理
    String MANAGE_COPY_UID = "账号管理_复制UID成功";
    String MANAGE_PASSWORD_MODIFY_CLICK = "账号管理_点击密码修改";
    String MANAGE_ACCOUNT_BIND_CLICK = "账号管理_点击账号绑定";
    String MANAGE_MOBILE_UPDATE_CLICK = "账号管理_点击更换手机";
    String MANAGE_ID_INFO_CLICK = "账号管理_点击身份信息";
    String MANAGE_CUSTOMER_SERVICE_CLICK = "账号管理_点击联系客服";
    String MANAGE_DELETE_ACCOUNT_CLICK = "账号管理_点击注销账号";
    String MANAGE_SWITCH_ACCOUNT_CLICK = "账号管理_点击切换账号按钮";
    String MANAGE_MOBILE_ONE_BIND_CLICK = "账号管理_点击手机号一键绑定";
    /**
     * The value marks completing the logout that switching accounts performs.
     */
    String MANAGE_SWITCH_ACCOUNT_SUCCESS = "账号管理_完成切换账号的退出";
    // 注销冷冻期
    String ACCOUNT_FREEZE_TIP_SHOW = "注销冷冻期_显示提示";
    String ACCOUNT_FREEZE_SWITCH_ACCOUNT_CLICK = "注销冷冻期_点击切换账号";
    String ACCOUNT_FREEZE_REVOKE_CLICK = "注销冷冻期_点击撤销";
    String ACCOUNT_FREEZE_CLOSE = "注销冷冻期_点击关闭";
    String ACCOUNT_FREEZE_REVOKE_SUCCESS = "注销冷冻期_撤销成功";
    String ACCOUNT_FREEZE_REVOKE_ERROR = "注销冷冻期_撤销失败";

    // 绑定手机
    String MOBILE_CAPTCHA_BIND_CLICK = "绑定手机_输入手机号绑定页面_点击绑定手机";
    String MOBILE_CAPTCHA_BIND_ERROR = "绑定手机_输入手机号绑定页面_绑定失败";
    String MOBILE_CAPTCHA_BIND_SUCCESS = "绑定手机_输入手机号绑定页面_完成绑定手机";
    String MOBILE_CAPTCHA_BIND_SHOW = "绑定手机_输入手机号绑定页面显示";
    String MOBILE_ONE_BIND_CLICK = "绑定手机_手机号预取成功页面_点击确认绑定";
    String MOBILE_ONE_BIND_CAPTCHA_CLICK = "绑定手机_手机号预取成功页面_点击绑定其它手机号";
    String MOBILE_ONE_BIND_ERROR = "绑定手机_手机号预取成功页面_绑定失败";
    /**
     * The value has only the binding prefix and no page segment, because it reports the prefetch
     * failing rather than either page.
     */
    String MOBILE_ON_BIND_PREFETCH_ERROR = "绑定手机_手机号预取失败";
    String MOBILE_ONE_BIND_SUCCESS = "绑定手机_手机号预取成功页面_完成确认绑定";
    String MOBILE_ONE_BIND_SHOW = "绑定手机_手机号预取成功页面显示";
    /**
     * Recorded when the prefetched-number page falls back to captcha binding automatically.
     */
    String MOBILE_ONE_BIND_ERROR_SWITCH_CAPTCHA_BIND = "绑定手机_手机号预取成功页面_自动切换验证码绑定";

    // 更换手机
    String MOBILE_CHANGE_VERIFY_OLD_MOBILE_CLICK = "更换手机_点击验证旧手机";
    String MOBILE_CHANGE_VERIFY_OLD_MOBILE_SUCCESS = "更换手机_旧手机号验证完成";
    String MOBILE_CHANGE_VERIFY_OLD_MOBILE_ERROR = "更换手机_旧手机号验证失败";
    String MOBILE_CHANGE_VERIFY_NEW_MOBILE_CLICK = "更换手机_点击验证新手机";
    String MOBILE_CHANGE_VERIFY_NEW_MOBILE_SUCCESS = "更换手机_新手机号验证完成";
    String MOBILE_CHANGE_VERIFY_NEW_MOBILE_ERROR = "更换手机_新手机号验证失败";

    // 实名登记
    String REAL_NAME_ON_LOGIN_SHOW = "实名登记_登录时显示实名弹窗";
    String REAL_NAME_ON_LOGIN_SUCCESS = "实名登记_登录时实名成功";
    String REAL_NAME_ON_LOGIN_GIVE_UP = "实名登记_登录时放弃实名";
    // 实名登记_可跳过窗口
    String REAL_NAME_SKIP_SHOW = "实名登记_可跳过窗口显示完成";
    String REAL_NAME_SKIP_SUBMIT_CLICK = "实名登记_可跳过窗口点击提交";
    String REAL_NAME_SKIP_SUBMIT_ERROR = "实名登记_可跳过窗口提交失败";
    String REAL_NAME_SKIP_SUBMIT_SUCCESS = "实名登记_可跳过窗口提交完成";
    String REAL_NAME_SKIP_NOT_SUBMIT_CLICK = "实名登记_可跳过窗口点击暂不提交";
    /**
     * An underage entry triggers a second confirmation whose two buttons are rewrite or continue
     * submitting.
     */
    String REAL_NAME_SKIP_UNDERAGE_TIP_SHOW = "实名登记_可跳过窗口未成年二次确认弹框显示";
    String REAL_NAME_SKIP_UNDERAGE_TIP_REWRITE_CLICK = "实名登记_可跳过窗口未成年二次确认弹框点击重新填写";
    String REAL_NAME_SKIP_UNDERAGE_TIP_CONFIRM_CLICK = "实名登记_可跳过窗口未成年二次确认弹框点击继续提交";
    // 实名登记_强制窗口
    String REAL_NAME_FORCE_SHOW = "实名登记_强制窗口显示完成";
    String REAL_NAME_FORCE_SUBMIT_CLICK = "实名登记_强制窗口点击提交";
    String REAL_NAME_FORCE_SUBMIT_ERROR = "实名登记_强制窗口提交失败";
    String REAL_NAME_FORCE_SUBMIT_SUCCESS = "实名登记_强制窗口提交完成";
    /**
     * The forced window has a switch-account button where the skippable one has a not-now button.
     */
    String REAL_NAME_FORCE_SWITCH_ACCOUNT_CLICK = "实名登记_强制窗口点击切换账号";
    String REAL_NAME_FORCE_UNDERAGE_TIP_SHOW = "实名登记_强制窗口未成年二次确认弹框显示";
    String REAL_NAME_FORCE_UNDERAGE_TIP_REWRITE_CLICK = "实名登记_强制窗口未成年二次确认弹框点击重新填写";
    String REAL_NAME_FORCE_UNDERAGE_TIP_CONFIRM_CLICK = "实名登记_强制窗口未成年二次确认弹框点击继续提交";

    //修改密码
    String MODIFY_PASSWORD_SHOW_CAPTCHA = "修改密码_显示验证码页";
    String MODIFY_PASSWORD_SUBMIT_CAPTCHA_CLICK = "修改密码_点击提交验证码";
    String MODIFY_PASSWORD_SHOW = "修改密码_显示修改密码页";
    String MODIFY_PASSWORD_CLICK = "修改密码_点击修改";
    String MODIFY_PASSWORD_SUCCESS = "修改密码_修改成功";
    String MODIFY_PASSWORD_ERROR = "修改密码_修改失败";

    //预取号
    String ONE_LOGIN_CLICK = "预取号登录_点击本机号码一键登录";
    String ONE_LOGIN_SUCCESS = "预取号登录_完成本机号码一键登录";
    String ONE_LOGIN_ERROR = "预取号登录_本机号码一键登录失败";
    String ONE_LOGIN_CAPTCHA_LOGIN_CLICK = "预取号登录_点击短信验证码登录";
    /**
     * Logged when one-tap login falls back to SMS captcha login automatically.
     */
    String ONE_LOGIN_SWITCH_CAPTCHA_LOGIN = "预取号登录_自动切换短信验证码登录";


    String WELCOME_SHOW = "欢迎浮窗_显示";
    String  WELCOME_SWITCH_ACCOUNT_CLICK = "欢迎浮窗_点击切换账号";

    /**
     * Three branch labels (P2, O2, default) sit beside a start/success/error triple for the cloud
     * connection.
     */
    String LEBIANCM_P2_BRANCH = "乐变微端_当前处于P2分支";
    String LEBIANCM_O2_BRANCH = "乐变微端_当前处于O2分支";
    String LEBIANCM_DEFAULT_BRANCH = "乐变微端_当前处于默认分支";
    String LEBIANCM_CONNECT_CLOUD_START = "乐变微端_开始云端连接";
    String LEBIANCM_CONNECT_CLOUD_SUCCESS = "乐变微端_完成云端连接";
    String LEBIANCM_CONNECT_CLOUD_ERROR = "乐变微端_云端连接失败";

    /**
     * Only this value carries a prefix, meaning "at login"; the heartbeat and BI upload failures
     * are bare phrases.
     */
    String ONLINE_GET_GAME_DURATION_ERROR = "登录时_获取在线时长失败";
    String ONLINE_UPLOAD_ERROR = "心跳上报失败";
    String BI_UPLOAD_ERROR = "BI上报失败";

}
