/*
 * Pins the text ErrorMessages builds for each kind of failure: a fixed prefix for each exception
 * type, followed by the exception's own message. Timeouts and a null error map to fixed texts.
 * Server errors add the body's status_code and code, and the QQ and one-key login helpers use
 * their own prefixes.
 */
package com.u17173.game.operation.event;

import static org.junit.Assert.assertEquals;

import com.u17173.http.exception.HttpConnectionException;
import com.u17173.http.exception.ModelConvertException;
import com.u17173.http.exception.RequestException;
import com.u17173.http.exception.ResponseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {

    @Test
    public void describesEachKindOfFailure() {
        assertEquals("未知错误", ErrorMessages.describeError(null));
        assertEquals("请求超时", ErrorMessages.describeError(new SocketTimeoutException("x")));
        // A SocketTimeoutException and a java.util.concurrent TimeoutException produce the same
        // text.
        assertEquals("请求超时", ErrorMessages.describeError(new TimeoutException()));
        assertEquals("SSL错误：bad cert", ErrorMessages.describeError(new SSLException("bad cert")));
        assertEquals("请求格式错误：no content type", ErrorMessages.describeError(new RequestException("no content type")));
        assertEquals("未知错误：boom", ErrorMessages.describeError(new IllegalStateException("boom")));
        assertEquals("响应数据格式错误：" + new ModelConvertException().getMessage(),
                ErrorMessages.describeError(new ModelConvertException()));

        // only the first two colon-separated parts of a connection failure are kept
        HttpConnectionException connection = new HttpConnectionException(new Exception("host: a: b: c"));
        // The expected text is built from the exception's own message, whatever
        // HttpConnectionException puts around the cause. Only parts 0 and 1 are kept, joined again
        // with ": ".
        String[] parts = connection.getMessage().split(":");
        assertEquals("网络连接异常：" + parts[0] + ": " + parts[1], ErrorMessages.describeError(connection));
    }

    @Test
    public void describesServerErrorsWithTheirCodes() {
        String body = "{\"message\":\"签名错误\",\"status\":\"error\",\"status_code\":422,\"code\":-14}";
        assertEquals("业务异常：签名错误_status_code：422_code：-14",
                ErrorMessages.describeError(new ResponseException(422, body)));
        // A body that is not JSON has no message or codes: the message prints as null, followed by
        // the no-code text.
        assertEquals("业务异常：null无业务异常码",
                ErrorMessages.describeError(new ResponseException(502, "<html>Bad Gateway</html>")));
    }

    @Test
    public void namesTheFailedAuthorization() {
        assertEquals("QQ授权异常：未知错误", ErrorMessages.qqAuthError(null));
        assertEquals("一键登录异常：no sim", ErrorMessages.loginError(new Exception("no sim")));
    }
}
