/*
 * Turns throwables into readable Chinese error strings; it holds no state and all its methods are
 * static. describeError labels an exception by its type. It shortens connection messages and, for
 * business-response failures, adds the status and business codes read through
 * DataServiceExceptionHandler. The four login and authorization helpers share formatException,
 * which puts a scenario label before the throwable's message.
 */
package com.u17173.game.operation.event;

import androidx.annotation.NonNull;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.http.exception.HttpConnectionException;
import com.u17173.http.exception.ModelConvertException;
import com.u17173.http.exception.RequestException;
import com.u17173.http.exception.ResponseException;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

public class ErrorMessages {

    /**
     * 捕获到异常信息
     *
     * @param prefix
     * @param t      异常
     * @return 格式为 "{prefix}异常：{message}"
     */
    private static String formatException(@NonNull String prefix, Throwable t) {
        // A null throwable gives the fixed unknown-error text after the prefix. Otherwise the raw
        // message is appended, so a throwable whose message is null produces "QQ授权异常：null" through
        // string concatenation.
        return t == null
            ? prefix + "异常：" + "未知错误"
            : prefix + "异常：" + t.getMessage();
    }

    /**
     * 截取异常信息中以冒号分隔的前两段
     *
     * @param t
     * @return 格式为 "{part1}: {part2}"
     */
    private static String shortenMessage(Throwable t) {
        String message = t.getMessage();

        if (StringUtil.isNotEmpty(message)) {
            // Splitting on every colon and keeping only the first two pieces drops everything
            // after a second colon, so "a:b:c" becomes "a: b". A message with no colon gives one
            // piece and is returned as is, as is a message StringUtil reports empty.
            String[] messageArray = message.split(":");
            if (messageArray.length > 1) {
                message = messageArray[0] + ": " + messageArray[1];
            }
        }

        return message;
    }

    /**
     * 构建异常错误信息
     *
     * @param t
     * @return 格式为 "{type}：{message}"，业务异常时附加 "_status_code：{statusCode}_code：{code}"
     */
    public static String describeError(Throwable t) {
        // Checked first because the final fallback branch calls getMessage on the throwable.
        if (t == null) {
            return "未知错误";
        }
        // Branches are tested in order and the first matching type picks the label. Both timeout
        // types collapse to one fixed text that carries no message.
        if (t instanceof TimeoutException || t instanceof SocketTimeoutException) {
            return "请求超时";
        } else if (t instanceof SSLException) {
            return "SSL错误：" + t.getMessage();
        } else if (t instanceof HttpConnectionException) {
            return "网络连接异常：" + shortenMessage(t);
        } else if (t instanceof RequestException) {
            return "请求格式错误：" + t.getMessage();
        } else if (t instanceof ModelConvertException) {
            return "响应数据格式错误：" + t.getMessage();
        } else if (t instanceof ResponseException) {
            // Business failures join the handler's message with the status and business codes. For
            // example, status 200 and code 1001 give "业务异常：{message}_status_code：200_code：1001".
            // When no Result can be read, the no-code marker is appended directly after the
            // message with no separator.
            StringBuilder sb = new StringBuilder();
            sb.append("业务异常：");
            sb.append(DataServiceExceptionHandler.getResponseExceptionMessage((ResponseException) t));

            Result result = DataServiceExceptionHandler.getResult((ResponseException) t);
            if (result != null) {
                sb.append("_");
                sb.append("status_code：");
                sb.append(result.statusCode);

                sb.append("_");
                sb.append("code：");
                sb.append(result.code);
            } else {
                sb.append("无业务异常码");
            }

            return sb.toString();
        } else {
            return "未知错误：" + t.getMessage();
        }
    }

    /**
     * 一键登录错误
     *
     * @param t
     * @return 格式为 "一键登录异常：{message}"
     */
    public static String loginError(Throwable t) {
        return formatException("一键登录", t);
    }

    /**
     * 微博授权错误
     *
     * @param t
     * @return 格式为 "微博授权异常：{message}"
     */
    public static String weiboAuthError(Throwable t) {
        return formatException("微博授权", t);
    }

    /**
     * 微信授权错误
     *
     * @param t
     * @return 格式为 "微信授权异常：{message}"
     */
    public static String wechatAuthError(Throwable t) {
        return formatException("微信授权", t);
    }

    /**
     * QQ授权异常
     *
     * @param t
     * @return 格式为 "QQ授权异常：{message}"
     */
    public static String qqAuthError(Throwable t) {
        return formatException("QQ授权", t);
    }
}
