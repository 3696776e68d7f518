/*
 * Drives PassportServiceImpl through whole account journeys against StandInServer, whose account
 * and lastSmsCode let the tests inspect the stored state. setUp builds an EasyHttp with the DEV
 * base URL and the alternate URL as backup. It also adds an interceptor that attaches the
 * Authorization header while the authorization field is set. signIn sets that field from each
 * login, so the later calls in a test run as that user. The call, data, refused and unwrapped
 * helpers turn asynchronous callbacks into return values: they store the model or the throwable in
 * an AtomicReference and run the main looper until it is filled.
 */
package com.u17173.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.u17173.http.EasyHttp;
import com.u17173.http.LocalServer;
import com.u17173.http.Request;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.exception.ResponseException;
import com.u17173.passport.data.ApiEnvironment;
import com.u17173.passport.model.Captcha;
import com.u17173.passport.model.CheckUserResult;
import com.u17173.passport.model.GeetestRegister;
import com.u17173.passport.model.Login;
import com.u17173.passport.model.MobileCheck;
import com.u17173.passport.model.PassportResult;
import com.u17173.passport.model.ResetPassword;
import com.u17173.passport.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.StandInServer;

/**
 * The passport jobs against the stand-in server, which the DEV passport host reaches
 * through the HTTP proxy setting, as in a run. Authorization is added the way the SDK's interceptor
 * adds it after a login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class PassportFlowTest {

    private static final String MOBILE = "13800000001";
    private static final String ID_CARD = "110101199001011237";

    /** The data of MobileBindScene's callback (the SDK's MobileBindResult). */
    public static class Bound {
        /**
         * Only this field of the callback data is read by the test.
         */
        public String mobile;
    }

    // Started for each test in setUp and stopped in tearDown, so accounts and codes do not carry
    // over between tests.
    private StandInServer server;
    private PassportServiceImpl passport;
    // volatile because the interceptor reads it on the request thread while the test thread writes
    // it. Null means requests go out without the header.
    private volatile String authorization;

    @Before
    public void setUp() {
        server = StandInServer.start();
        EasyHttp http = new EasyHttp(RuntimeEnvironment.getApplication(), ApiEnvironment.DEV.getBaseUrl());
        http.addBackupBaseUrl(ApiEnvironment.DEV.getAltUrl());
        // Passes the request on unchanged when no authorization is held. Otherwise it copies the
        // request through the Builder with the header added.
        http.addInterceptor(r -> authorization == null ? r
                : new Request.Builder(r).addHeader("Authorization", authorization).Build());
        passport = new PassportServiceImpl(http, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // On success stores the response model, on failure the throwable, so the caller tells them
    // apart by type. A null model would leave await waiting until its deadline, which then returns
    // null.
    private Object call(Consumer<ResponseCallback> request) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new ResponseCallback() {
            @Override
            public void onSuccess(Response response) {
                result.set(response.getModel());
            }

            @Override
            public void onFail(Throwable throwable) {
                result.set(throwable);
            }
        });
        return LocalServer.await(result);
    }

    private <T> T data(Consumer<ResponseCallback> request) throws InterruptedException {
        Object result = call(request);
        // Any failure becomes an AssertionError carrying the throwable, so the test stops at the
        // failed step. On success, the PassportResult's data is cast to whatever type the caller
        // assigns it to.
        if (result instanceof Throwable) throw new AssertionError(result);
        return ((PassportResult<T>) result).data;
    }

    private ResponseException refused(Consumer<ResponseCallback> request) throws InterruptedException {
        // If the call succeeded instead, the cast throws ClassCastException, which also fails the
        // test.
        return (ResponseException) call(request);
    }

    // For calls that take a PassportResultCallback. The given callback writes into result, which
    // this method waits on. It returns the data, or raises a throwable as an AssertionError.
    private <T> T unwrapped(Consumer<PassportResultCallback<T>> request, PassportResultCallback<T> callback,
                            AtomicReference<Object> result) throws InterruptedException {
        request.accept(callback);
        Object data = LocalServer.await(result);
        if (data instanceof Throwable) throw new AssertionError(data);
        return (T) data;
    }

    private Login signIn(Consumer<ResponseCallback> request) throws InterruptedException {
        Login login = data(request);
        // Later requests carry this login's header through the interceptor.
        authorization = login.getAuthorization();
        return login;
    }

    private Captcha sms(String mobile, String scenario) throws InterruptedException {
        // Passes null as the first argument. The returned captcha's key is later paired with the
        // code read through lastSmsCode.
        return data(cb -> passport.sendSmsCaptcha(null, mobile, scenario, cb));
    }

    /** alice, logged in, with MOBILE bound. */
    private void aliceWithMobile() throws InterruptedException {
        // Registers, logs in, then binds MOBILE with a code from the bindMobile scenario. The
        // authorization field stays set afterwards.
        data(cb -> passport.accountRegister("alice", "secret1", cb));
        signIn(cb -> passport.loginByAccount("alice", "secret1", cb));
        Captcha bind = sms(MOBILE, "bindMobile");
        data(cb -> passport.bindMobile(MOBILE, bind.key, server.lastSmsCode(MOBILE), null, null, cb));
    }

    /** Register, then log in by account and password; the token issued is the one kept. */
    @Test
    public void registerThenLoginByAccount() throws Exception {
        GeetestRegister geetest = data(cb -> passport.initGeetest("alice", cb));
        // The initGeetest call must report success as 1 and return a non-empty key.
        assertEquals(1, geetest.success);
        assertFalse(geetest.key.isEmpty());

        User user = data(cb -> passport.accountRegister("alice", "secret1", cb));
        // The returned user id must equal the uid the server stored for the new account.
        assertEquals(user.id, server.account("alice").get("uid"));
        Login login = signIn(cb -> passport.loginByAccount("alice", "secret1", cb));
        assertEquals("Bearer " + login.token, login.getAuthorization());
        // The server must hold exactly one token for the account: the one this login issued.
        assertEquals(List.of(login.token), server.account("alice").get("tokens"));
    }

    /** An SMS code (also offered by voice) logs a new mobile in, creating its account. */
    @Test
    public void mobileSmsLogin() throws Exception {
        Captcha captcha = sms(MOBILE, "mobileLogin");
        // The voice request reuses the SMS captcha key. Only its message is checked, so the reply
        // is read as a raw PassportResult.
        PassportResult voice = (PassportResult) call(cb -> passport.sendVoiceCaptcha(captcha.key, MOBILE, cb));
        assertFalse(voice.message.isEmpty());

        // The code read from the server for this mobile and key logs in, and the server creates an
        // account of type mobile.
        Login login = signIn(cb -> passport.mobileSmsLogin(MOBILE, captcha.key, server.lastSmsCode(MOBILE), cb));
        assertEquals("mobile", server.account(MOBILE).get("type"));
        assertEquals(List.of(login.token), server.account(MOBILE).get("tokens"));
    }

    /** Device, social and carrier logins find their account again or create one. */
    @Test
    public void quickSocialAndOneLogin() throws Exception {
        Login first = data(cb -> passport.quickLogin("device-1", cb));
        Login second = data(cb -> passport.quickLogin("device-1", cb));
        // Compared as sets, because two logins with the same device id give two tokens on one
        // account, in no fixed order.
        assertEquals(new HashSet<>(List.of(first.token, second.token)),
                new HashSet<>((List<String>) server.account("device-1").get("tokens")));

        data(cb -> passport.loginByWechat("openid-1", "union-1", "wx-token", cb));
        // The social login creates an account stored under the prefixed first id passed.
        assertEquals("wechat", server.account("wechat:openid-1").get("type"));

        // The carrier login with MOBILE creates or finds the account keyed by that number.
        data(cb -> passport.mobileOneLogin(MOBILE, "process-1", "authcode-1", "gw-token-1", cb));
        assertEquals("mobile", server.account(MOBILE).get("type"));
    }

    /** The synchronous refresh issues a new token; the old one is then refused with 401. */
    @Test
    public void refreshTokenReplacesToken() throws Exception {
        data(cb -> passport.accountRegister("alice", "secret1", cb));
        signIn(cb -> passport.loginByAccount("alice", "secret1", cb));

        // Blocks and returns the Response itself. Afterwards the server holds only the fresh
        // token, so the old one stops working.
        Login fresh = passport.refreshTokenSync().getModel().data;
        assertEquals(List.of(fresh.token), server.account("alice").get("tokens"));
        // authorization still holds the old header, so getUser is refused with 401.
        assertEquals(401, refused(cb -> passport.getUser(cb)).getCode());

        // Switching the field moves later requests onto the new token.
        authorization = fresh.getAuthorization();
        User user = data(cb -> passport.getUser(cb));
        assertEquals(server.account("alice").get("uid"), user.id);
    }

    /** Bind a mobile by SMS code, then change it after checking the old one. */
    @Test
    public void bindAndChangeMobile() throws Exception {
        aliceWithMobile();
        assertEquals(MOBILE, server.account("alice").get("mobile"));

        Captcha check = sms(MOBILE, "checkMobile");
        // Checking the old mobile yields a checkKey. The update needs that key together with the
        // new number's own captcha and code.
        MobileCheck checked = data(cb -> passport.boundMobileCheck(MOBILE, check.key, server.lastSmsCode(MOBILE), cb));
        String newMobile = "13900000002";
        Captcha update = sms(newMobile, "updateMobile");
        data(cb -> passport.bindMobileUpdate(newMobile, checked.checkKey, update.key, server.lastSmsCode(newMobile), cb));
        assertEquals(newMobile, server.account("alice").get("mobile"));
    }

    /** A forgotten password is reset through the bound mobile; a logged-in user changes it by SMS code. */
    @Test
    public void resetPasswordByMobile() throws Exception {
        aliceWithMobile();
        // Cleared so that the lookup and the reset run as a logged-out user.
        authorization = null;
        CheckUserResult user = data(cb -> passport.checkUsername("alice", null, cb));
        // the bound mobile comes back masked; the user types it in full
        assertEquals(MOBILE.substring(0, 3) + "****" + MOBILE.substring(7), user.mobile);
        // resetPassword takes a code from the findPassword scenario, and its reply names the
        // account that was reset.
        Captcha find = sms(MOBILE, "findPassword");
        ResetPassword reset = data(cb -> passport.resetPassword("secret2", find.key, server.lastSmsCode(MOBILE), cb));
        assertEquals("alice", reset.name);

        // Logging in with the reset password shows it took effect, and makes the next call run as
        // that user.
        signIn(cb -> passport.loginByAccount("alice", "secret2", cb));
        Captcha modify = sms(MOBILE, "resetPassword");
        User changed = data(cb -> passport.modifyPasswordByCaptcha("secret3", modify.key, server.lastSmsCode(MOBILE), cb));
        assertEquals(server.account("alice").get("uid"), changed.id);
        // The server's stored password must now equal the value sent.
        assertEquals("secret3", server.account("alice").get("password"));
    }

    /** A guest account becomes a named one with real name; real name and carrier mobile bind by code. */
    @Test
    public void guestBindsAccountRealNameAndMobile() throws Exception {
        // Starts as a device guest, so that bindAccount converts this account.
        signIn(cb -> passport.quickLogin("device-2", cb));
        // ID_CARD is stored as id_card, and the account is stored under the new name with type
        // account.
        data(cb -> passport.bindAccount("bob", "secret1", "张三", ID_CARD, cb));
        Map<String, Object> bob = server.account("bob");
        assertEquals("account", bob.get("type"));
        assertEquals(ID_CARD, bob.get("id_card"));

        AtomicReference<Object> result = new AtomicReference<>();
        // bindMobileOne reports through a PassportResultCallback typed Bound, so the data arrives
        // already unwrapped.
        Bound bound = unwrapped(cb -> passport.bindMobileOne(MOBILE, "process-1", "authcode-1", "gw-token-1", cb),
                new PassportResultCallback<Bound>() {
                    @Override
                    public void onWrapperSuccess(Bound data) {
                        result.set(data);
                    }

                    @Override
                    public void onWrapperFail(Throwable throwable) {
                        result.set(throwable);
                    }
                }, result);
        assertEquals(MOBILE, bound.mobile);
        assertEquals(MOBILE, server.account("bob").get("mobile"));

        AtomicReference<Object> idResult = new AtomicReference<>();
        // A second identity verified for the same logged-in user replaces real_name.
        assertNotNull(unwrapped(cb -> passport.verifyIdCardInfo("李四", "110101201501011233", cb),
                new PassportResultCallback<User>() {
                    @Override
                    public void onWrapperSuccess(User data) {
                        idResult.set(data);
                    }

                    @Override
                    public void onWrapperFail(Throwable throwable) {
                        idResult.set(throwable);
                    }
                }, idResult));
        assertEquals("李四", server.account("bob").get("real_name"));
    }

    /** Wrong password, a taken name and an unknown token are refused with the statuses the SDK reacts to. */
    @Test
    public void accountRulesRefuse() throws Exception {
        data(cb -> passport.accountRegister("alice", "secret1", cb));
        // Registering an existing name again fails with 422.
        assertEquals(422, refused(cb -> passport.accountRegister("alice", "other12", cb)).getCode());
        ResponseException wrong = refused(cb -> passport.loginByAccount("alice", "wrong12", cb));
        assertEquals(422, wrong.getCode());
        // getError holds the error body, which includes the status_code field.
        assertTrue(wrong.getError().contains("\"status_code\":422"));

        // A token the server never issued yields 401.
        authorization = "Bearer not-a-token";
        ResponseException expired = refused(cb -> passport.getUser(cb));
        assertEquals(401, expired.getCode());
        assertTrue(expired.getError().contains("\"status_code\":401"));
        // With an unknown token the refresh fails, and the synchronous call returns null instead
        // of throwing.
        assertEquals(null, passport.refreshTokenSync());
    }

    /** A wrong SMS code is refused without spending the code; a spent code is refused. */
    @Test
    public void smsCodeRules() throws Exception {
        Captcha captcha = sms(MOBILE, "mobileLogin");
        String code = server.lastSmsCode(MOBILE);
        // Picks a six-digit code that always differs from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // The wrong code is refused without spending the captcha, so the right code still logs in
        // on the next line. Using that code again is then refused.
        assertEquals(422, refused(cb -> passport.mobileSmsLogin(MOBILE, captcha.key, wrong, cb)).getCode());
        data(cb -> passport.mobileSmsLogin(MOBILE, captcha.key, code, cb));
        assertEquals(422, refused(cb -> passport.mobileSmsLogin(MOBILE, captcha.key, code, cb)).getCode());
    }
}
