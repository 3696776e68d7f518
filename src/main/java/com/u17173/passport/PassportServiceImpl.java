/*
 * Turns each passport account operation into one HTTP request on the shared EasyHttp client.
 * Almost every method builds a Request with a fixed path, an HTTP verb, usually a JSON
 * Content-Type header and named params. It then picks a JsonModelConverter that pairs
 * PassportResult with the data class the caller expects, and passes the request, converter and
 * caller's callback to http.request. The short overloads pass a null captcha parameter on to their
 * full versions, which replace it with a fresh GeetestParam. Two methods, refreshTokenSync and
 * tokenRefresh, instead return the Response directly. The two fields are set only in the
 * constructor, so calls may come in any order.
 */
package com.u17173.passport;

import android.text.TextUtils;

import com.u17173.http.EasyHttp;
import com.u17173.http.Request;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.exception.HttpConnectionException;
import com.u17173.http.exception.ModelConvertException;
import com.u17173.http.exception.RequestException;
import com.u17173.http.exception.ResponseException;
import com.u17173.passport.model.Captcha;
import com.u17173.passport.model.CheckUserResult;
import com.u17173.passport.model.GeetestParam;
import com.u17173.passport.model.GeetestRegister;
import com.u17173.passport.model.Login;
import com.u17173.passport.model.MobileCheck;
import com.u17173.passport.model.PassportResult;
import com.u17173.passport.model.ResetPassword;
import com.u17173.passport.model.User;

public class PassportServiceImpl implements PassportService {

    /**
     * The single client that every request goes through; it is assigned only in the constructor
     * and never replaced afterwards.
     */
    private EasyHttp http;
    /**
     * Read only by sendEmailCaptcha and sendSmsCaptcha, where it decides whether their debug param
     * carries true or null.
     */
    private boolean debugMode;

    /**
     * Neither argument is checked. A null http is not caught here; it raises a
     * NullPointerException on the first request method called, not at construction.
     */
    public PassportServiceImpl(EasyHttp http, boolean debugMode) {
        this.http = http;
        this.debugMode = debugMode;
    }

    /**
     * 注册账号
     *
     * @param username 账号名
     * @param password 密码
     * @param callback 结果回调
     */
    @Override
    public void accountRegister(String username, String password, ResponseCallback<PassportResult<User>> callback) {
        // Passes null for the captcha parameter; the full overload swaps it for a fresh
        // GeetestParam, so both overloads send the same set of param names.
        accountRegister(username, password, null, callback);
    }

