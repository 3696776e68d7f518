/*
 * Contract for the passport account API. Every operation takes a callback and returns void, apart
 * from tokenRefresh and refreshTokenSync, which return a Response, and isTokenRefreshPath, which
 * returns a boolean. Most callbacks are ResponseCallback over a PassportResult whose type argument
 * names the expected data model. getServerConfig, bindMobileOne and verifyIdCardInfo instead take
 * a PassportResultCallback, which unwraps data itself. loginByAccount, accountRegister and
 * sendSmsCaptcha come in pairs, where the longer overload adds a GeetestParam credential.
 */
package com.u17173.passport;

import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.model.Captcha;
import com.u17173.passport.model.CheckUserResult;
import com.u17173.passport.model.GeetestParam;
import com.u17173.passport.model.GeetestRegister;
import com.u17173.passport.model.Login;
import com.u17173.passport.model.MobileCheck;
import com.u17173.passport.model.PassportResult;
import com.u17173.passport.model.ResetPassword;
import com.u17173.passport.model.User;

public interface PassportService {

  // 服务器配置 
  
  void getServerConfig(PassportResultCallback callback);
  
  // 获取用户信息
  
  void getUser(ResponseCallback<PassportResult<User>> callback);
  
  // 退出登录
  
  void logout(ResponseCallback<PassportResult> callback);
  
  // 密码 ------------------------------------------------------------------------------------
  
  // 密码登录
  
  void loginByAccount(String account, String password, ResponseCallback<PassportResult<Login>> callback);
  
  // 密码登录 (credential 里是极验参数)

  void loginByAccount(String account, String password, GeetestParam credential, ResponseCallback<PassportResult<Login>> callback);
  
  // 密码注册
  
  void accountRegister(final String account, final String password, ResponseCallback<PassportResult<User>> callback);
  
  // 密码注册 (credential 里是极验参数)
  
  void accountRegister(final String account, final String password, GeetestParam credential, ResponseCallback<PassportResult<User>> callback);
  
  // 修改密码 
  
  void modifyPassword( String newPassword, String oldPassword, ResponseCallback<PassportResult> callback);
  
  // 手机 ------------------------------------------------------------------------------------
  
  // 手机 OneClick 登录
  
  void mobileOneLogin(final String account, final String type, final String oldAccount, final String password, ResponseCallback<PassportResult<Login>> callback);
  
  // 校验已绑定的手机
  void boundMobileCheck(final String account, final String type, final String smsCaptcha, ResponseCallback<PassportResult<MobileCheck>> callback);
  
  // 手机一键绑定
  void bindMobileOne( final String account, final String type, final String mobile, final String smsCaptcha, PassportResultCallback callback);
  
  // 重置密码
  
  void resetPassword(final String account, final String smsCaptcha, final String password, ResponseCallback<PassportResult<ResetPassword>> callback);
  
  // 更新手机号
  
  void bindMobileUpdate(String newMobile, String smsCaptcha, String oldMobile, String oldSmsCaptcha, ResponseCallback<PassportResult> callback);
  
  // 发送语音验证码
  
  void sendVoiceCaptcha(String mobile, String oldMobile, ResponseCallback<PassportResult> callback);
  
  // 验证身份证信息
  
  void verifyIdCardInfo(String realName, String idCardNumber, PassportResultCallback callback);
  
  // 社交平台 --------------------------------------------------------------------------------
  
  // Facebook 登录
  
  void loginByFacebook(String code, ResponseCallback<PassportResult<Login>> callback);
  
  /**
   * The callback uses a raw PassportResult, so no data model is declared for a successful bind,
   * unlike loginByFacebook's Login.
   */
  void bindFacebook(String code, ResponseCallback<PassportResult> callback);
  
  // Google 登录
  
  void loginByGoogle(String idToken, ResponseCallback<PassportResult<Login>> callback);
  
  /**
   * Takes the same idToken parameter as loginByGoogle, but its raw PassportResult callback
   * declares no data type.
   */
  void bindGoogle(String idToken, ResponseCallback<PassportResult> callback);

  // 快速登录
  
