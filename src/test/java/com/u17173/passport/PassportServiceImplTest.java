/*
 * Checks what PassportServiceImpl sends and how it turns replies into callbacks. LocalServer acts
 * as the HTTP proxy for the DEV hosts, so requests reach it with absolute URIs. Each test queues
 * answers, starts a call whose callback stores the Response or the throwable, then waits with
 * await. It then reads server.calls for the method, URI and JSON body. setUp sets the proxy
 * properties once the server has a port, and tearDown clears them before stopping it, so later
 * tests do not inherit the proxy.
 */
package com.u17173.passport;

import static com.u17173.http.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.u17173.http.EasyHttp;
import com.u17173.http.LocalServer;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.exception.ModelConvertException;
import com.u17173.http.exception.ResponseException;
import com.u17173.json.JsonProperty;
import com.u17173.passport.data.ApiEnvironment;
import com.u17173.passport.model.Captcha;
import com.u17173.passport.model.GeetestParam;
import com.u17173.passport.model.Login;
import com.u17173.passport.model.PassportResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The passport hosts are fixed names; the local server is reached as their HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportServiceImplTest {

    public static class ServerConfig {
        /**
         * Maps the snake_case key from the config reply onto this field.
         */
        @JsonProperty("quick_login_mode")
        public int quickLoginMode;
    }

    private LocalServer server;
    private PassportServiceImpl service;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Points plain-HTTP proxying at the server's port, which exists only once the server is
        // constructed.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Application app = RuntimeEnvironment.getApplication();
        EasyHttp http = new EasyHttp(app, ApiEnvironment.DEV.getBaseUrl());
        http.addBackupBaseUrl(ApiEnvironment.DEV.getAltUrl());
        service = new PassportServiceImpl(http, true);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /**
     * One reference receives either the whole Response or the throwable, so each test casts
     * according to the outcome it expects.
     */
    private static <T> ResponseCallback<T> into(final AtomicReference<Object> result) {
        return new ResponseCallback<T>() {
            @Override
            public void onSuccess(Response<T> response) {
                result.set(response);
            }

            @Override
            public void onFail(Throwable throwable) {
                result.set(throwable);
            }
        };
    }

    /** Account login sends its path and params and yields the parsed PassportResult. */
    @Test
    public void loginByAccountSendsParamsAndParsesLogin() throws Exception {
        server.answer(200, "{\"data\":{\"token\":\"t1\",\"tokenType\":\"Bearer\"},\"message\":\"ok\"}");
        GeetestParam param = new GeetestParam();
        param.challenge = "c";
        param.key = "k";
        AtomicReference<Object> result = new AtomicReference<>();
        // Only challenge and key are set on the parameter, so the body must carry those two and
        // leave out the unset seccode.
        service.loginByAccount("user", "pw", param, into(result));

        Response<PassportResult<Login>> response = (Response<PassportResult<Login>>) await(result);
        assertEquals("Bearer t1", response.getModel().data.getAuthorization());
        assertEquals("ok", response.getModel().message);
        LocalServer.Call call = server.calls.get(0);
        assertEquals("POST", call.method);
        // Because the request went through the proxy, the recorded URI is the full URL, host
        // included.
        assertEquals("http://passport-api.dev.sdk.example/v1/account/login", call.uri);
        JSONObject body = new JSONObject(call.body);
        assertEquals("user", body.getString("username"));
        assertEquals("pw", body.getString("password"));
        assertEquals("c", body.getString("geetest_challenge"));
        assertEquals("k", body.getString("geetest_key"));
        // A null field of the parameter is left out of the body, not sent empty.
        assertFalse(body.has("geetest_seccode"));
    }

    /** A captcha request in debug mode carries the debug flag; a 422 arrives as ResponseException, an unreadable body as ModelConvertException. */
    @Test
    public void smsCaptchaAndRejectedAnswer() throws Exception {
        server.answer(200, "{\"data\":{\"key\":\"key1\",\"codeHash\":\"h\"}}");
        AtomicReference<Object> result = new AtomicReference<>();
        service.sendSmsCaptcha(null, "13800000000", "mobileLogin", into(result));
        Captcha captcha = ((Response<PassportResult<Captcha>>) await(result)).getModel().data;
        assertEquals("key1", captcha.key);
        assertEquals("h", captcha.codeHash);
        JSONObject body = new JSONObject(server.calls.get(0).body);
        // This test's comment ties the debug flag to debug mode. The constructor here received
        // true as its second argument.
        assertTrue(body.getBoolean("debug"));
        // With null as the first argument, the body has no username key.
        assertFalse(body.has("username"));

        // The first answer has already been used, so this newly queued one goes to the next
        // request.
        server.answer(422, "{\"message\":\"bad code\"}");
        AtomicReference<Object> failed = new AtomicReference<>();
        service.sendSmsCaptcha(null, "13800000000", "mobileLogin", into(failed));
        ResponseException e = (ResponseException) await(failed);
        assertEquals(422, e.getCode());

        // A 200 with a body that is not JSON fails in conversion and is reported as
        // ModelConvertException, not ResponseException.
        server.answer(200, "<html>");
        AtomicReference<Object> unreadable = new AtomicReference<>();
        service.sendSmsCaptcha(null, "13800000000", "mobileLogin", into(unreadable));
        assertTrue(await(unreadable) instanceof ModelConvertException);
    }

    /** PassportResultCallback hands on only data, typed by the subclass. */
    @Test
    public void resultCallbackUnwrapsData() throws Exception {
        // The key inside data reaches quickLoginMode through its JsonProperty mapping.
        server.answer(200, "{\"data\":{\"quick_login_mode\":2},\"message\":\"ok\"}");
        final AtomicReference<Object> result = new AtomicReference<>();
        // The callback's type argument, ServerConfig, is what data is decoded into.
        // onWrapperSuccess receives only that data, not the Response or the message.
        service.getServerConfig(new PassportResultCallback<ServerConfig>() {
            @Override
            public void onWrapperSuccess(ServerConfig data) {
                result.set(data);
            }

            @Override
            public void onWrapperFail(Throwable throwable) {
                result.set(throwable);
            }
        });
        assertEquals(2, ((ServerConfig) await(result)).quickLoginMode);
        assertEquals("GET", server.calls.get(0).method);
        // Checked by suffix, because the host part of the URI depends on the environment.
        assertTrue(server.calls.get(0).uri.endsWith("/v1/config"));
    }

    /** The synchronous token refresh returns the Response, or null on failure. */
    @Test
    public void refreshTokenSyncReturnsResponseOrNull() throws Exception {
        server.answer(200, "{\"data\":{\"token\":\"t2\",\"tokenType\":\"Bearer\"}}");
        // getAuthorization joins the token type and the token, giving Bearer t2. The refresh
        // itself is sent as a PUT.
        assertEquals("Bearer t2", service.refreshTokenSync().getModel().data.getAuthorization());
        assertEquals("PUT", server.calls.get(0).method);
        // The path is matched on its own, without the host.
        assertTrue(service.isTokenRefreshPath("/v1/auth/refresh"));

        // Queued after the 200 was used, so the next refresh gets 401 and returns null.
        server.answer(401, "{}");
        assertNull(service.refreshTokenSync());
    }
}
