/*
 * Wraps another RetryController to handle expired tokens. Failures pass straight through. A
 * successful response whose body holds a 401 for a logged-in user becomes a synthetic 401 failure
 * for the wrapped controller: if that controller declines, the user is logged out, otherwise the
 * login token is refreshed from the SDK's current user.
 */
package com.u17173.geed.data;

import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;
import com.u17173.geed.UserCentre;
import com.u17173.geed.data.model.Result;
import com.u17173.http.Request;
import com.u17173.http.Response;
import com.u17173.http.RetryController;
import com.u17173.http.exception.ResponseException;
import com.u17173.json.EasyJson;
import com.u17173.json.exception.ModelConvertException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图鉴重试管理器。
 * 可以对 token 失效的情况作处理。
 */
public class GeedRetryController implements RetryController {

    /**
     * Target of delegation and the monitor both methods lock on.
     */
    public final RetryController mRetry;

    public GeedRetryController(RetryController retry) {
        mRetry = retry;
    }

    @Override
    public boolean checkFail(Request request, Throwable throwable) {
        synchronized (mRetry){
            return mRetry.checkFail(request, throwable);
        }
    }

    @Override
    public <T> boolean checkSuccess(Request request, Response<T> response) {
        synchronized (mRetry){
            Result model;
            try {
                // The body is parsed as a plain Result only to read statusCode and code; an
                // unparsable body returns false.
                model = EasyJson.toModel(response.getBody(), Result.class);
                if ((401 == model.statusCode || 401 == model.code)
                        && UserCentre.getInstance().isLogin()) {
                    boolean result = mRetry.checkFail(request, new ResponseException(401, getTokenInvalidBody(response)));
                    if (!result) {
                        //重试后还是登录过期的 退出登录
                        UserCentre.getInstance().logout();
                    } else {
                        User user = UserManager.getInstance().getUser();
                        if (user != null) {
                            String token = user.token;
                            UserCentre.getInstance().refreshLoginToken(token);
                        }
                    }
                    return result;
                }
            } catch (ModelConvertException e) {
                e.printStackTrace();
                return false;
            }
            // A body without a 401, or a 401 while no user is logged in, returns false.
            return false;
        }
    }

    /**
     * Copies the body JSON with code forced to 401, so {"statusCode":401} becomes
     * {"statusCode":401,"code":401}. A null response or a non-JSON body gives an empty string.
     */
    private String getTokenInvalidBody(Response response) {
        if (response == null) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(response.getBody());
            jsonObject.put("code", 401);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