    /**
     * 注册账号
     *
     * @param username 账号名
     * @param password 密码
     * @param param    验证码请求参数
     * @param callback 结果回调
     */
    @Override
    public void accountRegister(String username, String password, GeetestParam param, ResponseCallback<PassportResult<User>> callback) {
        // Substituting an empty GeetestParam lets the builder below read the four captcha fields
        // without a null check; the values sent are then whatever a new GeetestParam holds.
        if (param == null) {
            param = new GeetestParam();
        }

        // The four geetest_* params are added on every call, even when no captcha was solved, so
        // the request always has the same shape.
        Request request = new Request.Builder()
                .path("/v1/account/register")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("username", username)
                .addParam("password", password)
                .addParam("geetest_challenge", param.challenge)
                .addParam("geetest_seccode", param.seccode)
                .addParam("geetest_validate", param.validate)
                .addParam("geetest_key", param.key)
                .Build();

        // The converter is declared raw, so the compiler does not check that User.class matches
        // the callback's type argument. Changing the data class here without changing the callback
        // type compiles, but the decoded data will not match what the callback expects.
        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, User.class);
        http.request(request, converter, callback);
    }

    /**
     * 绑定账号，可附带实名信息
     */
    @Override
    public void bindAccount(String username, String password, String realName, String identityCard, ResponseCallback<PassportResult> callback) {
        // Kept as a builder instead of built at once, so the real-name params can be appended
        // conditionally before Build is called.
        Request.Builder builder = new Request.Builder()
                .path("/v1/quick/bindAccount")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("username", username)
                .addParam("password", password);
        // TextUtils.isEmpty is true for null or "". For example, realName "" with identityCard "X"
        // sends neither real-name field. realName "A" with identityCard null adds both, and null
        // is passed as the identity_card value.
        if (!TextUtils.isEmpty(realName)) {
            builder.addParam("real_name", realName).addParam("identity_card", identityCard);
        }

        // Passes null as the data class, matching the callback's raw PassportResult type, which
        // has no typed data payload.
        JsonModelConverter converter = new JsonModelConverter(PassportResult.class, null);

        // Build is called only here, after the optional params have been added.
        http.request(builder.Build(), converter, callback);
    }

    /**
     * 绑定邮箱
     */
    @Override
    public void bindEmail(String email, String password, ResponseCallback<PassportResult<Login>> callback) {
        // A successful bind is decoded with Login as the data class, the same as the login calls,
        // not User.
        Request request = new Request.Builder()
                .path("/v1/email/bind")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("email", email)
                .addParam("password", password)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        http.request(request, converter, callback);
    }

    /**
     * Only the token comes from the caller; openid and type are both fixed to the literal shown in
     * the path.
     */
    @Override
    public void bindFacebook(String token, ResponseCallback<PassportResult> callback) {
        Request request = new Request.Builder()
                .path("/v1/social/facebook/bind")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("token", token)
                .addParam("openid", "facebook")
                .addParam("type", "facebook")
                .Build();

        JsonModelConverter converter = new JsonModelConverter(PassportResult.class, null);
        http.request(request, converter, callback);
    }

    /**
     * Same request shape as bindFacebook; only the path and the two fixed literals differ.
     */
    @Override
    public void bindGoogle(String token, ResponseCallback<PassportResult> callback) {
        Request request = new Request.Builder()
                .path("/v1/social/google/bind")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("token", token)
                .addParam("openid", "google")
                .addParam("type", "google")
                .Build();

        JsonModelConverter converter = new JsonModelConverter(PassportResult.class, null);
        http.request(request, converter, callback);
    }

    /**
     * 绑定手机号
     *
     * @param mobile           手机号
     * @param verificationKey  短信id
     * @param verificationCode 短信验证码
     */
    @Override
    public void bindMobile(String mobile, String verificationKey, String verificationCode, String realName, String identityNumber, ResponseCallback<PassportResult> callback) {
        // Like bindAccount, the real-name params depend on realName alone.
        Request.Builder builder = new Request.Builder()
                .path("/v1/user/bindMobile")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("mobile", mobile)
                .addParam("verification_key", verificationKey)
                .addParam("verification_code", verificationCode);

        // identityNumber is never sent without a non-empty realName. For example, realName null
        // with identityNumber "123" sends only mobile and the verification pair.
        if (!TextUtils.isEmpty(realName)) {
            builder.addParam("identity_number", identityNumber).addParam("real_name", realName);
        }

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, null);
        http.request(builder.Build(), converter, callback);
    }

    /**
     * 绑定手机（一键登陆）
     */
    @Override
    public void bindMobileOne(String mobile, String processId, String authcode, String gwToken, PassportResultCallback callback) {
        // Sends the same four one-click fields as mobileOneLogin, but to the bind path, and
        // decodes no data class.
        Request request = new Request.Builder()
                .path("/v1/user/oneBindMobile")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("mobile", mobile)
                .addParam("process_id", processId)
                .addParam("authcode", authcode)
                .addParam("gw_token", gwToken)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, null);
        http.request(request, converter, callback);
    }

    @Override
    public void bindMobileUpdate(String mobile, String checkKey, String verificationKey, String verificationCode, ResponseCallback<PassportResult> callback) {
        // Sends the new mobile with a check_key plus a fresh SMS verification key and code; the
        // server result is decoded without a data class.
        Request request = new Request.Builder()
                .path("/v1/user/updateMobile")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("mobile", mobile)
                .addParam("check_key", checkKey)
                .addParam("verification_key", verificationKey)
                .addParam("verification_code", verificationCode)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, null);
        http.request(request, converter, callback);
    }

    /**
     * 验证绑定新手机前的已绑手机信息
     *
     * @param mobile           已绑定的手机
     * @param verificationKey  短信key
     * @param verificationCode 短信验证码
     * @param callback         请求回调
     */
    @Override
    public void boundMobileCheck(String mobile, String verificationKey, String verificationCode, ResponseCallback<PassportResult<MobileCheck>> callback) {
        // Verifies the currently bound mobile with an SMS key and code; the result data is decoded
        // as MobileCheck.
        Request request = new Request.Builder()
                .path("/v1/user/checkMobile")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("mobile", mobile)
                .addParam("verification_key", verificationKey)
                .addParam("verification_code", verificationCode)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, MobileCheck.class);
        http.request(request, converter, callback);
    }

    /**
     * 取消注销账号
     */
    @Override
    public void cancelDeleteAccount(String cancelKey, ResponseCallback callback) {
        // The callback is a raw ResponseCallback, yet the converter still decodes into
        // PassportResult, so the callback receives that type unchecked.
        Request request = new Request.Builder()
                .path("/v1/misc/cancelDelete")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("cancel_key", cancelKey)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, null);
        http.request(request, converter, callback);
    }

    @Override
    public void checkUsername(String username, GeetestParam param, ResponseCallback<PassportResult<CheckUserResult>> callback) {
        // Same null substitution as in accountRegister, so the four captcha fields below can
        // always be read.
        if (param == null) {
            param = new GeetestParam();
        }

        // A GET that still sets a JSON Content-Type and carries the username plus the four captcha
        // params.
        Request request = new Request.Builder()
                .path("/v1/misc/checkUsername")
                .method("GET")
                .addHeader("Content-Type", "application/json")
                .addParam("username", username)
                .addParam("geetest_challenge", param.challenge)
                .addParam("geetest_seccode", param.seccode)
                .addParam("geetest_validate", param.validate)
                .addParam("geetest_key", param.key)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, CheckUserResult.class);
        http.request(request, converter, callback);
    }

    @Override
    public void emailRegister(String email, String password, ResponseCallback<PassportResult<User>> callback) {
        // Unlike accountRegister, email registration sends no captcha params; the result is
        // decoded as User.
        Request request = new Request.Builder()
                .path("/v1/email/register")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("email", email)
                .addParam("password", password)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, User.class);
        http.request(request, converter, callback);
    }

    @Override
    public void getServerConfig(PassportResultCallback callback) {
        // No Content-Type header and no params; the response carries no typed data class.
        Request request = new Request.Builder()
                .path("/v1/config")
                .method("GET")
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, null);
        http.request(request, converter, callback);
    }

    /**
     * 获取用户信息
     */
    @Override
    public void getUser(ResponseCallback<PassportResult<User>> callback) {
        // Carries no params at all, so nothing in this request names the user; the result data is
        // decoded as User.
        Request request = new Request.Builder()
                .path("/v1/user/info")
                .method("GET")
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, User.class);
        http.request(request, converter, callback);
    }

    @Override
    public void initGeetest(String username, ResponseCallback<PassportResult<GeetestRegister>> callback) {
        // Fetches captcha setup data for a username; the result is decoded as GeetestRegister.
        Request request = new Request.Builder()
                .path("/v1/captcha/geetest")
                .method("GET")
                .addHeader("Content-Type", "application/json")
                .addParam("username", username)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, GeetestRegister.class);
        http.request(request, converter, callback);
    }

    @Override
    public boolean isTokenRefreshPath(String path) {
        // Calling equals on the literal keeps a null path safe and returns false. The literal must
        // stay identical to the path used by refreshToken, refreshTokenSync and tokenRefresh, or
        // this check stops matching their requests.
        return "/v1/auth/refresh".equals(path);
    }

    /**
     * 使用账号密码登录
     *
     * @param username 登陆账号
     * @param password 密码
     * @param callback 回调
     */
    @Override
    public void loginByAccount(String username, String password, ResponseCallback<PassportResult<Login>> callback) {
        // Delegates with null; the full overload substitutes an empty GeetestParam.
        loginByAccount(username, password, null, callback);
    }

    /**
     * 使用账号密码登录
     *
     * @param username 登陆账号
     * @param password 密码
     * @param param    验证码请求参数
     * @param callback 回调
     */
    @Override
    public void loginByAccount(String username, String password, GeetestParam param, ResponseCallback<PassportResult<Login>> callback) {
        // Same guard as in accountRegister, so the captcha fields are always readable.
        if (param == null) {
            param = new GeetestParam();
        }

        // Sends the credentials and all four captcha params on every call; the result is decoded
        // as Login.
        Request request = new Request.Builder()
                .path("/v1/account/login")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("username", username)
                .addParam("password", password)
                .addParam("geetest_challenge", param.challenge)
                .addParam("geetest_seccode", param.seccode)
                .addParam("geetest_validate", param.validate)
                .addParam("geetest_key", param.key)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        http.request(request, converter, callback);
    }

    /**
     * 使用邮箱登录
     */
    @Override
    public void loginByEmail(String email, String password, ResponseCallback<PassportResult<Login>> callback) {
        // Email login carries no captcha params, unlike account login.
        Request request = new Request.Builder()
                .path("/v1/email/login")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("email", email)
                .addParam("password", password)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        http.request(request, converter, callback);
    }

    @Override
    public void loginByFacebook(String token, ResponseCallback<PassportResult<Login>> callback) {
        // openid is the fixed literal shown, so only the token comes from the caller; the result
        // is decoded as Login.
        Request request = new Request.Builder()
                .path("/v1/social/facebook/login")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("token", token)
                .addParam("openid", "Facebook")
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        http.request(request, converter, callback);
    }

    @Override
    public void loginByGoogle(String token, ResponseCallback<PassportResult<Login>> callback) {
        // Same shape as loginByFacebook; only the path and the fixed openid literal differ.
        Request request = new Request.Builder()
                .path("/v1/social/google/login")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("token", token)
                .addParam("openid", "Google")
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        http.request(request, converter, callback);
    }

    @Override
    public void loginByQQ(String openid, String unionid, String token, ResponseCallback<PassportResult<Login>> callback) {
        // openid, unionid and token all come from the caller; the wechat and weibo variants below
        // differ from this one only in the path.
        Request request = new Request.Builder()
                .path("/v1/social/qq/login")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("openid", openid)
                .addParam("unionid", unionid)
                .addParam("token", token)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        http.request(request, converter, callback);
    }

    @Override
    public void loginByWechat(String openid, String unionid, String token, ResponseCallback<PassportResult<Login>> callback) {
        // Same three caller-supplied params as loginByQQ, posted to the wechat path.
        Request request = new Request.Builder()
                .path("/v1/social/wechat/login")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("openid", openid)
                .addParam("unionid", unionid)
                .addParam("token", token)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        http.request(request, converter, callback);
    }

    @Override
    public void loginByWeibo(String openid, String unionid, String token, ResponseCallback<PassportResult<Login>> callback) {
        // Same three caller-supplied params as loginByQQ, posted to the weibo path.
        Request request = new Request.Builder()
                .path("/v1/social/weibo/login")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("openid", openid)
                .addParam("unionid", unionid)
                .addParam("token", token)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);

        http.request(request, converter, callback);
    }

    @Override
    public void logout(ResponseCallback<PassportResult> callback) {
        // Uses DELETE with no params and no Content-Type header; the result has no typed data.
        Request request = new Request.Builder()
                .path("/v1/auth/logout")
                .method("DELETE")
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, null);
        http.request(request, converter, callback);
    }

    /**
     * 一键登录
     */
    @Override
    public void mobileOneLogin(String mobile, String processId, String authcode, String gwToken, ResponseCallback<PassportResult<Login>> callback) {
        // Takes the same four fields as bindMobileOne but posts them to the login path and decodes
        // Login.
        Request request = new Request.Builder()
                .path("/v1/mobile/one")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("mobile", mobile)
                .addParam("process_id", processId)
                .addParam("authcode", authcode)
                .addParam("gw_token", gwToken)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        http.request(request, converter, callback);
    }

    /**
     * 使用短信验证码登录
     *
     * @param mobile           手机号
     * @param verificationKey  短信id
     * @param verificationCode 短信验证码
     * @param callback         回调
     */
    @Override
    public void mobileSmsLogin(String mobile, String verificationKey, String verificationCode, ResponseCallback<PassportResult<Login>> callback) {
        // The verification key and code are sent as given; this code never pairs them with an
        // earlier sendSmsCaptcha result.
        Request request = new Request.Builder()
                .path("/v1/mobile/login")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("mobile", mobile)
                .addParam("verification_key", verificationKey)
                .addParam("verification_code", verificationCode)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        http.request(request, converter, callback);
    }

    /**
     * 修改密码
     */
    @Override
    public void modifyPassword(String password, String newPassword, ResponseCallback<PassportResult> callback) {
        // Sends the current and the new password together; no confirmation or comparison is done
        // here.
        Request request = new Request.Builder()
                .path("/v1/user/changePassword")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("password", password)
                .addParam("new_password", newPassword)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, null);
        http.request(request, converter, callback);
    }

    /**
     * 通过短信重置密码
     */
    @Override
    public void modifyPasswordByCaptcha(String password, String verificationKey, String verificationCode, ResponseCallback<PassportResult<User>> callback) {
        // This method posts to the resetPassword path and decodes User. resetPassword further down
        // posts to findPassword and decodes ResetPassword. Keep each path paired with its own
        // converter when editing either one.
        Request request = new Request.Builder()
                .path("/v1/user/resetPassword")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("password", password)
                .addParam("verification_key", verificationKey)
                .addParam("verification_code", verificationCode)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, User.class);
        http.request(request, converter, callback);
    }

    @Override
    public void qrCodeLogin(String qrKey, ResponseCallback<PassportResult> callback) {
        // Sends only the QR key; the result is decoded without a data class.
        Request request = new Request.Builder()
                .path("/v1/qrcode/login")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("qr_key", qrKey)
                .Build();

        JsonModelConverter converter = new JsonModelConverter(PassportResult.class, null);
        http.request(request, converter, callback);
    }

    @Override
    public void qrCodeLoginStatus(String qrKey, String status, ResponseCallback callback) {
        // status is forwarded unchanged, with no check on its value; the callback is raw, like the
        // one in cancelDeleteAccount.
        Request request = new Request.Builder()
                .path("/v1/qrcode/login/status")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("qr_key", qrKey)
                .addParam("status", status)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, null);
        http.request(request, converter, callback);
    }

    @Override
    public void quickLogin(String device, ResponseCallback<PassportResult<Login>> callback) {
        // The device string is the only input; the result is decoded as Login.
        Request request = new Request.Builder()
                .path("/v1/quick/login")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("device", device)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        http.request(request, converter, callback);
    }

    @Override
    public void refreshToken(ResponseCallback<PassportResult<Login>> callback) {
        // A PUT with a JSON header but no params. This path is the literal that isTokenRefreshPath
        // compares against.
        Request request = new Request.Builder()
                .path("/v1/auth/refresh")
                .method("PUT")
                .addHeader("Content-Type", "application/json")
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        http.request(request, converter, callback);
    }

    @Override
    public Response<PassportResult<Login>> refreshTokenSync() {
        // Builds the same request as refreshToken, but sends it through the two-argument
        // http.request, which returns the Response instead of using a callback.
        Request request = new Request.Builder()
                .path("/v1/auth/refresh")
                .method("PUT")
                .addHeader("Content-Type", "application/json")
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        try {
            // This overload can throw any of the four exceptions caught below instead of reporting
            // through a callback.
            return http.request(request, converter);
        } catch (RequestException | HttpConnectionException | ModelConvertException | ResponseException e) {
            // Each of the four failures is only printed, so the caller cannot tell them apart.
            e.printStackTrace();
        }
        // Reached only after a caught failure; callers must handle null as meaning any of the four
        // exceptions.
        return null;
    }

    /**
     * 重置密码
     */
    @Override
    public void resetPassword(String password, String verificationKey, String verificationCode, ResponseCallback<PassportResult<ResetPassword>> callback) {
        // Posts to the findPassword path and decodes ResetPassword, unlike
        // modifyPasswordByCaptcha, which uses the resetPassword path.
        Request request = new Request.Builder()
                .path("/v1/user/findPassword")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("password", password)
                .addParam("verification_key", verificationKey)
                .addParam("verification_code", verificationCode)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, ResetPassword.class);
        http.request(request, converter, callback);
    }

    /**
     * 撤销注销账号的申请
     */
    @Override
    public void restoreAccount(ResponseCallback<PassportResult> callback) {
        // Carries no params; the result has no typed data.
        Request request = new Request.Builder()
                .path("/v1/user/recover")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, null);
        http.request(request, converter, callback);
    }

    @Override
    public void sendEmailCaptcha(String scenario, String email, ResponseCallback<PassportResult<Captcha>> callback) {
        // The debug expression is typed Boolean, so when debugMode is false the value passed to
        // addParam is null rather than false. For example, with debugMode true, debug is true;
        // with debugMode false, debug is null.
        Request request = new Request.Builder()
                .path("/v1/captcha/email")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("scenario", scenario)
                .addParam("email", email)
                .addParam("debug", debugMode ? true : null)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Captcha.class);
        http.request(request, converter, callback);
    }

    @Override
    public void sendSmsCaptcha(String username, String mobile, String scenario, ResponseCallback<PassportResult<Captcha>> callback) {
        // Delegates with null; the five-argument overload substitutes an empty GeetestParam.
        sendSmsCaptcha(username, mobile, scenario, null, callback);
    }

    @Override
    public void sendSmsCaptcha(String username, String mobile, String scenario, GeetestParam param, ResponseCallback<PassportResult<Captcha>> callback) {
        // Same null substitution as in the other captcha-carrying calls.
        if (param == null) {
            param = new GeetestParam();
        }
        // Combines the debug rule from sendEmailCaptcha with the four captcha fields; the result
        // is decoded as Captcha.
        Request request = new Request.Builder()
                .path("/v1/captcha/sms")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("username", username)
                .addParam("mobile", mobile)
                .addParam("scenario", scenario)
                .addParam("debug", debugMode ? true : null)
                .addParam("geetest_challenge", param.challenge)
                .addParam("geetest_seccode", param.seccode)
                .addParam("geetest_validate", param.validate)
                .addParam("geetest_key", param.key)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Captcha.class);
        http.request(request, converter, callback);
    }

    @Override
    public void sendVoiceCaptcha(String verificationKey, String mobile, ResponseCallback<PassportResult> callback) {
        // Sends an existing verification key with the mobile; the result has no typed data class.
        Request request = new Request.Builder()
                .path("/v1/captcha/voice")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("verification_key", verificationKey)
                .addParam("mobile", mobile)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, null);
        http.request(request, converter, callback);
    }

    @Override
    public Response<PassportResult<Login>> tokenRefresh() {
        // Builds the same PUT to the refresh path as refreshToken and refreshTokenSync.
        Request request = new Request.Builder()
                .path("/v1/auth/refresh")
                .method("PUT")
                .addHeader("Content-Type", "application/json")
                .Build();
        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, Login.class);
        try {
            // Returns the Response directly; the four exceptions below are the only failures
            // handled here.
            return http.request(request, converter);
        } catch (RequestException | HttpConnectionException | ModelConvertException | ResponseException e) {
            // Printed and otherwise ignored, so the method falls through to the null return.
            e.printStackTrace();
        }
        // A null return means one of the caught exceptions occurred; there is no other error
        // signal.
        return null;
    }

    /**
     * 国内实名验证
     */
    @Override
    public void verifyIdCardInfo(String realName, String identityNumber, PassportResultCallback callback) {
        // Posts the real name and identity number unconditionally; unlike bindAccount and
        // bindMobile, there is no empty-name check here.
        Request request = new Request.Builder()
                .path("/v1/user/idcard")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .addParam("real_name", realName)
                .addParam("identity_number", identityNumber)
                .Build();

        JsonModelConverter converter = new JsonModelConverter<>(PassportResult.class, null);
        http.request(request, converter, callback);
    }
}
