/*
 * Treats an error as a captcha failure only when it is a ResponseException whose own code is 422
 * and whose parsed result carries code -21001.
 */
package com.u17173.game.operation.geetest;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Result;
import com.u17173.http.exception.ResponseException;

public class CaptchaErrorUtil {

    public static boolean isCaptchaError(Throwable e) {
        if (e == null) {
            return false;
        }
        if (!(e instanceof ResponseException)) {
            return false;
        }
        ResponseException exception = (ResponseException) e;
        Result result = DataServiceExceptionHandler.getResult(exception);
        // The null test on result runs first, so a missing result yields false instead of failing
        // on result.code.
        return result != null && 422 == exception.getCode() && -21001 == result.code;
    }
}
