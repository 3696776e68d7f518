package com.u17173.geed.util;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.geed.data.model.Result;
import com.u17173.http.Response;
import com.u17173.http.exception.ResponseException;
import com.u17173.http.util.StringUtil;

/**
 * 把失败的接口结果转成异常，交给 SDK 的 DataServiceExceptionHandler 处理
 */
public class ExceptionConverterUtil {

    /**
     * The code is the envelope's statusCode (or code), so a 401 there reads as an invalid token.
     */
    public static Throwable convert(Response<? extends Result<?>> response) {
        Result<?> result = response.getModel();
        int code = result.statusCode != 0 ? result.statusCode : result.code;
        return new ResponseException(code, response.getBody());
    }

    public static String getMessage(Throwable throwable) {
        if (throwable instanceof ResponseException) {
            String message = DataServiceExceptionHandler.getResponseExceptionMessage((ResponseException) throwable);
            if (StringUtil.isNotEmpty(message)) {
                return message;
            }
        }
        return throwable.getMessage();
    }
}
