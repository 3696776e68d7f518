/*
 * Acts as the http client's retry hook and decides whether a failed request is sent again.
 * checkFail parses the error body into a Result and takes the first case that matches. A non-empty
 * errorUrl opens a browser and stops, statusCode 422 with code -14 runs a blocking server-time
 * sync, and a 401 runs a blocking token refresh; the outcome of that step is the retry answer. All
 * of this runs under a lock on the shared client, so threads that fail together sync or refresh
 * one at a time, and later threads see the first thread's new token. checkSuccess never asks for a
 * retry.
 */
package com.u17173.game.operation.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyString;
import com.u17173.easy.common.time.EasyServerTime;
import com.u17173.game.operation.data.converter.AutoModelConverter;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.ServerTime;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.http.EasyHttp;
import com.u17173.http.Request;
import com.u17173.http.Response;
import com.u17173.http.RetryController;
import com.u17173.http.exception.ResponseException;
import com.u17173.passport.model.Login;
import com.u17173.passport.model.PassportResult;

/**
 * 处理针对请求结果的通用处理
 */
public class RequestRetryController implements RetryController {
    /**
     * The client this controller serves; it sends the time request and is also the lock object in
     * checkFail.
     */
    private final EasyHttp http;

    public RequestRetryController(EasyHttp http) {
        this.http = http;
    }

    /**
     * Runs synchronously on the failing request's thread. It catches every failure itself and
     * reports whether the sync succeeded, so a failed sync is not retried.
     */
    private boolean syncServerTime() {
        EventTracker.getInstance().track("请求失效触发_开始服务器时间同步");

        final Request request = new Request.Builder()
                .path("/v1/time")
                .method("GET")
                .Build();
        final AutoModelConverter<Result<ServerTime>> converter = new AutoModelConverter<>(Result.class, ServerTime.class);

        try {
            // Sent synchronously on the same client while checkFail still holds its lock.
            final Response<Result<ServerTime>> response = http.request(request, converter);

            // A missing model or data throws here and is caught below, so the result is false and
            // there is no retry.
            EasyServerTime.getInstance().onSuccess(response.getModel().data.timestamp);

            EventTracker.getInstance().track("请求失效触发_完成服务器时间同步");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Both flags are false: the failure only becomes an Error for tracking, with no toast
            // and no session handling.
            final Error error = DataServiceExceptionHandler.handle(e, false, false);
            EventTracker.getInstance().trackError("请求失效触发_服务器时间同步失败", error);
            return false;
        }
    }

    /**
     * The browser opens later on the main thread; if no activity is alive by then, nothing happens
     * and nothing is reported.
     */
    private void openUrl(final String url) {
        // URL 跳转，打开一个浏览器
        EasyMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Activity activity = EasyActivity.getInstance().getAliveActivity();
                if (activity == null) {
                    return;
                }

                Uri uri = Uri.parse(url);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }

    /**
     * Returns true when the request should be retried with a newer token: another thread already
     * replaced it, or a synchronous refresh succeeded. Returns false when there is no logged-in
     * token, for the refresh request itself, or when the refresh fails or yields null.
     */
    private boolean refreshTokenAndRetry(Request request) {
        final User user = UserManager.getInstance().getUser();
        if (user == null || user.token == null) {
            return false;
        }

        // 检测当前的 Authorization 是否与本次请求时所设定的一致
        // 不一致，则直接返回，外部 `checkFail` 中继续重试
        final String authorization = (String) request.getHeaders().get("Authorization");

        // Example: two requests sent with token A both get 401; the first refreshes to B, the
        // second gets the lock afterwards, sees A differs from B and retries without a second
        // refresh. A request with no Authorization header skips this check and goes on to refresh.
        if (authorization != null && !user.token.equals(authorization)) {
            return true;
        }

        final String path = request.getPath();
        // A 401 on the refresh request itself never asks this method for another refresh.
        if (DataManager.getInstance().getPassportService().isTokenRefreshPath(path)) {
            return false;
        }

        // 如果本次请求时所设定的 Authorization 与当前的一致
        // 同步请求去执行 Token 刷新操作
        try {
            final Response<PassportResult<Login>> refreshTokenResponse = DataManager.getInstance().getPassportService().refreshTokenSync();
            if (refreshTokenResponse != null) {
                final Login model = refreshTokenResponse.getModel().data;
                // Stored as type, a space, then token: type Bearer with token abc gives "Bearer
                // abc".
                user.token = model.tokenType + " " + model.token;
                // The new token goes to the shared authorization for later requests, the current
                // user and the history list.
                DataManager.getInstance().setAuthorization(user.token);
                UserManager.getInstance().saveUser(user);
                UserManager.getInstance().saveHistoryUser(user);
                return true;
            }
        } catch (Exception e) {
            // Any exception is swallowed, so the method falls through to false and the original
            // failure stands.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 检测请求失败
     *
     * @param request
     * @param throwable
     * @return 是否需要重新发起请求
     */
    @Override
    public boolean checkFail(final Request request, Throwable throwable) {
        // The lock serialises time sync and token refresh across threads that fail at the same
        // time.
        synchronized (http) {
            if (throwable instanceof ResponseException) {
                final ResponseException e = (ResponseException) throwable;

                // A body that cannot be parsed gives null, and then there is no retry.
                final Result<?> result = DataServiceExceptionHandler.getResult(e);

                if (result == null) {
                    return false;
                }

                // URL 跳转
                if (EasyString.isNotEmpty(result.errorUrl)) {
                    // An error URL takes priority over any status code: the browser opens and the
                    // request is not retried.
                    openUrl(result.errorUrl);
                    return false;
                }

                final int statusCode = result.statusCode;

                // 系统时间不一致
                if (422 == statusCode && -14 == result.code) {
                    // Time mismatch: the request is retried only if the sync succeeded.
                    return syncServerTime();
                }

                // Token 无效
                if (401 == statusCode || 401 == result.code) {
                    // A 401 in either statusCode or code counts as an invalid token.
                    final boolean value = refreshTokenAndRetry(request);
                    return value;
                }
            }

            // Connection failures and any other status fall through to here and are not retried.
            return false;
        }
    }

    @Override
    public <T> boolean checkSuccess(Request request, Response<T> response) {
        // Successful responses are never retried.
        return false;
    }
}
