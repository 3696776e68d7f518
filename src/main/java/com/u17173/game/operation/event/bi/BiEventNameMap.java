/*
 * Builds a lookup table from readable Chinese event labels to snake_case event identifiers. Most
 * labels have the form section_action, and the values reuse suffixes such as _click, _show,
 * _success, _error and _cancel. The only method fills and returns a brand-new HashMap on each
 * call, so callers share no state and may change their own copy freely. A label that is absent
 * from the table gives null from get, so callers have to deal with unmapped labels themselves.
 */
package com.u17173.game.operation.event.bi;

import java.util.HashMap;
import java.util.Map;

/**
 * Package-private, so only code in the same package can build the table.
 */
class BiEventNameMap {

  /**
   * Each call allocates and fills a new map with well over a hundred entries, so a caller that
   * looks up many events should build it once and keep it. Lookups must match a key exactly,
   * including its underscores. For example, get("登录首页_点击微信登录") returns "login_wx_click", while the
   * same label with any character changed returns null.
   */
  public static Map<String, String> buildEventNameMap() {
    // The double-brace form declares an anonymous HashMap subclass whose instance initializer runs
    // every put below. Because it sits in a static method, it captures no enclosing instance. A
    // key put twice keeps only the later value, so a new entry needs a label not used above.
    return new HashMap<String, String>() {{
      // 初始化
      put("外部触发_开始初始化", "sdk_init_start");        // 外部触发_开始初始化
      // Initialization ends in either this success event or the failure event on the next line.
      // The trigger that starts the sequence is the external label above it, which maps to
      // sdk_init_start.
      put("初始化_完成初始化", "sdk_init_success");        // 初始化_完成初始化
      put("初始化_初始化异常", "sdk_init_failed");         // 初始化_初始化异常
      put("初始化_完成初始配置加载", "sdk_init_load_config_success");   // 初始化_完成初始配置加载
      // Reading the device ID has two outcomes: success, or a time-out, which has its own value
      // rather than a generic error.
      put("初始化_完成设备ID读取", "sdk_init_fetch_device_info_success");          // 初始化_完成设备ID读取
      put("初始化_设备ID读取超时", "sdk_init_fetch_device_info_time_out");          // 初始化_设备ID读取超时
      // Server time sync uses a start/success/error triple. The server config and Passport config
      // syncs below follow the same three-step shape.
      put("初始化_开始服务器时间同步", "sdk_init_sync_server_time_start");     // 初始化_开始服务器时间同步
      put("初始化_完成服务器时间同步", "sdk_init_sync_server_time_success");   // 初始化_完成服务器时间同步
      put("初始化_服务器时间同步失败", "sdk_init_sync_server_time_error");     // 初始化_服务器时间同步失败
      put("初始化_开始服务器配置同步", "sdk_init_sync_server_config_start");       // 初始化_开始服务器配置同步
      put("初始化_完成服务器配置同步", "init_sync_server_config_success");     // 初始化_完成服务器配置同步
      put("初始化_服务器配置同步失败", "sdk_init_sync_server_config_error");       // 初始化_服务器配置同步失败
      put("初始化_开始Passport服务器配置同步", "sdk_init_sync_passport_server_config_start");       // 初始化_开始Passport服务器配置同步
      put("初始化_完成Passport服务器配置同步", "sdk_init_sync_passport_server_config_success");     // 初始化_完成Passport服务器配置同步
      put("初始化_Passport服务器配置同步失败", "sdk_init_sync_passport_server_config_error");       // 初始化_Passport服务器配置同步失败
      // 协议
      put("协议_显示", "protocol_show");                         // 协议_显示
      put("协议_点击同意", "protocol_agree_click");               // 协议_点击同意
      put("协议_点击拒绝", "protocol_reject_click");             // 协议_点击拒绝
      put("协议_点击查看用户协议", "protocol_user_agreement_open");     // 协议_点击查看用户协议
      put("协议_点击查看隐私协议", "protocol_user_privacy_open");       // 协议_点击查看隐私协议
      put("协议_点击查看第三方共享信息清单及SDK目录", "protocol_3th_sdk_open"); // 协议_点击查看第三方共享信息清单及SDK目录
      put("协议_点击儿童个人隐私保护指引", "protocol_kid_privacy_open");       // 协议_点击儿童个人隐私保护指引
      // These two entries record the choice made on the prompt shown after a rejection: exit the
      // game, or go back to the agreement.
      put("协议_拒绝提示_点击退出游戏", "protocol_reject_tips_exit_click");   // 协议_拒绝提示_点击退出游戏
      put("协议_拒绝提示_点击返回协议", "protocol_reject_tips_back_click");   // 协议_拒绝提示_点击返回协议
      // The checkbox pair maps ticking and unticking to protocol_check and protocol_uncheck.
      put("协议_阅读并同意勾选", "protocol_check");          // 协议_阅读并同意勾选
      put("协议_阅读并同意取消", "protocol_uncheck");
      // 登录
      put("外部触发_开始登录", "invoke_login");                // 外部触发_开始登录
      put("预登录成功", "login_pre_success");                            // 预登录成功
      put("登录首页_显示登录首页弹窗", "login_show_success");               // 登录首页_显示登录首页弹窗
      // Phone-number prefetch on the login home page: a click followed by either success or error.
      put("登录首页_点击手机号登录", "login_phone_fetch_click");   // 登录首页_点击手机号登录
      put("登录首页_完成手机号预取", "login_phone_fetch_success");   // 登录首页_完成手机号预取
      put("登录首页_手机号预取失败", "login_phone_fetch_error");   // 登录首页_手机号预取失败
      put("登录首页_点击账号登录", "login_account_page_click");          // 登录首页_点击账号登录
      // The guest login labels map to login_quick_*, and the history-account labels below map to
      // login_fast_*. The value names therefore differ from the wording of their keys.
      put("登录首页_点击游客登录", "login_quick_click");            // 登录首页_点击游客登录
      put("登录首页_完成游客登录", "login_quick_success");          // 登录首页_完成游客登录
      put("登录首页_游客登录失败", "login_quick_error");            // 登录首页_游客登录失败
      put("登录首页_点击历史账号快速登录", "login_fast_click");          // 登录首页_点击历史账号快速登录
      put("登录首页_完成历史账号快速登录", "login_fast_success");          // 登录首页_完成历史账号快速登录
      put("登录首页_历史账号快速登录失败", "login_fast_error");          // 登录首页_历史账号快速登录失败
      // Each third-party channel, tagged wx, wb and qq in the values, has the same six events.
      // These are click, then auth_success, auth_error or auth_cancel, then login success or
      // error.
      put("登录首页_点击微信登录", "login_wx_click");           // 登录首页_点击微信登录
      put("登录首页_完成微信授权", "login_wx_auth_success");    // 登录首页_完成微信授权
      put("登录首页_微信授权失败", "login_wx_auth_error");      // 登录首页_微信授权失败
      put("登录首页_微信授权取消", "login_wx_auth_cancel");     // 登录首页_微信授权取消
      put("登录首页_完成微信登录", "login_wx_success");         // 登录首页_完成微信登录
      put("登录首页_微信登录失败", "login_wx_error");           // 登录首页_微信登录失败
      put("登录首页_点击微博登录", "login_wb_click");            // 登录首页_点击微博登录
      put("登录首页_完成微博授权", "login_wb_auth_success");     // 登录首页_完成微博授权
      put("登录首页_微博授权失败", "login_wb_auth_error");       // 登录首页_微博授权失败
      put("登录首页_微博授权取消", "login_wb_auth_cancel");      // 登录首页_微博授权取消
      put("登录首页_完成微博登录", "login_wb_success");          // 登录首页_完成微博登录
      put("登录首页_微博登录失败", "login_wb_error");            // 登录首页_微博登录失败
      put("登录首页_点击QQ登录", "login_qq_click");                 // 登录首页_点击QQ登录
      put("登录首页_完成QQ授权", "login_qq_auth_success");          // 登录首页_完成QQ授权
      put("登录首页_QQ授权失败", "login_qq_auth_error");            // 登录首页_QQ授权失败
      put("登录首页_QQ授权取消", "login_qq_auth_cancel");           // 登录首页_QQ授权取消
      put("登录首页_完成QQ登录", "login_qq_success");               // 登录首页_完成QQ登录
      put("登录首页_QQ登录失败", "login_qq_error");                 // 登录首页_QQ登录失败
      // Events from the account-login page, including the links it offers to registration and to
      // password recovery.
      put("账号登录_点击账号登录", "account_login_click");                     // 账号登录_点击账号登录
      put("账号登录_完成账号登录", "account_login_success");                           // 账号登录_完成账号登录
      put("账号登录_账号登录失败", "account_login_error");                             // 账号登录_账号登录失败
      put("账号登录_点击立即注册", "account_login_reg_click");                         // 账号登录_点击立即注册
      put("账号登录_点击忘记密码", "account_login_forget_password_click");             // 账号登录_点击忘记密码
      // One-tap login with the prefetched number. Its failure can be followed by the automatic
      // switch to SMS-code login two lines down.
      put("预取号登录_点击本机号码一键登录", "account_login_phone_click");                // 预取号登录_点击本机号码一键登录
      put("预取号登录_完成本机号码一键登录", "account_login_phone_success");              // 预取号登录_完成本机号码一键登录
      put("预取号登录_本机号码一键登录失败", "account_login_phone_error");                // 预取号登录_本机号码一键登录失败
      put("预取号登录_点击短信验证码登录", "account_login_phone_captcha_login_click");    // 预取号登录_点击短信验证码登录
      put("预取号登录_自动切换短信验证码登录", "account_login_phone_auto_switch_captcha_login"); // 预取号登录_自动切换短信验证码登录
      // SMS-code login uses a click/success/error triple under account_login_validcode_.
      put("验证码登录_点击登录", "account_login_validcode_click");                         // 验证码登录_点击登录
      put("验证码登录_完成登录", "account_login_validcode_success");                       // 验证码登录_完成登录
      put("验证码登录_登录失败", "account_login_validcode_error");                         // 验证码登录_登录失败
      // Auto-login events. Token expiry has its own value, and a failure can lead to either the
      // retry event or the logout event.
      put("自动登录_开始", "auto_login_start");                     // 自动登录_开始
      put("自动登录_完成", "auto_login_success");                   // 自动登录_完成
      put("自动登录_Token过期", "auto_login_token_expire");         // 自动登录_Token过期
      put("自动登录失败", "auto_login_error");                      // 自动登录失败
      put("自动登录失败后重试", "auto_login_retry_after_failure");                // 自动登录失败后重试
      put("自动登录失败后登出", "auto_login_logout_after_failure");               // 自动登录失败后登出
      // 实名登记
      put("实名登记_可跳过窗口显示完成", "realname_dismissible_show");     // 实名登记_可跳过窗口显示完成
      put("实名登记_可跳过窗口点击提交", "realname_dismissible_submit");           // 实名登记_可跳过窗口点击提交
      // Only the dismissible window has a not-submit choice. The forced window offers switching
      // accounts instead.
      put("实名登记_可跳过窗口点击暂不提交", "realname_dismissible_not_submit_click");       // 实名登记_可跳过窗口点击暂不提交
      put("实名登记_可跳过窗口未成年二次确认弹框显示", "realname_dismissible_underage_tip_show");  // 实名登记_可跳过窗口未成年二次确认弹框显示
      put("实名登记_可跳过窗口未成年二次确认弹框点击继续提交", "realname_dismissible_underage_tip_confirm_click");    // 实名登记_可跳过窗口未成年二次确认弹框点击继续提交
      put("实名登记_可跳过窗口未成年二次确认弹框点击重新填写", "realname_dismissible_underage_tip_rewrite_click");      // 实名登记_可跳过窗口未成年二次确认弹框点击重新填写
      put("实名登记_可跳过窗口提交完成", "realname_dismissible_success");           // 实名登记_可跳过窗口提交完成
      put("实名登记_可跳过窗口提交失败", "realname_dismissible_error");             // 实名登记_可跳过窗口提交失败
      // Forced-window counterparts of the dismissible entries above. The values swap dismissible
      // for force in the prefix.
      put("实名登记_强制窗口显示完成", "realname_force_show");           // 实名登记_强制窗口显示完成
      put("实名登记_强制窗口点击提交", "realname_force_submit");                 // 实名登记_强制窗口点击提交
      put("实名登记_强制窗口点击切换账号", "realname_force_switch_account_click");             // 实名登记_强制窗口点击切换账号
      put("实名登记_强制窗口未成年二次确认弹框显示", "realname_force_underage_tip_show");        // 实名登记_强制窗口未成年二次确认弹框显示
      put("实名登记_强制窗口未成年二次确认弹框点击继续提交", "realname_force_underage_tip_confirm_click");        // 实名登记_强制窗口未成年二次确认弹框点击继续提交
      put("实名登记_强制窗口未成年二次确认弹框点击重新填写", "realname_force_underage_tip_rewrite_click");        // 实名登记_强制窗口未成年二次确认弹框点击重新填写
      put("实名登记_强制窗口提交完成", "realname_force_success");           // 实名登记_强制窗口提交完成
      put("实名登记_强制窗口提交失败", "realname_force_error");             // 实名登记_强制窗口提交失败
      // The real-name prompt during login has its own show, success and give-up events, separate
      // from the two windows above.
      put("实名登记_登录时显示实名弹窗", "realname_on_login_show");                 // 实名登记_登录时显示实名弹窗
      put("实名登记_登录时实名成功", "realname_on_login_success");                 // 实名登记_登录时实名成功
      put("实名登记_登录时放弃实名", "realname_on_login_give_up");                   // 实名登记_登录时放弃实名
      // 注册
      put("注册_点击注册", "reg_click");                       // 注册_点击注册
      put("注册_完成注册", "reg_success");                     // 注册_完成注册
      put("注册_注册失败", "reg_error");                           // 注册_注册失败
      // 忘记密码
      put("忘记密码_显示账号验证页", "forget_password_account_verify_show");            // 忘记密码_显示账号验证页
      put("忘记密码_点击联系客服", "forget_password_customer_service_click");          // 忘记密码_点击联系客服
      put("忘记密码_点击账号验证", "forget_password_account_verify_click");            // 忘记密码_点击账号验证
      put("忘记密码_账号验证成功", "forget_password_account_verify_success");           // 忘记密码_账号验证成功
      put("忘记密码_账号验证失败", "forget_password_account_verify_error");             // 忘记密码_账号验证失败
      put("忘记密码_显示重置密码页", "forget_password_reset_password_show");                 // 忘记密码_显示重置密码页
      put("忘记密码_点击重置密码", "forget_password_reset_password_reset_click");                 // 忘记密码_点击重置密码
      put("忘记密码_重置密码成功", "forget_password_reset_password_reset_success");                // 忘记密码_重置密码成功
      put("忘记密码_重置密码失败", "forget_password_reset_password_error");                   // 忘记密码_重置密码失败
      // 账号管理
      put("账号管理_点击账号绑定", "manager_account_bind_click");           // 账号管理_点击账号绑定
      put("账号管理_点击手机号一键绑定", "manager_onebind_click");        // 账号管理_点击手机号一键绑定
      put("账号管理_点击更换手机", "manager_modify_mobile_click");         // 账号管理_点击更换手机
      put("账号管理_点击切换账号按钮", "manager_switch_account_click");   // 账号管理_点击切换账号按钮
      put("账号管理_完成切换账号的退出", "manager_switch_account_success");  // 账号管理_完成切换账号的退出
      put("账号管理_点击密码修改", "manager_modify_password_click");        // 账号管理_点击密码修改
      put("账号管理_点击联系客服", "manager_contact_client_service_click");    // 账号管理_点击联系客服
      put("账号管理_点击身份信息", "manager_id_click");                            // 账号管理_点击身份信息
      put("账号管理_复制UID成功", "manager_copy_uid_success");                     // 账号管理_复制UID成功
      put("账号管理_点击注销账号", "manger_delete_account_click");                           // 账号管理_点击注销账号
      // 账号绑定
      put("账号绑定_点击账号绑定", "bind_account_bind_account_click");                // 账号绑定_点击账号绑定
      put("账号绑定_完成账号绑定", "bind_account_bind_account_success");              // 账号绑定_完成账号绑定
      put("账号绑定_账号绑定失败", "bind_account_bind_account_error");                // 账号绑定_账号绑定失败
      put("账号绑定_点击手机绑定", "bind_account_bind_mobile_click");                 // 账号绑定_点击手机绑定
      put("账号绑定_完成手机绑定", "bind_account_bind_mobile_success");               // 账号绑定_完成手机绑定
      put("账号绑定_手机绑定失败", "bind_account_bind_mobile_error");                 // 账号绑定_手机绑定失败
      // 绑定手机（预取号路径）
      put("绑定手机_手机号预取成功页面显示", "bind_mobile_prefetch_mobile_show");                    // 绑定手机_手机号预取成功页面显示
      put("绑定手机_手机号预取成功页面_点击确认绑定", "bind_mobile_prefetch_mobile_bind_click");           // 绑定手机_手机号预取成功页面_点击确认绑定
      put("绑定手机_手机号预取成功页面_完成确认绑定", "bind_mobile_prefetch_mobile_bind_success");         // 绑定手机_手机号预取成功页面_完成确认绑定
      put("绑定手机_手机号预取成功页面_绑定失败", "bind_mobile_prefetch_mobile_bind_error");               // 绑定手机_手机号预取成功页面_绑定失败
      put("绑定手机_手机号预取成功页面_点击绑定其它手机号", "bind_mobile_prefetch_mobile_other_click");         // 绑定手机_手机号预取成功页面_点击绑定其它手机号
      put("绑定手机_手机号预取成功页面_自动切换验证码绑定", "bind_mobile_prefetch_mobile_bind_error_switch_captcha_bind");
      // 绑定手机（输入手机号路径）
      put("绑定手机_输入手机号绑定页面显示", "bind_mobile_input_mobile_show");                    // 绑定手机_输入手机号绑定页面显示
      put("绑定手机_输入手机号绑定页面_点击绑定手机", "bind_mobile_input_mobile_bind_click");                  // 绑定手机_输入手机号绑定页面_点击绑定手机
      put("绑定手机_输入手机号绑定页面_完成绑定手机", "bind_mobile_input_mobile_bind_success");               // 绑定手机_输入手机号绑定页面_完成绑定手机
      put("绑定手机_输入手机号绑定页面_绑定失败", "bind_mobile_input_mobile_bind_error");                     // 绑定手机_输入手机号绑定页面_绑定失败

      // A failed prefetch sits outside both binding paths, because neither prefetch page is
      // reached when the prefetch fails.
      put("绑定手机_手机号预取失败", "bind_mobile_prefetch_mobile_error");                     // 绑定手机_手机号预取失败

      put("外部触发_绑定手机", "invoke_bind_mobile");

      // 更换手机
      put("更换手机_点击验证旧手机", "modify_mobile_verify_old_mobile_click");           // 更换手机_点击验证旧手机
      put("更换手机_旧手机号验证完成", "modify_mobile_verify_old_mobile_success");        // 更换手机_旧手机号验证完成
      put("更换手机_旧手机号验证失败", "modify_mobile_verify_old_mobile_error");          // 更换手机_旧手机号验证失败
      put("更换手机_点击验证新手机", "modify_mobile_verify_new_mobile_click");            // 更换手机_点击验证新手机
      put("更换手机_新手机号验证完成", "modify_mobile_verify_new_mobile_success");         // 更换手机_新手机号验证完成
      put("更换手机_新手机号验证失败", "modify_mobile_verify_new_mobile_error");           // 更换手机_新手机号验证失败
      // 修改密码
      put("修改密码_显示验证码页", "modify_password_show_captcha");                  // 修改密码_显示验证码页
      put("修改密码_点击提交验证码", "modify_password_submit_captcha_click");            // 修改密码_点击提交验证码
      put("修改密码_显示修改密码页", "modify_password_show");                    // 修改密码_显示修改密码页
      put("修改密码_点击修改", "modify_password_click");                          // 修改密码_点击修改
      put("修改密码_修改成功", "modify_password_success");                        // 修改密码_修改成功
      put("修改密码_修改失败", "modify_password_error");                // 修改密码_修改失败
      // 发送验证码
      put("点击发送验证码", "send_captcha_click");                // 点击发送验证码
      put("验证码发送成功", "send_captcha_success");              // 验证码发送成功
      put("验证码发送失败", "send_captcha_error");                // 验证码发送失败
      // 本地验证码
      put("验证码本地验证成功", "captcha_local_verify_success");                // 验证码本地验证成功
      put("验证码本地验证失败", "captcha_local_verify_error");                 // 验证码本地验证失败

      // 外部触发
      put("外部触发_完成退出登录", "invoke_logout_success");    // 外部触发_完成退出登录

      // 防沉迷
      put("游客时长到了", "anti_addiction_guest_limit_up");
      put("未成年时长到了", "anti_addiction_underage_limit_up");
      put("未成年宵禁", "anti_addiction_night_lock_down");

      // Timer starts are recorded separately for guests and for underage users.
      put("游客计时启动", "anti_addiction_guest_start_timer");
      put("未成年计时启动", "anti_addiction_underage_start_timer");
      put("防沉迷_非适龄弹窗限制", "anti_addiction_not_suitable_age_show");     // 防沉迷_非适龄弹窗限制
      put("防沉迷_登录被限制", "anti_addiction_login_restricted");     //  防沉迷_登录被限制

      // A single error value covers all captcha-provider errors, so the reports carry no finer
      // detail.
      put("极验验证码相关错误", "geetest_error");

      // The online-time heartbeat failure and the failure to fetch online time at login map to
      // separate values.
      put("心跳上报失败", "online_upload_error");

      put("登录时_获取在线时长失败", "anti_get_user_online_time_on_login_error");

      // 欢迎浮窗
      put("欢迎浮窗_显示", "welcome_banner_show");
      put("欢迎浮窗_点击切换账号", "welcome_banner_switch_account_click");

      // 注销冷冻期
      put("注销冷冻期_显示提示", "account_freeze_tip_show");
      put("注销冷冻期_点击撤销", "account_freeze_revoke_click");
      put("注销冷冻期_撤销成功", "account_freeze_revoke_success");
      put("注销冷冻期_撤销失败", "account_freeze_revoke_error");
      put("注销冷冻期_点击关闭", "account_freeze_close");
      put("注销冷冻期_点击切换账号", "account_freeze_switch_account_click");

      // 支付
      put("支付_调用支付接口", "an_pay_game_click");     // 支付_调用支付接口
      put("支付_完成付款方式选择", "an_pay_click");     // 支付_完成付款方式选择
      put("支付_完成订单获取", "an_pay_trade");    // 支付_完成订单获取
      put("支付_订单获取失败", "an_pay_trade_error");      // 支付_订单获取失败
      put("支付_完成付款", "an_pay_success");          // 支付_完成付款
      put("支付_取消支付", "an_pay_cancel");          // 支付_取消支付
      put("支付_付款失败", "an_pay_error");            // 支付_付款失败

      // Malformed orders and empty payment payloads for the two payment channels have their own
      // values, separate from the payment flow above.
      put("错误的支付订单信息", "an_order_error");
      put("空的支付宝付款信息", "an_ali_order_empty");
      put("空的微信付款信息", "an_wx_order_empty");

      // 支付_手机绑定弹窗
      put("支付_手机绑定弹窗", "pay_bind_mobile_show");     // 支付_手机绑定弹窗
      put("支付_点击手机绑定弹窗马上绑定", "pay_bind_mobile_bind_click");
      put("支付_点击手机绑定弹窗暂不提醒", "pay_bind_mobile_ignore_click");     // 支付_点击手机绑定弹窗暂不提醒
      put("支付_点击手机绑定弹窗下次再说", "pay_bind_mobile_next_time_click");     // 支付_点击手机绑定弹窗下次再说

      // 支付_实名认证弹窗
      put("支付_实名认证弹窗", "pay_id_show");                      // 支付_实名认证弹窗
      put("支付_完成实名认证", "pay_id_success");       // 支付_完成实名认证
      put("支付_实名认证取消", "pay_id_revoke");   // 支付_实名认证取消

      // 请求失效触发
      put("请求失效触发_开始服务器时间同步", "request_422_time_synchronize_start");       // 请求失效触发_开始服务器时间同步
      put("请求失效触发_完成服务器时间同步", "request_422_time_synchronize_success");     // 请求失效触发_完成服务器时间同步
      put("请求失效触发_服务器时间同步失败", "request_422_time_synchronize_error");       // 请求失效触发_服务器时间同步失败

      // 强更
      put("强更_调用强更接口", "upgrade_invoke");     // 强更_调用强更接口
      put("强更_开始请求强更信息", "upgrade_request_start");                // 强更_开始请求强更信息
      put("强更_请求强更信息成功", "upgrade_request_success");           // 强更_请求强更信息成功
      put("强更_请求强更信息失败", "upgrade_request_error");               // 强更_请求强更信息失败
      put("强更_显示弹窗", "upgrade_show");            // 强更_显示弹窗
      put("强更_点击立刻更新", "upgrade_update_click");                // 强更_点击立刻更新

      // 乐变微端
      put("乐变微端_当前处于默认分支", "lebiancm_default_branch");
      put("乐变微端_当前处于P2分支", "lebiancm_p2_branch");
      put("乐变微端_当前处于O2分支", "lebiancm_o2_branch");
      put("乐变微端_开始云端连接", "lebiancm_connect_cloud_start");
      put("乐变微端_完成云端连接", "lebiancm_connect_cloud_success");
      put("乐变微端_云端连接失败", "lebiancm_connect_cloud_error");

      // 语音验证码
      put("语音验证码_显示", "voice_captcha_show");
      put("语音验证码_点击发送", "voice_captcha_send_click");
      put("语音验证码_发送成功", "voice_captcha_send_success");
      put("语音验证码_发送失败", "voice_captcha_send_error");

      // BI上报
      put("BI上报失败", "bi_upload_error");
    }};

  }

}