  void quickLogin(String oneKey, ResponseCallback<PassportResult<Login>> callback);

  // 其他 ------------------------------------------------------------------------------------
  
  // 刷新 token
  
  void refreshToken(ResponseCallback<PassportResult<Login>> callback);
  
  // 二维码登录
  
  void qrCodeLogin(String code, ResponseCallback<PassportResult> callback);
  
  // 二维码登录状态
  
  void qrCodeLoginStatus(String userName, String code, ResponseCallback callback);
  
  // 极验 --------------------------------------------------------------------------------------
  
  // 初始化极验参数
  
  void initGeetest(String username, ResponseCallback<PassportResult<GeetestRegister>> callback);
  
  // 校验账号名称
  
  void checkUsername(String username, GeetestParam geetestParam, ResponseCallback<PassportResult<CheckUserResult>> callback);
  
  // 发送验证码
  
  void sendSmsCaptcha(String mobile, String countryCode, String type, ResponseCallback<PassportResult<Captcha>> callback);
  
  /**
   * Same as the shorter overload plus a GeetestParam credential; the callback still expects
   * Captcha data.
   */
  void sendSmsCaptcha(String mobile, String countryCode, String type, GeetestParam credential, ResponseCallback<PassportResult<Captcha>> callback);
  
  /**
   * Takes the same mobile and countryCode pair as sendSmsCaptcha but no type argument, and also
   * delivers Captcha data.
   */
  void sendEmailCaptcha(String mobile, String countryCode, ResponseCallback<PassportResult<Captcha>> callback);
  
  // 其他 ---------------------------------------------------------------------------
  
  void emailRegister(String email, String password, ResponseCallback<PassportResult<User>> callback);
  
  /**
   * Takes two pairs in a fixed order, account/password then tempAccount/tempPassword. All four are
   * Strings, so swapping the pairs still compiles.
   */
  void bindAccount(String account, String password, String tempAccount, String tempPassword, ResponseCallback<PassportResult> callback);
  
  void loginByWeibo(String username, String token, String expire, ResponseCallback<PassportResult<Login>> callback);
  
  /**
   * Shares loginByQQ's parameter order: tempUsername, accessToken, unionId.
   */
  void loginByWechat(String tempUsername, String accessToken, String unionId, ResponseCallback<PassportResult<Login>> callback);
  
  void loginByQQ(String tempUsername, String accessToken, String unionId, ResponseCallback<PassportResult<Login>> callback);
  
  void loginByEmail(String appId, String sdkToken, ResponseCallback<PassportResult<Login>> callback);
  
  void mobileSmsLogin(final String account, final String type, final String smsCaptcha, ResponseCallback<PassportResult<Login>> callback);
  
  /**
   * The five String parameters must be passed in this exact order, since the compiler cannot catch
   * a swap.
   */
  void bindMobile(final String account, final String type, final String smsCaptcha, final String username, final String email, ResponseCallback<PassportResult> callback);
  
  /**
   * Unlike bindFacebook, bindGoogle, bindMobile and bindAccount, whose callbacks use a raw
   * PassportResult, this callback expects Login data.
   */
  void bindEmail(final String account, final String token, ResponseCallback<PassportResult<Login>> callback);
  
  /**
   * Delivers User data, whereas modifyPassword's callback uses a raw PassportResult.
   */
  void modifyPasswordByCaptcha(String mobile, String countryCode, String smsCaptcha, ResponseCallback<PassportResult<User>> callback);

  /**
   * The callback is a raw ResponseCallback with no PassportResult type; qrCodeLoginStatus is the
   * only other method declared this way.
   */
  void cancelDeleteAccount(final String account, ResponseCallback callback);

  void restoreAccount(ResponseCallback<PassportResult> callback);

  // 废弃
  @Deprecated
  Response<PassportResult<Login>> tokenRefresh();

  // 同步刷新 token
  Response<PassportResult<Login>> refreshTokenSync();

  /**
   * Answers from a path string alone, with no callback, whether that path is the one used for
   * token refresh.
   */
  boolean isTokenRefreshPath(String path);
  
}
