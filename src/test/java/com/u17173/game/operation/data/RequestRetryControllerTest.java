/*
 * Exercises RequestRetryController.checkFail, which takes a failed Request and its error and
 * answers whether to send the request again. Each test starts the local server and brings the SDK
 * up through SdkTestSession, and tearDown stops both. The first test covers the stale-request
 * code, where the clock is resynced and a retry happens only if the sync succeeds, along with
 * other failures that are never retried. The second covers 401 failures, where the token is
 * refreshed at most once and later requests carry the new token.
 */
package com.u17173.game.operation.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.u17173.easy.common.time.EasyServerTime;
import com.u17173.game.operation.SdkTestSession;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.TimeUtil;
import com.u17173.http.EasyHttp;
import com.u17173.http.Request;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.exception.ResponseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestRetryControllerTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = SdkTestSession.start();
    }

    @After
    public void tearDown() {
        SdkTestSession.stop();
        server.stop();
    }

    /**
     * Builds a ResponseException whose JSON body repeats the HTTP status and adds the given
     * business code, for example failure(422, -14) or failure(401, 401).
     */
    private static ResponseException failure(int status, int code) {
        return new ResponseException(status, "{\"message\":\"x\",\"status_code\":" + status + ",\"code\":" + code + "}");
    }

    private static Request get(String path, String authorization) {
        return new Request.Builder().path(path).method("GET").addHeader("Authorization", authorization).Build();
    }

    @Test
    public void resyncsTheClockOnStaleRequestsAndRetriesOnlyIfItWorked() {
        long local = System.currentTimeMillis() / 1000;
        // Sets the SDK's server clock 100 s behind the local clock, so a later reading near local
        // time shows that a resync happened.
        EasyServerTime.getInstance().onSuccess(local - 100);

        RequestRetryController hunter = new RequestRetryController(
                new EasyHttp(RuntimeEnvironment.getApplication(), Env.DEV.getBaseUrl()));
        assertTrue(hunter.checkFail(get("/v1/user/info", null), failure(422, -14)));
        // The test server's time follows the local clock, so after the resync the gap shrinks from
        // 100 s to at most 2 s.
        assertTrue(Math.abs(TimeUtil.getCurrentServerTimeSecond() - local) <= 2);

        // Nothing listens on port 1 of the loopback address, so the clock request fails and the
        // same stale error is not retried.
        RequestRetryController unreachable = new RequestRetryController(
                new EasyHttp(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1"));
        assertFalse(unreachable.checkFail(get("/v1/user/info", null), failure(422, -14)));

        // other failures are not retried; an error page is opened instead
        assertFalse(hunter.checkFail(get("/v1/user/info", null), failure(500, 1)));
        assertFalse(hunter.checkFail(get("/v1/user/info", null), new ResponseException(502, "<html/>")));
        assertFalse(hunter.checkFail(get("/v1/user/info", null), new IllegalStateException()));
        assertFalse(hunter.checkFail(get("/v1/user/info", null), new ResponseException(403,
                "{\"status_code\":403,\"code\":1,\"error_code_url\":\"https://help.example/403\"}")));
        // getNextStartedActivity returns the oldest intent not yet read, so finding the 403's URL
        // here shows that the earlier failures opened no page.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://help.example/403", opened.getDataString());
    }

    @Test
    public void refreshesAnInvalidTokenOnceAndRetries() {
        User user = SdkTestSession.guestLogin("device-retry");
        String old = user.token;
        RequestRetryController controller = new RequestRetryController(
                new EasyHttp(RuntimeEnvironment.getApplication(), Env.DEV.getBaseUrl()));

        // another request already refreshed the token: retry without refreshing again
        assertTrue(controller.checkFail(get("/v1/user/info", "Bearer older"), failure(401, 401)));
        assertEquals(old, UserManager.getInstance().getUser().token);
        // the refresh call itself is never refreshed
        assertFalse(controller.checkFail(get("/v1/auth/refresh", old), failure(401, 401)));

        // This time the failed request carries the stored token, so a refresh call is made and the
        // stored user's token is replaced with a new Bearer value.
        assertTrue(controller.checkFail(get("/v1/user/info", old), failure(401, 401)));
        String renewed = UserManager.getInstance().getUser().token;
        assertNotEquals(old, renewed);
        assertTrue(renewed, renewed.startsWith("Bearer "));

        // the renewed token is the one requests now carry, and the server accepts it
        AtomicReference<Object> answer = new AtomicReference<>();
        // getUser goes out with the authorization DataManager holds, so a User answer means the
        // refreshed token reached DataManager and the server accepts it.
        DataManager.getInstance().getUserService().getUser(new ResponseCallback<Result<User>>() {
            @Override
            public void onSuccess(Response<Result<User>> response) {
                answer.set(response.getModel().data);
            }

            @Override
            public void onFail(Throwable t) {
                answer.set(t);
            }
        });
        SdkTestSession.idleUntil(() -> answer.get() != null);
        assertNotNull(answer.get());
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof User);

        // without a signed-in user nothing is refreshed
        UserManager.getInstance().cleanUser();
        assertFalse(controller.checkFail(get("/v1/user/info", renewed), failure(401, 401)));
    }
}
